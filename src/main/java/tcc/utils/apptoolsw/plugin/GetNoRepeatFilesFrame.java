/*
 * Presents a fixed-layout Swing window with Read File and Write File fields, and on Run it stores
 * both in UserDefinedGNRF.properties under the plugin root path before calling
 * GetNoRepeatFiles.main. initFrame creates the window on the first call only; later calls return
 * that instance, so the typed paths outlast hiding by Cancel.
 */
package tcc.utils.apptoolsw.plugin;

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

import tcc.utils.apptool.plugin.build.GetNoRepeatFiles;
import tcc.utils.apptoolsw.ISubFrame;
import tcc.utils.apptoolsw.RootPathConfig;

public class GetNoRepeatFilesFrame implements ISubFrame {
	
	/**
	 * Null until initFrame first runs, which is also where both text fields are created.
	 */
	private JFrame frame;
	private JTextField JTReadFile;
	private JTextField JTWriteFile;

	@Override
	public JFrame initFrame() {
		if(frame!=null){
			return frame;
		}else{
			frame = new JFrame();
			frame.setBounds(100, 100, 765, 751);
			// Closing this window by its title bar hides it, as Cancel does.
			frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
			frame.getContentPane().setLayout(null);

			
			JLabel lbTitle = new JLabel("Get No Repeat Files");
			lbTitle.setToolTipText("");
			lbTitle.setHorizontalAlignment(SwingConstants.CENTER);
			lbTitle.setFont(new Font("黑体", Font.PLAIN, 28));
			lbTitle.setBounds(250, 10, 300, 50);
			frame.getContentPane().add(lbTitle);
			
			JLabel JLTips = new JLabel("");
			JLTips.setFont(new Font("Mongolian Baiti", Font.PLAIN, 16));
			JLTips.setBounds(256, 109, 465, 40);
			frame.getContentPane().add(JLTips);
			
			JLabel JLReadFile = new JLabel("Read File");
			JLReadFile.setBounds(102, 184, 54, 15);
			frame.getContentPane().add(JLReadFile);
			
			JTReadFile = new JTextField();
			JTReadFile.setBounds(210, 181, 393, 21);
			frame.getContentPane().add(JTReadFile);
			JTReadFile.setColumns(10);
			
			JLabel JLWriteFile = new JLabel("Write File");
			JLWriteFile.setBounds(102, 290, 54, 15);
			frame.getContentPane().add(JLWriteFile);
			
			JTWriteFile = new JTextField();
			JTWriteFile.setBounds(210, 287, 393, 21);
			frame.getContentPane().add(JTWriteFile);
			JTWriteFile.setColumns(10);
			
			JButton btnRunIt = new JButton("Run it");
			btnRunIt.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// Taken at click time, so the current field text is used.
						String ReadFile=JTReadFile.getText();
						String WriteFile=JTWriteFile.getText();
						
						// Backslashes are doubled, so paths read back from Properties as typed.
						StringBuffer sb=new StringBuffer();
						// For example, C:\r.txt is saved as C:\\r.txt; a single \r would load as a
						// carriage return.
						sb.append("ReadFile").append("=").append(ReadFile.replace("\\", "\\\\")).append("\n");
						sb.append("WriteFile").append("=").append(WriteFile.replace("\\", "\\\\")).append("\n");
						String content=sb.toString();
						
						// Each click truncates and rewrites this file, so it holds only the latest
						// two values, empty ones included.
						File f=new File(RootPathConfig.getRootPath("apptoolsw/plugin"),"UserDefinedGNRF.properties");
						FileWriter fw=new FileWriter(f);
						fw.write(content);
						fw.close();
						// Runs after the file is closed, with the unescaped text in the order Read
						// File, Write File.
						GetNoRepeatFiles.main(new String[]{ReadFile, WriteFile});
					} catch (Exception ex) {
						// Errors are printed only; no message is shown and the window stays open.
						ex.printStackTrace();
					}
				}
			});
			btnRunIt.setBounds(190, 673, 100, 30);
			frame.getContentPane().add(btnRunIt);
			
			JButton JBcancel = new JButton("Cancel");
			JBcancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					frame.setVisible(false);
				}
			});
			JBcancel.setBounds(378, 673, 100, 30);
			frame.getContentPane().add(JBcancel);
		}
		return frame;
	}
}
