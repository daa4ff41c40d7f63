/*
 * Covers the template label tools. TemplateCheck in test mode reports suspicious -|...|- labels
 * without touching the templates; in transform mode it rewrites them and keeps the -label.xml
 * files of every locale in step. The other tests cover convertTemplate, which wraps visible text;
 * TemplateCheckLang, which reports and copies label files with untranslated bundles; and
 * CleanTemplate, which deletes templates. Each test builds its files under a temp folder and reads
 * the results back as UTF-8.
 */
package tcc.utils.apptool.templatelabel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tcc.utils.apptoolsw.FormDriver.read;
import static tcc.utils.apptoolsw.FormDriver.write;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tcc.utils.obj.Obj;

public class TemplateLabelTest {

	@TempDir
	File tmp;

	/**
	 * PAGE holds one plain label and four suspicious ones: trailing punctuation and space, a bare
	 * number, a URL, and a leading &nbsp; entity.
	 */
	private static final String PAGE = "<html>\n<p>-|Welcome|-</p>\n<label>-|Name: |-</label>\n<span>-|123|-</span>\n"
			+ "<a>-|http://x.org|-</a>\n<b>-|&nbsp;Save|-</b>\n</html>\n";

	@Test
	public void testModeReportsSuspiciousLabelsAndKeepsTheTemplate() throws Exception {
		File page = write(new File(tmp, "en_US/home/Home.html"), PAGE);
		TemplateCheck.main(new String[] { "test", tmp + "/en_US", tmp + "/report.txt" });
		assertEquals(PAGE, read(page));
		String report = read(new File(tmp, "report.txt"));
		// The report shows each suspicious label after an arrow, as it would be rewritten; Welcome
		// is fine and is not listed.
		assertTrue(report.contains("-->  -|Name|-: "), report);
		assertTrue(report.contains("-->  123"), report);
		assertTrue(report.contains("-->  http://x.org"), report);
		assertTrue(report.contains("-->  &nbsp;-|Save|-"), report);
		assertFalse(report.contains("Welcome"), report);
		// Test mode writes no label file.
		assertFalse(new File(tmp, "en_US/home/Home-html-label.xml").exists());
	}

	@Test
	public void testModeReadsLfTemplatesWhereTheLineSeparatorIsTwoCharacters() throws Exception {
		File page = write(new File(tmp, "en_US/home/Home.html"), PAGE);
		// Runs TemplateCheck in a child JVM whose line.separator is CRLF while PAGE uses LF, and
		// checks that the URL label is still found; inheritIO sends the child's output to this
		// console.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dline.separator=\r\n", "-cp",
				System.getProperty("java.class.path"), TemplateCheck.class.getName(), "test", page.getPath(), tmp + "/report.txt")
				.inheritIO().start();
		// Exit code 0 means the child finished without an uncaught exception.
		assertEquals(0, p.waitFor());
		assertTrue(read(new File(tmp, "report.txt")).contains("-->  http://x.org"));
	}

	@Test
	public void transformFixesTheLabelsAndSyncsTheLabelFilesOfEveryLocale() throws Exception {
		File page = write(new File(tmp, "en_US/home/Home.html"), PAGE);
		TemplateCheck.main(new String[] { "transform", page.getPath() });
		// Transform strips the markers from the number and the URL and moves the punctuation and
		// &nbsp; outside the label. That leaves Welcome, Name and Save, the three entries counted
		// below.
		assertEquals("<html>\n<p>-|Welcome|-</p>\n<label>-|Name|-: </label>\n<span>123</span>\n<a>http://x.org</a>\n"
				+ "<b>&nbsp;-|Save|-</b>\n</html>\n", read(page));
		// Nothing was written under zh_CN, so transform creates this file, with the same keys as
		// the en_US one.
		File zh = new File(tmp, "zh_CN/home/Home-html-label.xml");
		Hashtable en = LabelComparison.getLabels(new File(tmp, "en_US/home/Home-html-label.xml"));
		Hashtable other = LabelComparison.getLabels(zh);
		assertEquals(3, en.size());
		assertEquals(en.keySet(), other.keySet());

		// a translation survives the next transform, and a new suspicious label is added
		String key = null;
		// The Save entry is found by its BUNDLE text, since the test does not know the key.
		for (Object k : other.keySet()) {
			if ("Save".equals(((Obj) other.get(k)).get("BUNDLE"))) {
				key = (String) k;
			}
		}
		write(zh, read(zh).replace("<BUNDLE>Save</BUNDLE>", "<BUNDLE>保存</BUNDLE>"));
		write(page, read(page).replace("</html>", "<i>-|Open: |-</i>\n</html>"));
		// The second run is on the folder, not the file. The existing translation must survive,
		// and the new Open label makes four entries.
		TemplateCheck.main(new String[] { "transform", tmp + "/en_US" });
		other = LabelComparison.getLabels(zh);
		assertEquals("保存", ((Obj) other.get(key)).get("BUNDLE"));
		assertEquals(4, other.size());
		assertTrue(read(zh).contains("<BUNDLE>Open</BUNDLE>"));
	}

	@Test
	public void convertTemplateWrapsVisibleTextOnly() throws Exception {
		// The input covers element text, text with inline markup, value and alt attributes, script
		// content, a bare &nbsp; cell, an already wrapped label and backtick text; only the first
		// four kinds get wrapped.
		write(new File(tmp, "In/Page.html"), "<html><body>\n<h1>Welcome home</h1>\n<p>Click <b>here</b> now</p>\n"
				+ "<input type=\"submit\" value=\"Save\"/>\n<img src=\"a.png\" alt=\"Logo\"/>\n<script>var x = \"no\";</script>\n"
				+ "<td>&nbsp;</td>\n<div>-|Old|-</div>\n<p>`code`</p>\n</body></html>");
		write(new File(tmp, "In/Page-html-label.xml"), "<LABELS/>");
		new File(tmp, "Out").mkdirs();
		convertTemplate.processFolder(new File(tmp, "In"), new File(tmp, "Out"));
		assertEquals("<html><body>\n<h1>-|Welcome home|-</h1>\n<p>-|Click <b>here</b> now|-</p>\n"
				+ "<input type=\"submit\" value=\"-|Save|-\"/>\n<img src=\"a.png\" alt=\"-|Logo|-\"/>\n<script>var x = \"no\";</script>\n"
				+ "<td>&nbsp;</td>\n<div>-|Old|-</div>\n<p>`code`</p>\n</body></html>", read(new File(tmp, "Out/Page.html")));
		// processFolder writes converted templates only; the label file in In is not carried over.
		assertFalse(new File(tmp, "Out/Page-html-label.xml").exists());
	}

	@Test
	public void templateCheckLangReportsAndCopiesFilesWithUntranslatedBundles() throws Exception {
		// Six bundles: one translated, two English phrases, and a number, a boolean and a
		// punctuation value that the report leaves out.
		String labels = "<LABELS><LABEL key=\"k1\" ts=\"1\"><BUNDLE>欢迎</BUNDLE></LABEL><LABEL key=\"k2\" ts=\"2\"><BUNDLE>Save</BUNDLE></LABEL>"
				+ "<LABEL key=\"k3\" ts=\"3\"><BUNDLE>123</BUNDLE></LABEL><LABEL key=\"k4\" ts=\"4\"><BUNDLE>true</BUNDLE></LABEL>"
				+ "<LABEL key=\"k5\" ts=\"5\"><BUNDLE>.</BUNDLE></LABEL><LABEL key=\"k6\" ts=\"6\"><BUNDLE>Open file</BUNDLE></LABEL></LABELS>";
		write(new File(tmp, "zh_CN/home/Home-html-label.xml"), labels);
		// Done's copy has every English phrase translated, so it does not appear in the report.
		write(new File(tmp, "zh_CN/Done-html-label.xml"), labels.replace(">Save<", ">保存<").replace(">Open file<", ">打开<"));
		TemplateCheckLang tc = new TemplateCheckLang();
		// destDir is set directly; files with untranslated bundles are copied under it, keeping
		// their path relative to the locale folder.
		tc.destDir = tmp + "/In";
		tc.setReportFile(new File(tmp, "rep/report.txt"));
		tc.process(new File(tmp, "zh_CN"));
		String report = read(new File(tmp, "rep/report.txt"));
		// For each file the report gives its name and its target folder, then ts and key with the
		// value of each untranslated label, with lines joined by CRLF.
		assertTrue(report.contains("Home-html-label.xml\r\n" + tmp + "/In/home/\r\nts=2 key=k2\r\n<value>Save</value>\r\n"
				+ "ts=6 key=k6\r\n<value>Open file</value>\r\n"), report);
		assertFalse(report.contains("Done"), report);
		assertEquals(labels, read(new File(tmp, "In/home/Home-html-label.xml")));
	}

	@Test
	public void cleanTemplateDeletesTemplatesButImportLabels() throws Exception {
		for (String f : new String[] { "A.html", "B.xsl", "HomeImportLabel.xsl", "A-html-label.xml", "notes.txt" }) {
			write(new File(tmp, "t/" + f), "x");
		}
		// deleteHTMLFiles is private and static, hence the reflection and the null target.
		Method m = CleanTemplate.class.getDeclaredMethod("deleteHTMLFiles", String.class);
		m.setAccessible(true);
		m.invoke(null, tmp + "/t");
		// Only .html and .xsl files are deleted, except HomeImportLabel.xsl; label XML and other
		// files stay.
		assertEquals("[A-html-label.xml, HomeImportLabel.xsl, notes.txt]", java.util.Arrays.toString(sorted(new File(tmp, "t").list())));
	}

	/**
	 * Sorts in place and returns the same array, since File.list gives no defined order.
	 */
	private static String[] sorted(String[] names) {
		java.util.Arrays.sort(names);
		return names;
	}
}
