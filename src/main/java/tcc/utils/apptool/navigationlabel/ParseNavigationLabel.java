/*
 * Builds per-language label files from the English navigation files. parseLabel copies each .xml
 * file in the en_US folder to the target folder and rereads the copy. Then, for every other
 * language folder beside en_US, it reads the translated file of the same name, and getElementList
 * produces a FRAGMENTS document with one FRAGMENT per labelled source element, holding its id,
 * English label and a label_ translation. writeDocument saves each result as pretty-printed UTF-8
 * under the target's language folder.
 */
package tcc.utils.apptool.navigationlabel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * parse properties in navigation
 */
public class ParseNavigationLabel {
	/**
	 * Name of the source-language folder; it supplies the files to read and is excluded from the
	 * language folders.
	 */
	private static final String LANG_EN_US = "en_US";

	public static void parseLabel(String filepath, String tgfilepath) {
		String tg_path = null;
		File tgfile = new File(tgfilepath);
		if (!tgfile.exists()) {
			tgfile.mkdirs();
		}
		int num=0;		
		try {
			// open the original file Directory, read all file(s) in
			// the directory respectively and open task group file directory
			File file = new File(filepath + File.separator + LANG_EN_US);
			String[] filelist = file.list();
			System.out.println("Create Label File(s): ");
			for(int i=0; i<filelist.length; i++){
				File readfile = new File(file.getAbsolutePath()+File.separator+filelist[i]);
				if(filelist[i].endsWith(".xml")) {
					// copy resource file to target folder
					copyFile(readfile,filelist[i],tgfilepath);
					SAXReader reader = new SAXReader();
					// The source is read from the copy just made, so the copy must succeed first.
					Document srcdoc = reader.read(tgfilepath+File.separator+filelist[i]);
					Element root = srcdoc.getRootElement();
					
					File srcfile = new File(filepath);
					File folders[] = srcfile.listFiles();
					for(int j=0; j<folders.length;j++){
						String filename = folders[j].getName();
						// if the name less than 5 letters and just folder,leave it be 
						if(folders[j].isFile() || filename.length()<5 
								|| filename.equalsIgnoreCase(LANG_EN_US)) continue;
						tg_path = tgfilepath+File.separator+filename;
						Document tgdoc = DocumentHelper.createDocument();					
						// write the same root and attributes to xml 
						Element tgroot = tgdoc.addElement("FRAGMENTS").addAttribute("id", root.attributeValue("id")+"-"+filename.substring(0, 5))
						.addAttribute("cx", root.attributeValue("cx"))
						.addAttribute("cmpCount", root.attributeValue("cmpCount"));
						tgroot.addNamespace("xsi","http://www.w3.org/2001/XMLSchema-instance");
						Document trdoc = reader.read(filepath+File.separator+filename+File.separator+filelist[i]);
						getElementList(srcdoc, tgroot, trdoc, filename);

						// Example: en_US/menu.xml with folder zh_CN is written as
						// tgfilepath/zh_CN/menu-label-zh_CN.xml, the name CompareNavigationLabel
						// looks for.
						String outputFile = tg_path+File.separator+filelist[i].substring(0, filelist[i].length()-4)+"-label-"+filename.substring(0, 5)+".xml";
						writeDocument(tgdoc, outputFile);
						System.out.println(new File(outputFile).getAbsolutePath());
						// Every language folder produces a file here, whether or not any
						// translation matched.
						num++;
					}
				}
			}
			System.out.println("Parse "+num +" label file(s) successfully.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * print results of xml
	 * @param doc
	 * @throws Exception
	 */
	public static void printXML(Document doc) throws Exception {
		StringWriter sw = new StringWriter();
		OutputFormat format = OutputFormat.createPrettyPrint();
		XMLWriter writer = new XMLWriter(sw,format);
		writer.write(doc);
		writer.close();
		System.out.println(sw.getBuffer().toString());
	}
	
	/**
	 * Method for copy file 
	 * @param filename
	 */
	public static void copyFile(File file, String filename, String tgfilepath){
		FileInputStream fis;
		try {
			fis = new FileInputStream(file);
			
			FileOutputStream fos = new FileOutputStream(tgfilepath+File.separator+filename);
			byte[] buff = new byte[1024];
			int count = -1;
			// Copies in 1024-byte chunks until read returns -1 at the end of the stream; an
			// existing target file is overwritten.
			while((count = fis.read(buff))>0){
				fos.write(buff, 0, count);
			}
			fis.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	@SuppressWarnings("unchecked")
	public static void getElementList(Document doc, Element tgroot, Document trdoc, String foldername){
		List list = doc.selectNodes("//*[@label]");
		Iterator iter = list.iterator();
		while(iter.hasNext()){
			Element e = (Element) iter.next();			
			Element te = tgroot.addElement("FRAGMENT")
			.addAttribute("parentId", e.attributeValue("id"))
			.addAttribute("label", e.attributeValue("label"));
			
			String idval = e.attributeValue("id");
			try {
				// For each source element, every labelled translated element is scanned, and ids
				// are compared without regard to case.
				List list1 = trdoc.selectNodes("//*[@label]");
				Iterator iter1 = list1.iterator();
				while (iter1.hasNext()) {
				    Element e1 = (Element) iter1.next();
				    if (e1.attributeValue("id").equalsIgnoreCase(idval)) {
				    	// A later match replaces the attribute set by an earlier one; with no
				    	// match, the fragment has no translation attribute.
				    	te.addAttribute("label_"+foldername.substring(0,5), e1.attributeValue("label"));
				    }
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}		
		}
	}
	
	public static void writeDocument(Document document, String outFile) {
		File file = new File(outFile);
		// Missing parent folders are created, so a new language folder needs no preparation.
		if(!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		try {
			OutputStreamWriter fileWriter = new OutputStreamWriter(new FileOutputStream(outFile), "UTF-8");
			OutputFormat format = OutputFormat.createPrettyPrint();
			// The declared encoding matches the UTF-8 writer, so non-ASCII labels read back
			// correctly.
			format.setEncoding("UTF-8");
			XMLWriter writer = new XMLWriter( fileWriter, format );
			writer.write(document);
			writer.close();
		} catch (IOException e) {
			System.out.println("file not found");
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws DocumentException {
		System.setProperty("encoding", "UTF-8");
		if(args==null || args.length!=2) {
			args = new String[]{"D:/tccwork/deploy/system_old", 
					"D:/tccwork/deploy/system"};
		}
		parseLabel(args[0],args[1]);
	}

}
