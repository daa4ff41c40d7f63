/*
 * Builds a fixed-layout window with seven text fields. Run turns the field values into a
 * generation XML document, saves it, then runs GenerateCodeExecute.main with that file's absolute
 * path as its only argument. initFrame creates the frame once and returns the cached one on later
 * calls, and the Run listener reads the fields as instance state at click time. The save must
 * finish first, because the generator gets only the path and reads the settings from the file.
 * Cancel hides the window and keeps what was typed.
 */
package tcc.utils.apptoolsw.generation;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import tcc.utils.StringUtil;
import tcc.utils.apptool.generation.DB_Table_Maker;
import tcc.utils.apptool.generation.GenerateCodeExecute;
import tcc.utils.apptoolsw.ISubFrame;
import tcc.utils.apptoolsw.RootPathConfig;
import tcc.utils.xml.dom.DOMUtil;

/**
 * Form for code generation settings; Run saves the fields as the generation config XML in
 * UserDefinedGCE.properties and then runs GenerateCodeExecute on that file.
 */
public class GenerateCodeExecuteFrame  implements ISubFrame{
	/**
	 * Null until the first initFrame call; Cancel hides this same instance rather than a new one.
	 */
	private JFrame frame;
	private JTextField JTSourceRoot;
	private JTextField JTTargetRoot;
	private JTextField JTGenerateDB;
	private JTextField JTGenerateJava;
	private JTextField JTGenerateDom;
	private JTextField JTModuleName;
	private JTextField JTFiles;

	/*
	 * Initial frame
	 */
	public JFrame initFrame(){
		// Returning the cached frame keeps one set of fields and listeners per instance, however
		// often the caller asks for it.
		if(frame != null){
			return frame;
		}
		frame = new JFrame();
		frame.setBounds(100, 100, 765, 751);
		// Closing this window by its title bar hides it, as Cancel does.
		frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		frame.getContentPane().setLayout(null);
		
		JLabel lbTitle = new JLabel("Generat Code Execute");
		lbTitle.setToolTipText("");
		lbTitle.setHorizontalAlignment(SwingConstants.CENTER);
		lbTitle.setFont(new Font("黑体", Font.PLAIN, 28));
		lbTitle.setBounds(250, 10, 300, 50);
		frame.getContentPane().add(lbTitle);
		
		JLabel JLTips = new JLabel("");
		JLTips.setFont(new Font("Mongolian Baiti", Font.PLAIN, 16));
		JLTips.setBounds(225, 90, 465, 40);
		frame.getContentPane().add(JLTips);
		
		JLabel JLSourceRoot = new JLabel("SourceRoot");
		JLSourceRoot.setBounds(100, 140, 80, 15);
		frame.getContentPane().add(JLSourceRoot);
		
		JTSourceRoot = new JTextField();
		JTSourceRoot.setBounds(214, 140, 400, 21);
		frame.getContentPane().add(JTSourceRoot);
		JTSourceRoot.setColumns(10);
		
		JLabel JLTargetRoot = new JLabel("TargetRoot");
		JLTargetRoot.setBounds(100, 204, 92, 15);
		frame.getContentPane().add(JLTargetRoot);
		
		JTTargetRoot = new JTextField();
		JTTargetRoot.setBounds(214, 201, 400, 21);
		frame.getContentPane().add(JTTargetRoot);
		JTTargetRoot.setColumns(10);
		
		JLabel JLGenerateDB = new JLabel("GenerateDB");
		JLGenerateDB.setBounds(100, 266, 92, 15);
		frame.getContentPane().add(JLGenerateDB);
		
		JTGenerateDB = new JTextField();
		JTGenerateDB.setBounds(214, 263, 400, 21);
		frame.getContentPane().add(JTGenerateDB);
		JTGenerateDB.setColumns(10);
		
		JLabel JLGenerateJava = new JLabel("GenerateJava");
		JLGenerateJava.setBounds(100, 333, 92, 15);
		frame.getContentPane().add(JLGenerateJava);
		
		JTGenerateJava = new JTextField();
		JTGenerateJava.setBounds(214, 330, 400, 21);
		frame.getContentPane().add(JTGenerateJava);
		JTGenerateJava.setColumns(10);
		
		JLabel JLGenerateDom = new JLabel("GenerateDom");
		JLGenerateDom.setBounds(100, 400, 92, 15);
		frame.getContentPane().add(JLGenerateDom);
		
		JTGenerateDom = new JTextField();
		JTGenerateDom.setBounds(214, 397, 400, 21);
		frame.getContentPane().add(JTGenerateDom);
		JTGenerateDom.setColumns(10);
		
		JLabel JLModuleName = new JLabel("ModuleName");
		JLModuleName.setBounds(100, 462, 92, 15);
		frame.getContentPane().add(JLModuleName);
		
		JTModuleName = new JTextField();
		JTModuleName.setBounds(214, 459, 400, 21);
		frame.getContentPane().add(JTModuleName);
		JTModuleName.setColumns(10);
		
		JLabel JLFiles = new JLabel("Files");
		JLFiles.setBounds(100, 525, 54, 15);
		frame.getContentPane().add(JLFiles);
		
		// Holds a comma-separated list; each entry becomes its own file element in the saved XML.
		JTFiles = new JTextField();
		JTFiles.setBounds(214, 522, 400, 21);
		frame.getContentPane().add(JTFiles);
		JTFiles.setColumns(10);

        //save properties and trigger ACTION
        JButton btnRunIt = new JButton("Run it");
        btnRunIt.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		try{
                    String SourceRoot = JTSourceRoot.getText();
                    String TargetRoot = JTTargetRoot.getText();
                    String GenerateDB = JTGenerateDB.getText();
                    String GenerateJava = JTGenerateJava.getText();
                    String GenerateDom = JTGenerateDom.getText();
                    String ModuleName = JTModuleName.getText();
                    String Files = JTFiles.getText();                  
                    // The file is the generation config XML that GenerateCodeExecute reads: one
                    // element per field, one file element per class in the comma list of Files,
                    // and dbType mysql, as BuildCode uses. SourceRoot is not read by the tool.
                    Document doc = DOMUtil.createDocument();
                    Element root = doc.createElement("generation");
                    doc.appendChild(root);
                    // Each pair is element name, then text, and this order is the order of the
                    // child elements in the file. The last pair is a constant, so every saved file
                    // carries it whatever was typed.
                    String[][] values = {{"targetRoot", TargetRoot}, {"generateDB", GenerateDB},
                            {"generateJava", GenerateJava}, {"generateDom", GenerateDom},
                            {"moduleName", ModuleName}, {"dbType", DB_Table_Maker.MYSQL}};
                    for (String[] value : values) {
                        // trim drops leading and trailing spaces, so a field of only spaces gives
                        // an empty element; all six elements are written even when a field is
                        // empty.
                        root.appendChild(doc.createElement(value[0])).setTextContent(value[1].trim());
                    }
                    String[] files = StringUtil.split(Files, ",", true);
                    // The null check means that if split yields no array, no file element is
                    // written and the document keeps just the six settings elements.
                    for (int i = 0; files != null && i < files.length; i++) {
                        root.appendChild(doc.createElement("file")).setTextContent(files[i]);
                    }

                    // The content is XML despite the .properties suffix; every Run overwrites this
                    // one fixed file.
                    File f = new File(RootPathConfig.getRootPath("apptoolsw/generation"), "UserDefinedGCE.properties");
                    FileOutputStream fos = new FileOutputStream(f);
                    // If writeDoc throws, control jumps to the catch, so GenerateCodeExecute does
                    // not run on a partly written file.
                    DOMUtil.writeDoc(doc, fos, "UTF-8");
                    fos.close();
                    // Passing the absolute path of the file just written makes the generator read
                    // exactly the settings saved by this click.
                    GenerateCodeExecute.main(new String[]{f.getAbsolutePath()});

            	}catch(Exception ex){
            		// Errors are only printed; the window gives no sign that generation failed.
            		ex.printStackTrace();
            	}
        	}
        });
		btnRunIt.setBounds(190, 673, 100, 30);
		frame.getContentPane().add(btnRunIt);
		
        JButton JBcancel = new JButton("Cancel");
        JBcancel.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		// Only hides; the cached frame and its field text remain for the next initFrame
        		// call.
        		frame.setVisible(false);
        	}
        });
        JBcancel.setBounds(378, 673, 100, 30);
        frame.getContentPane().add(JBcancel);
		return frame;
	}
}
