package tcc.utils.apptoolsw;

import java.io.File;

public class RootPathConfig {
    /**
     * Resolves a folder under a fixed absolute Windows base directory, e.g. "x" gives
     * D:/tccwork/devtool_conf/x.
     */
    public static File getRootPath(String folder){
        return new File("D:/tccwork/devtool_conf/"+folder);
    }
}
