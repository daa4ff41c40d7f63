/*
 * Presents a Swing window with absolutely placed fields for a primary path, an other path and an
 * output path, and runs XSLFilesMerge with them. Unlike the other merge window it has no filter
 * field, so three values are saved and passed. initFrame builds the frame on its first call and
 * returns that instance afterwards, keeping the text fields the Run it listener reads. Run it
 * writes the values as key=value lines to UserDefinedXSLFM.properties under the synclabelfiles
 * root path, then calls XSLFilesMerge.main with the unescaped text.
 */
package tcc.utils.apptoolsw.synclabelfiles;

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

import tcc.utils.apptool.synclabelfiles.XSLFilesMerge;
import tcc.utils.apptoolsw.ISubFrame;
import tcc.utils.apptoolsw.RootPathConfig;

public class XSLFilesMergeFrame implements ISubFrame{

    /**
     * Null before the first initFrame call; afterwards the single frame this object shows and
     * hides.
     */
    private JFrame frame;
    private JTextField JTPrimaryPath;
    private JTextField JTOtherPath;
    /**
     * Holds the output path, the third and last value both in the saved file and in the arguments.
     */
    private JTextField JTOutputPath;

    /**
     * Initialize the contents of the frame.
     */
    public JFrame initFrame() {
        // Later calls reuse the built window, so its listeners stay bound to these same fields.
        if (frame != null) return frame;
        frame = new JFrame();
        frame.setBounds(100, 100, 765, 751);
        // Closing this window by its title bar hides it, as Cancel does.
        frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        // Positions come only from setBounds; the output field, for example, sits at x 206, y 415,
        // 66 wide.
        frame.getContentPane().setLayout(null);
        
        JLabel lbTitle = new JLabel("XSL Files Merge");
        lbTitle.setToolTipText("");
        lbTitle.setHorizontalAlignment(SwingConstants.CENTER);
        lbTitle.setFont(new Font("黑体", Font.PLAIN, 28));
        lbTitle.setBounds(250, 10, 300, 50);
        frame.getContentPane().add(lbTitle);
        
        JLabel JLTips = new JLabel("");
        JLTips.setFont(new Font("Mongolian Baiti", Font.PLAIN, 16));
        JLTips.setBounds(256, 109, 465, 40);
        frame.getContentPane().add(JLTips);
        
        JLabel JLPrimaryPath = new JLabel("Primary Path");
        JLPrimaryPath.setBounds(101, 198, 85, 15);
        frame.getContentPane().add(JLPrimaryPath);
        
        JTPrimaryPath = new JTextField();
        JTPrimaryPath.setBounds(206, 195, 91, 21);
        frame.getContentPane().add(JTPrimaryPath);
        JTPrimaryPath.setColumns(10);
        
        JLabel JLOtherPath = new JLabel("Other Path");
        JLOtherPath.setBounds(101, 311, 85, 15);
        frame.getContentPane().add(JLOtherPath);
        
        JTOtherPath = new JTextField();
        JTOtherPath.setBounds(206, 308, 66, 21);
        frame.getContentPane().add(JTOtherPath);
        JTOtherPath.setColumns(10);
        
        JLabel JLOutputPath = new JLabel("Output Path");
        JLOutputPath.setBounds(101, 418, 54, 15);
        frame.getContentPane().add(JLOutputPath);
        
        JTOutputPath = new JTextField();
        JTOutputPath.setBounds(206, 415, 66, 21);
        frame.getContentPane().add(JTOutputPath);
        JTOutputPath.setColumns(10);
        
        JButton btnRunIt = new JButton("Run it");
        btnRunIt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    String PrimaryPath = JTPrimaryPath.getText();
                    String OtherPath = JTOtherPath.getText();
                    String OutputPath = JTOutputPath.getText();
                    
                    // Backslashes are doubled, so C:\xsl is read back by a properties loader as
                    // C:\xsl.
                    StringBuffer sb = new StringBuffer();
                    sb.append("PrimaryPath").append("=").append(PrimaryPath.replace("\\", "\\\\")).append("\n");
                    sb.append("OtherPath").append("=").append(OtherPath.replace("\\", "\\\\")).append("\n");
                    sb.append("OutputPath").append("=").append(OutputPath.replace("\\", "\\\\")).append("\n");
                    String content = sb.toString();
                    // FileWriter truncates any earlier file, so each run replaces the previously
                    // saved values.
                    File f = new File(RootPathConfig.getRootPath("apptoolsw/synclabelfiles"), "UserDefinedXSLFM.properties");
                    FileWriter fw = new FileWriter(f);
                    fw.write(content);
                    fw.close();
                    // The merge gets the text as typed, in the order primary, other, output. It
                    // runs only after the file is written, so a write failure skips the merge. It
                    // runs on the Swing event thread, blocking the window until it returns.
                    XSLFilesMerge.main(new String[]{PrimaryPath, OtherPath, OutputPath});
                } catch (Exception ex) {
                    // Exceptions are only printed to the error stream; the window keeps its values
                    // and shows nothing.
                    ex.printStackTrace();
                }
            }
        });
        btnRunIt.setBounds(190, 673, 100, 30);
        frame.getContentPane().add(btnRunIt);
        
        JButton JBcancel = new JButton("Cancel");
        JBcancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only hides the frame, so its typed text is still there when initFrame returns it
                // again.
                frame.setVisible(false);
            }
        });
        JBcancel.setBounds(378, 673, 100, 30);
        frame.getContentPane().add(JBcancel);
        
        return frame;
    }
    
}
