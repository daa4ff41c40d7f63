/*
 * Runs the help-page compare, simple help report, JS compare-and-merge and JS validator forms
 * through FormDriver.run, each on a small tree written with write under the temporary folder. Each
 * test checks the text that FormDriver.report returns for the report folder and name. The JS merge
 * test also reads back the files the tool rewrote in the second tree. Each test creates its report
 * folder before the run, and helpTrees is shared by the two help tests.
 */
package tcc.utils.apptoolsw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tcc.utils.apptoolsw.FormDriver.read;
import static tcc.utils.apptoolsw.FormDriver.report;
import static tcc.utils.apptoolsw.FormDriver.run;
import static tcc.utils.apptoolsw.FormDriver.write;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The help and JS forms, each run through the launcher on a small tree and checked by the
 * report and the files their tool rewrites.
 */
public class SyncHelpAndJsFormsTest {

	/**
	 * JUnit injects a new temporary folder for each test method, so trees and reports from one
	 * test never reach another.
	 */
	@TempDir
	File tmp;

	/**
	 * Both trees hold sub/Page.html with three marked parts. Intro differs in one line, Usage has
	 * the same lines, NewPart is only in cur and OldPart only in old. New.html is only in cur and
	 * Removed.html only in old, which gives every file and part state the help reports name.
	 */
	private void helpTrees() throws Exception {
		write(new File(tmp, "cur/sub/Page.html"), "<html>\n<!-- BEGIN Intro -->\n<p>Welcome</p>\n<p>New text here</p>\n"
				+ "<p>Stays the same</p>\n<!-- BEGIN Usage -->\n<p>Use it</p>\n<!-- BEGIN NewPart -->\n<p>Brand new</p>\n</html>\n");
		write(new File(tmp, "old/sub/Page.html"), "<html>\n<!-- BEGIN Intro -->\n<p>Welcome</p>\n<p>Old text here</p>\n"
				+ "<p>Stays the same</p>\n<!-- BEGIN Usage -->\n<p>Use it</p>\n<!-- BEGIN OldPart -->\n<p>Gone</p>\n</html>\n");
		write(new File(tmp, "cur/New.html"), "<html/>\n");
		write(new File(tmp, "old/Removed.html"), "<html/>\n");
		new File(tmp, "rep").mkdirs();
	}

	@Test
	public void helpFilesCompareReportsFilesAndParts() throws Exception {
		helpTrees();
		// Arguments are the current root, the old root and the report folder, in that order.
		run(SW.FRAME_HelpFilesCompareFrame, tmp + "/cur", tmp + "/old", tmp + "/rep");
		String r = report(new File(tmp, "rep"), "helpFilesReport");
		assertTrue(r.contains("[Remove File] : Removed.html"), r);
		assertTrue(r.contains("[New File] : New.html"), r);
		// Intro differs only at "<p>New text here</p>", the second line after its marker and the
		// fourth line of the file, hence the 2 and 4. The expected text shows the marker name
		// upper-cased.
		assertTrue(r.contains("[Different Part] : <!-- BEGIN INTRO -->, new line: 2\n\r 4,"), r);
		assertTrue(r.contains("[Replace Part] : <!-- BEGIN USAGE -->"), r);
		assertTrue(r.contains("[New Part] : <!-- BEGIN NEWPART -->"), r);
		assertTrue(r.contains("[Remove Part] : <!-- BEGIN OLDPART -->"), r);
	}

	@Test
	public void simpleHelpFilesReportListsFilesByState() throws Exception {
		helpTrees();
		// a relative current root and an old root ending in a separator
		String cur = new File("").getAbsoluteFile().toPath().relativize(new File(tmp, "cur").toPath()).toString();
		run(SW.FRAME_SimplehelpFilesReportFrame, cur, tmp + "/old/", tmp + "/rep");
		String r = report(new File(tmp, "rep"), "helpFilesReport");
		assertTrue(r.contains("NEW FILE: New.html"), r);
		assertTrue(r.contains("REMOVED FILE: Removed.html"), r);
		// A changed file in a subfolder is named by its path under the root, with a forward slash.
		assertTrue(r.contains("CHANGED FILE: sub/Page.html"), r);
		new File(tmp, "rep2").mkdirs();
		// Given two single files instead of roots, the report names the file by its bare name.
		run(SW.FRAME_SimplehelpFilesReportFrame, tmp + "/cur/sub/Page.html", tmp + "/old/sub/Page.html", tmp + "/rep2");
		r = report(new File(tmp, "rep2"), "helpFilesReport");
		assertTrue(r.contains("CHANGED FILE: Page.html"), r);
	}

	@Test
	public void jsFilesCompareReportsAndMergesVariables() throws Exception {
		write(new File(tmp, "en/msg.js"), "var A_TITLE='Title';\nvar B_OK='OK';\nvar C_NEW='New one';\nvar D_SAME='Same';\n");
		write(new File(tmp, "zh/msg.js"), "var A_TITLE='标题';\nvar B_OK='OK';\nvar Z_OLD='old';\nvar D_SAME='Same';\n");
		write(new File(tmp, "en/order.js"), "var P='Apple';\nvar Q='Banana';\n");
		write(new File(tmp, "zh/order.js"), "var Q='香蕉';\nvar P='苹果';\n");
		write(new File(tmp, "en/added.js"), "var X='x';\n");
		write(new File(tmp, "zh/gone.js"), "var Y='y';\n");
		// The filter line is the quoted value with its semicolon, as written in the JS lines.
		// B_OK, whose value is 'OK' in both trees, is then left out.
		File filter = write(new File(tmp, "filter.properties"), "'OK';\n");
		new File(tmp, "rep").mkdirs();
		run(SW.FRAME_JSFilesCompareFrame, tmp + "/en", tmp + "/zh", tmp + "/rep", filter.getPath());
		String r = report(new File(tmp, "rep"), "JSReport");
		assertTrue(r.contains("[Add Variable] : C_NEW"), r);
		assertTrue(r.contains("[Translate Variable] : D_SAME"), r);
		assertFalse(r.contains("B_OK"), r);
		assertTrue(r.contains("[Remove Variable] : Z_OLD"), r);
		assertTrue(r.contains("[Remove File] : gone.js") && r.contains("[Add File] : added.js"), r);
		// The merged file follows the English variable order and keeps A_TITLE's translated value.
		// It drops Z_OLD and takes C_NEW with its English text.
		assertEquals("var A_TITLE='标题';\nvar B_OK='OK';\nvar C_NEW='New one';\nvar D_SAME='Same';\n", read(new File(tmp, "zh/msg.js")));
		// Only the order changes here: the translated values are kept but moved to match the
		// English file.
		assertEquals("var P='苹果';\nvar Q='香蕉';\n", read(new File(tmp, "zh/order.js")));
		assertFalse(new File(tmp, "zh/gone.js").exists());
		assertEquals("var X='x';\n", read(new File(tmp, "zh/added.js")));
	}

	@Test
	public void jsValidatorReportsOnlyFilesThatDoNotParse() throws Exception {
		write(new File(tmp, "in/good.js"), "var a = 1;\nfunction f(x) { return x + a; }\n");
		write(new File(tmp, "in/bad.js"), "var c = ;\n");
		new File(tmp, "rep").mkdirs();
		// Takes only an input folder and a report folder; no second tree or filter.
		run(SW.FRAME_JSValidatorFrame, tmp + "/in", tmp + "/rep");
		String r = report(new File(tmp, "rep"), "JsErrFiles");
		assertTrue(r.contains("bad.js") && r.contains("syntax error"), r);
		assertFalse(r.contains("good.js"), r);
		assertTrue(r.contains("Error files Count : 1"), r);
	}
}
