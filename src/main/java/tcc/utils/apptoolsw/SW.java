/*
 * Launches a Swing main window whose menu bar holds one menu item per tool window, each item
 * labeled with one of the FRAME_ name constants. Clicking an item sends its label through the
 * shared listener to getSubFrame. That method maps the label to an ISubFrame, creating it on the
 * first request and caching it by name for later clicks. The listener then asks that ISubFrame for
 * its JFrame through initFrame and shows it. The menu labels, the constants and the branches of
 * getSubFrame must stay in step, because the item text is the only key linking a click to a tool.
 */
package tcc.utils.apptoolsw;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import tcc.utils.apptoolsw.dbindexsync.DBIndexSyncFrame;
import tcc.utils.apptoolsw.generation.GenerateCodeExecuteFrame;
import tcc.utils.apptoolsw.navigationlabel.CompareNavigationLabelFrame;
import tcc.utils.apptoolsw.navigationlabel.ParseNavigationLabelFrame;
import tcc.utils.apptoolsw.plugin.BuildFilesFrame;
import tcc.utils.apptoolsw.plugin.BuildXMLCreaterFrame;
import tcc.utils.apptoolsw.plugin.CopyFilesFrame;
import tcc.utils.apptoolsw.plugin.GetNoRepeatFilesFrame;
import tcc.utils.apptoolsw.plugin.ListFilesFrame;
import tcc.utils.apptoolsw.plugin.ReferenceClassFrame;
import tcc.utils.apptoolsw.plugin.ReferenceClassesFrame;
import tcc.utils.apptoolsw.synTwoBranchFile.SynTwoBranchFileFrame;
import tcc.utils.apptoolsw.synchelpfiles.HelpFilesCompareFrame;
import tcc.utils.apptoolsw.synchelpfiles.SimplehelpFilesReportFrame;
import tcc.utils.apptoolsw.syncjsfiles.JSFilesCompareFrame;
import tcc.utils.apptoolsw.syncjsfiles.JSValidatorFrame;
import tcc.utils.apptoolsw.synclabelfiles.LabelFilesCompareFrame;
import tcc.utils.apptoolsw.synclabelfiles.XMLFilesMergeFrame;
import tcc.utils.apptoolsw.synclabelfiles.XMLLabelCheckerFrame;
import tcc.utils.apptoolsw.synclabelfiles.XSLFilesMergeFrame;
import tcc.utils.apptoolsw.syncresourcefiles.ResourceFilesCompareFrame;
import tcc.utils.apptoolsw.templatelabel.LabelComparisonFrame;

public class SW {

	/**
	 * Main menu window, built by initialize and made visible by main.
	 */
	private JFrame frame;

	/**
	 * Each FRAME_ constant is both a menu item label and the cache key in getSubFrame, so renaming
	 * one changes the visible text and the lookup together; a label that no branch of getSubFrame
	 * matches gets no tool object.
	 */
	public static String FRAME_DBIndexSyncFrame ="DBIndexSyncFrame";
	
	public static String FRAME_GenerateCodeExecuteFrame ="GenerateCodeExecuteFrame";
	
	public static String FRAME_CompareNavigationLabelFrame ="CompareNavigationLabelFrame";
	public static String FRAME_ParseNavigationLabelFrame ="ParseNavigationLabelFrame";
	
	public static String FRAME_BuildFilesFrame ="BuildFilesFrame";
	public static String FRAME_BuildXMLCreaterFrame ="BuildXMLCreaterFrame";
	public static String FRAME_CopyFilesFrame ="CopyFilesFrame";
	public static String FRAME_GetNoRepeatFilesFrame ="GetNoRepeatFilesFrame";
	public static String FRAME_ListFilesFrame ="ListFilesFrame";
	public static String FRAME_ReferenceClassesFrame ="ReferenceClassesFrame";
	public static String FRAME_ReferenceClassFrame ="ReferenceClassFrame";
	
	public static String FRAME_HelpFilesCompareFrame ="HelpFilesCompareFrame";
	public static String FRAME_SimplehelpFilesReportFrame ="SimplehelpFilesReportFrame";
	public static String FRAME_JSFilesCompareFrame ="JSFilesCompareFrame";
	public static String FRAME_JSValidatorFrame ="JSValidatorFrame";
	public static String FRAME_LabelFilesCompareFrame ="LabelFilesCompareFrame";
	public static String FRAME_XMLFilesMergeFrame ="XMLFilesMergeFrame";
	public static String FRAME_XMLLabelCheckerFrame ="XMLLabelCheckerFrame";
	public static String FRAME_XSLFilesMergeFrame = "XSLFilesMergeFrame";
	public static String FRAME_ResourceFilesCompareFrame = "ResourceFilesCompareFrame";
	public static String FRAME_SynTwoBranchFileFrame = "SynTwoBranchFileFrame";
	public static String FRAME_LabelComparisonFrame ="LabelComparisonFrame";
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds and shows the window on the Swing event thread, where Swing components are meant
		// to be created; if construction throws, the trace is printed and no window appears.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					SW window = new SW();
					window.frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public SW() {
		// Runs after the field initializers, so subframes and subFrameListener already exist when
		// initialize attaches the listener to the menu items.
		initialize();
	}
	
	/**
	 * 显示子界面
	 */
	public static void showSubFrame(JFrame frame){
		// Only makes an already built window visible; it neither creates nor caches anything.
		frame.setVisible(true);
	}
	
	/**
	 * Cache of tool objects keyed by FRAME_ name, filled lazily by getSubFrame; it is a plain
	 * HashMap, reached here from the listener on the event thread.
	 */
	HashMap<String,ISubFrame> subframes = new HashMap<String,ISubFrame>();
	
	/**
	 * Returns the cached tool for the name, or on the first request builds it by comparing the
	 * name against each FRAME_ constant in turn and stores it. Example: the first click on
	 * GenerateCodeExecuteFrame creates a GenerateCodeExecuteFrame and caches it, and every later
	 * click gets that same instance. For a name matching no constant nothing is stored and null is
	 * returned, again on every later call.
	 */
	public ISubFrame getSubFrame(String name){
		ISubFrame frame = subframes.get(name);
		if(frame == null){
			// Calling equals on the constant means a null name cannot throw here; it falls through
			// every branch and ends as a null result.
			if (FRAME_DBIndexSyncFrame.equals(name)){
				frame = new DBIndexSyncFrame();
				subframes.put(name, frame);
			}else if(FRAME_GenerateCodeExecuteFrame.equals(name)){
				frame = new GenerateCodeExecuteFrame();
				subframes.put(name, frame);
			}else if(FRAME_CompareNavigationLabelFrame.equals(name)){
				frame = new CompareNavigationLabelFrame();
				subframes.put(name, frame);
			}else if(FRAME_ParseNavigationLabelFrame.equals(name)){
				frame = new ParseNavigationLabelFrame();
				subframes.put(name, frame);
			}else if(FRAME_BuildFilesFrame.equals(name)){
				frame = new BuildFilesFrame();
				subframes.put(name, frame);
			}else if(FRAME_BuildXMLCreaterFrame.equals(name)){
				frame = new BuildXMLCreaterFrame();
				subframes.put(name, frame);
			}else if(FRAME_CopyFilesFrame.equals(name)){
				frame = new CopyFilesFrame();
				subframes.put(name, frame);
			}else if(FRAME_GetNoRepeatFilesFrame.equals(name)){
				frame = new GetNoRepeatFilesFrame();
				subframes.put(name, frame);
			}else if(FRAME_ListFilesFrame.equals(name)){
				frame = new ListFilesFrame();
				subframes.put(name, frame);
			}else if(FRAME_ReferenceClassesFrame.equals(name)){
				frame = new ReferenceClassesFrame();
				subframes.put(name, frame);
			}else if(FRAME_ReferenceClassFrame.equals(name)){
				frame = new ReferenceClassFrame();
				subframes.put(name, frame);
			}else if(FRAME_HelpFilesCompareFrame.equals(name)){
				frame = new HelpFilesCompareFrame();
				subframes.put(name, frame);
			}else if(FRAME_SimplehelpFilesReportFrame.equals(name)){
				frame = new SimplehelpFilesReportFrame();
				subframes.put(name, frame);
			}else if(FRAME_JSFilesCompareFrame.equals(name)){
				frame = new JSFilesCompareFrame();
				subframes.put(name, frame);
			}else if(FRAME_JSValidatorFrame.equals(name)){
				frame = new JSValidatorFrame();
				subframes.put(name, frame);
			}else if(FRAME_LabelFilesCompareFrame.equals(name)){
				frame = new LabelFilesCompareFrame();
				subframes.put(name, frame);
			}else if(FRAME_XMLFilesMergeFrame.equals(name)){
				frame = new XMLFilesMergeFrame();
				subframes.put(name, frame);
			}else if(FRAME_XMLLabelCheckerFrame.equals(name)){
				frame = new XMLLabelCheckerFrame();
				subframes.put(name, frame);
			}else if(FRAME_XSLFilesMergeFrame.equals(name)){
				frame = new XSLFilesMergeFrame();
				subframes.put(name, frame);
			}else if(FRAME_ResourceFilesCompareFrame.equals(name)){
				frame = new ResourceFilesCompareFrame();
				subframes.put(name, frame);
			}else if(FRAME_SynTwoBranchFileFrame.equals(name)){
				frame = new SynTwoBranchFileFrame();
				subframes.put(name, frame);
			}else if(FRAME_LabelComparisonFrame.equals(name)){
				frame  = new LabelComparisonFrame();
				subframes.put(name, frame);
			}
		}
		// The cached or newly made instance, or null for a name no branch matched.
		return frame;
	}
	
	/**
	 * One listener for every menu item; it picks the tool only from the clicked item's text, so it
	 * belongs only on JMenuItems whose text is a FRAME_ constant.
	 */
	class SubFrameActionListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			// Prints the clicked menu item to standard output as a trace of each click.
			System.out.println(e.getSource());
			JMenuItem menuItem = (JMenuItem)e.getSource();
			ISubFrame obj = getSubFrame(menuItem.getText());
			// initFrame runs on every click even though the ISubFrame itself is cached, so whether
			// a fresh window or a reused one appears depends on that tool's own initFrame.
			JFrame frame = obj.initFrame();
			frame.setVisible(true);
		}
	}
	
	/**
	 * Single shared instance; as an inner class it reaches getSubFrame and the cache of this SW
	 * object.
	 */
	SubFrameActionListener subFrameListener = new SubFrameActionListener();
	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		// Fixed window of 450 by 300 pixels placed at screen position 100,100.
		frame = new JFrame();
		frame.setBounds(100, 100, 450, 300);
		// Closing the main window ends the whole program, including any tool windows still open.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		JMenuBar menuBar = new JMenuBar();
		frame.setJMenuBar(menuBar);
		
		// Top-level menu; each submenu below groups the tools of one package.
		JMenu mnNewMenu = new JMenu("菜单");
		menuBar.add(mnNewMenu);
		
		JMenu mnDbindexsync = new JMenu("dbindexsync");
		mnNewMenu.add(mnDbindexsync);
		
		// The item text is the FRAME_ constant itself, which is exactly what the listener passes
		// to getSubFrame.
		JMenuItem mntmDbindexsyncframejava = new JMenuItem(FRAME_DBIndexSyncFrame);
		mnDbindexsync.add(mntmDbindexsyncframejava);
		mntmDbindexsyncframejava.addActionListener(subFrameListener);
		
		JMenu mnGeneration = new JMenu("generation");
		mnNewMenu.add(mnGeneration);
		
		JMenuItem mntmGeneratecodeexecuteframejava = new JMenuItem(FRAME_GenerateCodeExecuteFrame);
		mnGeneration.add(mntmGeneratecodeexecuteframejava);
		mntmGeneratecodeexecuteframejava.addActionListener(subFrameListener);
		
		JMenu mnNavigation = new JMenu("navigation");
		mnNewMenu.add(mnNavigation);
		
		JMenuItem mntmComparenavigationlabelframejava = new JMenuItem(FRAME_CompareNavigationLabelFrame);
		mnNavigation.add(mntmComparenavigationlabelframejava);
		mntmComparenavigationlabelframejava.addActionListener(subFrameListener);
		
		JMenuItem mntmParsenavigationlabelframejava = new JMenuItem(FRAME_ParseNavigationLabelFrame);
		mnNavigation.add(mntmParsenavigationlabelframejava);
		mntmParsenavigationlabelframejava.addActionListener(subFrameListener);
		
		JMenu mnPlugin = new JMenu("plugin");
		mnNewMenu.add(mnPlugin);
		
		JMenuItem mntmBuildfilesframejava = new JMenuItem(FRAME_BuildFilesFrame);
		mnPlugin.add(mntmBuildfilesframejava);
		mntmBuildfilesframejava.addActionListener(subFrameListener);
		
		JMenuItem mntmBuildxmlcreaterframejava = new JMenuItem(FRAME_BuildXMLCreaterFrame);
		mnPlugin.add(mntmBuildxmlcreaterframejava);
		mntmBuildxmlcreaterframejava.addActionListener(subFrameListener);
		
		JMenuItem mntmCopyfilesframejava = new JMenuItem(FRAME_CopyFilesFrame);
		mnPlugin.add(mntmCopyfilesframejava);
		mntmCopyfilesframejava.addActionListener(subFrameListener);
		
		JMenuItem mntmGetnorepeatfilesframejava = new JMenuItem(FRAME_GetNoRepeatFilesFrame);
		mnPlugin.add(mntmGetnorepeatfilesframejava);
		mntmGetnorepeatfilesframejava.addActionListener(subFrameListener);
		
		JMenuItem mntmListfilesframejava = new JMenuItem(FRAME_ListFilesFrame);
		mnPlugin.add(mntmListfilesframejava);
		mntmListfilesframejava.addActionListener(subFrameListener);
		
		JMenuItem mntmReferenceclassesframejava = new JMenuItem(FRAME_ReferenceClassesFrame);
		mnPlugin.add(mntmReferenceclassesframejava);
		mntmReferenceclassesframejava.addActionListener(subFrameListener);
		
		JMenuItem mntmReferenceclassframejava = new JMenuItem(FRAME_ReferenceClassFrame);
		mnPlugin.add(mntmReferenceclassframejava);
		mntmReferenceclassframejava.addActionListener(subFrameListener);
		
		JMenu mnSynchelpfiles = new JMenu("synchelpfiles");
		mnNewMenu.add(mnSynchelpfiles);
		
		JMenuItem mntmHelpfilescompareframejava = new JMenuItem(FRAME_HelpFilesCompareFrame);
		mnSynchelpfiles.add(mntmHelpfilescompareframejava);
		mntmHelpfilescompareframejava.addActionListener(subFrameListener);
		
		JMenuItem mntmSimplehelpfilesreportframejava = new JMenuItem(FRAME_SimplehelpFilesReportFrame);
		mnSynchelpfiles.add(mntmSimplehelpfilesreportframejava);
		mntmSimplehelpfilesreportframejava.addActionListener(subFrameListener);
		
		JMenu mnSyncjsfiles = new JMenu("syncjsfiles");
		mnNewMenu.add(mnSyncjsfiles);
		
		JMenuItem mntmJsfilescompareframejava = new JMenuItem(FRAME_JSFilesCompareFrame);
		mnSyncjsfiles.add(mntmJsfilescompareframejava);
		mntmJsfilescompareframejava.addActionListener(subFrameListener);
		
		JMenuItem mntmJsvalidatorframejava = new JMenuItem(FRAME_JSValidatorFrame);
		mnSyncjsfiles.add(mntmJsvalidatorframejava);
		mntmJsvalidatorframejava.addActionListener(subFrameListener);
				
		JMenu mnSynclabelfiles = new JMenu("synclabelfiles");
		mnNewMenu.add(mnSynclabelfiles);
		
		JMenuItem mntmLabelfilescompareframejava = new JMenuItem(FRAME_LabelFilesCompareFrame);
		mnSynclabelfiles.add(mntmLabelfilescompareframejava);
		mntmLabelfilescompareframejava.addActionListener(subFrameListener);
		
		JMenuItem mntmXmlfilesmergeframejava = new JMenuItem(FRAME_XMLFilesMergeFrame);
		mnSynclabelfiles.add(mntmXmlfilesmergeframejava);
		mntmXmlfilesmergeframejava.addActionListener(subFrameListener);
		
		JMenuItem mntmXmllabelcheckerframejava = new JMenuItem(FRAME_XMLLabelCheckerFrame);
		mnSynclabelfiles.add(mntmXmllabelcheckerframejava);
		mntmXmllabelcheckerframejava.addActionListener(subFrameListener);
		
		JMenuItem mntmXslfilesmergeframejava = new JMenuItem(FRAME_XSLFilesMergeFrame);
		mnSynclabelfiles.add(mntmXslfilesmergeframejava);
		mntmXslfilesmergeframejava.addActionListener(subFrameListener);
		
		JMenu mnsyncresourcefiles = new JMenu("syncresourcefiles");
		mnNewMenu.add(mnsyncresourcefiles);
		
		JMenuItem mntmResourcefilescompareframejava = new JMenuItem(FRAME_ResourceFilesCompareFrame);
		mnsyncresourcefiles.add(mntmResourcefilescompareframejava);
		mntmResourcefilescompareframejava.addActionListener(subFrameListener);
		
		JMenu mnSyntwobranchfile = new JMenu("synTwoBranchFile");
		mnNewMenu.add(mnSyntwobranchfile);
		
		JMenuItem mntmSyntwobranchfileframejava = new JMenuItem(FRAME_SynTwoBranchFileFrame);
		mnSyntwobranchfile.add(mntmSyntwobranchfileframejava);
		mntmSyntwobranchfileframejava.addActionListener(subFrameListener);
		
		JMenu mntemplatelabel = new JMenu("templatelabel");
		mnNewMenu.add(mntemplatelabel);
		
		// Last tool entry; any new tool needs its own item here, labeled with its constant and
		// given subFrameListener.
		JMenuItem mntmLabelcomparisonframe = new JMenuItem(FRAME_LabelComparisonFrame);
		mntemplatelabel.add(mntmLabelcomparisonframe);
		mntmLabelcomparisonframe.addActionListener(subFrameListener);
		
		
		// Null layout means absolute positioning; the content pane stays empty because all
		// interaction goes through the menu bar.
		frame.getContentPane().setLayout(null);
	}
}
