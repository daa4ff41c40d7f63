/*
 * Builds a fixed-layout Swing window that collects four text values and runs LabelFilesCompare
 * with them. The values are a primary path, an other path, an output path and a filter file.
 * initFrame creates the window on its first call and returns that same instance afterwards, so the
 * text fields held in this object stay tied to the listeners built with them. Pressing Run it
 * saves the four values as key=value lines under the synclabelfiles root path, then passes the
 * unescaped values, in the same order, to LabelFilesCompare.main. Cancel and the close box only
 * hide the window, so typed values remain for the next showing.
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

import tcc.utils.apptool.synclabelfiles.LabelFilesCompare;
import tcc.utils.apptoolsw.ISubFrame;
import tcc.utils.apptoolsw.RootPathConfig;

public class LabelFilesCompareFrame implements ISubFrame{

    /**
     * Null until the first initFrame call; from then on it is the one window this object returns
     * and that Cancel hides.
     */
    private JFrame frame;
    /**
     * Each text field is read only when Run it is pressed, so its content at that moment is what
     * gets saved and run.
     */
    private JTextField JTPrimaryPath;
    private JTextField JTOtherPath;
    private JTextField JTOutputPath;
    private JTextField JTFilterFile;

    /**
     * Initialize the contents of the frame.
     */
    public JFrame initFrame() {
        // Repeated calls return the existing window instead of building a second set of components
        // and listeners.
        if (frame != null) return frame;
        frame = new JFrame();
        frame.setBounds(100, 100, 765, 751);
        // Closing this window by its title bar hides it, as Cancel does.
        frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        // With no layout manager, each component appears only where its own setBounds puts it; for
        // example Run it spans x 190 to 290 and Cancel spans x 378 to 478, both at y 673.
        frame.getContentPane().setLayout(null);
        
        JLabel lbTitle = new JLabel("Label Files Compare");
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
        
        JLabel JLFilterFile = new JLabel("Filter File");
        JLFilterFile.setBounds(99, 444, 92, 15);
        frame.getContentPane().add(JLFilterFile);
        
        JTFilterFile = new JTextField();
        JTFilterFile.setBounds(230, 438, 66, 21);
        frame.getContentPane().add(JTFilterFile);
        JTFilterFile.setColumns(10);
        
        JButton btnRunIt = new JButton("Run it");
        btnRunIt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    String PrimaryPath = JTPrimaryPath.getText();
                    String OtherPath = JTOtherPath.getText();
                    String OutputPath = JTOutputPath.getText();
                    String FilterFile = JTFilterFile.getText();
                    
                    // Backslashes are doubled, so a properties reader sees each field as typed;
                    // for example C:\data is read back as C:\data.
                    StringBuffer sb = new StringBuffer();
                    sb.append("PrimaryPath").append("=").append(PrimaryPath.replace("\\", "\\\\")).append("\n");
                    sb.append("OtherPath").append("=").append(OtherPath.replace("\\", "\\\\")).append("\n");
                    sb.append("OutputPath").append("=").append(OutputPath.replace("\\", "\\\\")).append("\n");
                    sb.append("FilterFile").append("=").append(FilterFile.replace("\\", "\\\\")).append("\n");
                    String content = sb.toString();
                    // The file goes in the directory that RootPathConfig gives for
                    // apptoolsw/synclabelfiles; FileWriter truncates any earlier file, so only the
                    // latest run's values are kept.
                    File f = new File(RootPathConfig.getRootPath("apptoolsw/synclabelfiles"), "UserDefinedLFC.properties");
                    FileWriter fw = new FileWriter(f);
                    fw.write(content);
                    fw.close();
                    // The tool gets the raw field text, not the escaped form, in the order
                    // primary, other, output, filter. It runs only after the file is written, so a
                    // failed write means no comparison, while a failing comparison still leaves
                    // the file saved. It runs on the Swing event thread, so the window does not
                    // respond until it returns.
                    LabelFilesCompare.main(new String[]{PrimaryPath, OtherPath, OutputPath, FilterFile});
                } catch (Exception ex) {
                    // Any exception is only printed to the error stream; the window stays open
                    // with its values and shows no message.
                    ex.printStackTrace();
                }
            }
        });
        btnRunIt.setBounds(190, 673, 100, 30);
        frame.getContentPane().add(btnRunIt);
        
        JButton JBcancel = new JButton("Cancel");
        JBcancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Hiding rather than disposing keeps the frame and its typed text for the next
                // time it is shown.
                frame.setVisible(false);
            }
        });
        JBcancel.setBounds(378, 673, 100, 30);
        frame.getContentPane().add(JBcancel);
        
        return frame;
    }
}
