/*
 * Loads a properties-style text file into a map when constructed, keyed by property name. Parsing
 * and I/O errors are logged and leave the map holding whatever was read up to that point.
 */
package tcc.utils.apptool.syncresourcefiles;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import tcc.utils.log.LogService;

public class ResourceFile  
{
	private File file = null;
	private HashMap properties = null;
	
	public ResourceFile(File file){
		this.file = file;
		properties = new HashMap();
		try
		{
			collectProperties();
		}
		catch (Exception e)
		{
			System.err.println("Failed to collect properties for file, " + file.getName());
		}
	}
	
	public HashMap getProperties()
	{
		return properties;
	}
	
	private void collectProperties() throws Exception
	{
		FileReader reader = null;
		BufferedReader br = null;
		try
		{
			reader = new FileReader(file);
			br = new BufferedReader(reader);
			String str = null;
			String key = null;
			String value = null;
			while((str = br.readLine()) != null)
			{
				// Lines are upper-cased before splitting, so both keys and values come out in
				// upper case and keys match regardless of case.
				String line = str.trim().toUpperCase();
				if(line.startsWith("#") || line.equals(""))
				{
					continue;
				}
				
				int eqIndex = line.indexOf("=");
				if(eqIndex == -1)
				{
					System.err.println("In File: " + file.getAbsolutePath() + ", No found keyword '=' in this line: " + line);
					continue;
				}
				
				key = line.substring(0, eqIndex).trim();
				// The value keeps the '=' and any spaces after it: "a.b = x" becomes key "A.B" and
				// value "= X".
				value = line.substring(eqIndex);
				// The first definition of a key is kept; later ones are reported and skipped.
				if(properties.get(key)!=null)
				{
					System.err.println("In File: " + file.getAbsolutePath() + ", Duplicated property on : " + key);
					continue;
				}
				properties.put(key, value);
			}
		}
		catch(Exception e)
		{
			LogService.trace(e, "Failed to collectProperties! ");
		}
		finally
		{
			if(reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					LogService.trace(e, "collectProperties() failed to close resource! ");
				}
			}
			
			if(br != null)
			{
				try
				{
					br.close();
				}
				catch (IOException e)
				{
					LogService.trace(e, "collectProperties() failed to close resource! ");
				}
			}
		}
	}


}
