/*
 * Walks two directory trees side by side and, for each pair of same-named .xml files, copies
 * labels from the other tree's file onto the primary file's elements by matching id attributes. It
 * then writes the primary document over the other tree's file. doCompare checks four arguments,
 * loads a filter of labels to leave alone, and recurses through processPath. processFile parses
 * both documents into shared fields that mergeDoc, buildIdLabelMap and mergeElement then read, so
 * one pair is finished before the next starts. Labels that stay unchanged are logged, and each
 * file with at least one such label adds to the count at the end of the report.
 */
package tcc.utils.apptool.synclabelfiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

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

public class XMLFilesMerge
{

    /**
     * Only used for the report header and set once per run.
     */
    private String currentTimestamp;
    private String primaryPath;
    private String otherPath;
    private String outputPath;
    private String filter;
    /**
     * Holds trimmed, lowercased keys from the filter properties file. A label whose lowercase form
     * is in this list is neither changed nor reported. loadFilter replaces it in doCompare.
     */
    private List filterList = new ArrayList();

    /**
     * processFile replaces both documents for each file pair and the merge methods read them
     * afterwards, so they describe only the pair currently being handled.
     */
    private Document primaryDoc;
    private Document otherDoc;
    
    /**
     * Set when the current file has a label that was not changed, either because it is the same in
     * both files or because its id is absent from the other file. processFile counts the flag and
     * then resets it.
     */
    private boolean hasUpdate = false;

    /**
     * Maps id to label for the other document of the current pair; buildIdLabelMap rebuilds it for
     * each pair.
     */
    private Map nodeMap = new HashMap();

    /**
     * Collects every logged line and is handed to FilesCompareReportor.doReport near the end of
     * doCompare.
     */
    private StringBuffer report = new StringBuffer();

    /**
     * Counts files with at least one unchanged label, not the number of files written.
     */
    private int updatedFilesCount = 0;

    /**
     * Records a value only when None.isNonBlank accepts it. The value is trimmed for both the
     * console and the report, and the prefix goes only to the report.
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
        XMLFilesMerge compare = new XMLFilesMerge();
        // Any exception or error from the run is printed here rather than propagated, including
        // the mismatch exception from processPath.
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
        // verifyInputs has already printed the reason, so the run ends without a report.
        if (!verifyInputs(inputs))
        {
            return;
        }

        currentTimestamp = FilesCompareReportor.getCurrentTimestamp();

        writeToReport("*********************************************");
        writeToReport("Merge XML Files");
        writeToReport("timestamp: " + currentTimestamp);
        writeToReport("primaryPath: " + primaryPath);
        writeToReport("otherPath: " + otherPath);
        writeToReport("outputPath: " + outputPath);
        writeToReport("filterPath: " + filter);
        writeToReport("*********************************************");
        writeToReport();

        // Must run before processPath, because mergeElement reads filterList for every element.
        filterList = loadFilter();

        File primary = new File(primaryPath);
        File other = new File(otherPath);
        File reportTxtFile = new File(outputPath);

        // An exception from here skips doReport, so no report file is written in that case.
        processPath(primary, other);
        
        writeToReport("*********************************************");
        writeToReport("Updated-Files Count: " + updatedFilesCount);
        writeToReport("*********************************************");

        FilesCompareReportor.doReport(reportTxtFile, report, "XMLReport");

        writeToReport("Finished.");
    }

    private void processPath(File primary, File other) throws Exception
    {
        // Control reaches this branch when either side is not a file. Both must then be
        // directories, otherwise the run aborts.
        if (!primary.isFile() || !other.isFile())
        {
            if (primary.isDirectory() && other.isDirectory())
            {
                File[] primaryFiles = primary.listFiles();
                File[] otherFiles = other.listFiles();
                // Children are paired by exact name using a linear search of the other listing.
                // Primary entries with no match are skipped, and entries that exist only in other
                // are never visited. For example, primary {a.xml, b} and other {a.xml, c} process
                // only a.xml.
                for (int i = 0; i < primaryFiles.length; i++)
                {
                    String primaryFileName = primaryFiles[i].getName();
                    for (int j = 0; j < otherFiles.length; j++)
                    {
                        String otherFileName = otherFiles[j].getName();
                        if (otherFileName.equals(primaryFileName))
                        {
                            processPath(primaryFiles[i], otherFiles[j]);
                            break;
                        }
                    }
                }
            }
            else
            {
                System.err.println("processPath(): File/Folder doesn't match: " + "primary = " + primary.getName()
                        + ", other = " + other.getName());
                // Propagates through every recursive call to main and stops the whole run. Files
                // written before this point keep their changes.
                throw new Exception("processPath():  File/Folder doesn't match !");
            }
        }
        else
        {
            String primaryName = primary.getName();
            String otherName = other.getName();
            // During recursion the names already match, so this test matters for the top-level
            // call. There, two files with different names, or a name not ending in lowercase .xml,
            // are ignored without a message.
            if (primaryName.equals(otherName) && primaryName.endsWith(".xml"))
            {
                processFile(primary, other);
            }
        }
    }

    private void processFile(File primary, File other) throws Exception
    {
        // Both files are parsed before the output stream below is opened on other, because opening
        // that stream truncates the file.
        primaryDoc = DOMUtil.file2Doc(primary);
        otherDoc = DOMUtil.file2Doc(other);

        String title = "###processing merge XML files, primary: " + primary.getName() + ", other: " + other.getName();
        writeToReport(title);
        mergeDoc();

        // Counts the file once however many labels were reported, then clears the flag for the
        // next pair.
        if (hasUpdate)
        {
            updatedFilesCount++;
            hasUpdate = false;
        }

        FileOutputStream fos = null;
        try
        {

            // The primary document, now carrying the other file's labels, replaces the other
            // file's content. This happens for every pair, even when no label changed.
            fos = new FileOutputStream(other);
            DOMUtil.writeDoc(primaryDoc, fos, "UTF-8");
        }
        catch (Exception e)
        {
            // Write failures are only logged and not rethrown, so processing goes on with the next
            // pair.
            LogService.trace(null, "processFile()", e, "Failed to write document");
        }
        finally
        {
            try
            {
                if (fos != null)
                    fos.close();
            }
            catch (Exception e)
            {
                LogService.trace(null, "processFile()", e, "Failed to release source!");
            }
        }
    }

    private void mergeDoc()
    {
        // The map must be built from otherDoc before the walk, because mergeElement looks up every
        // id in it.
        buildIdLabelMap();
        Element element = primaryDoc.getDocumentElement();
        mergeElement(element);
    }

    private void mergeElement(Element element)
    {
        // Recurses depth-first over child elements. Non-element nodes are passed over, and every
        // element is descended into even when its own label is skipped.
        NodeList nodelist = element.getChildNodes();
        for (int i = 0; i < nodelist.getLength(); i++)
        {
            Node cnode = nodelist.item(i);
            Element cElement = null;
            if (cnode.getNodeType() == Node.ELEMENT_NODE)
            {
                cElement = (Element) cnode;
                String id = cElement.getAttribute("id");
                String label = cElement.getAttribute("label");

                // getAttribute returns an empty string for a missing attribute, so elements
                // lacking either id or label are left untouched.
                if (StringUtil.isEmpty(id) || StringUtil.isEmpty(label))
                {
                    // skip process id or label is empty
                }
                else if (filterList.contains(label.toLowerCase()))
                {
                    // skip filter label.
                }
                else
                {
                    // Null means the id has no non-empty label in the other document.
                    String otherLabel = (String) nodeMap.get(id);
                    if (otherLabel != null)
                    {
                        if (!label.equals(otherLabel))
                        {
                            // A differing label from the other file is taken silently and does not
                            // set hasUpdate.
                            cElement.setAttribute("label", otherLabel);
                        }

                        // label is the same in both files, so report it.
                        else
                        {
                            // Labels longer than 20 characters are cut to their first 19. A
                            // 20-character label shows all 20 characters, while a 21-character
                            // label shows 19.
                            writeToReport("[Translate id&label] : " + id + " "
                                    + label.substring(0, label.length() > 20 ? 19 : label.length()));
                            hasUpdate = true;
                        }
                    }
                    else
                    {
                        // An id that is missing from the other document is reported the same way
                        // and also marks the file.
                        writeToReport("[Translate id&label] : " + id + " "
                                + label.substring(0, label.length() > 20 ? 19 : label.length()));
                        hasUpdate = true;
                    }
                }

                mergeElement(cElement);
            }
        }
    }

    private void buildIdLabelMap()
    {
        // "*" returns every element in document order. When an id appears more than once, the last
        // label wins. The map holds only the current file's ids.
        nodeMap.clear();
        NodeList list = otherDoc.getElementsByTagName("*");

        for (int i = 0; i < list.getLength(); i++)
        {
            // The cast holds because getElementsByTagName returns only elements.
            Element element = (Element) list.item(i);
            String id = element.getAttribute("id");
            String label = element.getAttribute("label");
            if (!StringUtil.isEmpty(id) && !StringUtil.isEmpty(label))
            {
                nodeMap.put(id, label);
            }
        }
    }

    /*
     * [primaryDirectory] [otherDirectory] [outputDirectory] [filterFile]
     */
    private boolean verifyInputs(String[] args)
    {
        boolean ret = false;
        try
        {
            // Needs exactly four arguments in the order listed above; anything else prints a
            // message and returns false.
            if (args == null || args.length != 4)
            {
                System.err.println("Invalid args length! ");
            }
            else
            {
                primaryPath = args[0];
                otherPath = args[1];
                outputPath = args[2];
                filter = args[3];
                // Each path only has to exist. The checks stop at the first failure, so at most
                // one message is printed.
                if (primaryPath == null || !new File(primaryPath).exists())
                {
                    System.err.println("Invalid primary path, directory \"" + primaryPath + "\" dose not exist");
                }
                else if (otherPath == null || !new File(otherPath).exists())
                {
                    System.err.println("Invalid compared path, directory \"" + otherPath + "\" dose not exist");
                }
                else if (outputPath == null || !new File(outputPath).exists())
                {
                    System.err.println("Invalid output path, directory \"" + outputPath + "\" dose not exist");
                }
                else if (filter == null || !new File(filter).exists())
                {
                    System.err.println("Invalid filter path, directory \"" + filter + "\" does not exist");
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

    private List loadFilter()
    {
        // Only property keys are collected and the values are ignored. A line such as Cancel=x
        // yields cancel, which also matches the label CANCEL.
        List valueList = new ArrayList();
        Properties filterProp = new Properties();
        try
        {
            // A load failure is only printed, which leaves an empty filter.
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
            // Blank keys are dropped, and the rest are trimmed and lowercased to match the
            // lowercase comparison in mergeElement.
            if (None.isNonBlank(key))
            {
                valueList.add(key.trim().toLowerCase());
            }
        }
        return valueList;
    }
}
