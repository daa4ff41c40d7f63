/*
 * Builds a fixed-layout Swing window for three inputs and hands them to LabelComparison.main in
 * the order TemplateRoot, Languages, FolderName. initFrame builds the window on its first call and
 * returns that cached instance afterwards. Each press of Run it rewrites the properties file
 * before starting the comparison, so a failed write means no comparison runs. Exceptions are only
 * printed, and both Cancel and the close box merely hide the window.
 */
package tcc.utils.apptoolsw.templatelabel;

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

import tcc.utils.apptool.templatelabel.LabelComparison;
import tcc.utils.apptoolsw.ISubFrame;
import tcc.utils.apptoolsw.RootPathConfig;

/**
 * This window collects a template root, languages and a folder name, and stores them as a
 * properties file, then runs LabelComparison with them.
 */
public class LabelComparisonFrame implements ISubFrame{
	private JFrame frame;
	/**
	 * Read by the Run listener at click time, so the values used are whatever is typed then.
	 */
	private JTextField JTTemplateRoot;
	private JTextField JTLanguages;
	private JTextField JTFolderName;

	

	public LabelComparisonFrame() {
	}

	public JFrame initFrame() {
		
		// Ensures components and listeners are added once; repeated calls reuse the same window.
		if (frame != null) {
			return frame;
		}

		frame = new JFrame();
		frame.setBounds(100, 100, 765, 751);
		// Closing this window by its title bar hides it, as Cancel does.
		frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		// Absolute positioning: each component below must have explicit bounds to appear.
		frame.getContentPane().setLayout(null);
		
		JLabel lbTitle = new JLabel("Label Comparison");
		lbTitle.setToolTipText("");
		lbTitle.setHorizontalAlignment(SwingConstants.CENTER);
		lbTitle.setFont(new Font("黑体", Font.PLAIN, 28));
		lbTitle.setBounds(250, 10, 300, 50);
		frame.getContentPane().add(lbTitle);

		final JLabel JLTips = new JLabel("");
		JLTips.setFont(new Font("Mongolian Baiti", Font.PLAIN, 16));
		JLTips.setBounds(256, 109, 465, 40);
		frame.getContentPane().add(JLTips);
		
		final JLabel JLTemplateRoot = new JLabel("Template Root");
		JLTemplateRoot.setBounds(100, 195, 108, 15);
		frame.getContentPane().add(JLTemplateRoot);
		
		JTTemplateRoot = new JTextField();
		JTTemplateRoot.setBounds(218, 192, 66, 21);
		frame.getContentPane().add(JTTemplateRoot);
		JTTemplateRoot.setColumns(10);
		
		final JLabel JLLanguages = new JLabel("Languages");
		JLLanguages.setBounds(100, 294, 54, 15);
		frame.getContentPane().add(JLLanguages);
		
		JTLanguages = new JTextField();
		JTLanguages.setBounds(218, 291, 66, 21);
		frame.getContentPane().add(JTLanguages);
		JTLanguages.setColumns(10);
		
		final JLabel JLFolderName = new JLabel("Folder Name");
		JLFolderName.setBounds(100, 400, 54, 15);
		frame.getContentPane().add(JLFolderName);
		
		JTFolderName = new JTextField();
		JTFolderName.setBounds(218, 400, 66, 21);
		frame.getContentPane().add(JTFolderName);
		JTFolderName.setColumns(10);
		
		JButton btnRunIt = new JButton("Run it");
		btnRunIt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try{
					
					String TemplateRoot = JTTemplateRoot.getText();
					String Languages=JTLanguages.getText();
					String FolderName=JTFolderName.getText();

					// Each field becomes one "Key=value" line, backslashes doubled. An empty field
					// still writes its key, as "Languages=" for example, so all three keys are
					// always present.
					StringBuffer sb = new StringBuffer();					
					// Doubling matters because the properties format treats a single backslash as
					// an escape; a typed D:\tpl is stored as D:\\tpl.
					sb.append("TemplateRoot").append("=").append(TemplateRoot.replace("\\", "\\\\")).append("\n");
					sb.append("Languages").append("=").append(Languages.replace("\\", "\\\\")).append("\n");
					sb.append("FolderName").append("=").append(FolderName.replace("\\", "\\\\")).append("\n");

					String content = sb.toString();
					// Same file name each time, so the previous run's values are replaced rather
					// than kept.
					File f = new File(RootPathConfig.getRootPath("apptoolsw/templatelabel"),
										"UserDefinedLC.properties");
		    		FileWriter fw = new FileWriter(f);
		    		fw.write(content);
		    		fw.close();
		    		// Receives the texts as typed, without the doubled backslashes; an empty field
		    		// is passed as an empty string. This blocks the Swing event thread until the
		    		// comparison finishes.
		    		LabelComparison.main(new String[]{TemplateRoot, Languages, FolderName});
		    		
				}catch(Exception ex){
					ex.printStackTrace();
				}				
				}
				

		});
		btnRunIt.setBounds(190, 673, 100, 30);
		frame.getContentPane().add(btnRunIt);
		
		JButton JBcancel = new JButton("Cancel");
		JBcancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Keeps the frame and its typed values for the next initFrame call.
				frame.setVisible(false);
			}
		
		});
		JBcancel.setBounds(378, 673, 100, 30);
		frame.getContentPane().add(JBcancel);
		return frame;
	}
}
