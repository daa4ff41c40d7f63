/*
 * Drives the build-related forms of the SW launcher through FormDriver.run, each against the same
 * small tree of sources, compiled classes and a file list created before every test. Field values
 * are given in the forms' screen order, and results are read from the files each form writes. The
 * tree includes entries the tools must skip: a CVS folder, a .bak file, and a class whose name
 * only starts like another. It also holds an inner class that must travel with its outer class.
 */
package tcc.utils.apptoolsw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tcc.utils.apptoolsw.FormDriver.read;
import static tcc.utils.apptoolsw.FormDriver.run;
import static tcc.utils.apptoolsw.FormDriver.write;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The plugin/build and DB index forms, each run through the launcher on a small source tree.
 */
public class BuildToolFormsTest {

	@TempDir
	File tmp;

	/**
	 * Source root with a trailing slash, passed as it is to the forms that take a source folder.
	 */
	private String src;

	@BeforeEach
	public void tree() throws Exception {
		src = tmp + "/cc/";
		// Group imports Helper and is imported by User, so the reference forms have a hit in each
		// direction. Group also has an inner class whose .class file must be copied with it.
		write(new File(tmp, "cc/WebMan/group/Group.java"), "package WebMan.group;\nimport WebMan.util.Helper;\nimport java.util.List;\n\n"
				+ "public class Group { class Inner {} }\n");
		write(new File(tmp, "cc/WebMan/util/Helper.java"), "package WebMan.util;\nimport java.util.Map;\n\npublic class Helper {}\n");
		write(new File(tmp, "cc/WebMan/user/User.java"), "package WebMan.user;\nimport WebMan.group.Group;\n\npublic class User {}\n");
		write(new File(tmp, "cc/WebMan/group/page.jsp"), "<p/>\n");
		write(new File(tmp, "cc/WebMan/group/CVS/Entries"), "cvs\n");
		write(new File(tmp, "cc/WebMan/group/old.bak"), "bak\n");
		write(new File(tmp, "cc/db/p1/1.sql"), "select 1;\n");
		write(new File(tmp, "classes/WebMan/group/Group.class"), "c");
		write(new File(tmp, "classes/WebMan/group/Group$Inner.class"), "i");
		write(new File(tmp, "classes/WebMan/group/GroupOther.class"), "o");
		// list.txt names one class source, one JSP and one SQL file, each relative to src.
		write(new File(tmp, "list.txt"), "WebMan/group/Group.java\nWebMan/group/page.jsp\ndb/p1/1.sql\n");
	}

	@Test
	public void listFilesWritesTheSortedFilesOfTheSubPaths() throws Exception {
		// The fields are the source root, comma-separated sub-paths, the output file and
		// comma-separated extensions. page.jsp is left out because jsp is not listed.
		run(SW.FRAME_ListFilesFrame, src, "WebMan/group,db", tmp + "/out.txt", "java,sql");
		String out = read(new File(tmp, "out.txt"));
		// The output starts with a count header, followed by the paths sorted and relative to the
		// source root.
		assertTrue(out.startsWith("-------------------------file.count=2---"), out);
		assertTrue(out.contains("\nWebMan/group/Group.java\ndb/p1/1.sql\n"), out);
	}

	@Test
	public void getNoRepeatFilesKeepsEachPathOnceSorted() throws Exception {
		// Duplicates are dropped and the line without a slash is left out.
		write(new File(tmp, "in.txt"), "b/x.java\na/y.jsp\nb/x.java\nnoslash\nc/z.sql\n");
		run(SW.FRAME_GetNoRepeatFilesFrame, tmp + "/in.txt", tmp + "/norepeat.txt");
		assertEquals("a/y.jsp\nb/x.java\nc/z.sql\n", read(new File(tmp, "norepeat.txt")));
	}

	@Test
	public void savedSettingsLoadBackWithTheirBackslashes() throws Exception {
		// The path holds backslashes, which Properties.load treats as escapes, so the value only
		// loads back unchanged if the form saved it escaped.
		String in = tmp + "/C:\\work\\in.txt";
		run(SW.FRAME_GetNoRepeatFilesFrame, in, tmp + "/C:\\work\\out.txt");
		Properties saved = new Properties();
		// The form keeps its last values in this file under the launcher's root path.
		try (FileInputStream f = new FileInputStream(new File(RootPathConfig.getRootPath("apptoolsw/plugin"), "UserDefinedGNRF.properties"))) {
			saved.load(f);
		}
		assertEquals(in, saved.getProperty("ReadFile"));
	}

	@Test
	public void referenceClassListsTheClassesImportingAllTags() throws Exception {
		// The fields are the search folder, an exclusion (- here), comma-separated tags and the
		// output file. Only User imports something containing both WebMan and group.
		run(SW.FRAME_ReferenceClassFrame, tmp + "/cc/WebMan", "-", "WebMan,group", tmp + "/rc.txt");
		String out = read(new File(tmp, "rc.txt"));
		assertTrue(out.contains("file.count=1") && out.contains("\nWebMan/user/User.java\n"), out);
	}

	@Test
	public void referenceClassesSkipsTheExcludedFolder() throws Exception {
		// With user excluded, only Group imports a WebMan class; Helper imports java.util only.
		run(SW.FRAME_ReferenceClassesFrame, tmp + "/cc/WebMan", "user", "WebMan", tmp + "/rcs.txt");
		String out = read(new File(tmp, "rcs.txt"));
		assertTrue(out.contains("file.count=1") && out.contains("\nWebMan/group/Group.java\n"), out);
	}

	/**
	 * A build copies each listed .java as its .class plus its inner classes and copies other files
	 * as they are. It leaves out the sources and unrelated classes such as GroupOther.
	 */
	private void assertBuilt(File to) throws Exception {
		assertEquals("c", read(new File(to, "WebMan/group/Group.class")));
		assertEquals("i", read(new File(to, "WebMan/group/Group$Inner.class")));
		assertFalse(new File(to, "WebMan/group/GroupOther.class").exists());
		assertTrue(new File(to, "WebMan/group/page.jsp").exists() && new File(to, "db/p1/1.sql").exists());
		assertFalse(new File(to, "WebMan/group/Group.java").exists());
	}

	@Test
	public void buildFilesCopiesClassesWithInnerClassesAndOtherFiles() throws Exception {
		run(SW.FRAME_BuildFilesFrame, tmp + "/list.txt", src, tmp + "/classes/", tmp + "/build");
		assertBuilt(new File(tmp, "build"));
	}

	@Test
	public void copyFilesWithFourFieldsBuildsLikeBuildFiles() throws Exception {
		// With four fields filled, CopyFiles produces the same layout as BuildFiles.
		run(SW.FRAME_CopyFilesFrame, tmp + "/list.txt", src, tmp + "/classes/", tmp + "/copy");
		assertBuilt(new File(tmp, "copy"));
	}

	@Test
	public void copyFilesTakesTheUpdatedFilesOfACvsLog() throws Exception {
		write(new File(tmp, "cc/WebMan/group/updated.jsp"), "<p/>\n");
		// A CVS update log: the RCS file line and the U line both name the file, which is then
		// copied from the source tree.
		write(new File(tmp, "cvs.txt"), "RCS file: /cvs/release/CampusCruiser/WebMan/group/updated.jsp,v\n U WebMan/group/updated.jsp\n");
		run(SW.FRAME_CopyFilesFrame, tmp + "/cvs.txt", src, tmp + "/classes/", tmp + "/cvscopy");
		assertTrue(new File(tmp, "cvscopy/WebMan/group/updated.jsp").exists());
	}

	@Test
	public void buildXMLCreaterWritesABuildFilePerFolder() throws Exception {
		run(SW.FRAME_BuildXMLCreaterFrame, tmp + "/cc/WebMan", tmp + "/cc");
		String group = read(new File(tmp, "cc/WebMan/group/build.xml"));
		// The entity path climbs one level per folder below the root, two for WebMan/group.
		assertTrue(group.contains("<!ENTITY env SYSTEM \"../../env.xml\">"), group);
		assertTrue(group.contains("<project name=\"WebMan/group\" default=\"compile\">"), group);
		assertTrue(group.contains("includes=\n\"\nWebMan/group/Group.java\n\""), group);
		String top = read(new File(tmp, "cc/WebMan/build.xml"));
		// The parent build file calls the compile target of each subfolder and leaves out CVS.
		assertTrue(top.contains("<ant dir=\"group\" target=\"compile\"/>") && top.contains("<ant dir=\"user\" target=\"compile\"/>"), top);
		assertFalse(top.contains("dir=\"CVS\""), top);
	}

	@Test
	public void dbIndexSyncWritesTheProductionIndexesIntoTheCvsLayout() throws Exception {
		// CVS side: USERS has one index that is still in production and one that is not, and
		// OLDTAB has no production indexes.
		write(new File(tmp, "cvs/db/idx.ccadmin/mod/idxUsers.sql"), "CREATE UNIQUE INDEX UK_USERS_NAME ON USERS(NAME) TABLESPACE CCINDEX;\n"
				+ "CREATE INDEX IDX_USERS_OLD ON USERS(OLD_ID)\n TABLESPACE CCINDEX;\n");
		write(new File(tmp, "cvs/db/idx.ccadmin/mod/idxOld.sql"), "CREATE INDEX IDX_OLD_A ON OLDTAB(A) TABLESPACE CCINDEX;\n");
		// Production export, one column per line as table|index|column|uniqueness. Rows of the
		// same index are merged in order, and a line without separators is ignored.
		write(new File(tmp, "pdb/CCADMIN.txt"), "USERS|UK_USERS_NAME|NAME|UNIQUE\nUSERS|IDX_USERS_DEPT|DEPT_ID|NONUNIQUE\n"
				+ "USERS|IDX_USERS_DEPT|CREATED|NONUNIQUE\nORDERS|IDX_ORDERS_U|USER_ID|NONUNIQUE\nnot an index line\n");
		// System.out is saved and restored around the run so later tests still print to the
		// console.
		PrintStream console = System.out;
		try {
			run(SW.FRAME_DBIndexSyncFrame, tmp + "/out", tmp + "/pdb", tmp + "/cvs/db");
		} finally {
			System.setOut(console);
		}
		// The CVS file is rewritten from production: each index is dropped and then recreated with
		// lower-cased columns and a fixed storage clause. IDX_USERS_OLD disappears, and
		// IDX_USERS_DEPT gets both of its columns.
		assertEquals("DROP INDEX UK_USERS_NAME;\nCREATE UNIQUE INDEX UK_USERS_NAME ON USERS(name) TABLESPACE CCINDEX STORAGE (INITIAL 20M NEXT 20M);\n\n"
				+ "DROP INDEX IDX_USERS_DEPT;\nCREATE INDEX IDX_USERS_DEPT ON USERS(dept_id,created) TABLESPACE CCINDEX STORAGE (INITIAL 20M NEXT 20M);\n\n",
				read(new File(tmp, "out/db/idx.ccadmin/mod/idxUsers.sql")));
		// A table missing from CVS gets a new file under temp, named after the table.
		assertTrue(read(new File(tmp, "out/temp/ccadmin/idxOrders.sql")).contains("CREATE INDEX IDX_ORDERS_U ON ORDERS(user_id)"));
		String log = read(new File(tmp, "out/log.txt"));
		// The log lists, in lower case, the tables found on only one side.
		assertTrue(log.contains("don't exist in CVS(idx.ccadmin):\norders\n"), log);
		assertTrue(log.contains("don't exist in Production DB(CCADMIN.txt):\noldtab\n"), log);
	}
}
