/*
 * Builds a list without repeats from an input file. Lines containing '/' are read and exact
 * repeats dropped, keeping first order; each kept line and the repeat count are printed. The list
 * is then passed to ListFiles.sort and written to the output file, one line each.
 */
package tcc.utils.apptool.plugin.build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GetNoRepeatFiles {

	public static List<String> readFile(String fileName) {
		List<String> list = new ArrayList<String>();

		File file = new File(fileName);
		BufferedReader reader = null;
		try {
			System.out.println("Creating The No-Repeat File:");
			reader = new BufferedReader(new FileReader(file));
			String tempString = null;
			int lineCount = 0,uniqueCount=0;
			while ((tempString = reader.readLine()) != null) {
				// Lines without '/' are ignored and not counted. Matching is exact, so lines that
				// differ in whitespace or letter case stay separate.
				if (tempString.indexOf("/") != -1) {
					lineCount++;
					if (!list.contains(tempString)) {
						uniqueCount++;
						System.out.println("line " + uniqueCount + ": " + tempString);
						list.add(tempString);
					}
				}
			}
			// lineCount counts qualifying lines and uniqueCount the unique ones, so their difference
			// is the number of repeated lines.
			System.out.println( (lineCount-uniqueCount) + " lines repeated.");
		} catch (IOException e) {
			// After a read error, the lines gathered so far are still returned.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}

		return list;
	}
	
	public static void writeFile( String path, List<String> list ){
		String  s = new String(); 
		BufferedWriter output = null; 
		try{ 
			ListFiles.sort(list);
			File f = new File(path);
			f.createNewFile(); 
			for ( int i = 0;i < list.size();i++ ){
				String p = list.get(i);
				s += p + "\n";
			}
			// FileWriter replaces any existing content and uses the platform default charset.
			output = new BufferedWriter( new FileWriter(f) ); 
			output.write( s ); 
			output.close();
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e1) {
				}
			} 
		}
	}
	
	public static void test( String[] args ){
		try{
			// A missing input file is reported and nothing is written.
			if ( !new File( args[0] ).exists()  ){
				System.out.println( args[0] + " not exits."); 
				return;
			}
			List<String> list = readFile( args[0] ); 
			writeFile( args[1] , list);
		} catch( Exception e ){
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		// Any argument count other than exactly two (input, output) falls back to built-in
		// defaults.
		if ( args == null || args.length != 2){
			
			System.out.println( "You can run with your parameters,now use default parameters:\n" +
					"D:/tccwork/deploy/GetNoRepeatFiles.txt  D:/tccwork/deploy/GetNoRepeatFiles-output.txt" );
			
			args = new String[]{ "D:/tccwork/deploy/GetNoRepeatFiles.txt", "D:/tccwork/deploy/GetNoRepeatFiles-output.txt"};
			 
		}
		test(args);
	}
}
