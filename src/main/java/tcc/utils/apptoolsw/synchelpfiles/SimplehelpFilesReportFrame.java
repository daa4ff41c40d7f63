/*
 * Builds a Swing window with template help, compare and report path fields. "Run it" stores the
 * three values in their own properties file and then calls SimplehelpFilesReport.main with them.
 * The window is created lazily on the first initFrame call and kept in a field, so every later
 * call returns that same instance. Hiding through Cancel or the title bar keeps its typed text.
 */
package tcc.utils.apptoolsw.synchelpfiles;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import tcc.utils.apptool.synchelpfiles.SimplehelpFilesReport;
import tcc.utils.apptoolsw.ISubFrame;
import tcc.utils.apptoolsw.RootPathConfig;

public class SimplehelpFilesReportFrame implements ISubFrame {

	private JFrame frame;
	private JTextField JTTemplateHelpPath;
	private JTextField JTComparePath;
	private JTextField JTReportPath;


	/**
	 * Initialize the contents of the frame.
	 */
	public JFrame initFrame() {
		// Returning early here keeps one window per object and avoids stacking a second set of
		// components on the same content pane.
		if(frame != null) {
			return frame;
		}
		frame = new JFrame();
		frame.setBounds(100, 100, 765, 751);
		// Closing this window by its title bar hides it, as Cancel does.
		frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		// A null layout means positions and sizes come only from the setBounds calls below.
		frame.getContentPane().setLayout(null);
		
		JLabel lbTitle = new JLabel("Simple Help Files Report");
		lbTitle.setToolTipText("");
		lbTitle.setHorizontalAlignment(SwingConstants.CENTER);
		lbTitle.setFont(new Font("黑体", Font.PLAIN, 28));
		lbTitle.setBounds(250, 10, 300, 50);
		frame.getContentPane().add(lbTitle);
		
		JLabel JLTips = new JLabel("");
		JLTips.setFont(new Font("Mongolian Baiti", Font.PLAIN, 16));
		JLTips.setBounds(256, 109, 465, 40);
		frame.getContentPane().add(JLTips);
		
		JLabel JLTemplateHelpPath = new JLabel("Template Help Path");
		JLTemplateHelpPath.setBounds(100, 200, 117, 15);
		frame.getContentPane().add(JLTemplateHelpPath);
		
		JTTemplateHelpPath = new JTextField();
		JTTemplateHelpPath.setBounds(250, 197, 400, 21);
		frame.getContentPane().add(JTTemplateHelpPath);
		JTTemplateHelpPath.setColumns(10);
		
		JLabel JLComparePath = new JLabel("Compare Path");
		JLComparePath.setBounds(100, 283, 117, 15);
		frame.getContentPane().add(JLComparePath);
		
		JTComparePath = new JTextField();
		JTComparePath.setBounds(250, 280, 400, 21);
		frame.getContentPane().add(JTComparePath);
		JTComparePath.setColumns(10);
		
		JLabel JLReportPath = new JLabel("Report Path");
		JLReportPath.setBounds(100, 372, 90, 15);
		frame.getContentPane().add(JLReportPath);
		
		JTReportPath = new JTextField();
		JTReportPath.setBounds(250, 369, 400, 21);
		frame.getContentPane().add(JTReportPath);
		JTReportPath.setColumns(10);
		
		JButton btnRunIt = new JButton("Run it");
		btnRunIt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					String TemplateHelpPath = JTTemplateHelpPath.getText();
					String ComparePath = JTComparePath.getText();
					String ReportPath = JTReportPath.getText();

					// A typed path of D:\help\en is stored as TemplateHelpPath=D:\\help\\en.
					StringBuffer sb = new StringBuffer();
					// Backslashes in the values are doubled; empty fields are still written as
					// "Key=".
					sb.append("TemplateHelpPath").append("=").append(TemplateHelpPath.replace("\\", "\\\\")).append("\n");
					sb.append("ComparePath").append("=").append(ComparePath.replace("\\", "\\\\")).append("\n");
					sb.append("ReportPath").append("=").append(ReportPath.replace("\\", "\\\\")).append("\n");
					String content = sb.toString();

					// The file name differs from the one the compare frame writes, so the two
					// tools keep separate saved settings in the same directory. Writing replaces
					// the file's whole content on every run.
					File f = new File(RootPathConfig.getRootPath("apptoolsw/synchelpfiles"), "UserDefinedSHFR.properties");
					FileWriter fw = new FileWriter(f);
			        fw.write(content);
			        fw.close();
			        // The report tool receives the unescaped field text in the order template,
			        // compare, report. The call runs only after the file is closed, and it blocks
			        // the event thread until it returns.
			        SimplehelpFilesReport.main(new String[]{TemplateHelpPath, ComparePath, ReportPath});
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
		btnRunIt.setBounds(190, 673, 100, 30);
		frame.getContentPane().add(btnRunIt);
		
		JButton JBcancel = new JButton("Cancel");
		JBcancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The frame is hidden, not disposed, so its fields keep their text for the next
				// time it is shown.
				frame.setVisible(false);
			}
		});
		JBcancel.setBounds(378, 673, 100, 30);
		frame.getContentPane().add(JBcancel);
		
		return frame;
	}
}
