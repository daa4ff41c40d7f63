/*
 * Collects six paths and names plus two true/false choices on a fixed-position Swing form, and on
 * "Run it" saves all eight as key=value lines to UserDefinedSTBF.properties. initFrame builds the
 * window once, keeps it in frame and returns that same window on every later call, so entries
 * persist while it is hidden. The handler reads the fields and combo boxes only when clicked,
 * writes the file, and then returns; nothing else runs in it.
 */
package tcc.utils.apptoolsw.synTwoBranchFile;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import tcc.utils.apptoolsw.ISubFrame;
import tcc.utils.apptoolsw.RootPathConfig;

public class SynTwoBranchFileFrame implements ISubFrame{

	private JFrame frame;
	private JTextField JTFileListLocation;
	private JTextField JTTicketPath;
	private JTextField JTSourceLocation;
	private JTextField JTTargetLocation;
	private JTextField JTSourceProjectName;
	private JTextField JTTargetProjectName;
	/**
	 * Both combo boxes hold the two entries "true" and "false", and the handler turns the
	 * selection into a boolean by its index.
	 */
	private JComboBox JCParseFileList;
	private JComboBox JCCopyFiles;

	/**
	 * The first call builds every component; after that the cached window is returned as is.
	 */
	public JFrame initFrame() {
		if (frame!=null){
			return frame;
		}
		
		frame = new JFrame();
		frame.setBounds(100, 100, 765, 751);
		// Closing this window by its title bar hides it, as Cancel does.
		frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		
		// No layout manager is set, so each label, field and combo box is drawn only at its
		// setBounds rectangle; the rows step down 60 pixels at a time from y=210 onward.
		frame.getContentPane().setLayout(null);
		
		JLabel lbTitle = new JLabel("Sync Two Branch Files");
		lbTitle.setToolTipText("");
		lbTitle.setHorizontalAlignment(SwingConstants.CENTER);
		lbTitle.setFont(new Font("黑体", Font.PLAIN, 28));
		lbTitle.setBounds(250, 10, 300, 50);
		frame.getContentPane().add(lbTitle);
		
		JLabel JLTips = new JLabel("We need to sync two workspace files, from one to another, and generate some file information.");
		JLTips.setFont(new Font("Mongolian Baiti", Font.PLAIN, 16));
		JLTips.setBounds(225, 90, 465, 40);
		frame.getContentPane().add(JLTips);
		
		JLabel JLFileListPath = new JLabel("File List Project Path");
		JLFileListPath.setBounds(70, 140, 140, 30);
		frame.getContentPane().add(JLFileListPath);
		
		JTFileListLocation = new JTextField();
		JTFileListLocation.setBounds(220, 140, 400, 30);
		frame.getContentPane().add(JTFileListLocation);
		JTFileListLocation.setColumns(10);
		
		JLabel lblTicketPath = new JLabel("Ticket Path");
		lblTicketPath.setBounds(70, 210, 130, 30);
		frame.getContentPane().add(lblTicketPath);
		
		JTTicketPath = new JTextField();
		JTTicketPath.setBounds(220, 210, 400, 30);
		frame.getContentPane().add(JTTicketPath);
		JTTicketPath.setColumns(10);
		
		// This label reads "Source Project Path", and its field is saved under the key
		// SourceLocation; the target path likewise becomes TargetLocation, and the "File List
		// Project Path" field becomes FileListLocation.
		JLabel lblSourceProjectName = new JLabel("Source Project Path");
		lblSourceProjectName.setBounds(70, 270, 130, 30);
		frame.getContentPane().add(lblSourceProjectName);
		
		JTSourceLocation = new JTextField();
		JTSourceLocation.setBounds(220, 270, 400, 30);
		frame.getContentPane().add(JTSourceLocation);
		JTSourceLocation.setColumns(10);
		
		JLabel JLTargetProjectPath = new JLabel("Target Project Path");
		JLTargetProjectPath.setBounds(70, 330, 130, 30);
		frame.getContentPane().add(JLTargetProjectPath);
		
		JTTargetLocation = new JTextField();
		JTTargetLocation.setBounds(220, 330, 400, 30);
		frame.getContentPane().add(JTTargetLocation);
		JTTargetLocation.setColumns(10);
		
		JLabel JLSourceProjectName = new JLabel("Source Project Name");
		JLSourceProjectName.setBounds(70, 390, 130, 30);
		frame.getContentPane().add(JLSourceProjectName);
		
		JTSourceProjectName = new JTextField();
		JTSourceProjectName.setBounds(220, 390, 400, 30);
		frame.getContentPane().add(JTSourceProjectName);
		JTSourceProjectName.setColumns(10);
		
		JLabel JLTargetProjectName = new JLabel("Target Project Name");
		JLTargetProjectName.setBounds(70, 450, 130, 30);
		frame.getContentPane().add(JLTargetProjectName);
		
		JTTargetProjectName = new JTextField();
		JTTargetProjectName.setBounds(220, 450, 400, 30);
		frame.getContentPane().add(JTTargetProjectName);
		JTTargetProjectName.setColumns(10);
		
		JLabel JLParseFile = new JLabel("Need Parse File List");
		JLParseFile.setBounds(70, 510, 130, 30);
		frame.getContentPane().add(JLParseFile);
		
		JCParseFileList = new JComboBox();
		// Index 0 is "true" and index 1 is "false"; the order matters because the handler tests
		// getSelectedIndex()==0.
		JCParseFileList.setModel(new DefaultComboBoxModel(new String[] {"true", "false"}));
		JCParseFileList.setToolTipText("");
		JCParseFileList.setBounds(220, 510, 60, 30);
		frame.getContentPane().add(JCParseFileList);
		
		JLabel JLCopyFile = new JLabel("Need Copy The Files");
		JLCopyFile.setBounds(70, 570, 130, 30);
		frame.getContentPane().add(JLCopyFile);
		
		JCCopyFiles = new JComboBox();
		JCCopyFiles.setModel(new DefaultComboBoxModel(new String[] {"true", "false"}));
		JCCopyFiles.setToolTipText("");
		JCCopyFiles.setBounds(220, 570, 60, 30);
		frame.getContentPane().add(JCCopyFiles);
		
		JButton btnRunIt = new JButton("Run it");
		btnRunIt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try{
					String FileListLocation = JTFileListLocation.getText();
					String TicketPath = JTTicketPath.getText();
					String SourceLocation = JTSourceLocation.getText();
					String TargetLocation = JTTargetLocation.getText();
					String SourceProjectName = JTSourceProjectName.getText();
					String TargetProjectName = JTTargetProjectName.getText();
					// Selecting "true" (index 0) gives true, and "false" (index 1) gives false.
					boolean ParseFileList = JCParseFileList.getSelectedIndex()==0;
					boolean CopyFiles = JCCopyFiles.getSelectedIndex()==0;
					
					
					StringBuffer sb = new StringBuffer();
					// Backslashes are doubled, so Properties.load reads a path such as D:\ws
					// back as typed.
					sb.append("FileListLocation").append("=").append(FileListLocation.replace("\\", "\\\\")).append("\n");
					sb.append("TicketPath").append("=").append(TicketPath.replace("\\", "\\\\")).append("\n");
					sb.append("SourceLocation").append("=").append(SourceLocation.replace("\\", "\\\\")).append("\n");
					sb.append("TargetLocation").append("=").append(TargetLocation.replace("\\", "\\\\")).append("\n");
					sb.append("SourceProjectName").append("=").append(SourceProjectName.replace("\\", "\\\\")).append("\n");
					sb.append("TargetProjectName").append("=").append(TargetProjectName.replace("\\", "\\\\")).append("\n");
					// The two booleans are appended as the literal text true or false, which
					// contains no backslash, so unlike the text fields they need no escaping.
					sb.append("ParseFileList").append("=").append(ParseFileList).append("\n");
					sb.append("CopyFiles").append("=").append(CopyFiles).append("\n");
					
					String content = sb.toString();
					// The directory comes from RootPathConfig for "apptoolsw/synTwoBranchfiles",
					// and each run replaces the whole file with these eight keys in this order.
					File f = new File(RootPathConfig.getRootPath("apptoolsw/synTwoBranchfiles"), "UserDefinedSTBF.properties");
					FileWriter fw = new FileWriter(f);
					fw.write(content);
					fw.close();
				}catch(Exception ex){
					// If the directory lookup or the write fails, the stack trace goes to standard
					// error and the window stays open with its values.
					ex.printStackTrace();
				}			
			}
		});
		btnRunIt.setBounds(100, 630, 100, 30);
		frame.getContentPane().add(btnRunIt);
		
		JButton JBcancel = new JButton("Cancel");
		JBcancel.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The window is only hidden, so frame stays set and the next initFrame call shows
				// the same entries.
				frame.setVisible(false);
			}
		});
		JBcancel.setBounds(300, 630, 100, 30);
		frame.getContentPane().add(JBcancel);
		
		return frame;
	}
}
