package tcc.utils.apptool.generation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tcc.utils.apptoolsw.FormDriver.read;
import static tcc.utils.apptoolsw.FormDriver.write;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tcc.utils.apptool.generation.eclipse.javautil;

public class GenerationTest {

	@TempDir
	File tmp;

	@Test
	public void oracleGenerationWritesScriptsAndJavaThatCompiles() throws Exception {
		File config = write(new File(tmp, "config.xml"), "<generation><targetRoot>" + tmp + "/out</targetRoot>"
				+ "<generateDB>true</generateDB><generateHistdelDB>true</generateHistdelDB><generateJava>true</generateJava>"
				+ "<generateDom>true</generateDom><moduleName>school</moduleName><file>tcc.example.obj.StudentObj</file>"
				+ "<dbType>oracle</dbType></generation>");
		GenerateCodeExecute.main(new String[] { config.getPath() });
		File out = new File(tmp, "out");
		assertEquals("ALTER TABLE Student ADD CONSTRAINT PK_Student PRIMARY KEY (id, schoolId) USING INDEX TABLESPACE USERS;\n",
				read(new File(out, "db/idx.ccadmin/school/idxStudent_primaryKey.sql")));
		String table = read(new File(out, "db/table.ccadmin/school/Student.sql"));
		assertTrue(table.contains("  birthday     DATE          NULL,\n") && table.endsWith("  vacl         VARCHAR(255)  NULL\n) TABLESPACE USERS;\n"), table);
		assertTrue(read(new File(out, "db/idx.ccadmin/school/base_idxStudent.sql")).contains("CREATE UNIQUE INDEX UK_STUDENT_CODE ON Student (schoolId, code) TABLESPACE USERS;"));
		assertTrue(read(new File(out, "db/sp.ccadmin/school/spStudent.sql")).contains("CREATE OR REPLACE PROCEDURE DEL_STUDENT (\n  p_id IN INTEGER,\n  p_schoolId IN INTEGER,\n"
				+ "  p_deletedAt IN DATE,\n  p_deletedBy IN VARCHAR\n) AS"));
		assertTrue(read(new File(out, "db/table.histdel/ad_Student.sql")).startsWith("CREATE TABLE ad_Student (\n  id           INTEGER,\n"));
		assertTrue(read(new File(out, "db/trigger.ccadmin/histdel/dtr_Student.sql")).contains("AFTER DELETE ON Student FOR EACH ROW\nBEGIN\n  INSERT INTO ad_Student (id, schoolId,"));
		assertTrue(read(new File(out, "db/sp.histdel/ah_Student.sql")).contains("OPEN p_cursor FOR SELECT * FROM ad_Student\n    WHERE id = p_id AND schoolId = p_schoolId;"));
		String base = read(new File(out, "tcc/example/db/base/Base_StudentSQL.java"));
		assertTrue(base.contains("DELETE_BY_VERSION_SQL = \"{call DELV_STUDENT(?,?,?,?)}\""), base);
		assertTrue(base.contains("INSERT_SQL = \"{call ADD_STUDENT(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}\""), base);

		List<String> args = new ArrayList<String>();
		args.add("-d");
		args.add(new File(tmp, "classes").getPath());
		args.add("-cp");
		args.add(System.getProperty("java.class.path"));
		for (String f : new String[] { "db/base/Base_StudentSQL.java", "db/StudentSQL.java", "logic/trans/StudentTrans.java" }) {
			args.add(new File(out, "tcc/example/" + f).getPath());
		}
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		assertEquals(0, javac.run(null, null, null, args.toArray(new String[0])));
	}

	@Test
	public void buildCodeGeneratesEveryMakerForMysql() throws Exception {
		File props = write(new File(tmp, "build.properties"), "toolName=school\nclassFiles=tcc.example.obj.StudentObj\ncodeOutputPath="
				+ tmp + "/bc\n");
		BuildCode.main(new String[] { props.getPath() });
		File out = new File(tmp, "bc");
		for (String f : new String[] { "db/table.maindb/school/Student.sql", "db/idx.maindb/school/base_idxStudent.sql",
				"db/sp.maindb/school/spStudent.sql", "db/table.histdeldb/ad_Student.sql", "db/sp.histdeldb/ah_Student.sql",
				"tcc/example/db/base/Base_StudentSQL.java", "tcc/example/db/StudentSQL.java", "tcc/example/logic/trans/StudentTrans.java" }) {
			assertTrue(new File(out, f).length() > 0, f);
		}
		assertEquals("CREATE TRIGGER dtr_Student AFTER DELETE ON Student FOR EACH ROW\n  INSERT INTO ad_Student (id, schoolId, code, studentName, birthday, "
				+ "version, createdAt, createdBy, updatedAt, updatedBy, deletedAt, deletedBy, ownerId, vacl)\n    VALUES (OLD.id, OLD.schoolId, OLD.code, "
				+ "OLD.studentName, OLD.birthday, OLD.version, OLD.createdAt, OLD.createdBy, OLD.updatedAt, OLD.updatedBy, OLD.deletedAt, OLD.deletedBy, "
				+ "OLD.ownerId, OLD.vacl);\n", read(new File(out, "db/trigger.maindb/histdel/dtr_Student.sql")));
	}

	@Test
	public void configWithAPrologGeneratesAModelWithAnUnmappedVersionAndARefField() throws Exception {
		File config = write(new File(tmp, "config.xml"), "<?xml version=\"1.0\"?>\n<!-- course -->\n<generation><targetRoot>" + tmp
				+ "/out</targetRoot><generateDB>true</generateDB><generateJava>true</generateJava><moduleName>school</moduleName>"
				+ "<file>tcc.example.obj.CourseObj</file><dbType>oracle</dbType></generation>");
		GenerateCodeExecute.main(new String[] { config.getPath() });
		String base = read(new File(tmp, "out/tcc/example/db/base/Base_CourseSQL.java"));
		assertTrue(base.contains("INSERT_SQL = \"{call ADD_COURSE(?,?)}\"") && base.contains("DELETE_BY_VERSION_SQL = \"{call DELV_COURSE(?)}\""), base);
		assertTrue(read(new File(tmp, "out/db/sp.ccadmin/school/spCourse.sql")).contains("PROCEDURE DELV_COURSE (\n  p_id IN INTEGER\n) AS"));
	}

	@Test
	public void javautilAppendsTheFieldAndMethodThatOnlyTheNewSourceHas() throws Exception {
		CompilationUnit old = javautil.getCompilationUnit("class A { int a; void f() {} }");
		CompilationUnit now = javautil.getCompilationUnit("class A { int a; int b; void f() {} void g() {} }");
		List olds = ((TypeDeclaration) old.types().get(0)).bodyDeclarations();
		List news = ((TypeDeclaration) now.types().get(0)).bodyDeclarations();
		javautil.replaceField(olds, news, "b");
		javautil.replaceMethod(olds, news, "g");
		String s = old.toString();
		assertTrue(s.contains("int b;") && s.contains("void g()"), s);
	}
}
