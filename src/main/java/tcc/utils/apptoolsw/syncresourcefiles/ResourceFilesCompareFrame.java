/*
 * Builds, once, a fixed-layout Swing window that gathers four text inputs and runs
 * ResourceFilesCompare on them. initFrame creates the window on its first call and returns the
 * same instance afterwards, so typed values survive hiding and reshowing. Pressing Run it saves
 * the four values as a properties file under the tool's root folder and then passes the raw texts
 * to ResourceFilesCompare.main. Cancel and the close box only hide the window. Any failure is
 * printed to the error stream and never shown in the window.
 */
package tcc.utils.apptoolsw.syncresourcefiles;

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

import tcc.utils.apptool.syncresourcefiles.ResourceFilesCompare;
import tcc.utils.apptoolsw.ISubFrame;
import tcc.utils.apptoolsw.RootPathConfig;

public class ResourceFilesCompareFrame implements ISubFrame{
	private JFrame frame;
	/**
	 * The text fields are kept as fields so that the Run listener, created inside initFrame, can
	 * read their current text when clicked.
	 */
	private JTextField JTPrimaryPath;
	private JTextField JTOtherPath;
	private JTextField JTOutputPath;
	private JTextField JTFilter;
	

	public ResourceFilesCompareFrame() {
	}

	public JFrame initFrame() {
		
		// Later calls skip all building, so components and listeners are added only once per
		// instance.
		if (frame != null) {
			return frame;
		}

		frame = new JFrame();
		frame.setBounds(100, 100, 765, 751);
		// Closing this window by its title bar hides it, as Cancel does.
		frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		// With no layout manager, every component needs its own setBounds call, or it is drawn
		// with zero size.
		frame.getContentPane().setLayout(null);
		
		JLabel lbTitle = new JLabel("Resource Files Compare");
		lbTitle.setToolTipText("");
		lbTitle.setHorizontalAlignment(SwingConstants.CENTER);
		lbTitle.setFont(new Font("黑体", Font.PLAIN, 28));
		lbTitle.setBounds(250, 10, 300, 50);
		frame.getContentPane().add(lbTitle);

		final JLabel JLTips = new JLabel("");
		JLTips.setFont(new Font("Mongolian Baiti", Font.PLAIN, 16));
		JLTips.setBounds(256, 109, 465, 40);
		frame.getContentPane().add(JLTips);
		
		final JLabel JLPrimaryPath = new JLabel("Primary Path");
		JLPrimaryPath.setBounds(99, 187, 92, 15);
		frame.getContentPane().add(JLPrimaryPath);
		
		JTPrimaryPath = new JTextField();
		JTPrimaryPath.setBounds(230, 184, 66, 21);
		frame.getContentPane().add(JTPrimaryPath);
		JTPrimaryPath.setColumns(10);
		
		final JLabel JLOtherPath = new JLabel("Other Path");
		JLOtherPath.setBounds(99, 273, 92, 15);
		frame.getContentPane().add(JLOtherPath);
		
		JTOtherPath = new JTextField();
		JTOtherPath.setBounds(230, 270, 66, 21);
		frame.getContentPane().add(JTOtherPath);
		JTOtherPath.setColumns(10);
		
		final JLabel JLOutputPath = new JLabel("Output Path ");
		JLOutputPath.setBounds(99, 359, 92, 15);
		frame.getContentPane().add(JLOutputPath);
		
		JTOutputPath = new JTextField();
		JTOutputPath.setBounds(230, 356, 66, 21);
		frame.getContentPane().add(JTOutputPath);
		JTOutputPath.setColumns(10);
		
		final JLabel JLFilter = new JLabel("Filter");
		JLFilter.setBounds(99, 444, 92, 15);
		frame.getContentPane().add(JLFilter);
		
		JTFilter = new JTextField();
		JTFilter.setBounds(230, 438, 66, 21);
		frame.getContentPane().add(JTFilter);
		JTFilter.setColumns(10);
		
		JButton btnRunIt = new JButton("Run it");
		btnRunIt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try{
					
					String PrimaryPath = JTPrimaryPath.getText();
					String OtherPath=JTOtherPath.getText();
					String OutputPath=JTOutputPath.getText();
					String Filter=JTFilter.getText();

					// Each field becomes one "Key=value" line, with the text as typed and its
					// backslashes doubled. An empty field still writes its key, as "Filter=" for example, so all
					// four keys are always present.
					StringBuffer sb = new StringBuffer();					
					// A lone backslash starts an escape in the properties format, so a typed
					// C:\res is stored as C:\\res and reads back as C:\res.
					sb.append("PrimaryPath").append("=").append(PrimaryPath.replace("\\", "\\\\")).append("\n");
					sb.append("OtherPath").append("=").append(OtherPath.replace("\\", "\\\\")).append("\n");
					sb.append("OutputPath").append("=").append(OutputPath.replace("\\", "\\\\")).append("\n");
					sb.append("Filter").append("=").append(Filter.replace("\\", "\\\\")).append("\n");
					String content = sb.toString();
					// The file is overwritten on each run. A failure here, such as a missing
					// folder, jumps to the catch before the comparison starts.
					File f = new File(RootPathConfig.getRootPath("apptoolsw/syncresourcefiles"),
										"UserDefinedRFCF.properties");
		    		FileWriter fw = new FileWriter(f);
		    		fw.write(content);
		    		fw.close();
		    		// The unescaped texts go in the order primary, other, output, filter. An empty
		    		// field arrives as an empty string, not null. The call runs on the Swing event
		    		// thread, so the window does not respond until it returns.
		    		ResourceFilesCompare.main(new String[]{PrimaryPath, OtherPath, OutputPath, Filter});
		    		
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
				// Only hides the window. The frame is kept, and the next initFrame call returns it
				// with its text intact.
				frame.setVisible(false);
			}
		
		});
		JBcancel.setBounds(378, 673, 100, 30);
		frame.getContentPane().add(JBcancel);
		return frame;
	}
}
