/*
 * Builds a Swing window that collects a template help path, a compare path and a report path. On
 * "Run it" it saves the three values to a properties file and then calls HelpFilesCompare.main
 * with the same values. The frame and its text fields live in fields, so the window is built once
 * and later calls reuse it with whatever text was last typed. Cancel and the title-bar close only
 * hide the window.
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

import tcc.utils.apptool.synchelpfiles.HelpFilesCompare;
import tcc.utils.apptoolsw.ISubFrame;
import tcc.utils.apptoolsw.RootPathConfig;

public class HelpFilesCompareFrame implements ISubFrame {

	private JFrame frame;
	private JTextField JTTemplateHelpPath;
	private JTextField JTComparePath;
	private JTextField JTReportPath;


	/**
	 * Initialize the contents of the frame.
	 */
	public JFrame initFrame() {
		// A second call returns the existing frame untouched, so components and listeners are
		// never added twice.
		if(frame != null) {
			return frame;
		}
		frame = new JFrame();
		frame.setBounds(100, 100, 765, 751);
		// Closing this window by its title bar hides it, as Cancel does.
		frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		// With no layout manager every component is placed only by its setBounds pixels from the
		// content pane's corner, and resizing the window moves or stretches nothing.
		frame.getContentPane().setLayout(null);
		
		JLabel lbTitle = new JLabel("Help Files Compare");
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

					StringBuffer sb = new StringBuffer();
					// Backslashes are doubled, so java.util.Properties reads a Windows path back
					// as typed; "C:\docs" loads back as "C:\docs".
					sb.append("TemplateHelpPath").append("=").append(TemplateHelpPath.replace("\\", "\\\\")).append("\n");
					sb.append("ComparePath").append("=").append(ComparePath.replace("\\", "\\\\")).append("\n");
					sb.append("ReportPath").append("=").append(ReportPath.replace("\\", "\\\\")).append("\n");
					String content = sb.toString();

					// FileWriter truncates an existing file, so each run replaces the saved
					// settings instead of appending to them.
					File f = new File(RootPathConfig.getRootPath("apptoolsw/synchelpfiles"), "UserDefinedHFC.properties");
					FileWriter fw = new FileWriter(f);
			        fw.write(content);
			        fw.close();
			        // The tool gets the text as typed, not the escaped copy. It starts only after
			        // the file is written, so a failed write skips the run. This listener runs on
			        // the Swing event thread, so the window does not respond until main returns.
			        HelpFilesCompare.main(new String[]{TemplateHelpPath, ComparePath, ReportPath});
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
				// Hiding keeps the frame and the typed paths, so the next initFrame call returns
				// them intact.
				frame.setVisible(false);
			}
		});
		JBcancel.setBounds(378, 673, 100, 30);
		frame.getContentPane().add(JBcancel);
		
		return frame;
	}
}
