package tcc.example.obj;

import java.util.Date;

import tcc.utils.db.VACLField;
import tcc.utils.obj.OperatorInfo;
import tcc.utils.obj.generation.annotation.DBVACL;
import tcc.utils.obj.generation.annotation.DB_FIELD;
import tcc.utils.obj.generation.annotation.DB_INDEX1;
import tcc.utils.obj.generation.annotation.DB_INDEX2;
import tcc.utils.obj.generation.annotation.DB_MUTI_UPDATE_VERSION;
import tcc.utils.obj.generation.annotation.DB_TABLE;
import tcc.utils.obj.generation.annotation.DB_TABLE_OPT_INFO;
import tcc.utils.obj.generation.annotation.SESSION_NODE;
import tcc.utils.obj.generation.annotation.XML_ELE;
import tcc.utils.obj.generation.annotation.XML_NODE;

/**
 * A model class as the code generators expect one: a table with a two-column primary key, two
 * indexes, a version column, operator and VACL columns, stored as an XML node too.
 */
@DB_TABLE(name = "Student", alias = "st", tablespace = "USERS", ID_NUMBER = 12)
@DB_INDEX1(name = "IDX_STUDENT_NAME", values = { "studentName" }, isSupportRemoveMethod = true)
@DB_INDEX2(name = "UK_STUDENT_CODE", values = { "schoolId", "code" }, isUnique = true)
@XML_NODE(name = "student")
@SESSION_NODE
public class StudentObj {

	@DB_FIELD(type = "INTEGER", primary = true, allowNull = false)
	private long id;

	@DB_FIELD(type = "INTEGER", primary = true, allowNull = false, mutiQuery = true)
	private long schoolId;

	@XML_ELE(type = "attribute")
	@DB_FIELD(type = "VARCHAR(20)", allowNull = false)
	private String code;

	@XML_ELE(name = "name")
	@DB_FIELD(name = "studentName", type = "VARCHAR(50)")
	private String name;

	@XML_ELE
	@DB_FIELD(type = "DATE")
	private Date birthday;

	@DB_MUTI_UPDATE_VERSION
	@DB_FIELD(type = "INTEGER", isDefault = true, DefaultValue = "0")
	private int version;

	@DB_TABLE_OPT_INFO
	private OperatorInfo optInfo;

	@DBVACL
	private VACLField vacl;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public long getSchoolId() { return schoolId; }
	public void setSchoolId(long schoolId) { this.schoolId = schoolId; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Date getBirthday() { return birthday; }
	public void setBirthday(Date birthday) { this.birthday = birthday; }
	public int getVersion() { return version; }
	public void setVersion(int version) { this.version = version; }
	public OperatorInfo getOptInfo() { return optInfo; }
	public void setOptInfo(OperatorInfo optInfo) { this.optInfo = optInfo; }
	public VACLField getVacl() { return vacl; }
	public void setVacl(VACLField vacl) { this.vacl = vacl; }
}
