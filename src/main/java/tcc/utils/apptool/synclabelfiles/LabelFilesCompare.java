/*
 * Walks a primary label tree and an other label tree side by side, pairing entries by name, and
 * reports labels whose text is the same in both. doCompare validates the arguments, loads filter
 * keys if a filter file was given, and writes a header. processPath then recurses into matching
 * directories and calls processFile on same-named *-label.xml pairs, after which doCompare writes
 * a footer and hands the buffered report to FilesCompareReportor. processFile reads each pair
 * through LabelFile and uses primaryPath, filterWords, report and updatedFilesCount, all set or
 * filled on the same instance, so verifyInputs must succeed before the walk.
 */
package tcc.utils.apptool.synclabelfiles;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import tcc.utils.None;
import tcc.utils.apptool.syncresourcefiles.ResourceFilesCompare;
import tcc.utils.file.FilesCompareReportor;

public class LabelFilesCompare {

    /**
     * Used only in the report header.
     */
    private String currentTimestamp;

    /**
     * Root of the primary tree; processFile also uses it to work out each file's relative folder.
     */
    private String primaryPath;

    private String otherPath;

    private String outputPath;
    
    /**
     * Optional fourth argument; null when it is not given.
     */
    private String filterFile;
    
    private StringBuffer report = new StringBuffer();
    
    /**
     * Label keys, taken from the trimmed lines of the filter file, whose unchanged values are not
     * reported.
     */
    private HashSet<String> filterWords = new HashSet<String>();
       
    /**
     * Files with at least one reported label; the count is shown in the footer.
     */
    private int updatedFilesCount = 0;      

    /**
     * Drops values that None.isNonBlank rejects; otherwise it trims the value, echoes it to
     * standard output, and appends it, after the prefix, to the report.
     */
    private void writeToReport(String prefix, String value) {
        if (None.isNonBlank(value)) {
        	System.out.println(new StringBuilder("Log> ").append(value.trim()).toString());
            if (None.isNonBlank(prefix)) {
                report.append(prefix);
            }
            report.append(value.trim()).append(ResourceFilesCompare.LINE_SEPARATOR);
        }
    }
    
    private void writeToReport(String value) {
        writeToReport("", value);
    }
    
    private void writeToReport() {
        writeToReport("", "");
    }   

    /**
     * Any Throwable from doCompare, such as a file/folder mismatch in processPath, is printed
     * here; that mismatch is raised before doReport, so no report is written in that case.
     */
    public static void main(String[] args) throws Exception {
        LabelFilesCompare compare = new LabelFilesCompare();

        try {
            compare.doCompare(args);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Adds every line of the file, trimmed, to filterWords; these are matched against label keys,
     * not values. Any read failure is turned into a generic Exception, which aborts doCompare.
     */
    public void recordFilterWords(String filterFile) throws Exception {
    	FileReader fr = null;
    	BufferedReader br = null;
    	try {
    		fr = new FileReader(filterFile);
    		br = new BufferedReader(fr);
    		String line = null;
    		while((line = br.readLine()) != null) {
    			filterWords.add(line.trim());
    		}
    	} catch (Exception e) {
            System.err.println("recordFilterWords(): Failed to filter!");
            throw new Exception("recordFilterWords():  Failed to filter!");    		
    	} finally {
    		if (fr != null) {
    			try {
    				fr.close();
    			} catch(Exception e) {
    			
    			}
    		}
    		if (br != null) {
    			try {
    				br.close();
    			} catch(Exception e) {
        			
    			}    			
    		}
    	}
    }

    /**
     * Bad arguments print the usage text and end the run without a report. The header is written
     * before the walk, so the report opens with the run's settings.
     */
    public void doCompare(String[] inputs) throws Exception {
        if (!verifyInputs(inputs)) {
            usage();
            return;
        }

        currentTimestamp = FilesCompareReportor.getCurrentTimestamp();
        writeToReport("*********************************************");
        writeToReport("Sync Label Files");
        writeToReport(new StringBuilder("timestamp: ").append(currentTimestamp).toString());
        writeToReport(new StringBuilder("primaryPath: ").append(primaryPath).toString());
        writeToReport(new StringBuilder("otherPath: ").append(otherPath).toString());
        writeToReport(new StringBuilder("outputPath: ").append(outputPath).toString());
        writeToReport(new StringBuilder("filterFile: ").append(filterFile != null ? filterFile : "").toString());
        writeToReport("*********************************************");
        writeToReport();
        
        File primary = new File(primaryPath);
        File other = new File(otherPath);
        File reportTxtFile = new File(outputPath);
        
        // With no fourth argument filterFile is null and no words are filtered.
        if (filterFile != null) recordFilterWords(filterFile);

        processPath(primary, other);

        writeToReport("*********************************************");
        writeToReport(new StringBuilder("Updated-Files Count: ").append(updatedFilesCount).toString());
        writeToReport("*********************************************");        
        FilesCompareReportor.doReport(reportTxtFile, report, "labelReport");

        // Logged after doReport has been called, as the completion message.
        writeToReport("Finished.");
    }

    /**
     * Two files are compared only if their names match and end in -label.xml; other file pairs are
     * skipped without a message. Two directories are matched entry by entry by name, with a linear
     * search of the other listing for each primary entry. A file paired with a directory throws,
     * which ends the whole run.
     */
    private void processPath(File primary, File other) throws Exception {
        if (primary.isFile() && other.isFile()) {
            String primaryName = primary.getName();
            String otherName = other.getName();
            if (primaryName.equals(otherName) && primaryName.endsWith("-label.xml")) {
                processFile(primary, other);
            }
            return;

        } else if (primary.isDirectory() && other.isDirectory()) {

            // Java does not define the order of listFiles, so the report order can differ between
            // systems.
            File[] primaryFiles = primary.listFiles();

            File[] otherFiles = other.listFiles();

            for (int i = 0; i < primaryFiles.length; i++) {
                String primaryFileName = primaryFiles[i].getName();

                boolean exist = false;
                for (int j = 0; j < otherFiles.length; j++) {
                    String otherFileName = otherFiles[j].getName();

                    if (otherFileName.equals(primaryFileName)) {
                        exist = true;
                        processPath(primaryFiles[i], otherFiles[j]);
                        break;
                    }
                }
                // A primary entry missing from the other tree is flagged only when it is a label
                // file; missing directories and other files are skipped. Entries found only in the
                // other tree are never looked at.
                if (!exist) {
                    if (primaryFiles[i].isFile() && primaryFileName.endsWith("-label.xml")) {
                      System.err.println(new StringBuilder("Please run parse label tool first! primary file name = ").append(primaryFileName).toString());
                      writeToReport(new StringBuilder("Please run parse label tool first! primary file name = ").append(primaryFileName).toString());
                    } 
                    continue;
                }
            }
            return;
        }

        System.err.println(new StringBuilder("processPath(): File/Folder doesn't match: primary = ").append(primary.getName()).append(", other = ").append(other.getName())
                .toString());
        throw new Exception("processPath():  File/Folder doesn't match !");
    }

    /**
     * Reports keys whose value is equal in both files, unless the key is filtered. The title goes
     * into the report just before the file's first reported label, so a file with nothing to
     * report leaves no title.
     */
    private void processFile(File primary, File other) throws Exception {
        String primaryFileName = primary.getName();
        String otherFileName = other.getName();
        // This takes the file's folder, then removes the primary root plus its separator, giving
        // the relative directory. For example, root /t/en and file /t/en/a/x-label.xml give "a".
        // A file directly under the root, or a single file given as the root, gives "".
        String path = primary.getAbsoluteFile().getParent();
        String root = new File(primaryPath).getAbsolutePath();
        path = path.length() > root.length() ? path.substring(root.length() + 1) : "";
        String title = new StringBuilder("###current path: ").append(path).append(ResourceFilesCompare.LINE_SEPARATOR).append("###processing compare label files, primary: ")
                .append(primaryFileName).append(", other: ").append(otherFileName).toString();
        boolean hasTitle = false;

        LabelFile primaryFile = new LabelFile(primary);
        LabelFile otherFile = new LabelFile(other);
        HashMap primaryVariables = primaryFile.getLabels();
        HashMap otherVariables = otherFile.getLabels();
        // HashMap key order is unspecified, so the labels of one file appear in no fixed order.
        for (Iterator keyIterator = primaryVariables.keySet().iterator(); keyIterator.hasNext();) {
            String key = (String) keyIterator.next();
            String primaryValue = (String) primaryVariables.get(key);
            String otherValue = (String) otherVariables.get(key);
            // A key missing from the other file, or whose bundle there was null, gives a warning.
            // The console line names the key, but the report line names only the primary file, so
            // the same report line can repeat once per key.
            if (otherValue == null) {
            	System.err.println(new StringBuilder("Please run parse label tool first!, primary file = ").append(primaryFileName).append(", other file = ").append(otherFileName).append(", key = ").append(key).toString());
                writeToReport(new StringBuilder("Please run parse label tool first! primary file name = ").append(primaryFileName).toString());
            } else {
            	// a label whose value is unchanged in the other file still needs translating
            	if (primaryValue != null 
            			&& primaryValue.equals(otherValue)
            			&& !filterWords.contains(key)) {
            		
                    if (!hasTitle) {
                        writeToReport(title);
                        hasTitle = true;
                    }
                    // Long values are cut for the report: a 40-character value keeps its first 29
                    // characters, while a value of exactly 30 characters is shown whole.
                    writeToReport(new StringBuilder("[Translate Label] : ").append(primaryValue.length() > 30 ? primaryValue.substring(0, 29) : primaryValue).toString());
            	}
            }
        }

        // Missing-key warnings alone do not count a file as updated.
        if (hasTitle) {
            updatedFilesCount++;
        }
    }

    /**
     * Needs at least three existing paths (primary, other and output); a fourth argument, if
     * given, must be an existing regular file. Arguments after the fourth are ignored. filterFile
     * is reset first, so a value from an earlier call does not carry over.
     */
    private boolean verifyInputs(String[] args) {
        boolean ret = false;
        try {
            if (args == null || args.length < 3 ) {
                System.err.println("Invalid args length! ");                
                return ret;
            }

            this.primaryPath = args[0];
            this.otherPath = args[1];
            this.outputPath = args[2];
            this.filterFile = null;

            if (this.primaryPath == null || !(new File(this.primaryPath).exists())) {
                System.err
                        .println(new StringBuilder().append("Invalid primary path, directory \"").append(this.primaryPath).append("\" dose not exist").toString());
                return ret;
            }

            if (this.otherPath == null || !(new File(this.otherPath).exists())) {
                System.err.println(new StringBuilder().append("Invalid compared path, directory \"").append(this.otherPath).append(
                        "\" dose not exist").toString());
                return ret;
            }

            if (this.outputPath == null || !(new File(this.outputPath).exists())) {
                System.err.println(new StringBuilder().append("Invalid output path, directory \"").append(this.outputPath).append("\" dose not exist").toString());
                return ret;
            }
            
            if (args.length > 3 && args[3] != null) {
            	 this.filterFile = args[3];
            	 File file = new File(filterFile);
                 if (!file.exists() || !file.isFile()) {
                     System.err.println(new StringBuilder().append("Invalid filter file, file \"").append(args[3]).append("\" dose not exist").toString());
                     return ret;
                 }     	
            }
            
            ret = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Printed to standard error when verifyInputs rejects the arguments.
     */
    private void usage() {
        String lineSeperator = System.getProperty("line.separator");

        StringBuffer buf = new StringBuffer();
        buf.append("Usage: Webman.campus.util.synclabelfiles.LabelFilesCompare [primaryPath] [otherPath] [outputPath]").append(lineSeperator);
        buf.append("The tool is used to compare label files (*-html-label.xml, *-xsl-label.xml) ").append(lineSeperator);
        buf.append(lineSeperator);
        buf.append("The tool can accept a directory as parsing input.").append(lineSeperator);
        buf.append("If the input is a directory, all label files under the directory and its ").append(lineSeperator);
        buf.append("sub-directories will be processed recursively.").append(lineSeperator);
        buf.append(lineSeperator);
        buf.append("Note, any error stop processing at all.").append(lineSeperator);
        buf.append(lineSeperator);
        buf.append("Arguments description:").append(lineSeperator);
        buf.append("primaryPath   --  mandatory, the English template directory").append(lineSeperator);
        buf.append("otherPath     --  mandatory, the non-English template directory").append(lineSeperator);
        buf.append("outputPath    --  mandatory, report will be put here. ").append(lineSeperator);
        buf.append("filterFile    --  mandatory, the file of the filter words will be put here. ").append(lineSeperator);
        buf.append("Examples:").append(lineSeperator);
        buf.append("Example 1: compare all label files between English and Chinese templates").append(lineSeperator);
        buf.append("  Webman.campus.util.synclabelfiles.LabelFilesCompare /tccwork/CC/template/en_US /tccwork/CC/template/zh_CN /root /root/filters.txt").append(lineSeperator);
         
        System.err.println(buf.toString());
    }

}
