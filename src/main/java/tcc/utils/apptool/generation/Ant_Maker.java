/*
 * Keeps a folder's Ant build.xml listing a given source path in its includes attribute and, when a
 * folder name is given, calling that folder's compile target. A missing build.xml is first
 * generated from the build.xsl template and then edited the same way as an existing one. An
 * existing file is rewritten only when the edits changed its text.
 */
package tcc.utils.apptool.generation;

import java.io.File;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import tcc.utils.None;
import tcc.utils.xml.dom.DOMUtil;

public class Ant_Maker extends BaseMaker {
	public Ant_Maker(File rootFile){
		super(rootFile);
	}
	public void parse(File path,String filepath,String folder) throws Exception{
		File antfile = new File(path.getAbsoluteFile(),"build.xml");
		if(!antfile.exists()){
			String doc = this.create(filepath);
			doc = this.doforclasspath(doc, filepath);
			doc = this.dofolderclasspath(doc, folder);
			outputString(antfile,doc);
			
		}else{
			String doc = this.update(antfile);
			String new_doc = this.doforclasspath(doc, filepath);
			new_doc = this.dofolderclasspath(new_doc, folder);
			
			if(!doc.equals(new_doc)){
					outputString(antfile,new_doc);
				}
			
		}
	}
	private String create(String filepath) throws Exception{
		Document doc = DOMUtil.createDocument();
		Element tableEl = doc.createElement("object");
		
		// For "a/b/C.java" the loop runs over "a" and "b", giving pathdot "../../" and path "a/b";
		// the last segment is dropped.
		String[] ss = filepath.split("/");
		String dotp = "";
		String pkgpath = "";
		for(int i=0;i<(ss.length-1);i++){
			dotp = dotp + "../";
			pkgpath = pkgpath+ss[i];
			if(i<(ss.length - 2))
				pkgpath = pkgpath+"/" ;
		}
		tableEl.setAttribute("pathdot", dotp);
		tableEl.setAttribute("path", pkgpath);
		doc.appendChild(tableEl);
		
		String temname = "build.xsl";
		InputStream templateFile = getTableTemplateFile("java"+File.separator+"oracle",temname);
		return toString(templateFile,doc);
	}
	
	private String update(File source) throws Exception{
		return super.getString(source);
	}
	
	private String doforclasspath(String xml,String filepath)throws Exception{
		
		// Only the first includes=" is edited. A match at index 0, or no match, throws, so the
		// template output must carry this attribute.
		int start =  xml.indexOf("includes=\"");
		if(start>0){
			start = start+"includes=\"".length();
			int end = xml.indexOf("\"", start);
			String includes = xml.substring(start,end);
			if(includes!=null)
				includes = includes.trim();
			if(None.isNonBlank(includes)){
				// This is a substring test, so a path already contained in a longer entry is not
				// added again.
				if(includes.indexOf(filepath)<0){
					includes = includes + "\r\n";
					includes = includes + filepath;
					includes = includes + "\r\n";
				}
			}else{
				includes = includes + "\r\n";
				includes = includes + filepath;
				includes = includes + "\r\n";
			}
			
			return xml.substring(0, start) + includes + xml.substring(end); 
			
		}else{
			throw new Exception("not find target element");
		}
	}
	private String dofolderclasspath(String xml,String foldername)throws Exception{
		//<ant dir="welink" target="compile"/>
		if(None.isBlank(foldername)) return xml;
		// The ant element goes just before the first </project>, on its own CRLF-separated line;
		// if </project> is absent, start is -1 and the substring call throws.
		int start = xml.indexOf("</project>");
		boolean isAbsent = xml.indexOf("<ant dir=\""+foldername+"\"") ==-1;
		if(isAbsent){
			String dir = "\r\n<ant dir=\""+foldername+"\" target=\"compile\"/>\r\n";
			return xml.substring(0,start)+dir+xml.substring(start);
		}
		return xml;
	}
	
	
	
}
