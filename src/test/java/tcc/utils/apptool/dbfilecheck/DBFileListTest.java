package tcc.utils.apptool.dbfilecheck;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static tcc.utils.apptoolsw.FormDriver.write;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class DBFileListTest {

	@TempDir
	File tmp;

	@Test
	public void patchFilesAreListedByTicketThenTypeWithNamingErrors() throws Exception {
		File patch = new File(tmp, "patch11.0.2");
		for (String f : new String[] { "31002/sp_proc.sql", "31002/seq_a.sql", "31001/update_data.sql", "31001/idx_users.sql",
				"31001/alter_users.sql", "31001/Alter_bad.sql", "31001/ah_hist.sql", "31002/initIds_orders.sql",
				"31002/initids_users.sql", "CVS/Entries" }) {
			write(new File(patch, f), "--\n");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			new DBFileList().doCheck(patch.getPath());
		} finally {
			System.setOut(console);
		}
		String printed = out.toString("UTF-8").replace("\r", "");
		String list = printed.substring(printed.indexOf("@"), printed.lastIndexOf(";") + 1);
		assertEquals("@31001/Alter_bad.sql;\n@31001/alter_users.sql;\n@31001/idx_users.sql;\n@31001/update_data.sql;\n\n"
				+ "@31002/seq_a.sql;\n@31002/sp_proc.sql;\n@31002/initIds_orders.sql;\n@31002/initids_users.sql;", list);
		assertEquals(true, printed.contains("[0]=[Error: Alter_bad.sql should be alter_bad.sql]"), printed);
		assertEquals(true, printed.contains("=[Error: initids_users.sql should be initIds_users.sql]"), printed);
		assertEquals(false, printed.contains("initIds_orders.sql should be"), printed);
	}
}
