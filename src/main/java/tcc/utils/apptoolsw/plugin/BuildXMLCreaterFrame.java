/*
 * Shows a fixed-layout Swing window with two fields, File file and Create Build XML. On Run it,
 * the window saves them as key=value lines in UserDefinedBXC.properties under the plugin root path
 * before passing them to BuildXMLCreater.main. initFrame creates the window once and hands back
 * the same instance on every later call, so field text survives hiding by Cancel or the title bar.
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

import tcc.utils.apptool.plugin.build.BuildXMLCreater;
import tcc.utils.apptoolsw.ISubFrame;
import tcc.utils.apptoolsw.RootPathConfig;

public class BuildXMLCreaterFrame implements ISubFrame {
	
	/**
	 * Stays null until initFrame first runs; the two text fields are also only assigned there.
	 */
	private JFrame frame;
	private JTextField JTFileFile;
	private JTextField JTCreateBuildXML;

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

		
			JLabel lbTitle = new JLabel("Build XML Creater");
			lbTitle.setToolTipText("");
			lbTitle.setHorizontalAlignment(SwingConstants.CENTER);
			lbTitle.setFont(new Font("黑体", Font.PLAIN, 28));
			lbTitle.setBounds(250, 10, 300, 50);
			frame.getContentPane().add(lbTitle);
			
			JLabel JLTips = new JLabel("");
			JLTips.setFont(new Font("Mongolian Baiti", Font.PLAIN, 16));
			JLTips.setBounds(256, 109, 465, 40);
			frame.getContentPane().add(JLTips);
			
			JLabel JLFileFile = new JLabel("File file");
			JLFileFile.setBounds(100, 200, 54, 15);
			frame.getContentPane().add(JLFileFile);
			
			JTFileFile = new JTextField();
			JTFileFile.setBounds(214, 197, 400, 21);
			frame.getContentPane().add(JTFileFile);
			JTFileFile.setColumns(10);
			
			JLabel JLCreateBuildXML = new JLabel("Create Build XML");
			JLCreateBuildXML.setBounds(100, 299, 106, 15);
			frame.getContentPane().add(JLCreateBuildXML);
			
			JTCreateBuildXML = new JTextField();
			JTCreateBuildXML.setBounds(214, 296, 400, 21);
			frame.getContentPane().add(JTCreateBuildXML);
			JTCreateBuildXML.setColumns(10);
			
			JButton btnRunIt = new JButton("Run it");
			btnRunIt.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// The fields are read at click time, so each run uses what is currently
						// typed.
						String FileFile=JTFileFile.getText();
						String CreateBuildXML=JTCreateBuildXML.getText();
						
						// Backslashes are doubled, so Properties reads a Windows path back as
						// typed.
						StringBuffer sb=new StringBuffer();
						// Doubling keeps Properties.load from treating a backslash as an escape:
						// D:\new\b.xml is saved as D:\\new\\b.xml, whereas a single \n would load
						// as a line break.
						sb.append("FileFile").append("=").append(FileFile.replace("\\", "\\\\")).append("\n");
						sb.append("CreateBuildXML").append("=").append(CreateBuildXML.replace("\\", "\\\\")).append("\n");
						String content=sb.toString();
						
						// The file is recreated on every click, so a field left empty is saved as
						// an empty value rather than kept from an earlier run.
						File f=new File(RootPathConfig.getRootPath("apptoolsw/plugin"),"UserDefinedBXC.properties");
						FileWriter fw=new FileWriter(f);
						fw.write(content);
						fw.close();
						// Called only after the file is written and closed, with the raw field
						// text in the order File file, Create Build XML.
						BuildXMLCreater.main(new String[]{FileFile, CreateBuildXML});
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
					frame.setVisible(false);
				}
			});
			JBcancel.setBounds(378, 673, 100, 30);
			frame.getContentPane().add(JBcancel);
		}
		return frame;
	}
}
