/*
 * Copies each file under a source folder whose text holds a rule keyword into a target folder and
 * replaces the keywords in that copy, using keyword-to-replacement pairs read from a rule file.
 * work reads the three static paths, so main sets them before it runs. For each file, searchWords
 * makes the copy and replaceWords then rewrites it once per rule.
 */
package tcc.utils.apptool.replaceWords;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tcc.utils.property.PropertyManager;

/**
 * replace files word
 * <dl>
 * code snippet:
 * <dd>EntryOfTheReplaceWords eotrw = new EntryOfTheReplaceWords();
 * <dd>eotrw.work();
 * </dl>
 */
public class EntryOfTheReplaceWords {
    // the directory of the files to replace
    private static String dir = "";
    // newfile,s directory
    private static String newPath = "";
    // rule file directory
    private static String rulefile = "";

    public void work() {

        ReadProperties rp = new ReadProperties();
        LoopFolder lf = new LoopFolder();
        SearchAndReplaceWords sapw = new SearchAndReplaceWords();
        List changedFileNameList = new ArrayList();
        Map<String, String> map = rp.readElementPro(rulefile);
        List list = lf.loopFolderInDir(dir);

        for (Object file : list) {
            String writeDir = null;
            boolean flag = false;
            System.out.println("File operation begins" + file);
            String newfiles = null;
            String newfileName = null;
            String filepathname = null;

            if (file instanceof File) {
                newfileName = ((File) file).getName();
                filepathname = ((File) file).getAbsolutePath();
            } else {
                filepathname = (String) file;
                String fileAndDir = (String) file;
                fileAndDir = fileAndDir.replace("\\", "/");

                // Keeps the sub-path below dir so the copy mirrors the source tree, e.g. dir
                // "/src" and "/src/a/b.txt" give newfileName "b.txt" and writeDir "/a/". For File
                // entries writeDir stays null, and searchWords places the copy directly in
                // newPath.
                if (fileAndDir.startsWith(dir)) {
                    writeDir = fileAndDir.split(dir)[1];
                    newfileName = writeDir.substring(writeDir
                            .lastIndexOf("/") + 1);
                    writeDir = writeDir.split(newfileName)[0];
                }
            }

            for (Map.Entry<String, String> entry : map.entrySet()) {
                String keyword = entry.getKey();
                String value = entry.getValue();

                // searchWords is retried with each rule until one keyword matches and a copy path
                // comes back. After that, every later rule is applied to the copy only.
                if (newfiles == null) {
                    newfiles = sapw.searchWords(filepathname, newPath, keyword,
                            value, writeDir, newfileName);
                    flag = true;
                }

                if (newfiles != null) {
                    File newfileordir = new File(newfiles);

                    if (newfileordir.isFile()) {
                        sapw.replaceWords(newfiles, keyword, value);
                    }
                }
            }

            System.out.println("File operation ends" + file);

            // A file is listed as changed only when a copy was made for it.
            if (flag && (newfiles != null)) {
                changedFileNameList.add(newfiles);
            }
        }

        System.out.println("Sum of the changed file "
                + changedFileNameList.size());
        System.out.println("Changed file name:");

        for (Object changedfilename : changedFileNameList) {
            System.out.println(changedfilename);
        }
    }

    public static void main(String[] args) {
        EntryOfTheReplaceWords eotrw = new EntryOfTheReplaceWords();
        // These three properties must be set before work runs, because work reads the static
        // fields.
        dir = PropertyManager.getString("readFile", "");
        newPath = PropertyManager.getString("writeFile", "");
        rulefile = PropertyManager.getString("ruleFile", "");
        eotrw.work();
    }
}
