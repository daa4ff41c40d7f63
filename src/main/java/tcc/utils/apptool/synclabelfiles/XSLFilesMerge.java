/*
 * Synchronizes label XSL files whose names end with ImportLabel.xsl from a primary path into an
 * other path, and builds a text report of what changed. doCompare validates three arguments
 * (primary, other, output) and then calls processPath, which walks both trees in parallel. Files
 * only in primary are copied across, matching files only in other are deleted, and files present
 * in both go to processFile. processFile parses both documents, mergeDoc rewrites the primary
 * document's labels with the other document's text keyed by the name attribute, and the result
 * overwrites the other file. The report buffer and the counters are instance state filled during
 * the walk and handed to the report writer once at the end.
 */
package tcc.utils.apptool.synclabelfiles;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tcc.utils.None;
import tcc.utils.StringUtil;
import tcc.utils.apptool.syncresourcefiles.ResourceFilesCompare;
import tcc.utils.file.FilesCompareReportor;
import tcc.utils.log.LogService;
import tcc.utils.xml.dom.DOMUtil;

public class XSLFilesMerge
{
	private String currentTimestamp;
	private String primaryPath;  //源路径
	private String otherPath; //目标路径
	private String outputPath; //报告输出路径
	private Document primaryDoc;
	private Document otherDoc;
	/**
	 * Set by mergeElement when a label is reported; processFile counts it once per file and then
	 * clears it, so the flag must be reset before the next file is merged.
	 */
	private boolean hasUpdate = false;
	/**
	 * Maps each name attribute to its full text content in the other document of the file being
	 * merged; buildIdLabelMap rebuilds it and mergeElement reads it.
	 */
	private Map nodeMap =  new HashMap();
	
	private StringBuffer report = new StringBuffer();

	// count for new files, added in other path
	private int newFilesCount = 0;

	// count for removed files, existing in other path only
	private int removedFilesCount = 0;

	// count for modifed files
	private int updatedFilesCount = 0;

	/**
	 * Prints each non-blank value to the console and appends it to the report buffer as one line,
	 * trimmed and preceded by the optional prefix; blank values are dropped entirely.
	 */
	private void writeToReport(String prefix, String value)
	{
		if(None.isNonBlank(value))
		{
			System.out.println("Log> " + value.trim());
			if(None.isNonBlank(prefix))
			{
				report.append(prefix);
			}
			report.append(value.trim()).append(ResourceFilesCompare.LINE_SEPARATOR);
		}
	}

	private void writeToReport(String value)
	{
		writeToReport("", value);
	}

	private void writeToReport()
	{
		writeToReport("", "");
	}

	public static void main(String[] args) throws Exception
	{
		XSLFilesMerge compare = new XSLFilesMerge();
		try
		{
			compare.doCompare(args);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	public void doCompare(String[] inputs) throws Exception
	{
		if (!verifyInputs(inputs))
		{
			return;
		}

		currentTimestamp = FilesCompareReportor.getCurrentTimestamp();

		// input info
		writeToReport("*********************************************");
		writeToReport("Merge XML Files");
		writeToReport("timestamp: " + currentTimestamp);
		writeToReport("primaryPath: " + primaryPath);
		writeToReport("otherPath: " + otherPath);
		writeToReport("outputPath: " + outputPath);
		writeToReport("*********************************************");
		writeToReport();

		// compare
		File primary = new File(primaryPath);
		File other = new File(otherPath);
		
		//输出结果文件
        File reportTxtFile = new File(outputPath);
		
		// A mismatch anywhere in the walk throws and propagates out of doCompare, so no report is
		// written for that run.
		processPath(primary, other);
		// the end

		writeToReport("*********************************************");
		writeToReport("Removed-Files Count: " + removedFilesCount);
		writeToReport("Added-Files Count: " + newFilesCount);
		writeToReport("Updated-Files Count: " + updatedFilesCount);
		writeToReport("*********************************************");

		// generate the report files
		FilesCompareReportor.doReport(reportTxtFile, report, "XSLReport");
		// This runs after doReport, so the line reaches the console and the buffer but not the
		// report already handed over.
		writeToReport("Finished.");
	}

	/**
	 * Recurses over primary and other in step, matching entries by name. Two files are merged only
	 * when their names are equal and end with ImportLabel.xsl, so two top-level files with
	 * different names do nothing. Any other pairing, such as a file against a directory or a path
	 * that is neither, throws.
	 */
	private void processPath(File primary, File other) throws Exception
	{
		// primary&other is files
		if (primary.isFile() && other.isFile())
		{
			String primaryName = primary.getName();
			String otherName = other.getName();

			if (primaryName.equals(otherName))
			{
				if (primaryName.endsWith("ImportLabel.xsl"))
				{
					processFile(primary, other);
				}
			}
			return;
		}
		// primary&other is directories
		else if (primary.isDirectory() && other.isDirectory())
		{
			File primaryFiles[] = primary.listFiles();
			File otherFiles[] = other.listFiles();

			// Each primary entry is matched by exact name against the other listing. A match
			// recurses, so a same-named pair of a file and a directory stops the run with the
			// exception below.
			for (int i = 0; i < primaryFiles.length; ++i)
			{
				boolean exist = false;
				String primaryFileName = primaryFiles[i].getName();
				for (int j = 0; j < otherFiles.length; ++j)
				{
					String otherFileName = otherFiles[j].getName();
					if (otherFileName.equals(primaryFileName))
					{
						exist = true;
						processPath(primaryFiles[i], otherFiles[j]);
						break;
					}
				}
				if (!exist)
				{
					// Only unmatched label files are copied; unmatched subdirectories and other
					// files are left alone.
					if(primaryFileName.endsWith("ImportLabel.xsl"))
					{
						String otherFileName = primaryFileName;
						writeToReport("[Add File] : " + otherFileName);
						FileReader fr = new FileReader(primaryFiles[i].getAbsoluteFile());
						BufferedReader br = new BufferedReader(fr);
						
						String str = "";
						String otherFile = null;
						// The copy is placed in the other directory under the same name.
						String otherPathPrefix = other.getAbsolutePath();
						
						//获取前缀文件路径
						if(otherPathPrefix.endsWith(System.getProperty("path.separator")))
						{
							otherFile = otherPathPrefix + otherFileName;
						}
						else
						{
							otherFile = otherPathPrefix + System.getProperty("file.separator") + otherFileName;
						}
						
						FileWriter fw = new FileWriter(otherFile);
				        PrintWriter out = new PrintWriter(fw);
				        
				        // Copies line by line with println, so line endings in the copy follow the
				        // platform line separator rather than the source file.
				        while ((str = br.readLine()) != null )
						{
				        	out.println(str);
						}
				        br.close();
				        fr.close();
				        out.close();
			            fw.close();
						newFilesCount++;
					}
				}
			}
			
			// This loop uses the listing taken before the copying above, so files just added are
			// not seen here and cannot be deleted.
			for (int i = 0; i < otherFiles.length; ++i)
			{
				String otherFileName = otherFiles[i].getName();
				if(otherFileName.endsWith("ImportLabel.xsl"))
				{
					boolean exist = false;
					for (int j = 0; j < primaryFiles.length; ++j)
					{
						String primaryFileName = primaryFiles[j].getName();
						if (otherFileName.equals(primaryFileName))
						{
							exist = true;
							break;
						}
					}
					if (!exist)
					{
						writeToReport("[Remove File] : " + otherFiles[i].getName());
						// The counter is raised whether or not delete reports success.
						otherFiles[i].delete();
						removedFilesCount++;
					}
				}
			}			
			return;
		}
		// primary and otherPath don't match as above
		else
		{
			System.err.println("processPath(): File/Folder doesn't match: primary = " + primary.getName() + ", other = " + other.getName());
			throw new Exception("processPath():  File/Folder doesn't match !");
		}
	}
	
	
	/**
	 * Writes the merged primary document over the other file, so the primary file on disk stays
	 * unchanged. The file is rewritten even when hasUpdate is false, and write failures are logged
	 * rather than thrown.
	 */
	private void processFile(File primary, File other) throws Exception
	{
		primaryDoc = DOMUtil.file2Doc(primary);//源
		otherDoc = DOMUtil.file2Doc(other);//替换
		String title = "###processing merge XML files, primary: " + primary.getName() + ", other: " + other.getName();
		writeToReport(title);
		mergeDoc();
		if(hasUpdate)
		{
			updatedFilesCount++;
			hasUpdate = false;
		}
		FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(other);
            DOMUtil.writeDoc(primaryDoc, fos, "UTF-8");
        }
        catch(Exception e)
        {
            LogService.trace(null, "processFile()", e, "Failed to write document");
        }
        finally
        {
            try
            {
                if(fos != null)
                    fos.close();
            }
            catch(Exception e)
            {
                LogService.trace(null, "processFile()", e, "Failed to release source!");
            }
        }
	}
	
	/**
	 * buildIdLabelMap must run first so that nodeMap holds the current other document's labels
	 * before mergeElement reads it.
	 */
	private void mergeDoc(){
		
		//map Id Label
		buildIdLabelMap();
		
		Element element = primaryDoc.getDocumentElement();;
		//递归获取属性和文本
		mergeElement(element);
	}
	
	/**
	 * Walks child elements depth-first. For each element with a non-empty name attribute and text,
	 * the other document's text under that name replaces the primary text when the two differ.
	 * When they are equal, or the name is missing from the other document, the label is reported
	 * as still to translate and hasUpdate is set.
	 */
	private void mergeElement(Element element){
		Element cElement = null;
        NodeList  nodelist = element.getChildNodes();
         
    	for (int i=0; i<nodelist.getLength(); i++) { //获取属性节点
    		Node cnode = nodelist.item(i);
    		
    		if(cnode.getNodeType() == Document.ELEMENT_NODE){
    			cElement = (Element)cnode;
    			String name = cElement.getAttribute("name");
				// getTextContent joins the text of all descendants, matching how buildIdLabelMap
				// stores the other side.
				String text = cElement.getTextContent();		
    			
    			if(!StringUtil.isEmpty(name) && !StringUtil.isEmpty(text))
    			{    				
					String otherText = (String)nodeMap.get(name);
					if(otherText != null){
						
						//name对应的text不一致，用目标text替换
						if(!otherText.equals(text)){
							// setTextContent removes all child nodes, so nested named elements
							// under this one are gone before the recursive call below reaches
							// them.
							cElement.setTextContent(otherText);
						}else{
							//两个文件之间相同对应的id和label不匹配
							writeToReport("[Translate id&label] : " + name + " " + text.substring(0,text.length()>20?19:text.length()));
							hasUpdate = true;
						}							
					}else{
						//查无此id
						writeToReport("[Translate id&label] : " + name + " " + text.substring(0,text.length()>20?19:text.length()));
						hasUpdate = true;
					}
 
    			}
				
    			mergeElement(cElement);
    		}
    	}
	}
	
	private void buildIdLabelMap(){
		// The "*" wildcard returns every element in document order, including nested ones. The map
		// holds only the current file's names.
		nodeMap.clear();
		NodeList list = otherDoc.getElementsByTagName("*");
		for (int i=0; i<list.getLength(); i++) {
			Element element = (Element) list.item(i);
			String name = element.getAttribute("name");
			String text = element.getTextContent();
			
			if(!StringUtil.isEmpty(name) && !StringUtil.isEmpty(text)){
				// Later elements with the same name overwrite earlier ones, so the last occurrence
				// in document order wins.
				nodeMap.put(name, text);
			}
		}	
	}
	/**
	 * Needs exactly three arguments: primary path, other path and report output path. All three
	 * must already exist; each failure prints a message and returns false, which makes doCompare
	 * return without doing anything.
	 */
	private boolean verifyInputs(String[] args)
	{
		boolean ret = false;
		try
		{
			if (args == null || args.length != 3)
			{
				System.err.println("Invalid args length! ");
			}
			else
			{
				primaryPath = args[0];
				otherPath = args[1];
				outputPath = args[2];
			
				if (primaryPath == null || !(new File(primaryPath).exists()))
				{
					System.err.println("Invalid primary path, directory \"" + primaryPath + "\" dose not exist");
				}
				else if (otherPath == null || !(new File(otherPath).exists()))
				{
					System.err.println("Invalid compared path, directory \"" + otherPath + "\" dose not exist");
				}
				else if (outputPath == null || !(new File(outputPath).exists()))
				{
					System.err.println("Invalid output path, directory \"" + outputPath + "\" dose not exist");
				}
				else
				{
					ret = true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}

}
