/*
 * Builds a Swing window with four fields: primary path, other path, output path and a filter. "Run
 * it" saves them to a properties file under the tool's root directory and then calls
 * JSFilesCompare.main with the four raw values. The frame is created once by initFrame and reused
 * on later calls. Closing or cancelling only hides it, so typed values persist.
 */
package tcc.utils.apptoolsw.syncjsfiles;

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

import tcc.utils.apptool.syncjsfiles.JSFilesCompare;
import tcc.utils.apptoolsw.ISubFrame;
import tcc.utils.apptoolsw.RootPathConfig;

public class JSFilesCompareFrame implements ISubFrame {

	private JFrame frame;
	private JTextField JTPrimaryPath;
	private JTextField JTOtherPath;
	private JTextField JTOutputPath;
	private JTextField JTFilter;
	


	/**
	 * Initialize the contents of the frame.
	 */
	public JFrame initFrame() {
		// A later call returns the window already built, with its listeners registered once and
		// its text kept.
		if(frame != null) {
			return frame;
		}
		frame = new JFrame();
		frame.setBounds(100, 100, 765, 751);
		// Closing this window by its title bar hides it, as Cancel does.
		frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		// Without a layout manager, only the setBounds values below decide where each component
		// sits. Nothing reflows when the window is resized.
		frame.getContentPane().setLayout(null);
		
		JLabel lbTitle = new JLabel("JS Files Compare");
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
		JLPrimaryPath.setBounds(100, 201, 83, 15);
		frame.getContentPane().add(JLPrimaryPath);
		
		JTPrimaryPath = new JTextField();
		JTPrimaryPath.setBounds(220, 198, 66, 21);
		frame.getContentPane().add(JTPrimaryPath);
		// Under the null layout, setColumns does not change the size; the field stays 66 pixels
		// wide as set by setBounds, so longer paths scroll inside it.
		JTPrimaryPath.setColumns(10);
		
		JLabel JLOtherPath = new JLabel("Other Path");
		JLOtherPath.setBounds(100, 282, 83, 15);
		frame.getContentPane().add(JLOtherPath);
		
		JTOtherPath = new JTextField();
		JTOtherPath.setBounds(220, 279, 66, 21);
		frame.getContentPane().add(JTOtherPath);
		JTOtherPath.setColumns(10);
		
		JLabel JLOutputPath = new JLabel("Output Path");
		JLOutputPath.setBounds(100, 366, 83, 15);
		frame.getContentPane().add(JLOutputPath);
		
		JTOutputPath = new JTextField();
		JTOutputPath.setBounds(220, 363, 66, 21);
		frame.getContentPane().add(JTOutputPath);
		JTOutputPath.setColumns(10);
		
		JLabel JLFilter = new JLabel("Filter");
		JLFilter.setBounds(100, 437, 54, 15);
		frame.getContentPane().add(JLFilter);
		
		JTFilter = new JTextField();
		JTFilter.setBounds(220, 434, 66, 21);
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

					StringBuffer sb = new StringBuffer();
					// A typed D:\js\a becomes PrimaryPath=D:\\js\\a in the file.
					sb.append("PrimaryPath").append("=").append(PrimaryPath.replace("\\", "\\\\")).append("\n");
					sb.append("OtherPath").append("=").append(OtherPath.replace("\\", "\\\\")).append("\n");
					sb.append("OutputPath").append("=").append(OutputPath.replace("\\", "\\\\")).append("\n");
					// Backslashes are doubled in every value, so java.util.Properties reads them
					// back as typed.
					sb.append("Filter").append("=").append(Filter.replace("\\", "\\\\")).append("\n");
					String content = sb.toString();

					// The file is overwritten on every run, so only the latest four values are
					// kept.
					File f = new File(RootPathConfig.getRootPath("apptoolsw/syncjsfiles"), "UserDefinedJFC.properties");
					FileWriter fw = new FileWriter(f);
			        fw.write(content);
			        fw.close();
			        // The arguments keep a fixed order of primary, other, output, filter, and each
			        // is the unescaped field text. An empty field still passes an empty string,
			        // not null. The tool runs only after the file is written. It runs on the event
			        // thread, so the window freezes until it returns.
			        JSFilesCompare.main(new String[]{PrimaryPath, OtherPath, OutputPath, Filter});
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
		btnRunIt.setBounds(190, 673, 100, 30);
		frame.getContentPane().add(btnRunIt);
		
		JButton JBcancel = new JButton("Cancel");
		JBcancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only hides the window; the frame object and its four values survive for the next
				// initFrame call.
				frame.setVisible(false);
			}
		});
		JBcancel.setBounds(378, 673, 100, 30);
		frame.getContentPane().add(JBcancel);
		
		return frame;
	}
}
