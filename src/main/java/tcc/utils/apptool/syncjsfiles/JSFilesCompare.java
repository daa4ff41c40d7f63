/*
 * Synchronises a directory of localized JavaScript label files with a primary directory and builds
 * a text report of what differs. doCompare checks the four arguments and loads the filter keys.
 * processPath then walks the top level of both directories: it deletes files missing from primary,
 * copies files missing from other, and hands each same-named .js pair to processFile. processFile
 * reports added, removed and untranslated variables using JSFile, then mergeJSFiles rewrites the
 * pair in primary's variable order using JSListFile. The report buffer and the three counters are
 * instance state shared by all steps, so one instance serves one run.
 */
package tcc.utils.apptool.syncjsfiles;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.Set;

import tcc.utils.None;
import tcc.utils.apptool.syncresourcefiles.ResourceFilesCompare;
import tcc.utils.file.FilesCompareReportor;
import tcc.utils.log.LogService;

public class JSFilesCompare {
    private String currentTimestamp;
    
    private String primaryPath;
    private String otherPath;
    private String outputPath;
    private String filter;
    /**
     * Lowercased, trimmed filter keys, each prefixed with "="; doCompare replaces this list with
     * the result of loadFilter before any file is compared.
     */
    private List filterList = new ArrayList();
    
    /**
     * Collects every reported line in order; the whole buffer is handed to FilesCompareReportor
     * once, at the end of doCompare.
     */
    private StringBuffer report = new StringBuffer();   
    
    // statistics
    private int newFilesCount = 0;
    private int removedFilesCount = 0;
    /**
     * Counts .js pairs for which processFile reported at least one variable difference, not pairs
     * whose files were rewritten.
     */
    private int updatedFilesCount = 0;
    
    /**
     * Acts only when None.isNonBlank accepts the value; the trimmed value is echoed to standard
     * output and appended to the report after the optional prefix.
     */
    private void writeToReport(String prefix, String value) {
        if (None.isNonBlank(value)) {
            System.out.println("Log> " + value.trim());        
            
            if (None.isNonBlank(prefix)) {
                report.append(prefix);
            }         
            report.append(value.trim()).append(ResourceFilesCompare.LINE_SEPARATOR);
        }
    }
    
    private void writeToReport(String value) {
        this.writeToReport("", value);
    }
    
    private void writeToReport() {
        this.writeToReport("", "");
    }
    
    /**
     * Any failure, errors included, is printed and swallowed, so main itself returns normally.
     */
    public static void main(String[] args) throws Exception {
        JSFilesCompare compare = new JSFilesCompare();
        try {
            compare.doCompare(args);        
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    public void doCompare(String[] inputs) throws Exception {
        // verifyInputs also stores the four paths in fields; on failure only the usage text is
        // printed and no report is produced.
        if (!verifyInputs(inputs)) {
            usage();
            return;
        }
        
        writeToReport("*********************************************");
        writeToReport("Sync Javascript Files");
        
        this.currentTimestamp = FilesCompareReportor.getCurrentTimestamp();
        writeToReport("timestamp: " + this.currentTimestamp);
        writeToReport("primaryPath: " + this.primaryPath);
        writeToReport("otherPath: " + this.otherPath);
        writeToReport("outputPath: " + this.outputPath);
        writeToReport("filterPath: " + this.filter);
        
        writeToReport("*********************************************");
        writeToReport();      
        // Must run before processPath, because processFile checks each unchanged value against
        // filterList.
        this.filterList = this.loadFilter();
        File primary = new File(this.primaryPath);
        File other = new File(this.otherPath);
        File reportTxtFile = new File(this.outputPath);
        
        processPath(primary, other);
        
        writeToReport("*********************************************");
        writeToReport("Removed-Files Count: " + removedFilesCount);
        writeToReport("Added-Files Count: " + newFilesCount);
        writeToReport("Updated-Files Count: " + updatedFilesCount);                
        
        writeToReport("*********************************************");        
        // The report goes to the outputPath argument, tagged "JSReport".
        FilesCompareReportor.doReport(reportTxtFile, report, "JSReport");
        
        System.out.println("Finished");
    }
    
    private void processPath(File primary, File other) throws Exception {
        // A non-directory on either side throws, which aborts the run before the report is
        // written.
        if (!(primary.isDirectory() && other.isDirectory())) {
            System.err.println("processPath(): File/Folder doesn't match: primary = " 
                    + primary.getName() + ", other = " + other.getName());
            throw new Exception("processPath():  File/Folder doesn't match !");
        }
        
        // Only direct children are listed; subdirectories are not descended into.
        File[] primaryFiles = primary.listFiles();
        File[] otherFiles = other.listFiles();
        
        // check remove files
        for (int i = 0; i < otherFiles.length; i++) {
            String otherFileName = otherFiles[i].getName();    
            boolean exist = false;
            for (int j = 0; j < primaryFiles.length; j++) {            
                String primaryFileName = primaryFiles[j].getName();
                if (otherFileName.equals(primaryFileName)) {
                    exist = true;
                    break;
                }
            }
            
            if (!exist) {
                this.writeToReport("[Remove File] : " + otherFileName);
                otherFiles[i].delete();
                removedFilesCount ++;
            }
        }
        
        for (int i = 0; i < primaryFiles.length; i++) {            
            String primaryFileName = primaryFiles[i].getName();
            
            boolean exist = false;            
            for (int j = 0; j < otherFiles.length; j++) {           
                String otherFileName = otherFiles[j].getName();
                
                // Names are matched exactly and case-sensitively.
                if (primaryFileName.equals(otherFileName)) {   
                    exist = true;
                    // process file here
                    if (primaryFileName.endsWith(".js") && otherFileName.endsWith(".js")) {   
                        processFile(primaryFiles[i], otherFiles[j]);                        
                    } else {
                        System.err.println("File type is not *.js: primary = " 
                                + primaryFiles[i].getName() + ", other = " + otherFiles[j].getName());
                    }
                    
                    break;
                }           
            } // end inner for
            
            if (!exist) {
                this.writeToReport("[Add File] : " + primaryFileName);
                
                // create the file and copy it from primary file
                FileReader fr = new FileReader(primaryFiles[i].getAbsoluteFile());
                BufferedReader br = new BufferedReader(fr);
                String otherFile = null;
                
                // A path that already ends in the file separator gets no second one.
                if (otherPath.endsWith(System.getProperty("file.separator"))) {
                    // Building the target from the otherPath field is enough here because only
                    // top-level files are handled.
                    otherFile = otherPath + primaryFileName;
                } else {
                    otherFile = otherPath + System.getProperty("file.separator") + primaryFileName;
                }
                
                FileWriter fw = null;
                PrintWriter out = null;
                try {
                    // FileWriter creates the file, or truncates an existing one of the same name.
                    fw = new FileWriter(otherFile);                
                    out = new PrintWriter(fw);
                    
                    String str;
                    // Copies line by line with println, so the copy uses the platform line
                    // separator and always ends with one.
                    while ((str = br.readLine()) != null){
                        out.println(str);
                    }
                } finally {
                    br.close();
                    fr.close();
                    if (out != null) out.close();
                    if (fw != null) fw.close();
                }
                
                newFilesCount ++;
            }            
        }
    }
    
    /**
     * Works on the name-to-value maps from JSFile; it reports differences first and merges
     * afterwards, so the report reflects the files as they were before mergeJSFiles rewrites them.
     */
    private void processFile(File primary, File other) throws Exception {
        String primaryFileName = primary.getName();
        String otherFileName = other.getName();        
        
        String title = "###processing compare js files, primary: " + primaryFileName + ", other: " + otherFileName;
        // Ensures the title is written once, just before the first difference, and decides at the
        // end whether this pair counts as updated.
        boolean hasTitle = false;
        
        JSFile primaryFile = new JSFile(primary);
        JSFile otherFile = new JSFile(other);
        
        HashMap primaryVariables = primaryFile.getVariables();        
        HashMap otherVariables = otherFile.getVariables();        
        
        // check & compare en-us and other 
        {            
            Iterator keyIterator = primaryVariables.keySet().iterator();
            while (keyIterator.hasNext()) {
                String key = (String) keyIterator.next();
                
                String primaryValue = (String) primaryVariables.get(key);
                String otherValue = (String) otherVariables.get(key);
                
                // The key exists only in the primary file.
                if (otherValue == null) {                    
                    if (!hasTitle) {
                        this.writeToReport(title);
                        hasTitle = true;
                    }                    
                    // A value longer than 20 characters is cut to its first 19; a 25-character
                    // value, for example, shows characters 0 to 18.
                    this.writeToReport("[Add Variable] : " + key + ", [VALUE] : " 
                            + primaryValue.substring(0, (primaryValue.length() > 20) ? 19 : primaryValue.length()));                    
                } else if (primaryValue != null) {
                    // An identical value in both files is reported as not yet translated, unless
                    // its lowercase form equals "=" followed by a filter key.
                    if (primaryValue.equals(otherValue) 
                        && !filterList.contains(primaryValue.toLowerCase())) {
                        if (!hasTitle) {
                            this.writeToReport(title);
                            hasTitle = true;
                        }
                        this.writeToReport("[Translate Variable] : " + key   + ", [VALUE] : " 
                                + primaryValue.substring(0, (primaryValue.length() > 20) ? 19 : primaryValue.length()));              
                    }
                }
            }
        }
        
        {
            // Second pass: keys present only in the other file.
            Iterator keyIterator = otherVariables.keySet().iterator();
            while (keyIterator.hasNext()) {
                String key = (String) keyIterator.next();
                
                String primaryValue = (String) primaryVariables.get(key);                
                if (primaryValue == null) {                    
                    if (!hasTitle) {
                        this.writeToReport(title);
                        hasTitle = true;
                    }
                    this.writeToReport("[Remove Variable] : " + key);                    
                }
            }
        }
        
        if (hasTitle) {
            updatedFilesCount ++;
        }
        
        //merge en_US and other_locale JS files
        mergeJSFiles(primary, other);
    }
    
    /**
     * Needs exactly four arguments; each path only has to exist, so File.exists accepts a file as
     * well as a directory, such as the filter properties file. The fields are assigned before the
     * checks, so they keep the values even when false is returned.
     */
    private boolean verifyInputs(String[] args) {
        boolean ret = false;
        
        try {
            if ((args == null) || (args.length != 4)) {
                System.err.println("Invalid args length! ");
                return ret;
            }
            
            this.primaryPath = args[0];
            this.otherPath = args[1];
            this.outputPath = args[2];
            this.filter = args[3];
            
            if (this.primaryPath == null 
                    || !new File(this.primaryPath).exists()) {
                System.err.println("Invalid primary path, directory \"" + this.primaryPath + "\" does not exist");
                return ret;
            }
            
            if (this.otherPath == null 
                    || !new File(this.otherPath).exists()) {
                System.err.println("Invalid compared path, directory \"" + this.otherPath + "\" does not exist");
                return ret;
            }
            
            if (this.outputPath == null 
                    || !new File(this.outputPath).exists()) {
                System.err.println("Invalid output path, directory \"" + this.outputPath + "\" does not exist");
                return ret;
            }
            
            if (this.filter == null 
                    || !new File(this.filter).exists()) {
                System.err.println("Invalid filter path, directory \"" + this.filter + "\" does not exist");
                return ret;
            }
            
            ret = true;
        } catch (Exception e) { 
            e.printStackTrace();
        }
        
        return ret;
    }        
    
    /**
     * Printed to standard error.
     */
    private void usage() {
        String lineSeperator = System.getProperty("line.separator");
        StringBuffer buf = new StringBuffer();
        buf.append("Usage: Webman.campus.util.syncjsfiles.JSFilesCompare [primary_resourcePath] [other_resourcePath] [outputPath]").append(lineSeperator);
        buf.append("The tool is used to compare resource files between en_US and zh_CN/es_ES ").append(lineSeperator);
        buf.append("javascript files (*.js)").append(lineSeperator);        
        buf.append(lineSeperator);
        buf.append("Note, any error stop processing at all.").append(lineSeperator);
        buf.append(lineSeperator);
        buf.append("Arguments description:").append(lineSeperator);
        buf.append("primary_resourcePath  --  mandatory, English javascript label directory, it shall be XX/CampusCruiser/html/js/en_US").append(lineSeperator);   
        buf.append("other_resourcePath    --  mandatory, non-English javascript label directory, it may be XX/CampusCruiser/html/js/zh_CN, or XX/CampusCruiser/html/js/es_ES").append(lineSeperator);
        buf.append("outputPath            --  mandatory, the result report will be put in this directory").append(lineSeperator);  
        buf.append("filterPath            --  mandatory, the filter directory").append(lineSeperator); 
        buf.append("Examples:").append(lineSeperator);
        buf.append("Example 1: compare javascript label files between en_US and zh_CN").append(lineSeperator);
        buf.append("  Webman.campus.util.syncjsfiles.JSFilesCompare XX/CampusCruiser/html/js/en_US XX/CampusCruiser/html/js/zh_CN /root D:/jsFilter.properties").append(lineSeperator);
        System.err.println(buf.toString());
    }
    
    /**
     * Rewrites both files using JSListFile statement lists. Primary is rewritten only if
     * JSListFile merged duplicate names in it. Other is rebuilt in primary's order, keeping
     * translated lines by name. Example: primary [a, b, c] and other [a', c'] give a', then b (no
     * "b" ahead in other, count stays 1), then c', so the result is [a', b, c'].
     */
    private void mergeJSFiles(File primary, File other) throws Exception {
        
    	JSListFile primaryListFile = new JSListFile(primary);
    	JSListFile otherListFile = new JSListFile(other);
    	
        List primaryVariablesList = primaryListFile.getVariables();        
        List otherVariablesList = otherListFile.getVariables();  
        
        // Edits otherVariablesList in place, so the walk below only meets names that still exist
        // in primary.
        boolean isRemoved = this.removeDeletedVar(primaryVariablesList, otherVariablesList);
        
        ListIterator primaryListIterator =  primaryVariablesList.listIterator();
        
        FileWriter primaryFw = null;
        PrintWriter primaryOut = null;
        
        FileWriter otherFw = null;
        PrintWriter otherOut = null;
        
        try {
        	
            //en_US files update
            if (primaryListFile.getNeedUpdate()) { 
            	// The rewritten primary holds each name once, at the position of its first
            	// occurrence with the text of its last.
            	primary.delete();	
            	primaryFw = new FileWriter(primary);        
                primaryOut = new PrintWriter(primaryFw);
                
                while (primaryListIterator.hasNext()) {
                    String primaryValue = (String) primaryListIterator.next();
                    primaryOut.println(primaryValue);
                }
            }
            
            //other locale files update
            boolean needUpdate = false; //Determine if you need to update the other locale files.            
            
            // other is moved to other.bak and a fresh file is written at the original path; the
            // backup either becomes obsolete or is moved back below.
            File otherBak = new File(other.getAbsoluteFile() +".bak"); //other.bak
            if (otherBak.exists()) {
                otherBak.delete();
            }
            
            other.renameTo(otherBak); //rename other to otherBak
            
            otherFw = new FileWriter(other);        
            otherOut = new PrintWriter(otherFw);
            
            // count indexes otherVariablesList and advances only when the current other entry has
            // been matched and written.
            int count = 0;        
            primaryListIterator =  primaryVariablesList.listIterator();
            while (primaryListIterator.hasNext()) {                 
                String primaryValue = (String) primaryListIterator.next();
                
                String otherValue = null;
                
                if (otherVariablesList.size() > count) {  
                    otherValue = (String) otherVariablesList.get(count);   
                }
                
                // Once other's entries run out, the current primary line and all remaining ones
                // are copied untranslated.
                if (otherValue == null) {       
                    needUpdate = true;
                    otherOut.println(primaryValue);
                    
                    while (primaryListIterator.hasNext()) {
                        primaryValue = (String) primaryListIterator.next();
                        otherOut.println(primaryValue);
                    }
                    
                    break;                
                }
                
                int primaryEqIndex = primaryValue.indexOf("=");
                String primaryName = "";
                
                // For "var title = 'Hi';" the name is "title"; without "=" the whole line is the
                // name.
                if (primaryValue.startsWith("var")) {
                    primaryName = (primaryEqIndex < 0) ? primaryValue :  primaryValue.substring("var".length(), primaryEqIndex).trim(); 
                } else {
                    primaryName = (primaryEqIndex < 0) ? primaryValue :  primaryValue.substring(0, primaryEqIndex).trim();
                }
                
                int otherEqIndex = otherValue.indexOf("=");
                String otherName = "";     
                if (otherValue.startsWith("var")) {
                    otherName = (otherEqIndex < 0) ? otherValue :  otherValue.substring("var".length(), otherEqIndex).trim(); 
                } else {
                    otherName = (otherEqIndex < 0) ? otherValue :  otherValue.substring(0, otherEqIndex).trim();
                }
                
                // Identical lines are copied and consume the other entry.
                if (primaryValue != null && primaryValue.equals(otherValue)) {
                    //Copy export content
                    otherOut.println(primaryValue);                    
                    count++;                    
                } else if (primaryName != null && !primaryName.equals(otherName)) {
                    //Update otherLocale file properties
                    needUpdate = true;
                    // A line of the same name further on in the other file keeps its translation;
                    // without one the primary line is inserted.
                    String movedValue = primaryValue;
                    // Searches only beyond count; a match is written in primary's position, while
                    // count still points at the unmatched other entry.
                    for (int k = count + 1; k < otherVariablesList.size(); k++) {
                        String v = (String) otherVariablesList.get(k);
                        int eq = v.indexOf("=");
                        if (eq >= 0 && primaryName.equals(v.substring(v.startsWith("var") ? "var".length() : 0, eq).trim())) {
                            movedValue = v;
                            break;
                        }
                    }
                    otherOut.println(movedValue);                    
                } else if (primaryName != null && primaryName.equals(otherName)) {
                    //Copy other translated content
                    otherOut.println(otherValue);        
                    count++;                    
                }
            }
            
            otherOut.close();        
            otherFw.close();
                
            // The new file is kept if lines were inserted or reordered, deleted variables were
            // dropped, or duplicates were merged; otherwise the original file is restored from the
            // backup.
            if (needUpdate || isRemoved || otherListFile.getNeedUpdate()) {           
                otherBak.delete();
            } else {
                //Resume otherLocale file              
                other.delete();
                otherBak.renameTo(new File(other.getAbsolutePath()));
            }
        } finally {
        	// Each close is attempted separately and its failure only logged, so one failed close
        	// does not skip the others.
        	if(primaryOut != null){
        		try{
        			primaryOut.close();
        		}catch (Exception e){
        			LogService.trace(e, "mergeJSFiles() failed to close resource! ");
        		}
            }
        	if(primaryFw != null){
        		try{
        			primaryFw.close();
        		}catch (Exception e){
        			LogService.trace(e, "mergeJSFiles() failed to close resource! ");
        		}
            }
            if(otherOut != null){
        		try{
        			otherOut.close();
        		}catch (Exception e){
        			LogService.trace(e, "mergeJSFiles() failed to close resource! ");
        		}
            }
            if(otherFw != null){
        		try{
        			otherFw.close();
        		}catch (Exception e){
        			LogService.trace(e, "mergeJSFiles() failed to close resource! ");
        		}
            }
        }
    }
    
    /**
     * Only the property keys are used, not their values. An IOException is printed and leaves the
     * list empty, so no value is then excluded from the "[Translate Variable]" report.
     */
    private List loadFilter(){        
        List valueList = new ArrayList();         
        Properties filterProp = new Properties();         
        try {            
            FileInputStream in = new FileInputStream(filter);
            try {
                filterProp.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {            
        	e.printStackTrace();
        }
        Set keyValue = filterProp.keySet();
        Iterator it = keyValue.iterator();
        while (it.hasNext()) {            
        	String key = (String) it.next();            
        	if(None.isNonBlank(key)){
        		// A key " Yes " becomes "=yes".
        		valueList.add("=" + key.trim().toLowerCase());
        	}           
        }
        return valueList;
    }
    
	/**
	 * Removes, in place, each entry of the second list whose name has no counterpart in the first,
	 * and returns whether anything was removed.
	 */
	public static boolean removeDeletedVar(List primaryListFile, List otherListFile) {
		boolean isRemoved = false;

		// Removing deleted Js variables
		for (int i = 0; i < otherListFile.size(); i++) {
			String otherValue = (String) otherListFile.get(i);
			int otherEqIndex = otherValue.indexOf("=");
			String otherName = "";
			String primaryValue = "";
			String primaryName = "";

			boolean deleteFlag = true;
			ListIterator primaryListIterator = primaryListFile.listIterator();
			primary: while (primaryListIterator.hasNext()) {
				primaryValue = (String) primaryListIterator.next();
				int primaryEqIndex = primaryValue.indexOf("=");

				// When neither line has "=", they match if the shorter is a prefix of the longer:
				// "}" and "};" compare their first character and match.
				if (otherEqIndex == -1 && primaryEqIndex == -1) {
					int length = primaryValue.length() > otherValue.length() ? otherValue.length() : primaryValue.length();
					String primarySubstring = primaryValue.substring(0, length);
					String otherSubstring = otherValue.substring(0, length);
					if (primarySubstring.equals(otherSubstring)) {
						deleteFlag = false;
						break primary;
					}
				} else {
					// Here a name is all text before "=", trimmed, so "var b = 1" gives "var b"; a
					// line without "=" uses its whole text.
					primaryName = primaryEqIndex == -1 ? primaryValue : primaryValue.substring(0, primaryEqIndex).trim();
					otherName = otherEqIndex == -1 ? otherValue : otherValue.substring(0, otherEqIndex).trim();

					if (primaryName.equals(otherName)) {
						deleteFlag = false;
						break primary;
					}
				}
			}

			if (deleteFlag) {
				otherListFile.remove(i);
				// the next entry has moved into slot i
				i--;
				isRemoved = true;
			}
		}

		return isRemoved;
	}
    
}
