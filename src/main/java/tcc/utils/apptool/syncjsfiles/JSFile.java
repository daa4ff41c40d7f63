/*
 * Reads a JavaScript file line by line when constructed and keeps its simple "var" declarations in
 * a map from upper-cased name to upper-cased right-hand text. The constructor runs
 * collectVariables at once, and getVariables returns that same map, so callers see whatever was
 * collected even if reading stopped part-way.
 */
package tcc.utils.apptool.syncjsfiles;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import tcc.utils.log.LogService;

public class JSFile {
	private File file 			= null;
	private HashMap variables 	= null;
	public JSFile(File file) {
		this.file = file;
		variables = new HashMap();
		try{
			collectVariables();	
		}catch(Exception e){
			System.err.println(new StringBuilder("Failed to collect variables for file, ").append(this.file.getName()).toString());
		}
	}
	
	public HashMap getVariables(){
		return this.variables;
	}
	
	/*
	 * Collect "var" declarations from the file
	 */
	private void collectVariables() throws Exception{
		FileReader reader = null;
		BufferedReader br = null;
		String str = null;
		try{
			reader = new FileReader(this.file);
			br = new BufferedReader(reader);
			String line = null;
			String key = null;
			String value = null;
			while((str = br.readLine()) != null){
				// Upper-casing happens before parsing, so stored keys and values are upper case.
				// Only VAR followed by whitespace declares, so "VARIABLE = x" does not.
				line = str.trim().toUpperCase();
				if(!line.startsWith("//") && ! line.equals("")){
					// Lines that are neither blank nor comments must start with VAR and
					// whitespace; anything else, such as a function or a closing brace, is only
					// reported.
					if(line.startsWith("VAR") && line.length() > 3 && Character.isWhitespace(line.charAt(3))){
						int eqIndex = line.indexOf("=");
						if(eqIndex == -1){
							System.err.println(new StringBuilder("In File: ")
									.append(this.file.getAbsolutePath()).append(", No found keyword '=' in this line: ").append(line).toString());	
							continue;
						}
						// The key is the text between VAR and the first "=", and the value keeps
						// the "=" itself: "var a = 1;" stores key "A" with value "= 1;". A
						// repeated key keeps its first value.
						key = line.substring(3, eqIndex).trim();
						value = line.substring(eqIndex).trim();
						if(this.variables.get(key) != null){
							System.err.println(new StringBuilder("In File: ")
									.append(this.file.getAbsolutePath()).append(", Duplicated variable on : ").append(key).toString());
							continue;
						}
						variables.put(key, value);
						
					}else{
						System.err.println(new StringBuilder("In File: ")
								.append(this.file.getAbsolutePath()).append(", line :").append(line).append(", not starts with 'var' !").toString());	
					}
				}
			}
		}catch(Exception e){
			LogService.trace(e, "Failed to collectVariables! ");
		}finally{
			if(reader != null){
				try{
					reader.close();	
				}catch(IOException e1){
					LogService.trace(e1, "collectVariables() failed to close resource! ");
				}
			}
			if(br != null){
				try{
					br.close();	
				}catch(IOException e1){
					LogService.trace(e1, "collectVariables() failed to close resource! ");
				}
			}
		}
	}

}
