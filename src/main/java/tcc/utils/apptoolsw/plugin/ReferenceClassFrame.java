/*
 * Builds a fixed-position Swing form whose "Run it" button saves four text inputs as a properties
 * file and then passes them to ReferenceClass.main. initFrame creates the window on its first call
 * and caches it in frame, so later calls return the same window with the user's last text still in
 * the fields. The handler is built inside initFrame but reads the fields only when clicked.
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

import tcc.utils.apptool.plugin.build.ReferenceClass;
import tcc.utils.apptoolsw.ISubFrame;
import tcc.utils.apptoolsw.RootPathConfig;

/**
 * Form that collects four text fields and, on "Run it", writes them as key=value lines to
 * UserDefinedRCF.properties, then runs ReferenceClass with them.
 */
public class ReferenceClassFrame implements ISubFrame{

	private JFrame frame;
	private JTextField JTFileRoot;
	private JTextField JTExcludeTag;
	private JTextField JTFileOutput;
	private JTextField JTIncludeTags;

	/**
	 * Returns the cached window when one exists; nothing here calls setVisible(true), so showing
	 * the window is left to the caller.
	 */
	public JFrame initFrame() {
		if (frame!=null){
			return frame;
		}
		
		frame = new JFrame();
		frame.setBounds(100, 100, 765, 751);
		// Closing this window by its title bar hides it, as Cancel does.
		frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		
		// With no layout manager, each component sits at its setBounds rectangle inside the 765 by
		// 751 window, so a new control needs explicit coordinates and setColumns does not change a
		// field's width.
		frame.getContentPane().setLayout(null);
		
		JLabel lbTitle = new JLabel("Reference Class");
		lbTitle.setToolTipText("");
		lbTitle.setHorizontalAlignment(SwingConstants.CENTER);
		lbTitle.setFont(new Font("黑体", Font.PLAIN, 28));
		lbTitle.setBounds(250, 10, 300, 50);
		frame.getContentPane().add(lbTitle);
		
		final JLabel JLTips = new JLabel("");
		JLTips.setFont(new Font("Mongolian Baiti", Font.PLAIN, 16));
		JLTips.setBounds(256, 109, 465, 40);
		frame.getContentPane().add(JLTips);
		
		JLabel JLFileRoot = new JLabel("File Root");
		JLFileRoot.setBounds(100, 200, 54, 15);
		frame.getContentPane().add(JLFileRoot);
		
		JTFileRoot = new JTextField();
		JTFileRoot.setBounds(191, 197, 400, 21);
		frame.getContentPane().add(JTFileRoot);
		JTFileRoot.setColumns(10);
		
		JLabel JLExcludeTag = new JLabel("Exclude Tag");
		JLExcludeTag.setBounds(100, 285, 54, 15);
		frame.getContentPane().add(JLExcludeTag);
		
		JTExcludeTag = new JTextField();
		JTExcludeTag.setBounds(191, 282, 400, 21);
		frame.getContentPane().add(JTExcludeTag);
		JTExcludeTag.setColumns(10);
		
		JLabel JLIncludeTags = new JLabel("Include Tags");
		JLIncludeTags.setBounds(100, 367, 66, 15);
		frame.getContentPane().add(JLIncludeTags);
		
		JTIncludeTags = new JTextField();
		JTIncludeTags.setBounds(191, 364, 400, 21);
		frame.getContentPane().add(JTIncludeTags);
		JTIncludeTags.setColumns(10);
		
		JLabel JLFileOutput = new JLabel("File Output");
		JLFileOutput.setBounds(100, 467, 54, 15);
		frame.getContentPane().add(JLFileOutput);
		
		JTFileOutput = new JTextField();
		JTFileOutput.setBounds(191, 464, 400, 21);
		frame.getContentPane().add(JTFileOutput);
		JTFileOutput.setColumns(10);
		
		JButton btnRunIt = new JButton("Run it");
		btnRunIt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try{
					// The text is read at click time, so edits made after the form was first shown
					// are what get saved and run.
					String FileRoot = JTFileRoot.getText();
					String ExcludeTag = JTExcludeTag.getText();
					String IncludeTags = JTIncludeTags.getText();
					String FileOutput = JTFileOutput.getText();
					
					StringBuffer sb = new StringBuffer();
					// Backslashes are doubled, so Properties.load reads a path such as C:\tmp
					// back as typed.
					sb.append("FileRoot").append("=").append(FileRoot.replace("\\", "\\\\")).append("\n");
					sb.append("ExcludeTag").append("=").append(ExcludeTag.replace("\\", "\\\\")).append("\n");
					sb.append("IncludeTags").append("=").append(IncludeTags.replace("\\", "\\\\")).append("\n");
					sb.append("FileOutput").append("=").append(FileOutput.replace("\\", "\\\\")).append("\n");
					
					String content = sb.toString();
					// FileWriter replaces any earlier file of this name in that directory, so only
					// the latest run's values remain.
					File f = new File(RootPathConfig.getRootPath("apptoolsw/plugin"), "UserDefinedRCF.properties");
					FileWriter fw = new FileWriter(f);
					fw.write(content);
					fw.close();
					// The file is already written when this runs, so it keeps the values even if
					// ReferenceClass fails. The arguments are positional in the order FileRoot,
					// ExcludeTag, IncludeTags, FileOutput, and they are the raw text without
					// doubled backslashes.
					ReferenceClass.main(new String[]{FileRoot, ExcludeTag, IncludeTags, FileOutput});
				}catch(Exception ex){
					// A failure in writing or in the run is only printed to standard error, and
					// the window stays open.
					ex.printStackTrace();
				}				
			}
		});
		btnRunIt.setBounds(190, 673, 100, 30);
		frame.getContentPane().add(btnRunIt);
		
		JButton JBcancel = new JButton("Cancel");
		JBcancel.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hides without clearing the fields, so reopening the form shows the last entries.
				frame.setVisible(false);
			}
		});
		JBcancel.setBounds(378, 673, 100, 30);
		frame.getContentPane().add(JBcancel);
		
		return frame;
	}
}
