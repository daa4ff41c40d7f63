/*
 * Checks per-language label files against the current source navigation files and rewrites those
 * that need attention. compareLabel pairs each source .xml file with each language folder and
 * reads that folder's existing label file. getElementList then rebuilds one FRAGMENT per labelled
 * source element, carrying over the stored translation when the source text is unchanged. A new
 * file is written under the target folder only when some label is new or its source text changed;
 * list2Map indexes the existing fragments by parentId for these lookups.
 */
package tcc.utils.apptool.navigationlabel;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import tcc.utils.StringUtil;

/**
 * label-compare
 */
public class CompareNavigationLabel {

	public static void compareLabel(String filepath, String tgfilepath) {
		File tgfile = new File(tgfilepath);
		if (!tgfile.exists()) {
			tgfile.mkdirs();
		}
		int num=0;		
		try {
			// open the original file Directory, read all file(s) in
			// the directory respectively and open task group file directory
			File file = new File(filepath);
			String[] filelist = file.list();
			System.out.println("Update Label File(s): ");
			for(int i=0; i<filelist.length; i++){
				if(filelist[i].endsWith(".xml")) {
					SAXReader reader = new SAXReader();
					Document srcdoc = reader.read(file.getAbsolutePath()+File.separator+filelist[i]);
					Element root = srcdoc.getRootElement();
					
					// Language folders sit beside the source files; names shorter than five
					// characters are skipped because their first five characters name the label
					// attribute and the file to read.
					File srcfile = new File(filepath);
					File folders[] = srcfile.listFiles();
					for(int j=0; j<folders.length;j++){
						String filename = folders[j].getName();
						// if the name less than 5 letters and just folder,leave it be 
						if(folders[j].isFile() || filename.length()<5 
								|| filename.endsWith(".xml")) continue;
						String tg_docpath = tgfilepath+File.separator+filename;
						Document tgdoc = DocumentHelper.createDocument();					
						// write the same root and attributes to xml 
						Element tgroot = tgdoc.addElement(root.getName()).addAttribute("id", root.attributeValue("id")+"-"+filename.substring(0, 5))
						.addAttribute("cx", root.attributeValue("cx"))
						.addAttribute("cmpCount", root.attributeValue("cmpCount"));
						tgroot.addNamespace("xsi","http://www.w3.org/2001/XMLSchema-instance");
						// compare resource and target file children and add new node if need
						Document cpdoc = reader.read(filepath+File.separator+filename+File.separator+filelist[i].substring(0, filelist[i].length()-4)+"-label-"+filename.substring(0, 5)+".xml");
						boolean needUpdate = getElementList(srcdoc, tgroot,cpdoc,filename);
						if(needUpdate){
							String outputFile = tg_docpath+File.separator+filelist[i].substring(0, filelist[i].length()-4)+"-label-"+filename.substring(0, 5)+".xml";
							ParseNavigationLabel.writeDocument(tgdoc, outputFile);
							System.out.println(new File(outputFile).getAbsolutePath());
							num++;
						}
					}
				}
			}
			System.out.println("Compare label files successfully. " + num +" file(s) need updated.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("unchecked")
	public static boolean getElementList(Document doc, Element tgroot, Document cpdoc, String foldername){
		List list = doc.selectNodes("//*[@label]");
		Iterator iter = list.iterator();
		boolean needUpdate = false;
		// Example: folder zh_CN gives the attribute name label_zh_CN.
		String langString = foldername.substring(0, 5);
		while(iter.hasNext()){
			Element e = (Element) iter.next();			
			Element te = tgroot.addElement("FRAGMENT")
			.addAttribute("parentId", e.attributeValue("id"))
			.addAttribute("label", e.attributeValue("label"));
			
			String idval = e.attributeValue("id");
			String label = e.attributeValue("label");
			try {
				HashMap<String, Element> labelMap = new HashMap<String, Element>();
				List list1 = cpdoc.selectNodes("//*[@parentId]");
				list2Map(list1, labelMap);
				
				Element e1 = labelMap.get(idval);
				// An element with no earlier fragment gets its source text as its translation and
				// marks the file for update.
				if(e1 == null) {
					// no label
					te.addAttribute("label_"+langString, label);	
					needUpdate = true;
				} else {
					String label2 = e1.attributeValue("label_"+langString);
					if(e1.attributeValue("label").equals(label)) {
						// Unchanged source text keeps the stored translation, falling back to the
						// source text when none was stored; this case alone does not force a
						// write.
						if(StringUtil.isEmpty(label2) || label.equals(label2)) {
							te.addAttribute("label_"+langString, label);	
						}else {
							te.addAttribute("label_"+langString, label2);
						}
					}else {
						// Source text changed: the old source text in brackets is prefixed to the
						// old translation, or to the new source text when there was none, to mark it
						// for review.
						te.addAttribute("label_"+langString, "["+e1.attributeValue("label")+"]"+(StringUtil.isEmpty(label2) ? label : label2));	
						needUpdate = true;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}		
		}
		return needUpdate;
	}
	
	@SuppressWarnings("unchecked")
	public static void list2Map(List<?> list1, HashMap<String, Element> map) {
		if(list1!=null) {
			Iterator<?> iter1 = list1.iterator();
			while (iter1.hasNext()) {
			    Element e1 = (Element) iter1.next();
			    // When two fragments share a parentId, the later one wins.
			    map.put(e1.attributeValue("parentId"), e1);
			}
		}
	}
	
	public static void main(String[] args) throws DocumentException {
		System.setProperty("encoding", "UTF-8");
		if(args==null || args.length!=2) {
			// Without exactly two arguments, both paths default to the same folder, so updated
			// files are written over the label files that were read.
			args = new String[]{"D:/tccwork/newfeature/cc/conf/system", 
					"D:/tccwork/newfeature/cc/conf/system"};
		}
		compareLabel(args[0],args[1]);
	}

}
