/*
 * Builds a fixed-layout window with three path fields, once per instance, and returns it through
 * initFrame. Run reads the fields when clicked and writes them as a properties file under the root
 * path RootPathConfig gives for apptoolsw/dbindexsync. Only after that write does it pass the same
 * raw field text to DBIndexSync.callBySwing. Cancel only hides the window, so the fields keep
 * their text when the same frame is shown again. The frame and text fields are instance state
 * shared by initFrame and both listeners.
 */
package tcc.utils.apptoolsw.dbindexsync;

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

import tcc.utils.apptool.dbindexsync.DBIndexSync;
import tcc.utils.apptoolsw.ISubFrame;
import tcc.utils.apptoolsw.RootPathConfig;

/**
 * Builds the form for entering DB index sync paths; the Run button saves them to
 * UserDefinedDIS.properties and starts the sync through DBIndexSync.callBySwing.
 */
public class DBIndexSyncFrame implements ISubFrame{
	/**
	 * Null until the first initFrame call and reused after it; the Cancel listener hides this same
	 * instance.
	 */
	private JFrame frame;
	private JTextField JTOutputPath;
	private JTextField JTDBTemplatePath;
	private JTextField JTDBSourcePat;

	/*
	 * Initial frame
	 */
	public JFrame initFrame(){
		// A repeat call returns the existing window with whatever text its fields still hold, so
		// no second set of components or listeners is built.
		if(frame != null){
			return frame;
		}
		frame = new JFrame();
		frame.setBounds(100, 100, 765, 751);
		// Closing this window by its title bar hides it, as Cancel does.
		frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		// With a null layout, each component below needs explicit bounds from setBounds; a
		// component added without them would have zero size and not show.
		frame.getContentPane().setLayout(null);
		
		JLabel lbTitle = new JLabel("DB IndexSync");
		lbTitle.setToolTipText("");
		lbTitle.setHorizontalAlignment(SwingConstants.CENTER);
		lbTitle.setFont(new Font("黑体", Font.PLAIN, 28));
		lbTitle.setBounds(250, 10, 300, 50);
		frame.getContentPane().add(lbTitle);
		
		JLabel JLTips = new JLabel("Sync DB Index files between product db and CVS");
		JLTips.setFont(new Font("Mongolian Baiti", Font.PLAIN, 16));
		JLTips.setBounds(225, 90, 465, 40);
		frame.getContentPane().add(JLTips);
		
		JLabel JLOutputPath = new JLabel("Output Path:");
        JLOutputPath.setBounds(100, 200, 110, 30);
        frame.getContentPane().add(JLOutputPath);
	    
        JTOutputPath = new JTextField();
        JTOutputPath.setBounds(220, 200, 400, 30);
        frame.getContentPane().add(JTOutputPath);
        JTOutputPath.setColumns(10);
        
        JLabel JLDBTemplatePath = new JLabel("DB Template Path:");
        JLDBTemplatePath.setBounds(100, 300, 110, 30);
        frame.getContentPane().add(JLDBTemplatePath);
        
        JTDBTemplatePath = new JTextField();
        JTDBTemplatePath.setBounds(220, 300, 400, 30);
        frame.getContentPane().add(JTDBTemplatePath);
        JTDBTemplatePath.setColumns(10);
        
        JLabel JLDBSourcePat = new JLabel("DB Source Path:");
        JLDBSourcePat.setBounds(100, 400, 110, 30);
        frame.getContentPane().add(JLDBSourcePat);
        
        JTDBSourcePat = new JTextField();
        JTDBSourcePat.setBounds(220, 400, 400, 30);
        frame.getContentPane().add(JTDBSourcePat);
        JTDBSourcePat.setColumns(10);

        //save properties
        JButton btnRunIt = new JButton("Run it");
        btnRunIt.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		try{
                    String OutputPath = JTOutputPath.getText();
                    String DBTemplatePath = JTDBTemplatePath.getText();
                    String DBSourcePat = JTDBSourcePat.getText();                   
                    StringBuffer sb = new StringBuffer();
                    // Field text is written in key=value form with backslashes doubled, so
                    // Properties reads a Windows path back as typed, and an empty field yields an
                    // empty value.
                    sb.append("OutputPath").append("=").append(OutputPath.replace("\\", "\\\\")).append("\n");
                    sb.append("DBTemplatePath").append("=").append(DBTemplatePath.replace("\\", "\\\\")).append("\n");
                    sb.append("DBSourcePat").append("=").append(DBSourcePat.replace("\\", "\\\\")).append("\n");
                    String content = sb.toString();

                    // The file name is fixed, so each Run overwrites the last save; FileWriter
                    // throws if the parent directory does not exist, and the catch below takes
                    // that exception.
                    File f = new File(RootPathConfig.getRootPath("apptoolsw/dbindexsync"), "UserDefinedDIS.properties");
                    FileWriter fw = new FileWriter(f);
                    fw.write(content);
                    fw.close();
                    // The sync gets the typed text, not the backslash-doubled form saved above; an
                    // exception while writing the file skips this call.
                    DBIndexSync.callBySwing(OutputPath, DBTemplatePath, DBSourcePat);
            		}catch(Exception ex){
                // Any failure is only printed to the error stream; the window shows no message and
                // stays open.
                ex.printStackTrace();
            }
        	}
        });
		btnRunIt.setBounds(200, 500, 100, 30);
		frame.getContentPane().add(btnRunIt);
		
        JButton JBcancel = new JButton("Cancel");
        JBcancel.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		// Hiding rather than disposing keeps the frame cached by initFrame usable, with
        		// its typed values.
        		frame.setVisible(false);
        	}
        });
        JBcancel.setBounds(400, 500, 100, 30);
        frame.getContentPane().add(JBcancel);
		return frame;
	}
}
