/*
 * Deletes generated files from the top level of one template directory, printing each match,
 * without descending into subdirectories; main runs only the HTML/XSL pass over a fixed path.
 */
package tcc.utils.apptool.templatelabel;

import java.io.File;

/***
 * Clean up template folder
 */

public class CleanTemplate {

    public static void main(String args[]) {
        String path = "/root/tcc/In";
        // Overwrites the previous value, so only this path is cleaned.
        path = "/root/workspace/CC/template/zh_CN/tracker";
        CleanTemplate.deleteHTMLFiles(path);
    }

    private static void deleteLabelFiles(String path) {

        File dir = new File(path);
        File[] fArr = dir.listFiles();
        for (int i = 0; i < fArr.length; i++) {
            if (fArr[i].isFile()) {
                String name = fArr[i].getName().toLowerCase();
                // Names are lowercased first, so matching ignores case; an "> 0" test also needs
                // the text after the name's first character.
                if (name.indexOf("-label.xml") > 0 || name.indexOf("palm") != -1|| name.indexOf("htools.html")>0 || name.indexOf("layout") != -1) {
                    System.out.println(fArr[i].getAbsolutePath());
                    fArr[i].delete();
                }
            }
        }

    }

    private static void deleteHTMLFiles(String path) {

        File dir = new File(path);
        File[] fArr = dir.listFiles();
        for (int i = 0; i < fArr.length; i++) {
            if (fArr[i].isFile()) {
                String name = fArr[i].getName();
                if (name.indexOf(".html") > 0 || name.indexOf(".xsl")>0) {
                    // Printing happens before the exclusion check, so files that are kept still
                    // appear in the output.
                    System.out.println(name);
                    if (name.indexOf("ImportLabel.xsl")<=0) 
                        fArr[i].delete();
                }
            }
        }

    }

}
