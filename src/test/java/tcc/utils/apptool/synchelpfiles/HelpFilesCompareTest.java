/*
 * Exercises the help-file comparison. HelpFile splits an HTML file into parts at BEGIN comment
 * markers, HelpFilePart.compare classifies a pair of parts with one of the HelpFilesCompare FLAG_
 * constants, and HelpFilesCompare.main walks a current folder, an old folder and a report folder.
 */
package tcc.utils.apptool.synchelpfiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static tcc.utils.apptoolsw.FormDriver.write;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class HelpFilesCompareTest {

	@TempDir
	File tmp;

	@Test
	public void partsCompareByContentThenByNeighbours() throws Exception {
		write(new File(tmp, "a.html"), "<html>\n<!-- BEGIN One -->\nx\n<!-- BEGIN Two -->\ny\n");
		write(new File(tmp, "b.html"), "<html>\n<!-- BEGIN Two -->\ny\n<!-- BEGIN One -->\nx changed\n");
		HelpFile a = new HelpFile(new File(tmp, "a.html"));
		HelpFile b = new HelpFile(new File(tmp, "b.html"));
		// Part keys are the marker comments in upper case, so BEGIN Two is looked up as BEGIN TWO.
		HelpFilePart aTwo = (HelpFilePart) a.getParts().get("<!-- BEGIN TWO -->");
		HelpFilePart bTwo = (HelpFilePart) b.getParts().get("<!-- BEGIN TWO -->");
		HelpFilePart aOne = (HelpFilePart) a.getParts().get("<!-- BEGIN ONE -->");
		HelpFilePart bOne = (HelpFilePart) b.getParts().get("<!-- BEGIN ONE -->");
		// Two has the same text y in both files, but its neighbours differ, which gives local
		// changed; One's text differs, which gives value changed.
		assertEquals(HelpFilesCompare.FLAG_LOCAL_CHANGED, aTwo.compare(bTwo));
		assertEquals(HelpFilesCompare.FLAG_VALUE_CHANGED, aOne.compare(bOne));
		// A null counterpart means the part is gone from the other file.
		assertEquals(HelpFilesCompare.FLAG_REMOVED, aOne.compare(null));
		assertEquals(HelpFilesCompare.FLAG_EQ, aOne.compare((HelpFilePart) new HelpFile(new File(tmp, "a.html")).getParts().get("<!-- BEGIN ONE -->")));
	}

	@Test
	public void aFileMatchedWithAFolderStopsTheRunWithoutReport() throws Exception {
		// x.html is a file under cur but a folder under old; main returns without writing
		// anything, so the report folder stays empty.
		write(new File(tmp, "cur/x.html"), "<html/>\n");
		new File(tmp, "old/x.html").mkdirs();
		new File(tmp, "rep").mkdirs();
		HelpFilesCompare.main(new String[] { tmp + "/cur", tmp + "/old", tmp + "/rep" });
		assertEquals(0, new File(tmp, "rep").list().length);
	}
}
