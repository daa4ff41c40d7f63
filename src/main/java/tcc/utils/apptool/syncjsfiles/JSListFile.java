/*
 * Reads a JavaScript file into an ordered list of statements. A statement starts at a line whose
 * trimmed text begins with "var" and includes every following line up to the next such line. Lines
 * are joined with ResourceFilesCompare.LINE_SEPARATOR and each statement is trimmed. When a later
 * statement has the same name as an earlier one, its text replaces the earlier entry in that
 * entry's position and needUpdate is set.
 */
package tcc.utils.apptool.syncjsfiles;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tcc.utils.StringUtil;
import tcc.utils.apptool.syncresourcefiles.ResourceFilesCompare;
import tcc.utils.log.LogService;

public class JSListFile {
	
	private File file = null;
    /**
     * The live list is returned by getVariables, and JSFilesCompare.removeDeletedVar edits it in
     * place.
     */
    private List variables = null;    
    private boolean needUpdate = false;
    
    /**
     * Constructor
     * @param file
     */
    public JSListFile(File file) {        
        // Parsing runs at construction; a failure is only reported, leaving the list partial or
        // empty.
        this.file = file;
        this.variables = new ArrayList();
        try {
            this.collectVariables();
        } catch (Exception e) {
            System.err.println("JSListFile: Failed to collect variables for file, "  +  this.file.getName());
        }
    } 
    
    public List getVariables() {
        return this.variables;
    }
    
    public boolean getNeedUpdate(){
        return needUpdate;
    }
    
    private void collectVariables() throws Exception {
        FileReader reader = null;
        BufferedReader br = null;
        
        // Kept parallel to variables: the name at each index belongs to the statement at the same
        // index.
        List nameList = new ArrayList();
        try {
            reader = new FileReader(file);
            br = new BufferedReader(reader);
            
            String str = null;
            String value = "";
            String nextLine = "";
            // nextLine holds a read-ahead line; isNewLine marks that it begins the next statement
            // and must become value on the next pass.
            boolean isNewLine = false;
            // The loop continues after end of file while a pending line or a partial statement
            // remains; readLine is still called first on every pass.
            while ((str = br.readLine()) != null || isNewLine || !StringUtil.isEmpty(value)) {
            	
                str = (str == null) ? "" : str;
            	
                if(isNewLine) {
                    value = nextLine;
                    isNewLine = false;
                }
                
                if(str.trim().startsWith("var") && !StringUtil.isEmpty(value)){
                    nextLine= str;
                    isNewLine = true;
                } else if(StringUtil.isEmpty(value)) {
                    value += str;
                } else {     
                    value += ResourceFilesCompare.LINE_SEPARATOR + str;
                }
                
                // Reading one line ahead decides whether the current statement continues or ends
                // here.
                if(!isNewLine && (nextLine = br.readLine()) != null) {  

                    if(!nextLine.trim().startsWith("var")) {
                        value += ResourceFilesCompare.LINE_SEPARATOR + nextLine; 
                        continue;
                    } else {
                        isNewLine = true;
                    }
                }
                
                //If it can't find any new variable key, to collect previous one.
                value = value.trim();
                if(StringUtil.isEmpty(value)) {
                    value = ""; 
                    continue;
                }
                
                int eqIndex = value.indexOf("=");
                String name = "";

                if(value.startsWith("var")){
                    // For "var msg = 'x';" the name is "msg"; text without "=" is its own name.
                    name = (eqIndex < 0) ? value :  value.substring("var".length(), eqIndex).trim(); 
                } else {
                    name = (eqIndex < 0) ?  value : value.substring(0, eqIndex).trim();
                }
                
                // For "var a=1;" followed later by "var a=2;", one entry "var a=2;" remains at the
                // first slot.
                if(nameList.contains(name)){
                    int nameIndex = nameList.indexOf(name);
                    variables.set(nameIndex, value);
                    
                    value = "";
                    needUpdate = true;
                    continue;
                } else {
                	nameList.add(name);
                    variables.add(value);  
                    
                    value = "";
                }
            }
        } catch (Exception e) {
        	LogService.trace(e, "JSListFile: Failed to collectVariables! ");
        } finally {
        	if(reader != null){
        		try{
        			reader.close();
        		}catch (IOException e){
        			LogService.trace(e, "JSListFile: collectVariables() failed to close resource! ");
        		}
            }
            if(br != null){
        		try{
        			br.close();
        		}catch (IOException e){
        			LogService.trace(e, "JSListFile: collectVariables() failed to close resource! ");
        		}
            }
        }        
    }
    
}
