/*
 * Builds a small Swing window with an input field and an output field. "Run it" saves both values
 * to a properties file and then calls JSValidator.main with them. The frame is created once and
 * reused on later initFrame calls. Cancel and the title-bar close just hide it.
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

import tcc.utils.apptool.syncjsfiles.JSValidator;
import tcc.utils.apptoolsw.ISubFrame;
import tcc.utils.apptoolsw.RootPathConfig;

public class JSValidatorFrame implements ISubFrame {

	private JFrame frame;
	private JTextField JTInput;
	private JTextField JTOutput;
	


	/**
	 * Initialize the contents of the frame.
	 */
	public JFrame initFrame() {
		// An existing frame is returned as is, so the two fields and the button listeners are
		// created only once.
		if(frame != null) {
			return frame;
		}
		frame = new JFrame();
		frame.setBounds(100, 100, 765, 751);
		// Closing this window by its title bar hides it, as Cancel does.
		frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		// Absolute positioning: each component's place and size come only from its setBounds call.
		frame.getContentPane().setLayout(null);
		
		JLabel lbTitle = new JLabel("JS Validator");
		lbTitle.setToolTipText("");
		lbTitle.setHorizontalAlignment(SwingConstants.CENTER);
		lbTitle.setFont(new Font("黑体", Font.PLAIN, 28));
		lbTitle.setBounds(250, 10, 300, 50);
		frame.getContentPane().add(lbTitle);
		
		JLabel JLTips = new JLabel("");
		JLTips.setFont(new Font("Mongolian Baiti", Font.PLAIN, 16));
		JLTips.setBounds(256, 109, 465, 40);
		frame.getContentPane().add(JLTips);
		
		JLabel JLInput = new JLabel("Input");
		JLInput.setBounds(102, 207, 54, 15);
		frame.getContentPane().add(JLInput);
		
		JTInput = new JTextField();
		JTInput.setBounds(225, 204, 66, 21);
		frame.getContentPane().add(JTInput);
		JTInput.setColumns(10);
		
		JLabel JLOutput = new JLabel("Output");
		JLOutput.setBounds(102, 329, 54, 15);
		frame.getContentPane().add(JLOutput);
		
		JTOutput = new JTextField();
		JTOutput.setBounds(225, 326, 66, 21);
		frame.getContentPane().add(JTOutput);
		// Under the null layout this column count does not resize the field; it keeps the 66-pixel
		// width from setBounds.
		JTOutput.setColumns(10);
		
		JButton btnRunIt = new JButton("Run it");
		btnRunIt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					String Input = JTInput.getText();
					String Output = JTOutput.getText();

					StringBuffer sb = new StringBuffer();
					// Doubling the backslashes makes java.util.Properties read the value back as
					// typed. An input of C:\js is written as Input=C:\\js.
					sb.append("Input").append("=").append(Input.replace("\\", "\\\\")).append("\n");
					sb.append("Output").append("=").append(Output.replace("\\", "\\\\")).append("\n");
					String content = sb.toString();

					// Each run overwrites this file with the two current values.
					File f = new File(RootPathConfig.getRootPath("apptoolsw/syncjsfiles"), "UserDefinedJV.properties");
					FileWriter fw = new FileWriter(f);
			        fw.write(content);
			        fw.close();
			        // The validator gets the raw text, input first then output, and only after the
			        // file has been written and closed. It runs on the event thread, so the window
			        // stops responding until it returns.
			        JSValidator.main(new String[]{Input, Output});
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
				// Hidden rather than disposed, so the same window and its typed values come back
				// on the next initFrame call.
				frame.setVisible(false);
			}
		});
		JBcancel.setBounds(378, 673, 100, 30);
		frame.getContentPane().add(JBcancel);
		
		return frame;
	}
}
