/*
 * Collects four paths in a fixed-layout Swing window and, on Run it, records them in
 * UserDefinedCF.properties under the plugin root path, then hands them to CopyFiles.main.
 * initFrame builds the window on the first call and returns the same object after that, so typed
 * values persist while the window is hidden. Any exception from saving or copying is printed and
 * the window stays as it was.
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

import tcc.utils.apptool.plugin.build.CopyFiles;
import tcc.utils.apptoolsw.ISubFrame;
import tcc.utils.apptoolsw.RootPathConfig;

public class CopyFilesFrame implements ISubFrame {
	
	/**
	 * Null until initFrame first runs; the four text fields are assigned in that call and read
	 * later by the Run it listener.
	 */
	private JFrame frame;
	private JTextField JTFromList;
	private JTextField JTSrcFileDir;
	private JTextField JTClassFileDir;
	private JTextField JTToDir;

	@Override
	public JFrame initFrame() {
		// Returning the existing frame keeps components and listeners from being added twice.
		if(frame!=null){
			return frame;
		}else{
			frame = new JFrame();
			frame.setBounds(100, 100, 765, 751);
			// Closing this window by its title bar hides it, as Cancel does.
			frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
			// No layout manager is set, so each component relies on its own setBounds box and does
			// not reflow on resize.
			frame.getContentPane().setLayout(null);

		
			JLabel lbTitle = new JLabel("Copy Files");
			lbTitle.setToolTipText("");
			lbTitle.setHorizontalAlignment(SwingConstants.CENTER);
			lbTitle.setFont(new Font("黑体", Font.PLAIN, 28));
			lbTitle.setBounds(250, 10, 300, 50);
			frame.getContentPane().add(lbTitle);
			
			JLabel JLTips = new JLabel("");
			JLTips.setFont(new Font("Mongolian Baiti", Font.PLAIN, 16));
			JLTips.setBounds(256, 109, 465, 40);
			frame.getContentPane().add(JLTips);
			
			JLabel JLFromList = new JLabel("From List");
			JLFromList.setBounds(129, 196, 111, 15);
			frame.getContentPane().add(JLFromList);
			
			JTFromList = new JTextField();
			JTFromList.setBounds(250, 193, 400, 21);
			frame.getContentPane().add(JTFromList);
			JTFromList.setColumns(10);
			
			JLabel JLSrcFileDir = new JLabel("Src File Dir");
			JLSrcFileDir.setBounds(129, 284, 111, 15);
			frame.getContentPane().add(JLSrcFileDir);
			
			JTSrcFileDir = new JTextField();
			JTSrcFileDir.setBounds(250, 281, 400, 21);
			frame.getContentPane().add(JTSrcFileDir);
			JTSrcFileDir.setColumns(10);
			
			JLabel JLClassFileDir = new JLabel("Class Files Dir");
			JLClassFileDir.setBounds(129, 368, 111, 15);
			frame.getContentPane().add(JLClassFileDir);
			
			JTClassFileDir = new JTextField();
			JTClassFileDir.setBounds(250, 365, 400, 21);
			frame.getContentPane().add(JTClassFileDir);
			JTClassFileDir.setColumns(10);
			
			JLabel JLToDir = new JLabel("To Dir");
			JLToDir.setBounds(129, 454, 54, 15);
			frame.getContentPane().add(JLToDir);
			
			JTToDir = new JTextField();
			JTToDir.setBounds(250, 451, 400, 21);
			frame.getContentPane().add(JTToDir);
			JTToDir.setColumns(10);
			
			JButton btnRunIt = new JButton("Run it");
			btnRunIt.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// Read when Run it is pressed, so the values reflect the current text of
						// each field.
						String FromList=JTFromList.getText();
						String SrcFileDir=JTSrcFileDir.getText();
						String ClassFileDir=JTClassFileDir.getText();
						String ToDir=JTToDir.getText();
						
						// Backslashes are doubled, so paths load back from Properties as typed;
						// empty fields give empty values.
						StringBuffer sb=new StringBuffer();
						// For example, E:\classes is written as E:\\classes; with a single
						// backslash, Properties.load would drop it before c and yield E:classes.
						sb.append("FromList").append("=").append(FromList.replace("\\", "\\\\")).append("\n");
						sb.append("SrcFileDir").append("=").append(SrcFileDir.replace("\\", "\\\\")).append("\n");
						sb.append("ClassFileDir").append("=").append(ClassFileDir.replace("\\", "\\\\")).append("\n");
						sb.append("ToDir").append("=").append(ToDir.replace("\\", "\\\\")).append("\n");
						String content=sb.toString();
						
						// FileWriter replaces any earlier file with the platform default charset,
						// so every run stores all four keys afresh.
						File f=new File(RootPathConfig.getRootPath("apptoolsw/plugin"),"UserDefinedCF.properties");
						FileWriter fw=new FileWriter(f);
						fw.write(content);
						fw.close();
						// The tool gets the unescaped text in the order From List, Src File Dir,
						// Class Files Dir, To Dir, only after the settings file is written. It
						// runs on the event thread, blocking the window until it returns.
						CopyFiles.main(new String[]{FromList, SrcFileDir, ClassFileDir, ToDir});
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			btnRunIt.setBounds(190, 673, 100, 30);
			frame.getContentPane().add(btnRunIt);
			
			JButton JBcancel = new JButton("Cancel");
			JBcancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Hides without disposing, so the next initFrame call shows the same fields
					// with their text.
					frame.setVisible(false);
				}
			});
			JBcancel.setBounds(378, 673, 100, 30);
			frame.getContentPane().add(JBcancel);
		}
		return frame;
	}
}
