package tcc.utils.apptool.templatelabel;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tcc.utils.StringUtil;
import tcc.utils.log.LogService;
import tcc.utils.obj.Obj;
import tcc.utils.xml.dom.DOMUtil;
import tcc.webfw.page.LabelParser;

/**
 * The method is that find label folder under primary language folder, compare
 * the folder find same name file under other language folder, For example : to
 * run the method check CC folder in english is folder name : home to run the
 * method check registry folder. The main have two method : 1.check directory
 * base 2.check single file base
 */

public class LabelComparison {

    private static final String _encoding = "UTF-8";

    private static final String _LABELS = "LABELS";

    private static final String _BUNDLE = "BUNDLE";

    private static final String _LABEL = "LABEL";

    private static final String _key = "key";

    private static final String _ts = "ts";

    /**
     * Get label in primary language folder(Label folder)
     * 
     * @param labelFile label file to read
     * @param keys receives every label key in file order
     * @param labelHash receives the labels that have a bundle, keyed by label key
     * @throws Exception
     */

    public static void getPrimaryLabels(File labelFile, List keys,
            Hashtable labelHash) throws Exception {
        // read label
        InputStream is = new FileInputStream(labelFile);
        // Label files are always decoded as UTF-8, whatever the platform default is.
        InputStreamReader reader = new InputStreamReader(is, _encoding);
        Document doc = DOMUtil.reader2Doc(reader);
        NodeList lbs = doc.getElementsByTagName(_LABEL);
        String key = null;
        String ts = null;
        String bundle = null;
        Element lbElm = null;
        NodeList bds = null;
        for (int j = 0; j < lbs.getLength(); j++) {
            lbElm = (Element) lbs.item(j);
            key = lbElm.getAttribute(_key);
            ts = lbElm.getAttribute(_ts);
            bds = lbElm.getElementsByTagName(_BUNDLE);
            bundle = null;
            // A LABEL with no BUNDLE child or an empty BUNDLE throws here; the label is logged and
            // kept without a bundle.
            try {
                bundle = bds.item(0).getFirstChild().getNodeValue();
            } catch (Exception e) {
                LogService.err(null, "getLabels()", "Error in parsing :" + key);
            }

            // Only labels with bundle text go into the hash, yet every key goes into the list, so
            // a key in the list may have no entry in the hash.
            if (bundle != null) {

                Obj obj = new Obj();
                obj.put(_ts, ts);
                obj.put(_BUNDLE, bundle);
                labelHash.put(key, obj);
            }
            // Duplicate keys stay in the list more than once, while the hash keeps only the last
            // bundle seen for that key.
            keys.add(key);
        }

    }

    /**
     * Read the labels of a label file, keyed by label key
     * @param labelFile label file to read
     * @return labels that have a bundle
     * @throws Exception
     */
     
    public static Hashtable getLabels(File labelFile) throws Exception {

        // read label
        InputStream is = new FileInputStream(labelFile);
        InputStreamReader reader = new InputStreamReader(is, _encoding);
        Document doc = DOMUtil.reader2Doc(reader);
        NodeList lbs = doc.getElementsByTagName(_LABEL);

        Hashtable hs = new Hashtable();
        String key = null;
        String ts = null;
        String bundle = null;
        Element lbElm = null;
        NodeList bds = null;
        for (int j = 0; j < lbs.getLength(); j++) {
            lbElm = (Element) lbs.item(j);
            key = lbElm.getAttribute(_key);
            ts = lbElm.getAttribute(_ts);
            bds = lbElm.getElementsByTagName(_BUNDLE);
            bundle = null;
            try {
                bundle = bds.item(0).getFirstChild().getNodeValue();
            } catch (Exception e) {
                LogService.err(null, "getLabels()", "Error in parsing :" + key);
            }

            // Labels without bundle text are left out; a later duplicate key replaces an earlier
            // one.
            if (bundle != null) {

                Obj obj = new Obj();
                obj.put(_ts, ts);
                obj.put(_BUNDLE, bundle);
                hs.put(key, obj);
            }
        }
        return hs;

    }

    /***
     * Get label in other language
     * 
     * @param templateRoot
     * @param otherLanguage
     * @param folderName
     * @param fileName
     * @return
     * @throws Exception
     */

    private static Hashtable getOtherLabels(String templateRoot,
            String otherLanguage, String folderName, String fileName)
            throws Exception {
        // The other language file is looked up under the same folder name and file name as the
        // primary one.
        File labelFile = new File(templateRoot + "/" + otherLanguage + "/"
                + folderName, fileName);
        return getLabels(labelFile);
    }

    /**
     * Compare label function; returns 1 as soon as a label equals its
     * primary language text, otherwise 0
     * 
     * @param keyList
     * @param primaryHash
     * @param otherHash
     */
    private static int compare(List keyList, Hashtable primaryHash,
            Hashtable otherHash) {

        String key = null;
        String primaryLabel = null;
        String otherLabel = null;
        Obj p = null;
        Obj o = null;
        // Keys are checked in file order and the first equal pair stops the loop, so at most one
        // match is found per file.
        for (int i = 0; i < keyList.size(); i++) {
            key = (String) keyList.get(i);
            p = (Obj) primaryHash.get(key);
            o = (Obj) otherHash.get(key);
            // A key with no bundle in either hash is skipped.
            if (p == null || o == null) {
                continue;
            }
            primaryLabel = (String) p.get(_BUNDLE);
            otherLabel = (String) o.get(_BUNDLE);
            if (primaryLabel.equals(otherLabel)) {
                return 1;
            }
        }
        return 0;
    }

    /***
     * Compare label Print out value(label X)
     * 
     * @param keyList
     * @param primaryHash
     * @param otherHash
     */

    private static void compareLabels(List keyList, Hashtable primaryHash,
            Hashtable otherHash) {

        String key = null;
        String primaryLabel = null;
        String otherLabel = null;
        Obj p = null;
        Obj o = null;

        for (int i = 0; i < keyList.size(); i++) {
            key = (String) keyList.get(i);
            p = (Obj) primaryHash.get(key);
            o = (Obj) otherHash.get(key);
            if (p == null || o == null) {
                continue;
            }
            primaryLabel = (String) p.get(_BUNDLE);
            otherLabel = (String) o.get(_BUNDLE);
            // Every label whose text equals the primary text is printed, not just the first one.
            if (primaryLabel.equals(otherLabel)) {
                System.out.println("Log>   Translate : " + otherLabel);
            }
        }
    }

    /**
     * Check every label file of a primary language folder against the
     * same name file in the other language folder
     * 
     * @param templateRoot
     * @param primaryFolder
     * @param otherLanguage
     * @param folderName
     */

    private static void checkTemplates(String templateRoot,
            File primaryFolder, String otherLanguage, String folderName) {
        // Any error in one file, including a missing other language file, ends the whole folder
        // check after the stack trace is printed.
        try {

            // read CC folder under primary language folder Label

            File[] files = primaryFolder.listFiles();

            // read primary label

            for (int i = 0; i < files.length; i++) {
                // operate .xml files
                File labelFile = files[i];
                if (labelFile.isFile()) {
                    String fileName = labelFile.getName();
                    // Only files ending in ".xml" are compared; subfolders are not searched.
                    if (fileName.endsWith(".xml")) {
                        Hashtable primaryHash = new Hashtable();
                        List primaryList = new ArrayList();
                        getPrimaryLabels(labelFile, primaryList, primaryHash);
                        // compare found same name files under other language
                        Hashtable otherHash = getOtherLabels(templateRoot,
                                otherLanguage, folderName, fileName);
                        // Compare returns 1 as soon as one label is still the same as in the
                        // primary language, which marks the whole file for translation.
                        if (compare(primaryList, primaryHash, otherHash) > 0)
                            System.out
                                    .println("Log> Translate " + otherLanguage
                                            + " " + fileName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Check the label file of a single template against the other language
     * 
     * @param templateRoot
     * @param file
     * @param primaryLang
     * @param otherLang
     */

    private static void compareLabels(String templateRoot, File file,
            String primaryLang, String otherLang) {
        try {

            String fileName = file.getName();
            System.out.println("Log> Compare " + fileName);
            // Only templates ending in ".html" or ".xsl" are checked; the label file name comes
            // from the template name.
            if (fileName.endsWith(".html") || fileName.endsWith(".xsl")) {
                File folder = file.getParentFile();
                fileName = LabelParser.getLabelFileName(fileName);

                // read primary label
                Hashtable primaryHash = new Hashtable();
                List primaryList = new ArrayList();
                File primaryLabelFile = new File(folder, fileName);
                getPrimaryLabels(primaryLabelFile, primaryList, primaryHash);

                // read other label
                String otherFolderName = StringUtil.replaceString(folder
                        .toString(), primaryLang, otherLang);
                File otherLabelFile = new File(otherFolderName, fileName);
                Hashtable otherHash = getLabels(otherLabelFile);
                compareLabels(primaryList, primaryHash, otherHash);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void main(String args[]) throws Exception {
        String templateRoot = null;
        String languages = null;
        String primaryLang = null;
        String otherLang = null;
        String folderName = null;
       
        try {
            // All three arguments are needed; too few arguments give the usage text and a normal
            // return.
            templateRoot = args[0];
            languages = args[1];
            folderName = args[2];
           
        } catch (Exception e) {
            System.err
                    .println("Err> usage : Webman.fw.util.LabelComparison %templateRoot% %language% %templateFolder");
            System.err
                    .println("Err> for Example : Webman.fw.util.LabelComparison c:/workspace/CampusCruiser/template en_US,zh_CN campus/home");
            return;

        }

        System.out.println("Log> templateRoot :  " + templateRoot);
        int idx = languages.indexOf(",");
        // The text before the first comma is the primary language and all text after it the other
        // one, e.g. "en_US,zh_CN" gives "en_US" and "zh_CN"; a leading comma or no comma exits
        // with status 1.
        if (idx > 0) {
            primaryLang = languages.substring(0, idx);
            otherLang = languages.substring(idx+1);
         } else {
            System.err.println("Err> Please enter other language to compare.");
            System.err
                    .println("Err> for Example : Webman.fw.util.LabelComparison c:/workspace/CampusCruiser/template en_US,zh_CN campus/home");
            System.exit(1);
        }
        File file = new File(templateRoot + "/" + primaryLang + "/" + folderName);
        if (file.exists()) {
            // A folder compares all its label files; a single file compares the labels of one
            // template.
            if (file.isDirectory()) {
                checkTemplates(templateRoot, file, otherLang, folderName);
            } else if (file.isFile()) {
                compareLabels(templateRoot, file, primaryLang, otherLang);
            }
        } else {
            System.err.println("Err> folder : " + folderName + " is not exist.");

        }
    }
}
