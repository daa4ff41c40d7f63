/*
 * Generates page files for one module from XSL templates. main reads moduleName from the first
 * main element of a configuration file, then walks each type subfolder of the style1 template
 * folder on the class path. Templates under the xsl folder are copied unchanged; every other
 * template is run as a stylesheet over the configuration document, html output is unescaped, and
 * the text is written under rootFile in a folder named after the type. Each output name swaps the
 * first Object for the module name and takes the type folder's name as its extension.
 */
package tcc.utils.apptool.generationpage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import tcc.utils.None;
import tcc.utils.StringUtil;
import tcc.utils.file.FileUtil;
import tcc.utils.log.LogService;
import tcc.utils.xml.dom.DOMUtil;
import tcc.utils.xml.xpath.XmlOperator;

public class GeneratePageCode {
	/**
	 * All generated folders and files go under this root, which getDestFile creates on demand.
	 */
	static File rootFile=new File("d:/campusgen");
	public static void main(String[] args) {
		
		String[] configPaths = new String[] {
			    "D:/tccwork/ccfw/tcc_utils_apps/javasrc/tcc/utils/apptool/generationpage/GenerateCodeExecute.xml"};
		if (None.isEmpty(configPaths)) {
			return;
		}
		/* read configuration */
		Document doc;
		try {
			doc = DOMUtil.file2Doc(new File(configPaths[0]));
			Element ele=(Element)XmlOperator.selectSingleNode(doc, "//main");
			String objectNameString=ele.getAttribute("moduleName");
			File styleDir=getTableTemplateFile("style1");
			for(File typeDir:styleDir.listFiles()){
				for(File templateFile:typeDir.listFiles()){
					File toFile;
					if(typeDir.getName().equals("xsl")){
						// Example: ObjectEdit.xsl with module Student becomes StudentEdit, then
						// StudentEdit.xsl.
						toFile=getDestFile(typeDir.getName(), templateFile.getName().replaceFirst("Object", objectNameString).replaceFirst(".xsl","")+"."+typeDir.getName());
						FileUtil.copyFile(templateFile, toFile);
						continue;
					}
					InputStream templateStream=new FileInputStream(templateFile);
					String contentString=toString(templateStream, doc);
					templateStream.close();
					// A template that fails is logged by toString and skipped.
					if(contentString==null) continue;
					if(typeDir.getName().equals("html")){
						contentString=replaceAll(contentString);
					}
					System.out.println(templateFile.getPath());
					// Example: html/ObjectList.xsl with module Student is written as
					// rootFile/html/StudentList.html.
					toFile=getDestFile(typeDir.getName(), templateFile.getName().replaceFirst("Object", objectNameString).replaceFirst(".xsl","")+"."+typeDir.getName());
					outputString(toFile, contentString);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();		
		}
	}
	static String replaceAll(String str){
		// Undoes the escaping the transform applies to comments and fw: tags, so &lt;fw:a/&gt;
		// becomes <fw:a/>; the patterns are regular expressions and every match is replaced.
		str=str.replaceAll("&lt;!--", "<!--");
		str=str.replaceAll("--&gt;", "-->");
		str=str.replaceAll("&lt;fw:", "<fw:");
		str=str.replaceAll("/&gt;",    "/>");
		str=str.replaceAll("&gt; &lt;/fw:xsl&gt;", "></fw:xsl>"); 
		return str;
	}
	static File getDestFile(String folder,String filename){
		if(!rootFile.exists()){
			rootFile.mkdirs();
		}
		File folderFile=new File(rootFile.getAbsolutePath()+File.separator+folder);
		if(!folderFile.exists()){
			folderFile.mkdirs();
		}
		// A null name returns the folder itself, after making sure it exists.
		if(filename==null) return folderFile;
		return new File(folderFile,filename);
	}
	
	static File getTableTemplateFile(String style){
		String path = "/tcc/utils/apptool/generationpage/"+style;
		path = StringUtil.replaceString(path, "\\", "/");
		// The style folder must resolve to a directory on disk, since main lists its files.
		return new File(GeneratePageCode.class.getResource(path).getFile());

	}
	static void outputString(File dest,String string){//write template file
		try {
			if(!dest.exists())
				dest.createNewFile();
			FileOutputStream out=new FileOutputStream(dest);
			// Bytes use the platform default charset, and an existing file is overwritten.
			out.write(string.getBytes());
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Runs the template stream as an XSL stylesheet over the configuration document; returns null
	 * on any failure, and that template is skipped.
	 */
	static String toString(InputStream in ,Document doc){
		Transformer transformer = null;
		try {
			Source xslSource = new StreamSource(new InputStreamReader(in));
			// The configuration document is the input the stylesheet transforms, so templates read
			// module settings from it.
			Source varMapSource = new DOMSource(doc);
			TransformerFactory tFactory = TransformerFactory.newInstance();
			transformer = tFactory.newTemplates(xslSource).newTransformer();
			if(transformer == null) return null;
			StringWriter sw = new StringWriter();
			transformer.transform(varMapSource, new StreamResult(sw));
			return sw.toString();
		} catch (Exception e) {
			LogService.trace(e, "Failed to buildDocument!");
		}
		return null;
	}
}
