package tcc.utils.apptoolsw;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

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

	@Test
	public void closingASubWindowByItsTitleBarHidesIt() throws Exception {
		for (String name : new String[] { SW.FRAME_BuildFilesFrame, SW.FRAME_BuildXMLCreaterFrame, SW.FRAME_CopyFilesFrame,
				SW.FRAME_GetNoRepeatFilesFrame, SW.FRAME_ListFilesFrame, SW.FRAME_ReferenceClassesFrame, SW.FRAME_ReferenceClassFrame }) {
			JFrame form = FormDriver.open(name);
			SwingUtilities.invokeAndWait(() -> form.dispatchEvent(new WindowEvent(form, WindowEvent.WINDOW_CLOSING)));
			assertFalse(form.isVisible(), name);
			form.dispose();
		}
	}
}
