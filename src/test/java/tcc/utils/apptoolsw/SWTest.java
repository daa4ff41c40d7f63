package tcc.utils.apptoolsw;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

public class SWTest {

	@Test
	public void menuItemOpensItsFormWhoseRunItSavesTheSettings() throws Exception {
		JFrame form = FormDriver.open(SW.FRAME_SynTwoBranchFileFrame);
		assertNotNull(form);
		assertTrue(form.isVisible());
		File saved = new File(RootPathConfig.getRootPath("apptoolsw/synTwoBranchfiles"), "UserDefinedSTBF.properties");
		saved.delete();
		FormDriver.fill(form, "branchA");
		FormDriver.press(form, "Run it");
		assertTrue(FormDriver.read(saved).contains("branchA"));
		form.dispose();
	}

}
