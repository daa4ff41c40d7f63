/*
 * Builds history-delete SQL for a class marked with DB_TABLE: a table script and a delete-trigger
 * script, for Oracle or MySQL. parse turns the class into a DOM tree with getClass2Doc, renders
 * two XSL templates against that one tree and writes each result under the target folder.
 * getClass2Doc makes two passes over the fields. The first stores the longest column name and type
 * in maxNameLength and maxTypeLength. The second emits one field element per column, and toElement
 * computes each element's padding attributes from those maxima.
 */
package tcc.utils.apptool.generation;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import tcc.utils.None;
import tcc.utils.StringUtil;
import tcc.utils.db.VACLField;
import tcc.utils.obj.OperatorInfo;
import tcc.utils.obj.generation.annotation.DBVACL;
import tcc.utils.obj.generation.annotation.DB_FIELD;
import tcc.utils.obj.generation.annotation.DB_REF_FIELDS;
import tcc.utils.obj.generation.annotation.DB_TABLE;
import tcc.utils.obj.generation.annotation.DB_TABLE_OPT_INFO;
import tcc.utils.xml.dom.DOMUtil;

public class DB_Table_Maker1 extends BaseMaker{
	/**
	 * folderName
	 * */
	String folderName = null;




	/**maximun length of name*/
	int maxNameLength = 0;

	/**maximun length of type*/
	int maxTypeLength = 0;


	/**
	 * The target folder goes to BaseMaker; folder is stored as folderName.
	 */
	public DB_Table_Maker1(File targetFolder,String folder) {
		super(targetFolder);
		folderName = folder;
	}

	/**
	 * 生成历史删除表脚本和删除触发器脚本
	 * */
	public void parse(Class<?> clazz,String dataBaseType) throws Exception {
		// Classes without DB_TABLE produce no files.
		DB_TABLE table  = clazz.getAnnotation(DB_TABLE.class);
		if(table==null){
			return;
		}

		Document doc = getClass2Doc(clazz,dataBaseType);

		// An empty dtr_triggerName falls back to the table name, so table FOO gets dtr_FOO.sql.
		String dtr_triggerName = table.dtr_triggerName();
		if(StringUtil.isEmpty(dtr_triggerName))
			dtr_triggerName  = table.name();
		//oracle
		if (DB_Table_Maker.ORACLE.equals(dataBaseType)) {
			//table
			InputStream templateFile = getTableTemplateFile("db"+File.separator+"oracle", "table_template1.xsl");
			// One tree feeds both the table template and the trigger template; for Oracle the
			// files go to db/table.histdel and db/trigger.ccadmin/histdel.
			String tableSQL = toString(templateFile, doc);
			File toFile = getDestFile("db"+File.separator+"table.histdel", "ad_"+table.name()+".sql");
			outputString(toFile, tableSQL);

			//trigger
			//模板文件
			InputStream primaryKeyTemplateFile = getTableTemplateFile("db"+File.separator+"oracle","dtr_template.xsl");
			String primaryKeyTableSQL = toString(primaryKeyTemplateFile, doc);
			File toPrimaryKeyFile = getDestFile("db"+File.separator+"trigger.ccadmin"+File.separator+"histdel","dtr_"+dtr_triggerName+".sql");
			outputString(toPrimaryKeyFile,primaryKeyTableSQL);
		}

		//mysql
		if(DB_Table_Maker.MYSQL.equals(dataBaseType)){
			//table
			InputStream templateFile = getTableTemplateFile("db"+File.separator+"mysql", "table_template1.xsl");
			String tableSQL = toString(templateFile, doc);
			// MySQL writes to table.histdeldb and trigger.maindb instead; any other dataBaseType
			// writes nothing, though the tree is still built.
			File toFile = getDestFile("db"+File.separator+"table.histdeldb", "ad_"+table.name()+".sql");
			outputString(toFile, tableSQL);

			//trigger
			//模板文件
			InputStream primaryKeyTemplateFile = getTableTemplateFile("db"+File.separator+"mysql","dtr_template.xsl");
			String primaryKeyTableSQL = toString(primaryKeyTemplateFile, doc);
			File toPrimaryKeyFile = getDestFile("db"+File.separator+"trigger.maindb"+File.separator+"histdel","dtr_"+dtr_triggerName+".sql");
			outputString(toPrimaryKeyFile,primaryKeyTableSQL);
		}

	}
	/**
	 * Returns null when DB_TABLE is absent; parse has already returned in that case.
	 */
	private Document getClass2Doc(Class<?> clazz,String dataBaseType) throws Exception{
		DB_TABLE table = clazz.getAnnotation(DB_TABLE.class);
		if(table==null){
			return null;
		}

		// The root table element carries name, tablespace and dtr_triggerName, plus an engine
		// clause for MySQL only, chosen by isInnoDB.
		Document doc = DOMUtil.createDocument();
		Element tableEl =  doc.createElement("table");
		tableEl.setAttribute("name", table.name());
		tableEl.setAttribute("tablespace", table.tablespace());

		String dtr_triggerName = table.dtr_triggerName();
		if(StringUtil.isEmpty(dtr_triggerName))
			dtr_triggerName  = table.name();
		tableEl.setAttribute("dtr_triggerName",dtr_triggerName);

		boolean isInnoDB = table.isInnoDB();
		String engine = "";
		if(DB_Table_Maker.MYSQL.equals(dataBaseType)){
			if(isInnoDB)
				engine = "ENGINE=InnoDB";
			else
				engine = "ENGINE=MyISAM";
			tableEl.setAttribute("engine",engine);
		}
		
		doc.appendChild(tableEl);


		// Only the direct superclass is merged: its declared fields follow the class's own, so
		// subclass columns come first.
		Class<?> superClass = clazz.getSuperclass();
		Field[] fields = clazz.getDeclaredFields();

		//处理继承类
		if(superClass!=null&&!"OBJECT".equals(superClass.getName().toUpperCase())){
			Field[] superFields = superClass.getDeclaredFields();
			if(!None.isEmpty(superFields)){
				Field[] mergedFields = new Field[fields.length+superFields.length];
				System.arraycopy(fields, 0, mergedFields, 0, fields.length);
				System.arraycopy(superFields, 0, mergedFields, fields.length, superFields.length);
				fields = mergedFields;
			}
		}

		//首先获取最大长度
		for(int i=0;i<fields.length;i++){
			DB_FIELD d  = fields[i].getAnnotation(DB_FIELD.class);
			if(d!=null){
				getMaxNameLength(fields[i],d);
				getMaxTypeLength(d);
			}
			else{

				DB_TABLE_OPT_INFO optInfo = fields[i].getAnnotation(DB_TABLE_OPT_INFO.class);
				if(optInfo!=null){
					if(fields[i].getType().equals(OperatorInfo.class)){
						Field[] subFields = OperatorInfo.class.getDeclaredFields();
						for(int j=0;j<subFields.length;j++){
							DB_FIELD subDb  = subFields[j].getAnnotation(DB_FIELD.class);
							if(subDb !=null){
								getMaxNameLength(subFields[j],subDb);
								getMaxTypeLength(subDb);
							}
						}
					}
				}
				else{
					DBVACL vacl = fields[i].getAnnotation(DBVACL.class);
					if(vacl!=null){
						if(fields[i].getType().equals(VACLField.class)){
							Field[] subFields = VACLField.class.getDeclaredFields();
							for(int j=0;j<subFields.length;j++){
								DB_FIELD subDb  = subFields[j].getAnnotation(DB_FIELD.class);
								if(subDb !=null){
									getMaxNameLength(subFields[j],subDb);
									getMaxTypeLength(subDb);
								}
							}
						}
					}
					else{
						DB_REF_FIELDS frs = fields[i].getAnnotation(DB_REF_FIELDS.class);
						if(frs!=null){
							// For DB_REF_FIELDS the field's own declared type is inspected, not a
							// fixed class.
							Field[] subFields  = fields[i].getType().getDeclaredFields();
							for(int j=0;j<subFields.length;j++){
								DB_FIELD subDb  = subFields[j].getAnnotation(DB_FIELD.class);
								if(subDb !=null){
									getMaxNameLength(subFields[j],subDb);
									getMaxTypeLength(subDb);
								}
							}
						}
					}
				}
			}
		}


		//fields
		DB_TABLE_OPT_INFO tf = null;
		// Only the first field carrying DB_TABLE_OPT_INFO and the first carrying DBVACL are
		// remembered; later ones are ignored.
		Field tf_DB_FIELD = null;

		DBVACL g = null;
		Field g_DB_FIELD = null;

		// DB_FIELD columns and DB_REF_FIELDS members are appended as they are met; operator-info
		// and VACL holders are expanded after the loop, so their columns come last.
		for(int i=0;i<fields.length;i++){
			DB_FIELD d  = fields[i].getAnnotation(DB_FIELD.class);
			if(d!=null){
				Element fieldEl = toElement("field", fields[i], d, doc,dataBaseType);
				tableEl.appendChild(fieldEl);
			}
			else{
				DB_REF_FIELDS frs = fields[i].getAnnotation(DB_REF_FIELDS.class);
				if(frs!=null){
					Field[] subFields  = fields[i].getType().getDeclaredFields();
					for(int j=0;j<subFields.length;j++){
						DB_FIELD subDb  = subFields[j].getAnnotation(DB_FIELD.class);
						if(subDb!=null){
							Element fieldEl = toElement("field", subFields[j], subDb, doc,dataBaseType);
							tableEl.appendChild(fieldEl);
						}
					}
				}
				else{
					if(g==null){
						g  = fields[i].getAnnotation(DBVACL.class);
						if(g!=null){
							g_DB_FIELD  = fields[i];
						}
					}

					if(tf==null){
						tf  = fields[i].getAnnotation(DB_TABLE_OPT_INFO.class);
						if(tf!=null){
							tf_DB_FIELD  = fields[i];
						}
					}
				}
			}
		}

		// A DB_TABLE_OPT_INFO field not typed OperatorInfo aborts generation; otherwise hasOptInfo
		// is flagged and its columns precede the VACL ones.
		if(tf!=null){

			if(!tf_DB_FIELD.getType().equals(OperatorInfo.class)){
				throw new Exception("DB_TABLE_OPT_INFO must be "+OperatorInfo.class);
			}

			tableEl.setAttribute("hasOptInfo", "true");
			Field[] subFields = OperatorInfo.class.getDeclaredFields();
			for(int j=0;j<subFields.length;j++){
				DB_FIELD subDb  = subFields[j].getAnnotation(DB_FIELD.class);
				if(subDb!=null){
					Element fieldEl = toElement("field", subFields[j], subDb, doc,dataBaseType);
					tableEl.appendChild(fieldEl);
				}
			}
		}

		if(g!=null){

			// The DBVACL holder must likewise be typed VACLField.
			if(!g_DB_FIELD.getType().equals(VACLField.class)){
				throw new Exception("DBVACL must be "+VACLField.class);
			}

			Field[] subFields = VACLField.class.getDeclaredFields();
			for(int j=0;j<subFields.length;j++){
				DB_FIELD subDb  = subFields[j].getAnnotation(DB_FIELD.class);
				if(subDb!=null){
					Element fieldEl = toElement("field", subFields[j], subDb, doc,dataBaseType);
					tableEl.appendChild(fieldEl);
				}
			}
		}





		return doc;
	}


	private Element toElement(String ename,Field f,DB_FIELD d,Document doc,String dataBaseType){

		Element fieldEl =  doc.createElement(ename);
		// The annotation name wins when non-blank, else the field name, which is the same rule
		// getMaxNameLength measures by.
		String name = None.isNonBlank(d.name())?d.name():f.getName();
		fieldEl.setAttribute("name", name);
		fieldEl.setAttribute("nameSpace",getSpace(name.length(), 2,maxNameLength));

		// DATE becomes DATETIME for MySQL; other types are only uppercased.
		if("DATE".equals(d.type())&&DB_Table_Maker.MYSQL.equals(dataBaseType)){
			fieldEl.setAttribute("type", "DATETIME");
		}
		else{
			fieldEl.setAttribute("type", d.type().toUpperCase());
		}
		fieldEl.setAttribute("typeSpace",getSpace(d.type().length(), 2, maxTypeLength));
		fieldEl.setAttribute("primary", d.primary()?"true":"false");
		// allowNull carries the literal clause NOT NULL or NULL for the template.
		if(!d.allowNull()){
			fieldEl.setAttribute("allowNull", "NOT NULL");
		}
		else{
			fieldEl.setAttribute("allowNull", "NULL");
		}
		// Emitted only when isDefault is set and DefaultValue is non-blank: value 0 gives DEFAULT
		// 0.
		if(d.isDefault()&&None.isNonBlank(d.DefaultValue())) {
			fieldEl.setAttribute("default", "DEFAULT " + d.DefaultValue());
		}
		return fieldEl;
	}

	/**
	 * 得到最大的name长度
	 * @param f
	 * @param d
	 */
	private void getMaxNameLength(Field f,DB_FIELD d) {

		// The maxima live on the instance and only grow, so a maker reused for several classes
		// pads against the longest name seen so far.
		String name = None.isNonBlank(d.name())?d.name():f.getName();

		if( name.length()>maxNameLength){
			maxNameLength = name.length();
		}
	}


	/**
	 * 得到最大的type长度
	 * @param d
	 */
	private void getMaxTypeLength(DB_FIELD d) {


		String name = d.type();

		if( name.length()>maxTypeLength){
			maxTypeLength = name.length();
		}
	}

	/**
	 * minLength+maxLength-currLength
	 * @param currLength
	 * @param minLength
	 * @param maxLength
	 * @return
	 */
	private String getSpace(int currLength,int minLength,int maxLength) {
		StringBuffer sb = new StringBuffer();
		// Example: maxLength 12, current length 4 and minLength 2 give 10 spaces, so the longest
		// entry still gets 2; a negative count returns an empty string.
		int length = maxLength - currLength + minLength;
		for(int i=0;i<length;i++){
			sb.append(" ");
		}
		return sb.toString();
	}

}
