/*
 * Scans every .xml file under one path and reports each element whose label attribute holds only
 * ASCII characters. doCheck checks three arguments and loads a filter of labels to ignore.
 * processPath then recurses into directories, and processFile parses each file into primaryDoc for
 * checkLabel to scan. Files are only read, never rewritten. Each file with at least one reported
 * label adds one to the count at the end of the report, which goes to
 * FilesCompareReportor.doReport.
 */
package tcc.utils.apptool.synclabelfiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tcc.utils.None;
import tcc.utils.StringUtil;
import tcc.utils.apptool.syncresourcefiles.ResourceFilesCompare;
import tcc.utils.file.FilesCompareReportor;
import tcc.utils.xml.dom.DOMUtil;

public class XMLLabelChecker
{
    
    private String inputPath;
    private String outputPath;
    private String filter;

    private Document primaryDoc;
    /**
     * Holds trimmed, lowercased property values from the filter file, filled by loadFilter in
     * doCheck. Unlike XMLFilesMerge, it uses the values rather than the keys.
     */
    List filterList = new ArrayList();

    private StringBuffer report = new StringBuffer();

    /**
     * Number of files containing at least one reported label.
     */
    private int updatedFilesCount = 0;

    /**
     * Records a value only when None.isNonBlank accepts it, trimmed, on both the console and the
     * report.
     */
    private void writeToReport(String prefix, String value)
    {
        if (None.isNonBlank(value))
        {
            System.out.println("Log> " + value.trim());
            if (None.isNonBlank(prefix))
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
        XMLLabelChecker checker = new XMLLabelChecker();
        // Exceptions from the run are printed, not rethrown.
        try
        {
            checker.doCheck(args);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    public void doCheck(String[] inputs) throws Exception
    {
        if (!verifyInputs(inputs))
        {
            return;
        }

        writeToReport("*********************************************");
        writeToReport("Check XML Files");
        writeToReport("inputPath: " + inputPath);
        writeToReport("outputPath: " + outputPath);
        writeToReport("*********************************************");
        writeToReport();

        File primary = new File(inputPath);
        File reportTxtFile = new File(outputPath);
        
        // Loaded after verifyInputs has set filter and before processPath, because checkLabel
        // reads the list for each element.
        this.filterList = loadFilter();

        processPath(primary);
        
        writeToReport("*********************************************");
        writeToReport("Updated-Files Count: " + updatedFilesCount);
        writeToReport("*********************************************");

        FilesCompareReportor.doReport(reportTxtFile, report, "XMLLabelReport");

        writeToReport("Finished.");
    }

    private void processPath(File primary) throws Exception
    {
        // Anything that is not a file is listed as a directory, so the root may be either a
        // directory or a single .xml file. The name test is case-sensitive.
        if (!primary.isFile())
        {
            File[] primaryFiles = primary.listFiles();
            for (int i = 0; i < primaryFiles.length; i++)
            {
                processPath(primaryFiles[i]);
            }
        }
        else
        {
            String primaryName = primary.getName();
            if (primaryName.endsWith(".xml"))
            {
                processFile(primary);
            }
        }
    }

    private void processFile(File primary) throws Exception
    {
        // primaryDoc is overwritten for each file and read by checkLabel right after, so these two
        // calls must stay in this order.
        primaryDoc = DOMUtil.file2Doc(primary);

        String title = "###processing check XML files: " + primary.getName();
        writeToReport(title);
        checkLabel();
    }
    
    private List loadFilter()
    {
        List valueList = new ArrayList();
        Properties filterProp = new Properties();
        try
        {
            FileInputStream in = new FileInputStream(filter);
            try
            {
                filterProp.load(in);
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        Set keyValue = filterProp.keySet();
        for (Iterator it = keyValue.iterator(); it.hasNext();)
        {
            String key = (String) it.next();
            // Values, not keys, become filter entries. For a line such as btnOk= Cancel, the entry
            // is cancel.
            valueList.add(filterProp.getProperty(key).trim().toLowerCase());
        }
        return valueList;
    }

    private void checkLabel()
    {
        boolean hasErr = false;
        // Every element is visited in document order, whatever its nesting. The id may be empty,
        // and it is then reported empty.
        NodeList list = primaryDoc.getElementsByTagName("*");
        for (int i = 0; i < list.getLength(); i++)
        {
            Element element = (Element) list.item(i);
            String id = element.getAttribute("id");
            String label = element.getAttribute("label");
            if (StringUtil.isEmpty(label))
            {
                // skip process label is empty
            }
            else if (filterList.contains(label.trim().toLowerCase()))
            {
                // skip filter label.
            }
            else
            {
                // A label counts as non-ASCII once any char exceeds 127. For example, Save is
                // reported, while Sauvegardé is not, because é is 233.
                boolean hasNonAscii = false;
                for (int j = 0; j < label.length(); j++)
                {

                    if (label.charAt(j) > 127)
                    {
                        hasNonAscii = true;
                        break;
                    }
                }

                if (!hasNonAscii)
                {
                    // Labels longer than 20 characters show their first 19; shorter labels appear
                    // whole.
                    writeToReport("[Translate id&label] : " + id + " "
                            + label.substring(0, label.length() > 20 ? 19 : label.length()));
                    hasErr = true;
                }
            }
        }

        // hasErr is local to this call, so each file is counted at most once.
        if (hasErr)
        {
            updatedFilesCount++;
        }
    }

    /*
     * [inputDirectory] [outputDirectory] [filterFile]
     */
    private boolean verifyInputs(String[] args)
    {
        boolean ret = false;
        try
        {
            // Needs exactly three arguments as listed above. Only the existence of each path is
            // checked, stopping at the first failure.
            if (args == null || args.length != 3)
            {
                System.err.println("Invalid args length! ");
            }
            else
            {
                this.inputPath = args[0];
                this.outputPath = args[1];
                this.filter = args[2];
                if (inputPath == null || !new File(inputPath).exists())
                {
                    System.err.println("Invalid primary path, directory \"" + inputPath + "\" dose not exist");
                }
                else if (outputPath == null || !new File(outputPath).exists())
                {
                    System.err.println("Invalid output path, directory \"" + outputPath + "\" dose not exist");
                }
                else if (filter == null || !new File(filter).exists())
                {
                    System.err.println("Invalid filter path, file \"" + filter + "\" dose not exist");
                }
                else
                    ret = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }
}
