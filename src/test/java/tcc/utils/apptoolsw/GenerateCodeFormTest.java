/*
 * Fills the code generation form with a source folder, an output folder, three true flags, a
 * module name and two object classes, then presses Run it. It checks the saved config and every
 * kind of generated output: the MySQL table, index and procedure scripts, the base and subclass
 * SQL classes, a trans class and an Ant build file.
 */
package tcc.utils.apptoolsw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tcc.utils.apptoolsw.FormDriver.read;
import static tcc.utils.apptoolsw.FormDriver.run;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The generation form saves the config XML and GenerateCodeExecute generates MySQL code from it.
 */
public class GenerateCodeFormTest {

	@TempDir
	File tmp;

	@Test
	public void runItGeneratesTheMysqlScriptsAndClassesOfEachFile() throws Exception {
		// The last field is a comma list with a space in it; the saved config shows each name
		// trimmed into its own file element.
		run(SW.FRAME_GenerateCodeExecuteFrame, "src", tmp.getPath(), "true", "true", "true", "school",
				"tcc.example.obj.StudentObj, tcc.example.obj.NoSuchObj");
		// Despite the .properties name, the file holds the config XML. dbType is mysql although no
		// field supplied it.
		String config = read(new File(RootPathConfig.getRootPath("apptoolsw/generation"), "UserDefinedGCE.properties"));
		assertTrue(config.contains("<moduleName>school</moduleName><dbType>mysql</dbType><file>tcc.example.obj.StudentObj</file>"
				+ "<file>tcc.example.obj.NoSuchObj</file>"), config);

		// The table is named after StudentObj without the Obj suffix. Columns are padded to fixed
		// widths, the operator and access-control columns follow the object's own fields, and the
		// key is id plus schoolId.
		assertEquals("CREATE TABLE Student (\n"
				+ "  id           INTEGER       NOT NULL,\n"
				+ "  schoolId     INTEGER       NOT NULL,\n"
				+ "  code         VARCHAR(20)   NOT NULL,\n"
				+ "  studentName  VARCHAR(50)   NULL,\n"
				+ "  birthday     DATETIME          NULL,\n"
				+ "  version      INTEGER       DEFAULT 0 NULL,\n"
				+ "  createdAt    DATETIME          NULL,\n"
				+ "  createdBy    VARCHAR(50)   NULL,\n"
				+ "  updatedAt    DATETIME          NULL,\n"
				+ "  updatedBy    VARCHAR(50)   NULL,\n"
				+ "  deletedAt    DATETIME          NULL,\n"
				+ "  deletedBy    VARCHAR(50)   NULL,\n"
				+ "  ownerId      VARCHAR(50)   NULL,\n"
				+ "  vacl         VARCHAR(255)  NULL,\n"
				+ "  PRIMARY KEY (id, schoolId)\n"
				+ ") ENGINE=InnoDB;\n", read(new File(tmp, "db/table.maindb/school/Student.sql")));
		// Indexes go under idx.maindb in a file with a base_ prefix; the unique code index is
		// scoped by schoolId.
		assertEquals("CREATE INDEX IDX_STUDENT_NAME ON Student (studentName);\nCREATE UNIQUE INDEX UK_STUDENT_CODE ON Student (schoolId, code);\n",
				read(new File(tmp, "db/idx.maindb/school/base_idxStudent.sql")));
		String sp = read(new File(tmp, "db/sp.maindb/school/spStudent.sql"));
		// Procedures end with // rather than a semicolon, so each body can hold semicolons.
		assertTrue(sp.contains("CREATE PROCEDURE DELV_STUDENT (\n  IN p_id INTEGER,\n  IN p_version INTEGER,\n  IN p_deletedAt DATETIME,\n"
				+ "  IN p_deletedBy VARCHAR(50)\n)\nBEGIN\n  UPDATE Student SET deletedAt = p_deletedAt, deletedBy = p_deletedBy\n"
				+ "    WHERE id = p_id AND version = p_version;\nEND //"), sp);

		String base = read(new File(tmp, "tcc/example/db/base/Base_StudentSQL.java"));
		assertTrue(base.startsWith("package tcc.example.db.base;"), base);
		assertTrue(base.contains("public class Base_StudentSQL {"), base);
		// The update sets every column except the two key columns, which come last in the where
		// clause.
		assertTrue(base.contains("UPDATE_SQL = \"update Student set code=?,studentName=?,birthday=?,version=?,createdAt=?,createdBy=?,"
				+ "updatedAt=?,updatedBy=?,deletedAt=?,deletedBy=?,ownerId=?,vacl=? where id=? and schoolId=?\""), base);
		assertTrue(base.contains("DELETE_BY_IDX_STUDENT_NAME = \"delete from Student where studentName=?\""), base);
		// Values are bound in the same order as UPDATE_SQL: plain getters first, then the operator
		// info and VACL columns, then id and schoolId.
		assertTrue(base.contains("values.add(obj.getBirthday());\n\t\tvalues.add(obj.getVersion());\n"
				+ "\t\taddColumns(values, OperatorInfo.class, obj.getOptInfo());\n\t\taddColumns(values, VACLField.class, obj.getVacl());\n"
				+ "\t\tvalues.add(obj.getId());\n\t\tvalues.add(obj.getSchoolId());\n\t\treturn execute(conn, UPDATE_SQL, values);"), base);
		// The subclass sits one package above the generated base class.
		assertTrue(read(new File(tmp, "tcc/example/db/StudentSQL.java")).contains("public class StudentSQL extends Base_StudentSQL {"));
		String trans = read(new File(tmp, "tcc/example/logic/trans/StudentTrans.java"));
		assertTrue(trans.contains("e.setAttribute(\"code\", text(obj.getCode()));"), trans);
		assertTrue(trans.contains("session.put(\"name\", obj.getName());"), trans);
		String ant = read(new File(tmp, "tcc/example/db/build.xml"));
		assertTrue(ant.contains("<project name=\"tcc/example/db\" default=\"compile\">") && ant.contains("tcc/example/db/StudentSQL.java"), ant);
		assertTrue(ant.contains("<ant dir=\"base\" target=\"compile\"/>"), ant);
		// No table.histdeldb folder is produced with these settings.
		assertTrue(!new File(tmp, "db/table.histdeldb").exists());
	}
}
