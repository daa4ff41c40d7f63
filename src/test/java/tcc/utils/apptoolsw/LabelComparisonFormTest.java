/*
 * Runs the label comparison form over en_US and zh_CN template trees and checks what it prints.
 * The compare helper swaps System.out for a UTF-8 buffer during one run and returns the text, so
 * each call sees only its own output.
 */
package tcc.utils.apptoolsw;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static tcc.utils.apptoolsw.FormDriver.run;
import static tcc.utils.apptoolsw.FormDriver.write;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LabelComparisonFormTest {

	@TempDir
	File tmp;

	private String compare(String folderName) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Autoflush is on so the buffer holds everything printed before it is read.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			run(SW.FRAME_LabelComparisonFrame, tmp.getPath(), "en_US,zh_CN", folderName);
		} finally {
			// Restored in finally so a failing run does not leave output captured.
			System.setOut(console);
		}
		return out.toString("UTF-8");
	}

	@Test
	public void printsTheLabelsStillEqualToThePrimaryText() throws Exception {
		write(new File(tmp, "en_US/home/Home.html"), "<p>-|Welcome|-</p>");
		// a label without text and one missing from the other language come first
		write(new File(tmp, "en_US/home/Home-html-label.xml"), "<LABELS><LABEL key=\"n\" ts=\"1\"><BUNDLE></BUNDLE></LABEL>"
				+ "<LABEL key=\"m\" ts=\"1\"><BUNDLE>Only here</BUNDLE></LABEL><LABEL key=\"a\" ts=\"1\"><BUNDLE>Welcome</BUNDLE></LABEL>"
				+ "<LABEL key=\"b\" ts=\"1\"><BUNDLE>Save</BUNDLE></LABEL><LABEL key=\"c\" ts=\"1\"><BUNDLE>Open</BUNDLE></LABEL></LABELS>");
		write(new File(tmp, "zh_CN/home/Home-html-label.xml"), "<LABELS><LABEL key=\"a\" ts=\"1\"><BUNDLE>欢迎</BUNDLE></LABEL>"
				+ "<LABEL key=\"b\" ts=\"1\"><BUNDLE>Save</BUNDLE></LABEL><LABEL key=\"c\" ts=\"1\"><BUNDLE>Open</BUNDLE></LABEL></LABELS>");
		write(new File(tmp, "en_US/list/Done-html-label.xml"), "<LABELS><LABEL key=\"a\" ts=\"1\"><BUNDLE>Done</BUNDLE></LABEL></LABELS>");
		write(new File(tmp, "zh_CN/list/Done-html-label.xml"), "<LABELS><LABEL key=\"a\" ts=\"1\"><BUNDLE>完成</BUNDLE></LABEL></LABELS>");

		String file = compare("home/Home.html");
		// Save and Open still equal the English text, so they are reported. The empty and missing
		// labels, listed first, add no Translate lines, and the translated a is skipped.
		assertTrue(file.contains("Log> Compare Home.html\nLog>   Translate : Save\nLog>   Translate : Open\n"), file);

		// Given a folder name, the form reports each label file that needs translation, per
		// locale.
		assertTrue(compare("home").contains("Log> Translate zh_CN Home-html-label.xml"));
		String done = compare("list");
		// Every Done label is translated, so only the templateRoot log line appears.
		assertTrue(done.contains("Log> templateRoot") && !done.contains("Translate"), done);
	}
}
