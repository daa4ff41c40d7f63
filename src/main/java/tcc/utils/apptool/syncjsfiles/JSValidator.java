/*
 * Evaluates each .js file found directly inside a given directory with Mozilla Rhino, and writes a
 * report of the files whose evaluation throws. The constructor enters a Rhino Context and builds
 * one standard scope. Every evaluation on the instance runs in that single scope, so globals
 * defined by one file stay visible to files evaluated after it. main passes the arguments to
 * doValidate, which checks them with verifyInputs and calls validateJsFile for each file. Error
 * lines collect in the shared report buffer through writeToReport, and the buffer is then handed
 * to FilesCompareReportor with an error-count footer.
 */
package tcc.utils.apptool.syncjsfiles;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.LineNumberReader;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;

import tcc.utils.None;
import tcc.utils.apptool.syncresourcefiles.ResourceFilesCompare;
import tcc.utils.file.FilesCompareReportor;

/**
 * @summary
 * run javascript use mozilla rhino and report the files that fail to evaluate
 */
public class JSValidator {
    
    /**
     * Rhino context entered once in the constructor and reused for every evaluation on this
     * instance.
     */
    private Context cx;

    /**
     * Global scope holding the standard JavaScript objects, shared by all evaluations of this
     * instance.
     */
    private Scriptable scope;

    /**
     * Number of files whose evaluation threw; it is printed in the report footer.
     */
    private int errFileCount = 0 ;
    
    /**
     * Set by verifyInputs from the first argument; outputPath comes from the second.
     */
    private String inputPath;
    
    private String outputPath;
    
    /**
     * Report text built up by writeToReport; it reaches FilesCompareReportor only at the end of
     * doValidate.
     */
    private StringBuffer report = new StringBuffer();

    public JSValidator() {
        cx = Context.enter();
        scope = cx.initStandardObjects();
    }

    /**
     * Reads the file by path and evaluates it, with source lines counted from 1 under the path as
     * given; exceptions from the evaluation reach the caller.
     */
    public Object runJavaScriptByFile(String filename) {
        String jsContent = getJsContent(filename);
        Object result = cx.evaluateString(scope, jsContent, filename, 1, null);
        return result;
    }
    
    /**
     * The source name is only the file name, so error messages carry it without its directories.
     */
    public Object runJavaScriptByFile(File file) {
        String jsContent = getJsContent(file);
        Object result = cx.evaluateString(scope, jsContent, file.getName(), 1, null);
        return result;
    }    

    public Object runJavaScript(String jsContent) {
        Object result = cx.evaluateString(scope, jsContent, "", 1, null);
        return result;
    }

    /**
     * Each line, including the last, is followed by \n, so original line endings all become \n; on
     * any failure it prints the stack trace and returns null.
     */
    public String getJsContent(String filename) {
        try {
            LineNumberReader reader = new LineNumberReader(new FileReader(filename));
            String s = null;
            StringBuffer sb = new StringBuffer();
            while ((s = reader.readLine()) != null) {
                sb.append(s).append("\n");
            }
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Same as the path version, but opens the given File.
     */
    public String getJsContent(File file) {
        try {
            LineNumberReader reader = new LineNumberReader(new FileReader(file));
            String s = null;
            StringBuffer sb = new StringBuffer();
            while ((s = reader.readLine()) != null) {
                sb.append(s).append("\n");
            }
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Scriptable getScope() {
        return scope;
    }
         
    public static void main(String[] args) throws FileNotFoundException, Exception {
        JSValidator helper = new JSValidator();
        helper.doValidate(args);
    }

    /**
     * Only regular files directly in the input directory and ending in .js are checked;
     * subdirectories are not entered. An input that is not a directory throws before any report is
     * written.
     */
    private void doValidate(String[] args) throws Exception {
    	if (!verifyInputs(args)) {
            return;
        }
        File inputFile = new File(inputPath);
        File reportTxtFile = new File(outputPath);
        
        if (inputFile.isDirectory()) {
            File[] files = inputFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile() && files[i].getName().endsWith(".js")) {
                    validateJsFile(files[i]);
                }
            }
        } else {
            System.err.println("processPath(): input param is not a directory !");
            throw new Exception("processPath():  input param is not a directory !");
        }
        
        // The footer is added after all files, so it ends the report even when no file failed.
        writeToReport("*********************************************");
        writeToReport(new StringBuilder("Error files Count : ").append(errFileCount).toString());
        writeToReport("*********************************************");        
        FilesCompareReportor.doReport(reportTxtFile, report, "JsErrFiles");
        
        System.out.println("Finished");
    }
    
	/**
	 * Every Exception from reading or evaluating is caught, so one bad file does not stop the run;
	 * both branches record the same two lines: the file path, then the message.
	 */
	private void validateJsFile(File file) {
        try {
            runJavaScriptByFile(file);
        } catch (EvaluatorException ee) {
        	writeToReport(new StringBuilder("[JS Error report] : ").append(file.getPath()).toString());
        	writeToReport(ee.getMessage());
        	errFileCount++;
		} catch(Exception ee) {
		    writeToReport(new StringBuilder("[JS Error report] : ").append(file.getPath()).toString());
			writeToReport(ee.getMessage());
			errFileCount++;
		}	
	}
	
    private void writeToReport(String value) {
        writeToReport("", value);
    }

    /**
     * Values rejected by None.isNonBlank are dropped; others are trimmed, echoed to standard
     * output with a Log> marker, and appended to the report with a line separator.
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
	
    /**
     * Requires exactly two arguments, and both paths must already exist; the output path may be
     * any existing entry. On a failed check it prints a reason to standard error and returns
     * false, and doValidate then returns without a report.
     */
    private boolean verifyInputs(String[] args) {
        boolean ret = false;
        try {
            if (args == null || args.length != 2 ) {
                System.err.println("Invalid args length! ");                
                return ret;
            }

            inputPath = args[0];
            outputPath = args[1];

            if (inputPath == null || !(new File(inputPath).exists())) {
                System.err
                        .println(new StringBuilder().append("Invalid input path, directory \"").append(inputPath).append("\" dose not exist").toString());
                return ret;
            }

            if (outputPath == null || !(new File(outputPath).exists())) {
                System.err.println(new StringBuilder().append("Invalid output path, directory \"").append(outputPath).append("\" dose not exist").toString());
                return ret;
            }
            
            ret = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }    

}
