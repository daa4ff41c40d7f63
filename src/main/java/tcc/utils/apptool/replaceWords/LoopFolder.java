package tcc.utils.apptool.replaceWords;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the files of a folder and of all its sub folders.
 */
public class LoopFolder {

    /**
     * @return the path of every file under dir, as Strings that start with dir
     */
    public List loopFolderInDir(String dir) {
        List<String> list = new ArrayList<String>();
        loop(new File(dir), list);
        return list;
    }

    private void loop(File folder, List<String> list) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                loop(f, list);
            } else {
                list.add(f.getPath());
            }
        }
    }
}
