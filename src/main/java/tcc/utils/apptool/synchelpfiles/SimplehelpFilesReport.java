/*
 * Compares a current help folder tree with an older one and writes a text report of added, removed
 * and changed files. doCompare drives the run: verifyInputs stores the three argument paths into
 * fields, the header goes into the report buffer through writeToReport, processPath walks both
 * trees in step and fills the three sorted sets, and doReport writes the buffer plus one section
 * per non-empty set. The fields are the shared state, so verifyInputs must run before processPath
 * and doReport. The sets and the buffer are never cleared, so a second doCompare on the same
 * instance adds to the first run's results.
 */
package tcc.utils.apptool.synchelpfiles;

import java.io.File;
import java.io.FileWriter;
import java.util.SortedSet;
import java.util.TreeSet;

import tcc.utils.file.FilesCompareReportor;
import tcc.utils.log.LogService;

/**
 * This class is used to compare help files (*.html, *.xsl) for different versions 
 */
public class SimplehelpFilesReport {
	// FLAG
	public static final int FLAG_EQ 				= 0;
	public static final int FLAG_LOCAL_CHANGED 		= 1;
	public static final int FLAG_VALUE_CHANGED 		= 2;
	public static final int FLAG_REMOVED 			= 3;
	
	public static final int NOT_FOUND 				= 0;
	public static final int FOUND_IN_PREVIOUS 		= - 1;
	public static final int FOUND_IN_NEXT 			= 1;

	/**
	 * Set by doCompare and only printed in the report header.
	 */
	private String currentTimestamp 	= null;	
	/**
	 * Holds the header and count lines built by writeToReport; doReport writes it out before the
	 * per-file sections.
	 */
	private StringBuffer report 		= new StringBuffer();
	private String templateHelpPath		= null;
	private String comparePath			= null;
	private String reportPath			= null;
	/**
	 * Sorted by File's natural path order, so report sections list files in that order and a path
	 * is never listed twice. New files come from the current tree, removed and updated ones from
	 * the old tree.
	 */
	private SortedSet<File> newFiles  = new TreeSet<File>();
	private SortedSet<File> updatedFiles = new TreeSet<File>();
	private SortedSet<File> removedFiles = new TreeSet<File>();
	
	// =============================================================================================================
	// =======================================Log Function==========================================================
	// =============================================================================================================
	private void writeToReport(String prefix, String value, boolean showInConsole, boolean newline, boolean isErrMsg){
		// A null value writes nothing, not even the prefix or newline. The console copy is trimmed
		// and starts with "Log> ", while the buffer gets the prefix and the untrimmed value.
		if(value != null){
			if(showInConsole){
				if(isErrMsg){
					System.err.println(new StringBuilder("Log> ").append(value.trim()).toString()); 
				}
				else{
					System.out.println(new StringBuilder("Log> ").append(value.trim()).toString());
				}
			}
			if(prefix != null)
				report.append(prefix);
			report.append(value);
			if(newline){
				report.append("\n\r");	
			}
		}
	}
	
	/**
	 * Output collected information (file path) to report file
	 * 
	 * @param directory: path information (file separator: / or //)
	 * @param report: target report buffer
	 * @param fileName: name of report file
	 * @throws Exception
	 */
	public void doReport(File directory, StringBuffer report, String fileName) throws Exception{
		// The buffer is written first, then up to three star-framed sections (new, removed,
		// changed), each only when its set is non-empty. Closing in finally releases the file even
		// after a failed write; a failed close is only logged.
		FileWriter	fw			= null;
		
		try{
			// The target is whatever getReportFile returns for this folder and name; FileWriter
			// then creates or overwrites it.
			File	reportFile	= FilesCompareReportor.getReportFile(directory, fileName);
			fw 	= new FileWriter(reportFile);
			
			fw.write(report.toString());
			
			// The extra one skips the separator after the root, e.g. root "/a/help" (7 chars)
			// trims "/a/help/x.html" to "x.html". The roots are measured in their absolute form,
			// like the files, so a relative root or a trailing separator cuts the same. A single old
			// file is measured by its folder, so its name is shown.
			int currentPathLen = new File(this.templateHelpPath).getAbsolutePath().length() + 1;
	        File oldRoot = new File(this.comparePath).getAbsoluteFile();
	        int oldPathLen = (oldRoot.isFile() ? oldRoot.getParent() : oldRoot.getPath()).length() + 1;
	        
	        if (newFiles.size() > 0) {
	            fw.write("\r\n");
	            fw.write("*********************************************\r\n");
	            for (File f : this.newFiles) {
	                // New files live in the current tree, so the current root's length is cut off.
	                fw.write(new StringBuilder("NEW FILE: ").append(f.getAbsoluteFile().toString().substring(currentPathLen)).append("\r\n").toString());
	            }
	            fw.write("*********************************************\r\n");
	        }
	        
	        if (removedFiles.size() > 0) {
	            fw.write("\r\n");
	            fw.write("*********************************************\r\n");
	            for (File f : this.removedFiles) {
                	// Removed entries belong to the old tree, so the old root's length is cut off;
                	// a removed folder appears as one line and its contents are not listed.
                	fw.write(new StringBuilder("REMOVED FILE: ").append(f.getAbsoluteFile().toString().substring(oldPathLen)).append("\r\n").toString());
	            }
	            fw.write("*********************************************\r\n");
	        }
	        
	        if (updatedFiles.size() > 0) {
	            fw.write("\r\n");
	            fw.write("*********************************************\r\n");
	            // updated files are taken from the old version's directory
	            for (File f : this.updatedFiles) {
	                fw.write(new StringBuilder("CHANGED FILE: ").append(f.getAbsoluteFile().toString().substring(oldPathLen)).append("\r\n").toString());
	            }
	            fw.write("*********************************************\r\n");
	        }
	        
		}finally{
			if(fw != null){
				try{
					fw.close();
				}catch (Exception e1) {
					LogService.trace(e1, "Failed to close IO!");
				}
			}
		}
	}
	
	private void writeToReport(String prefix, String value){
		writeToReport(prefix, value, true, true, false);
	}

	private void writeToReport(String value){
		writeToReport("", value);
	}
	
	/**
	 * Adds a blank line to the buffer only; the empty value is not echoed to the console.
	 */
	private void writeToReport(){
		writeToReport("", "", false, true, false);
	}
	

	/**
	 * Any failure, including the Exception from processPath when a file faces a folder, is caught
	 * and printed here, and no report file is written for that run.
	 */
	public static void main(String args[]) throws Exception {
		SimplehelpFilesReport compare = new SimplehelpFilesReport();
		try {
			compare.doCompare(args);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * On bad arguments only the usage text is printed. Otherwise the counts are appended before
	 * the buffer is saved, so they land in the file, while the final "Finished." line only reaches
	 * the console.
	 */
	public void doCompare(String[] inputs) throws Exception{
		if(!verifyInputs(inputs)){
			usage();
			return;
		}
        
        this.currentTimestamp = FilesCompareReportor.getCurrentTimestamp();
        
        writeToReport("*********************************************\r\n");
        writeToReport("Simple Tool for the Help Files\r\n");
        writeToReport(new StringBuilder("timestamp: ").append(this.currentTimestamp).append("\r\n").toString());
        writeToReport(new StringBuilder("templateHelpPath: ").append(this.templateHelpPath).append("\r\n").toString());
        writeToReport(new StringBuilder("comparePath: ").append(this.comparePath).append("\r\n").toString());
        writeToReport(new StringBuilder("reportPath: ").append(this.reportPath).append("\r\n").toString());
        writeToReport("*********************************************\r\n");
        writeToReport();
        
        File currentFilesPath = new File(templateHelpPath);
        File oldFilesPath = new File(comparePath);
        File reportTxtFile = new File(reportPath);
        // Either root may be a single file or a folder; a file facing a folder throws and ends the
        // run before doReport.
        processPath(currentFilesPath, oldFilesPath);
        
        writeToReport("*********************************************\r\n");
        writeToReport(new StringBuilder("Removed-Files Count: ").append(this.removedFiles.size()).append("\r\n").toString());
        writeToReport(new StringBuilder("Added-Files Count: ").append(this.newFiles.size()).append("\r\n").toString());
        writeToReport(new StringBuilder("Updated-Files Count: ").append(this.updatedFiles.size()).append("\r\n").toString());
        writeToReport("*********************************************\r\n");
        
        doReport(reportTxtFile, report, "helpFilesReport");
        
        writeToReport("Finished.");
	}
	
	/**
	 * Two files are compared only when the current name ends in .html or .xsl and both names
	 * match; a differing modification time or length marks the old file as updated, so identical
	 * content with a new timestamp still counts. Two folders are matched entry by entry with
	 * case-sensitive name equality.
	 */
	private void processPath(File current, File old) throws Exception {
        if ((current.isFile()) && (old.isFile())) {
            // Any other file pair, such as two .css files or single-file roots with different
            // names, is only reported on standard error and counts as nothing.
            if (((current.getName().endsWith(".html")) || (current.getName().endsWith(".xsl"))) && (current.getName().equals(old.getName()))) {
                if ((current.lastModified() != old.lastModified()) || (current.length() != old.length())) {
                    this.updatedFiles.add(old);
                }
            } else {
                System.err.println(new StringBuilder("File/Folder doesn't match, or files needn't sync: current = ").append(current.getName()).append(", old = ").append(old.getName()).toString());
            }
        } else if ((current.isDirectory()) && (old.isDirectory())) {
            // listFiles returns null on an I/O error; such a folder is reported and skipped.
            File[] currentFiles = current.listFiles();
            File[] oldFiles = old.listFiles();
            if (currentFiles == null || oldFiles == null) {
                System.err.println(new StringBuilder("Folder can't be read: current = ").append(current.getName()).append(", old = ").append(old.getName()).toString());
                return;
            }

            // calculate removed files
            for (int i = 0; i < oldFiles.length; i++) {
                boolean exist = false;
                for (int j = 0; j < currentFiles.length; j++) {
                    if (oldFiles[i].getName().equals(currentFiles[j].getName())) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    this.removedFiles.add(oldFiles[i]);
                }
            }

            // calculate added files and updated files
            for (int i = 0; i < currentFiles.length; i++) {
                boolean exist = false;
                for (int j = 0; j < oldFiles.length; j++) {
                    if (currentFiles[i].getName().equals(oldFiles[j].getName())) {
                        exist = true;
                        // A name that is a file on one side and a folder on the other throws from
                        // this call and aborts the whole walk.
                        processPath(currentFiles[i], oldFiles[j]);
                        break;
                    }
                }
                if (!exist) {
                    this.newFiles.add(currentFiles[i]);
                }
            }
        } else {
            System.err.println(new StringBuilder("processPath(): File/Folder doesn't match: current = ").append(current.getName()).append(", old = ").append(old.getName()).toString());
            throw new Exception("processPath():  File/Folder doesn't match !");
        }
    }
	
	
	/**
	 * The fields are assigned before the checks, so on failure they hold the rejected arguments.
	 * Exactly three arguments are required and each path must exist; the third is not checked for
	 * being a folder. Any exception during the checks is printed and yields false.
	 */
	private boolean verifyInputs(String[] args) {
		boolean ret = false;
		if(args != null && args.length == 3 ){
			try {
				templateHelpPath	= args[0];
				comparePath			= args[1];
				reportPath			= args[2];
				
				File	currentHelpPath		= new File(templateHelpPath);
				if ( !currentHelpPath.exists() ) {
					System.err.println(new StringBuilder("Invalid path - current version, directory \"")
                    .append(templateHelpPath).append("\" dose not exist").toString());
					return ret;
				}
				
				File	oldHelpPath = new File(comparePath);
				if (!oldHelpPath.exists()) {
					System.err.println(new StringBuilder("Invalid path - old version, directory \"")
	                        .append(comparePath).append("\" dose not exist").toString());
					return ret;
				}
				
				File	emailsPath = new File(reportPath);
				if (!emailsPath.exists()) {
					System.err.println(new StringBuilder("Invalid path - report, directory \"")
	                        .append(reportPath).append("\" dose not exist").toString());
					return ret;
				}
				
				ret = true;				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{
			System.err.println("Invalid arguments, please provide three arguments !");
		}
		return ret;
	}
	
	private void usage() {
		String lineSeperator = System.getProperty("line.separator");
		
		StringBuffer buf 	= new StringBuffer();
		
		buf.append("Usage: WebMan.campus.util.synchelpfiles.SimplehelpFilesReport [templateHelpPath] [comparePath] [reportPath]").append(lineSeperator);
		buf.append("The tool is used to compare help files (*.html, *.xsl) for different versions ").append(lineSeperator);
		buf.append(lineSeperator);
		buf.append("The tool can accept a directory or file (must be *.html or *.xsl) as parsing input.").append(lineSeperator);
		buf.append("If the input is a directory, all templates files under the directory and its ").append(lineSeperator);
		buf.append("sub-directories will be processed recursively.").append(lineSeperator);
		buf.append(lineSeperator);
		buf.append("Note, any error stop processing at all.").append(lineSeperator);
		buf.append(lineSeperator);
		
		buf.append("Arguments description:").append(lineSeperator);
		buf.append("templateHelpPath  --  mandatory, the help folder directory, such like en_US ").append(lineSeperator);
		buf.append("                   \"D://workspace/CampusCruiser/template/en_US/help\" ").append(lineSeperator);
		buf.append("comparePath    --  mandatory, the old help folder directory, the first").append(lineSeperator);
		buf.append("                  locale directory must be primary language \"en_US\"").append(lineSeperator);
		buf.append("reportPath     --  mandatory, the report path").append(lineSeperator);
		buf.append("Examples:").append(lineSeperator);
		buf.append("Compare all help template files").append(lineSeperator);
		buf.append("  WebMan.campus.util.synchelpfiles.SimplehelpFilesReport /tccwork/CC/template/en_US/help /usr/help /usr/local/").append(lineSeperator);

		System.err.println(buf.toString() );
	}
}
