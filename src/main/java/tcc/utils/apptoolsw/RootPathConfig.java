package tcc.utils.apptoolsw;

import java.io.File;

public class RootPathConfig {
    /**
     * Resolves a folder under a fixed absolute Windows base directory, e.g. "x" gives
     * D:/tccwork/devtool_conf/x, and creates it when it is missing.
     */
    public static File getRootPath(String folder){
        File root = new File("D:/tccwork/devtool_conf/"+folder);
        root.mkdirs();
        return root;
    }
}
