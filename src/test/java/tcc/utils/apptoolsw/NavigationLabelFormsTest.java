/*
 * Parses per-locale navigation XML into label files, then edits the results and runs the compare
 * form. It checks how unchanged, changed, new and untranslated items are carried into the next
 * label file. Both steps run through FormDriver on the launcher's forms.
 */
package tcc.utils.apptoolsw;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static tcc.utils.apptoolsw.FormDriver.read;
import static tcc.utils.apptoolsw.FormDriver.run;
import static tcc.utils.apptoolsw.FormDriver.write;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Parsing navigation labels into per-locale label files, then comparing a changed navigation
 * against them, both through the launcher's forms.
 */
public class NavigationLabelFormsTest {

	@TempDir
	File tmp;

	@Test
	public void parseThenCompareNavigationLabels() throws Exception {
		write(new File(tmp, "src/en_US/nav.xml"), "<NAV id=\"main\" cx=\"1\" cmpCount=\"3\"><ITEM id=\"home\" label=\"Home\"/>"
				+ "<ITEM id=\"mail\" label=\"Mail\"><ITEM id=\"inbox\" label=\"Inbox\"/></ITEM></NAV>");
		write(new File(tmp, "src/zh_CN/nav.xml"), "<NAV id=\"main\" cx=\"1\" cmpCount=\"3\"><ITEM id=\"home\" label=\"主页\"/>"
				+ "<ITEM id=\"mail\" label=\"邮件\"><ITEM id=\"inbox\" label=\"收件箱\"/></ITEM></NAV>");
		// The fields are a folder of locale subfolders and an output folder. Each locale gets
		// nav-label-<locale>.xml, with ids suffixed by the locale and one fragment per item
		// holding the English and the local label.
		run(SW.FRAME_ParseNavigationLabelFrame, tmp + "/src", tmp + "/parsed");
		String parsed = read(new File(tmp, "parsed/zh_CN/nav-label-zh_CN.xml"));
		assertTrue(parsed.contains("id=\"main-zh_CN\""), parsed);
		assertTrue(parsed.contains("<FRAGMENT parentId=\"mail\" label=\"Mail\" label_zh_CN=\"邮件\"/>"), parsed);
		assertTrue(parsed.contains("<FRAGMENT parentId=\"inbox\" label=\"Inbox\" label_zh_CN=\"收件箱\"/>"), parsed);

		File zh = new File(tmp, "parsed/zh_CN/nav-label-zh_CN.xml");
		// Removing Inbox's translation shows what an untranslated item gets.
		write(zh, parsed.replace(" label_zh_CN=\"收件箱\"", ""));
		// The parse step also leaves the primary nav.xml at the output root; editing it stands for
		// a changed navigation.
		File nav = new File(tmp, "parsed/nav.xml");
		write(nav, read(nav).replace("label=\"Mail\"", "label=\"Email\"").replace("label=\"Inbox\"", "label=\"Mailbox\"").replace("</NAV>", "<ITEM id=\"cal\" label=\"Calendar\"/></NAV>"));
		run(SW.FRAME_CompareNavigationLabelFrame, tmp + "/parsed", tmp + "/cmp");
		String cmp = read(new File(tmp, "cmp/zh_CN/nav-label-zh_CN.xml"));
		// Unchanged items keep their translation.
		assertTrue(cmp.contains("<FRAGMENT parentId=\"home\" label=\"Home\" label_zh_CN=\"主页\"/>"), cmp);
		// A changed label keeps its old translation, prefixed with the old English text in
		// brackets.
		assertTrue(cmp.contains("<FRAGMENT parentId=\"mail\" label=\"Email\" label_zh_CN=\"[Mail]邮件\"/>"), cmp);
		// A new item gets the English text as its translation.
		assertTrue(cmp.contains("<FRAGMENT parentId=\"cal\" label=\"Calendar\" label_zh_CN=\"Calendar\"/>"), cmp);
		// Changed and untranslated, Inbox gets the old English text in brackets before the new
		// English text.
		assertTrue(cmp.contains("<FRAGMENT parentId=\"inbox\" label=\"Mailbox\" label_zh_CN=\"[Inbox]Mailbox\"/>"), cmp);
	}
}
