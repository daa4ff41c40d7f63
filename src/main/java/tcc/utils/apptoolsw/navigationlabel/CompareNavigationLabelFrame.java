/*
 * Builds a fixed-layout window with a source path field and a target path field, once per
 * instance. Run saves both paths as a properties file, then calls CompareNavigationLabel.main with
 * the two raw paths as arguments, source first. initFrame and the two button listeners share the
 * frame and the fields. The file is written and closed before the comparison starts, and a failure
 * while writing skips the comparison. Cancel hides the window and leaves the fields as typed.
 */
package tcc.utils.apptoolsw.navigationlabel;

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

import tcc.utils.apptool.navigationlabel.CompareNavigationLabel;
import tcc.utils.apptoolsw.ISubFrame;
import tcc.utils.apptoolsw.RootPathConfig;

/**
 * Form for comparing navigation labels; Run saves the source and target file paths to
 * UserDefinedCNL.properties and runs CompareNavigationLabel on them.
 */
public class CompareNavigationLabelFrame implements ISubFrame{
	private JFrame frame;
	private JTextField JTFilePath;
	private JTextField JTTgFilePath;

	/*
	 * Initial frame
	 */
	public JFrame initFrame(){
		// Later calls get the same window and fields, so the previous paths are still filled in.
		if(frame != null){
			return frame;
		}
		frame = new JFrame();
		frame.setBounds(100, 100, 765, 751);
		// Closing this window by its title bar hides it, as Cancel does.
		frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		// A null layout places components only by the setBounds values given to each one below.
		frame.getContentPane().setLayout(null);
		
		JLabel lbTitle = new JLabel("Compare Navigation Label");
		lbTitle.setToolTipText("");
		lbTitle.setHorizontalAlignment(SwingConstants.CENTER);
		lbTitle.setFont(new Font("黑体", Font.PLAIN, 28));
		lbTitle.setBounds(250, 10, 300, 50);
		frame.getContentPane().add(lbTitle);
		
		JLabel JLTips = new JLabel("");
		JLTips.setFont(new Font("Mongolian Baiti", Font.PLAIN, 16));
		JLTips.setBounds(256, 109, 465, 40);
		frame.getContentPane().add(JLTips);
		
		JLabel JLFilePath = new JLabel("FilePath");
		JLFilePath.setBounds(117, 208, 54, 15);
		frame.getContentPane().add(JLFilePath);
		
		JTFilePath = new JTextField();
		JTFilePath.setBounds(227, 205, 357, 21);
		frame.getContentPane().add(JTFilePath);
		JTFilePath.setColumns(10);
		
		JLabel JLTgFilePath = new JLabel("TgFilePath");
		JLTgFilePath.setBounds(117, 348, 88, 15);
		frame.getContentPane().add(JLTgFilePath);
		
		JTTgFilePath = new JTextField();
		JTTgFilePath.setBounds(227, 345, 357, 21);
		frame.getContentPane().add(JTTgFilePath);
		JTTgFilePath.setColumns(10);

        //save properties
        JButton btnRunIt = new JButton("Run it");
        btnRunIt.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		try{
                    String FilePath = JTFilePath.getText();
                    String TgFilePath = JTTgFilePath.getText();                    
                    StringBuffer sb = new StringBuffer();
                    // Values are written as key=value lines with backslashes doubled, so a path
                    // parsed as Properties reads back as typed.
                    sb.append("FilePath").append("=").append(FilePath.replace("\\", "\\\\")).append("\n");
                    sb.append("TgFilePath").append("=").append(TgFilePath.replace("\\", "\\\\")).append("\n");
                    String content = sb.toString();

                    // This shares a directory with the parse form's file but has its own name, so
                    // the two forms keep separate saved paths; each Run overwrites it.
                    File f = new File(RootPathConfig.getRootPath("apptoolsw/navigationlabel"), "UserDefinedCNL.properties");
                    FileWriter fw = new FileWriter(f);
                    // The finally closes the writer even when write throws; that exception still
                    // reaches the catch below, so the comparison does not run.
                    try {
                        fw.write(content);
                    } finally {
                        fw.close();
                    }
                    // The arguments are the typed text, without the backslash doubling used in the
                    // saved file; an empty field passes an empty string.
                    CompareNavigationLabel.main(new String[]{FilePath, TgFilePath});

            	}catch(Exception ex){
            		// Failures are printed only; the window stays as it was.
            		ex.printStackTrace();
            	}
        	}
        });
		btnRunIt.setBounds(190, 673, 100, 30);
		frame.getContentPane().add(btnRunIt);
		
        JButton JBcancel = new JButton("Cancel");
        JBcancel.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		// Hiding keeps the cached frame alive, so reopening shows the last entered paths.
        		frame.setVisible(false);
        	}
        });
        JBcancel.setBounds(378, 673, 100, 30);
        frame.getContentPane().add(JBcancel);
		return frame;
	}
}
