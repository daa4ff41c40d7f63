/*
 * Shows a Swing window with absolutely placed fields for a primary path, an other path, an output
 * path and a filter, and runs XMLFilesMerge with them. The first initFrame call builds the frame
 * and its listeners. Later calls return that same frame, so the text fields kept in this object
 * are the ones the Run it listener reads. On Run it the four values are written as key=value lines
 * to UserDefinedXMLFM.properties under the synclabelfiles root path. The unescaped values are then
 * handed to XMLFilesMerge.main in field order.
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

import tcc.utils.apptool.synclabelfiles.XMLFilesMerge;
import tcc.utils.apptoolsw.ISubFrame;
import tcc.utils.apptoolsw.RootPathConfig;

public class XMLFilesMergeFrame implements ISubFrame{

    /**
     * Stays null until initFrame first runs; after that it is reused and only hidden, never
     * rebuilt.
     */
    private JFrame frame;
    private JTextField JTPrimaryPath;
    private JTextField JTOtherPath;
    private JTextField JTOutputPath;
    /**
     * Holds the filter text, which is saved under the key Filter and passed as the fourth
     * argument.
     */
    private JTextField JTFilter;

    /**
     * Initialize the contents of the frame.
     */
    public JFrame initFrame() {
        // Returning the built frame keeps a single set of listeners bound to these fields.
        if (frame != null) return frame;
        frame = new JFrame();
        frame.setBounds(100, 100, 765, 751);
        // Closing this window by its title bar hides it, as Cancel does.
        frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        // Positions come only from each setBounds call; the window is 765 by 751 at screen point
        // 100,100, and the buttons sit at y 673.
        frame.getContentPane().setLayout(null);
        
        JLabel lbTitle = new JLabel("XML Files Merge");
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
        JLPrimaryPath.setBounds(99, 187, 92, 15);
        frame.getContentPane().add(JLPrimaryPath);
        
        JTPrimaryPath = new JTextField();
        JTPrimaryPath.setBounds(230, 184, 66, 21);
        frame.getContentPane().add(JTPrimaryPath);
        JTPrimaryPath.setColumns(10);
        
        JLabel JLOtherPath = new JLabel("Other Path");
        JLOtherPath.setBounds(99, 273, 92, 15);
        frame.getContentPane().add(JLOtherPath);
        
        JTOtherPath = new JTextField();
        JTOtherPath.setBounds(230, 270, 66, 21);
        frame.getContentPane().add(JTOtherPath);
        JTOtherPath.setColumns(10);
        
        JLabel JLOutputPath = new JLabel("Output Path ");
        JLOutputPath.setBounds(99, 359, 92, 15);
        frame.getContentPane().add(JLOutputPath);
        
        JTOutputPath = new JTextField();
        JTOutputPath.setBounds(230, 356, 66, 21);
        frame.getContentPane().add(JTOutputPath);
        JTOutputPath.setColumns(10);
        
        JLabel JLFilter = new JLabel("Filter");
        JLFilter.setBounds(99, 444, 92, 15);
        frame.getContentPane().add(JLFilter);
        
        JTFilter = new JTextField();
        JTFilter.setBounds(230, 438, 66, 21);
        frame.getContentPane().add(JTFilter);
        JTFilter.setColumns(10);
        
        JButton btnRunIt = new JButton("Run it");
        btnRunIt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    String PrimaryPath = JTPrimaryPath.getText();
                    String OtherPath = JTOtherPath.getText();
                    String OutputPath = JTOutputPath.getText();
                    String Filter = JTFilter.getText();
                    
                    // Backslashes are doubled, so a path read back as a properties file stays as
                    // typed; for example D:\xml stays D:\xml.
                    StringBuffer sb = new StringBuffer();
                    sb.append("PrimaryPath").append("=").append(PrimaryPath.replace("\\", "\\\\")).append("\n");
                    sb.append("OtherPath").append("=").append(OtherPath.replace("\\", "\\\\")).append("\n");
                    sb.append("OutputPath").append("=").append(OutputPath.replace("\\", "\\\\")).append("\n");
                    sb.append("Filter").append("=").append(Filter.replace("\\", "\\\\")).append("\n");
                    String content = sb.toString();
                    // FileWriter truncates an existing file here, so each run overwrites the
                    // values saved by the previous one.
                    File f = new File(RootPathConfig.getRootPath("apptoolsw/synclabelfiles"), "UserDefinedXMLFM.properties");
                    FileWriter fw = new FileWriter(f);
                    fw.write(content);
                    fw.close();
                    // The merge receives the text as typed, not the doubled-backslash form.
                    // Because it is called after the write, a merge failure still leaves the
                    // settings saved. A write failure skips the merge. It runs on the Swing event
                    // thread and blocks the window until it finishes.
                    XMLFilesMerge.main(new String[]{PrimaryPath, OtherPath, OutputPath, Filter});
                } catch (Exception ex) {
                    // Failures are printed to the error stream only; nothing is shown in the
                    // window, which keeps its values.
                    ex.printStackTrace();
                }
            }
        });
        btnRunIt.setBounds(190, 673, 100, 30);
        frame.getContentPane().add(btnRunIt);
        
        JButton JBcancel = new JButton("Cancel");
        JBcancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only hides the window, so initFrame later returns it with the same text still in
                // place.
                frame.setVisible(false);
            }
        });
        JBcancel.setBounds(378, 673, 100, 30);
        frame.getContentPane().add(JBcancel);
        
        return frame;
    }
}
