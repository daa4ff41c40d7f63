/*
 * Runs EntryOfTheReplaceWords.main over a small folder tree and checks which files reach the
 * output and how their text is rewritten. The input folder, the output folder and the rule file
 * are passed as system properties rather than arguments.
 */
package tcc.utils.apptool.replaceWords;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static tcc.utils.apptoolsw.FormDriver.read;
import static tcc.utils.apptoolsw.FormDriver.write;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class EntryOfTheReplaceWordsTest {

	@TempDir
	File tmp;

	@Test
	public void filesWithAKeywordAreCopiedWithEveryRuleApplied() throws Exception {
		write(new File(tmp, "in/a.txt"), "hello oldName here\nsecond line\n");
		write(new File(tmp, "in/b.txt"), "nothing to see\n");
		write(new File(tmp, "in/sub/c.txt"), "uses oldName and OLDCONST\n");
		// This file is encoded in GBK rather than UTF-8; the expected output, read back as UTF-8,
		// still keeps the Chinese character.
		Files.write(new File(tmp, "in/sub/gbk.txt").toPath(), "旧 OLDCONST\n".getBytes("GBK"));
		write(new File(tmp, "in/d.txt"), "call f(x now\n");
		// Keys are matched as literal text: the third rule holds ( and $, which are special in
		// regular expressions, and the d.txt check expects them copied as they are.
		write(new File(tmp, "rules.properties"), "oldName=newName\nOLDCONST=NEW_CONST\nf(x=g$y\n");
		// These properties are global to the JVM and stay set after the test ends.
		System.setProperty("readFile", tmp + "/in");
		System.setProperty("writeFile", tmp + "/out");
		System.setProperty("ruleFile", tmp + "/rules.properties");
		EntryOfTheReplaceWords.main(new String[0]);
		// Output lines end in CRLF although the inputs used LF. b.txt holds no rule key, so it is
		// not copied at all.
		assertEquals("hello newName here\r\nsecond line\r\n", read(new File(tmp, "out/a.txt")));
		assertEquals("uses newName and NEW_CONST\r\n", read(new File(tmp, "out/sub/c.txt")));
		assertEquals("旧 NEW_CONST\r\n", read(new File(tmp, "out/sub/gbk.txt")));
		assertEquals("call g$y now\r\n", read(new File(tmp, "out/d.txt")));
		assertFalse(new File(tmp, "out/b.txt").exists());
	}
}
