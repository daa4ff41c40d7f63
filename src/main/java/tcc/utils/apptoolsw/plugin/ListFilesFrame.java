/*
 * Presents a fixed-layout Swing window with four fields, File Root, Path, File Output and File
 * Exts. On Run it, the window writes them to UserDefinedLF.properties under the plugin root path
 * and then passes them to ListFiles.main. initFrame builds the window once and returns the same
 * instance afterwards, so field text is kept while the window is hidden.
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

import tcc.utils.apptool.plugin.build.ListFiles;
import tcc.utils.apptoolsw.ISubFrame;
import tcc.utils.apptoolsw.RootPathConfig;

public class ListFilesFrame implements ISubFrame {
	
	/**
	 * Null until initFrame first runs; the four text fields are created in that same call.
	 */
	private JFrame frame;
	private JTextField JTFileRoot;
	private JTextField JTPath;
	private JTextField JTFileOutput;
	private JTextField JTFileExts;

	@Override
	public JFrame initFrame() {
		if(frame!=null){
			return frame;
		}else{
			frame = new JFrame();
			frame.setBounds(100, 100, 765, 751);
			// Closing this window by its title bar hides it, as Cancel does.
			frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
			// Without a layout manager, each component stays at the pixel box given by setBounds.
			frame.getContentPane().setLayout(null);

			
			JLabel lbTitle = new JLabel("List Files");
			lbTitle.setToolTipText("");
			lbTitle.setHorizontalAlignment(SwingConstants.CENTER);
			lbTitle.setFont(new Font("黑体", Font.PLAIN, 28));
			lbTitle.setBounds(250, 10, 300, 50);
			frame.getContentPane().add(lbTitle);
			
			JLabel JLTips = new JLabel("");
			JLTips.setFont(new Font("Mongolian Baiti", Font.PLAIN, 16));
			JLTips.setBounds(256, 109, 465, 40);
			frame.getContentPane().add(JLTips);
			
			JLabel JLFileRoot = new JLabel("File Root");
			JLFileRoot.setBounds(100, 200, 54, 15);
			frame.getContentPane().add(JLFileRoot);
			
			JTFileRoot = new JTextField();
			JTFileRoot.setBounds(191, 197, 400, 21);
			frame.getContentPane().add(JTFileRoot);
			JTFileRoot.setColumns(10);
			
			JLabel JLPath = new JLabel("Path");
			JLPath.setBounds(100, 285, 54, 15);
			frame.getContentPane().add(JLPath);
			
			JTPath = new JTextField();
			JTPath.setBounds(191, 282, 400, 21);
			frame.getContentPane().add(JTPath);
			JTPath.setColumns(10);
			
			JLabel JLFileOutput = new JLabel("File Output");
			JLFileOutput.setBounds(100, 367, 66, 15);
			frame.getContentPane().add(JLFileOutput);
			
			JTFileOutput = new JTextField();
			JTFileOutput.setBounds(191, 364, 400, 21);
			frame.getContentPane().add(JTFileOutput);
			JTFileOutput.setColumns(10);
			
			JLabel JLFileExts = new JLabel("File Exts");
			JLFileExts.setBounds(100, 467, 54, 15);
			frame.getContentPane().add(JLFileExts);
			
			JTFileExts = new JTextField();
			JTFileExts.setBounds(191, 464, 400, 21);
			frame.getContentPane().add(JTFileExts);
			JTFileExts.setColumns(10);
			
			JButton btnRunIt = new JButton("Run it");
			btnRunIt.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// The values are read when the button is pressed, not when the window is
						// built.
						String FileRoot=JTFileRoot.getText();
						String Path=JTPath.getText();
						String FileOutput=JTFileOutput.getText();
						String FileExts=JTFileExts.getText();
						
						// FileExts is stored as typed with no splitting or checking; backslashes
						// are doubled in every field, so Properties reads them back as typed.
						StringBuffer sb=new StringBuffer();
						// For example, D:\files is saved as D:\\files; a single \f would be read
						// back by Properties.load as a form feed.
						sb.append("FileRoot").append("=").append(FileRoot.replace("\\", "\\\\")).append("\n");
						sb.append("Path").append("=").append(Path.replace("\\", "\\\\")).append("\n");
						sb.append("FileOutput").append("=").append(FileOutput.replace("\\", "\\\\")).append("\n");
						sb.append("FileExts").append("=").append(FileExts.replace("\\", "\\\\")).append("\n");
						String content=sb.toString();
						
						// FileWriter truncates the earlier file, so every click stores all four
						// keys anew, empty fields as empty values.
						File f=new File(RootPathConfig.getRootPath("apptoolsw/plugin"),"UserDefinedLF.properties");
						FileWriter fw=new FileWriter(f);
						fw.write(content);
						fw.close();
						// The tool gets the unescaped text in the order File Root, Path, File
						// Output, File Exts, after the file is written. It runs on the event
						// thread, so the window is unresponsive until it returns.
						ListFiles.main(new String[]{FileRoot, Path, FileOutput, FileExts});
					} catch (Exception ex) {
						// Failures are only printed; the fields keep their text for another try.
						ex.printStackTrace();
					}
				}
			});
			btnRunIt.setBounds(190, 673, 100, 30);
			frame.getContentPane().add(btnRunIt);
			
			JButton JBcancel = new JButton("Cancel");
			JBcancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Hides without disposing, so the next initFrame call shows the same form and
					// text.
					frame.setVisible(false);
				}
			});
			JBcancel.setBounds(378, 673, 100, 30);
			frame.getContentPane().add(JBcancel);
		}
		return frame;
	}
}
