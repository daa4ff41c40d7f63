/*
 * Runs the resource, label, XML merge, XML label check and XSL merge forms through FormDriver.run,
 * each on small locale trees under the temporary folder. Each test checks the report text and, for
 * the merging forms, the files rewritten in the translated tree. One test also calls
 * LabelFilesCompare.main directly to run without a filter file. Another reads back the settings
 * file the label form saves under the RootPathConfig root, which lies outside the temporary
 * folder.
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
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tcc.utils.apptool.synclabelfiles.LabelFilesCompare;

/**
 * The resource, label, XML and XSL forms, each run through the launcher on a small tree.
 */
public class SyncResourceAndLabelFormsTest {

	@TempDir
	File tmp;

	/**
	 * Arguments come in key/text pairs, each turned into a LABEL with ts="1" and its text as the
	 * BUNDLE. For example, labels("k1", "Welcome") gives one LABEL with key k1. An odd count
	 * throws ArrayIndexOutOfBoundsException when reading the missing text.
	 */
	private static String labels(String... keyAndText) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<LABELS>\n");
		for (int i = 0; i < keyAndText.length; i += 2) {
			sb.append("<LABEL key=\"").append(keyAndText[i]).append("\" ts=\"1\"><BUNDLE>").append(keyAndText[i + 1]).append("</BUNDLE></LABEL>\n");
		}
		return sb.append("</LABELS>\n").toString();
	}

	@Test
	public void resourceFilesCompareSyncsTheLocaleFiles() throws Exception {
		write(new File(tmp, "resource_en_US/en_US_Menu.properties"), "title=Title\nok=OK\nnewkey=New one\nsame=Same\n");
		write(new File(tmp, "resource_zh_CN/zh_CN_Menu.properties"), "title=\\u6807\\u9898\nok=OK\noldkey=old\nsame=Same\n");
		write(new File(tmp, "resource_en_US/en_US_Added.properties"), "a=b\n");
		write(new File(tmp, "resource_zh_CN/zh_CN_Gone.properties"), "y=z\n");
		// The resource filter lists a key, here ok, unlike the JS filter, which lists a value.
		File filter = write(new File(tmp, "filter.properties"), "ok=\n");
		new File(tmp, "rep").mkdirs();
		// Arguments are the primary tree, the translated tree, the report folder and the filter
		// file.
		run(SW.FRAME_ResourceFilesCompareFrame, tmp + "/resource_en_US", tmp + "/resource_zh_CN", tmp + "/rep", filter.getPath());
		String r = report(new File(tmp, "rep"), "resourceReport");
		// Keys are lower-case in the files but upper-case in the report.
		assertTrue(r.contains("[Add Property] : NEWKEY"), r);
		assertTrue(r.contains("[Translate Property] : SAME"), r);
		assertFalse(r.contains("[Translate Property] : OK"), r);
		assertTrue(r.contains("[Remove Property] : OLDKEY"), r);
		// A file only in the primary tree is copied with its locale prefix changed, so en_US_Added
		// becomes zh_CN_Added.
		assertTrue(r.contains("[Remove File] : zh_CN_Gone.properties") && r.contains("[Add File] : zh_CN_Added.properties"), r);
		// trim drops trailing whitespace, so only the kept escape, the primary key order, the
		// added newkey and the dropped oldkey are checked.
		assertEquals("title=\\u6807\\u9898\nok=OK\nnewkey=New one\nsame=Same", read(new File(tmp, "resource_zh_CN/zh_CN_Menu.properties")).trim());
		assertTrue(new File(tmp, "resource_zh_CN/zh_CN_Added.properties").exists());
		assertFalse(new File(tmp, "resource_zh_CN/zh_CN_Gone.properties").exists());
	}

	@Test
	public void labelFilesCompareReportsUntranslatedLabels() throws Exception {
		// k1 is translated, k2 keeps its English text, k3 is filtered by key, and k4 exists only
		// in English.
		write(new File(tmp, "en/home/Home-html-label.xml"), labels("k1", "Welcome", "k2", "Save", "k3", "OK", "k4", "Only English"));
		write(new File(tmp, "zh/home/Home-html-label.xml"), labels("k1", "欢迎", "k2", "Save", "k3", "OK"));
		write(new File(tmp, "en/home/List-xsl-label.xml"), labels("k1", "Welcome"));
		write(new File(tmp, "en/Root-html-label.xml"), labels("r1", "Root text"));
		write(new File(tmp, "zh/Root-html-label.xml"), labels("r1", "Root text"));
		// The label filter holds one label key per line.
		File filter = write(new File(tmp, "filter.txt"), "k3\n");
		new File(tmp, "rep").mkdirs();
		run(SW.FRAME_LabelFilesCompareFrame, tmp + "/en", tmp + "/zh", tmp + "/rep", filter.getPath());
		String r = report(new File(tmp, "rep"), "labelReport");
		assertTrue(r.contains("###current path: home"), r);
		assertTrue(r.contains("[Translate Label] : Save"), r);
		assertFalse(r.contains("[Translate Label] : OK") || r.contains("Welcome"), r);
		// Both Home and List expect this notice, and List-xsl-label.xml has no Chinese copy.
		assertTrue(r.contains("Please run parse label tool first! primary file name = Home-html-label.xml"), r);
		assertTrue(r.contains("Please run parse label tool first! primary file name = List-xsl-label.xml"), r);
		// Files at the root of the tree report an empty current path.
		assertTrue(r.contains("###current path: \n###processing compare label files, primary: Root-html-label.xml"), r);
		assertTrue(r.contains("Updated-Files Count: 2"), r);
		// no filter file
		new File(tmp, "rep2").mkdirs();
		// Without the fourth argument no label is filtered, so OK for k3 is reported as well.
		LabelFilesCompare.main(new String[] { tmp + "/en", tmp + "/zh", tmp + "/rep2" });
		r = report(new File(tmp, "rep2"), "labelReport");
		assertTrue(r.contains("[Translate Label] : OK") && r.contains("Updated-Files Count: 2"), r);
	}

	@Test
	public void savedSettingsLoadBackWithTheirBackslashes() throws Exception {
		// The paths need not exist; only the settings the form saves are checked. The empty last
		// argument is the filter path.
		run(SW.FRAME_LabelFilesCompareFrame, "C:\\tcc\\en_US", "C:\\tcc\\zh_CN", "C:\\report", "");
		Properties saved = new Properties();
		// Properties.load reads a backslash as an escape, so the value comes back intact only if
		// it was saved with each backslash doubled.
		try (FileInputStream f = new FileInputStream(new File(RootPathConfig.getRootPath("apptoolsw/synclabelfiles"), "UserDefinedLFC.properties"))) {
			saved.load(f);
		}
		assertEquals("C:\\tcc\\en_US", saved.getProperty("PrimaryPath"));
	}

	@Test
	public void xmlFilesMergeTakesTranslationsIntoThePrimaryStructure() throws Exception {
		// home is translated, save and ok keep English labels, newOne is only in English and gone
		// only in the translated file.
		write(new File(tmp, "en/menu.xml"), "<menu>\n<item id=\"home\" label=\"Home\"/>\n<item id=\"save\" label=\"Save\"/>\n"
				+ "<item id=\"ok\" label=\"OK\"/>\n<item id=\"newOne\" label=\"New One\"/>\n</menu>");
		write(new File(tmp, "zh/menu.xml"), "<menu>\n<item id=\"home\" label=\"主页\"/>\n<item id=\"save\" label=\"Save\"/>\n"
				+ "<item id=\"ok\" label=\"OK\"/>\n<item id=\"gone\" label=\"去\"/>\n</menu>");
		// The filter line names the id ok, which keeps ok out of the report.
		File filter = write(new File(tmp, "filter.properties"), "ok=\n");
		new File(tmp, "rep").mkdirs();
		run(SW.FRAME_XMLFilesMergeFrame, tmp + "/en", tmp + "/zh", tmp + "/rep", filter.getPath());
		String r = report(new File(tmp, "rep"), "XMLReport");
		assertTrue(r.contains("[Translate id&label] : save Save") && r.contains("[Translate id&label] : newOne New One"), r);
		assertFalse(r.contains(": ok OK") || r.contains("home"), r);
		String merged = read(new File(tmp, "zh/menu.xml"));
		// The merged file follows the primary structure: home keeps its translation, newOne is
		// added with its English label, and gone is dropped.
		assertTrue(merged.contains("<item id=\"home\" label=\"主页\"/>\n<item id=\"save\" label=\"Save\"/>\n<item id=\"ok\" label=\"OK\"/>\n"
				+ "<item id=\"newOne\" label=\"New One\"/>\n</menu>"), merged);
	}

	@Test
	public void xmlLabelCheckerReportsAsciiLabelsOutsideTheFilter() throws Exception {
		// The checker reads one tree. save has an all-ASCII label and is reported, while home's
		// label is not ASCII.
		write(new File(tmp, "in/a/menu.xml"), "<menu><item id=\"home\" label=\"主页\"/><item id=\"save\" label=\"Save\"/>"
				+ "<item id=\"ok\" label=\"OK\"/></menu>");
		// With this filter line the item ok is not reported, though its label is also ASCII.
		File filter = write(new File(tmp, "filter.properties"), "a=ok\n");
		new File(tmp, "rep").mkdirs();
		run(SW.FRAME_XMLLabelCheckerFrame, tmp + "/in", tmp + "/rep", filter.getPath());
		String r = report(new File(tmp, "rep"), "XMLLabelReport");
		assertTrue(r.contains("[Translate id&label] : save Save"), r);
		assertFalse(r.contains("home") || r.contains(": ok"), r);
		// menu.xml is the only file in the tree, so the count of 1 is that file.
		assertTrue(r.contains("Updated-Files Count: 1"), r);
	}

	@Test
	public void xslFilesMergeSyncsImportLabelFiles() throws Exception {
		String head = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n";
		// In Home, lbTitle is translated, lbSave keeps English and lbNew exists only in English.
		// Menu has lbTitle only in English and lbNew only in the translated file.
		write(new File(tmp, "en/HomeImportLabel.xsl"), head + "<xsl:variable name=\"lbTitle\">Title</xsl:variable>\n"
				+ "<xsl:variable name=\"lbSave\">Save</xsl:variable>\n<xsl:variable name=\"lbNew\">New</xsl:variable>\n</xsl:stylesheet>");
		write(new File(tmp, "zh/HomeImportLabel.xsl"), head + "<xsl:variable name=\"lbTitle\">标题</xsl:variable>\n"
				+ "<xsl:variable name=\"lbSave\">Save</xsl:variable>\n</xsl:stylesheet>");
		write(new File(tmp, "en/MenuImportLabel.xsl"), head + "<xsl:variable name=\"lbTitle\">Title</xsl:variable>\n</xsl:stylesheet>");
		write(new File(tmp, "zh/MenuImportLabel.xsl"), head + "<xsl:variable name=\"lbNew\">新</xsl:variable>\n</xsl:stylesheet>");
		write(new File(tmp, "en/ListImportLabel.xsl"), head + "</xsl:stylesheet>");
		write(new File(tmp, "zh/OldImportLabel.xsl"), head + "</xsl:stylesheet>");
		new File(tmp, "rep").mkdirs();
		// No filter argument is passed to this form.
		run(SW.FRAME_XSLFilesMergeFrame, tmp + "/en", tmp + "/zh", tmp + "/rep");
		String r = report(new File(tmp, "rep"), "XSLReport");
		assertTrue(r.contains("[Translate id&label] : lbSave Save") && r.contains("[Translate id&label] : lbNew New"), r);
		assertTrue(r.contains("[Add File] : ListImportLabel.xsl") && r.contains("[Remove File] : OldImportLabel.xsl"), r);
		String merged = read(new File(tmp, "zh/HomeImportLabel.xsl"));
		// The merge keeps the translated lbTitle and adds lbNew with its English text.
		assertTrue(merged.contains(">标题<") && merged.contains("name=\"lbNew\">New<"), merged);
		// Menu gains lbTitle with the English text it lacked.
		assertTrue(read(new File(tmp, "zh/MenuImportLabel.xsl")).contains("name=\"lbTitle\">Title<"));
		assertTrue(new File(tmp, "zh/ListImportLabel.xsl").exists());
		assertFalse(new File(tmp, "zh/OldImportLabel.xsl").exists());
	}
}
