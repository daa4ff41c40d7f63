/*
 * Checks the SW launcher's menu wiring. One form, opened from the menu, saves its field values to
 * a properties file when Run it is pressed. Every listed form, sent a window-closing event, ends
 * up hidden.
 */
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
		// Deleted first so the check below sees a file written by this run, not by an earlier one.
		saved.delete();
		// Only the first field is filled.
		FormDriver.fill(form, "branchA");
		FormDriver.press(form, "Run it");
		assertTrue(FormDriver.read(saved).contains("branchA"));
		form.dispose();
	}

	@Test
	public void closingASubWindowByItsTitleBarHidesIt() throws Exception {
		for (String name : new String[] { SW.FRAME_BuildFilesFrame, SW.FRAME_BuildXMLCreaterFrame, SW.FRAME_CopyFilesFrame,
				SW.FRAME_GetNoRepeatFilesFrame, SW.FRAME_ListFilesFrame, SW.FRAME_ReferenceClassesFrame, SW.FRAME_ReferenceClassFrame,
				SW.FRAME_DBIndexSyncFrame, SW.FRAME_GenerateCodeExecuteFrame, SW.FRAME_CompareNavigationLabelFrame, SW.FRAME_ParseNavigationLabelFrame,
				SW.FRAME_HelpFilesCompareFrame, SW.FRAME_SimplehelpFilesReportFrame, SW.FRAME_JSFilesCompareFrame, SW.FRAME_JSValidatorFrame,
				SW.FRAME_LabelFilesCompareFrame, SW.FRAME_XMLFilesMergeFrame, SW.FRAME_XMLLabelCheckerFrame, SW.FRAME_XSLFilesMergeFrame,
				SW.FRAME_ResourceFilesCompareFrame, SW.FRAME_SynTwoBranchFileFrame, SW.FRAME_LabelComparisonFrame }) {
			JFrame form = FormDriver.open(name);
			// Dispatching WINDOW_CLOSING on the event thread does what clicking the title-bar
			// close button would.
			SwingUtilities.invokeAndWait(() -> form.dispatchEvent(new WindowEvent(form, WindowEvent.WINDOW_CLOSING)));
			assertFalse(form.isVisible(), name);
			// Disposed explicitly, because hiding leaves the frame alive.
			form.dispose();
		}
	}
}
