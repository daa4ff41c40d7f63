/*
 * Offers a Swing window with absolutely placed fields for an input path, an output path and a
 * filter, and runs XMLLabelChecker with them. initFrame builds the frame once and returns the same
 * instance afterwards, keeping the three text fields that the Run it listener reads. Run it saves
 * the values as key=value lines to UserDefinedXLC.properties under the synclabelfiles root path.
 * It then calls XMLLabelChecker.main with the unescaped values. Cancel and the close box hide the
 * window without discarding it.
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

import tcc.utils.apptool.synclabelfiles.XMLLabelChecker;
import tcc.utils.apptoolsw.ISubFrame;
import tcc.utils.apptoolsw.RootPathConfig;

public class XMLLabelCheckerFrame implements ISubFrame{

    /**
     * Null until initFrame first runs; the same frame is then returned, shown and hidden.
     */
    private JFrame frame;
    /**
     * Read only when Run it is pressed; its text becomes the InputPath entry and the first
     * argument.
     */
    private JTextField JTInputPath;
    private JTextField JTOutputPath;
    private JTextField JTFilter;

    /**
     * Initialize the contents of the frame.
     */
    public JFrame initFrame() {
        // A second call returns the built window instead of adding another set of components.
        if (frame != null) return frame;
        frame = new JFrame();
        frame.setBounds(100, 100, 765, 751);
        // Closing this window by its title bar hides it, as Cancel does.
        frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        // Every component is placed only by its own setBounds; for example the input field spans x
        // 206 to 297 at y 195.
        frame.getContentPane().setLayout(null);
        
        JLabel lbTitle = new JLabel("XML Label Checker");
        lbTitle.setToolTipText("");
        lbTitle.setHorizontalAlignment(SwingConstants.CENTER);
        lbTitle.setFont(new Font("黑体", Font.PLAIN, 28));
        lbTitle.setBounds(250, 10, 300, 50);
        frame.getContentPane().add(lbTitle);
        
        JLabel JLTips = new JLabel("");
        JLTips.setFont(new Font("Mongolian Baiti", Font.PLAIN, 16));
        JLTips.setBounds(256, 109, 465, 40);
        frame.getContentPane().add(JLTips);
        
        JLabel JLInputPath = new JLabel("Input Path");
        JLInputPath.setBounds(101, 198, 85, 15);
        frame.getContentPane().add(JLInputPath);
        
        JTInputPath = new JTextField();
        JTInputPath.setBounds(206, 195, 91, 21);
        frame.getContentPane().add(JTInputPath);
        JTInputPath.setColumns(10);
        
        JLabel JLOutputPath = new JLabel("Output Path");
        JLOutputPath.setBounds(101, 311, 85, 15);
        frame.getContentPane().add(JLOutputPath);
        
        JTOutputPath = new JTextField();
        JTOutputPath.setBounds(206, 308, 66, 21);
        frame.getContentPane().add(JTOutputPath);
        JTOutputPath.setColumns(10);
        
        JLabel JLFilter = new JLabel("Filter");
        JLFilter.setBounds(101, 418, 54, 15);
        frame.getContentPane().add(JLFilter);
        
        JTFilter = new JTextField();
        JTFilter.setBounds(206, 415, 66, 21);
        frame.getContentPane().add(JTFilter);
        JTFilter.setColumns(10);
        
        JButton btnRunIt = new JButton("Run it");
        btnRunIt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    String InputPath = JTInputPath.getText();
                    String OutputPath = JTOutputPath.getText();
                    String Filter = JTFilter.getText();
                    
                    // The three entries follow the argument order used further down: input,
                    // output, filter.
                    StringBuffer sb = new StringBuffer();
                    // Backslashes are doubled, so a path is kept when read as a properties file;
                    // an embedded newline still starts a new entry.
                    sb.append("InputPath").append("=").append(InputPath.replace("\\", "\\\\")).append("\n");
                    sb.append("OutputPath").append("=").append(OutputPath.replace("\\", "\\\\")).append("\n");
                    sb.append("Filter").append("=").append(Filter.replace("\\", "\\\\")).append("\n");
                    String content = sb.toString();
                    // FileWriter truncates any earlier UserDefinedXLC.properties, so only the last
                    // run's values remain.
                    File f = new File(RootPathConfig.getRootPath("apptoolsw/synclabelfiles"), "UserDefinedXLC.properties");
                    FileWriter fw = new FileWriter(f);
                    fw.write(content);
                    fw.close();
                    // The checker receives the raw field text in three arguments. It is called
                    // only after the file is closed, so a failed write means no check. It runs on
                    // the Swing event thread, and the window does not respond until it returns.
                    XMLLabelChecker.main(new String[]{InputPath, OutputPath, Filter});
                } catch (Exception ex) {
                    // Exceptions are printed to the error stream only; the window stays open with
                    // its values.
                    ex.printStackTrace();
                }
            }
        });
        btnRunIt.setBounds(190, 673, 100, 30);
        frame.getContentPane().add(btnRunIt);
        
        JButton JBcancel = new JButton("Cancel");
        JBcancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Hiding keeps the frame and its typed text, so the next initFrame call shows the
                // same values.
                frame.setVisible(false);
            }
        });
        JBcancel.setBounds(378, 673, 100, 30);
        frame.getContentPane().add(JBcancel);
        
        return frame;
    }
    
}
