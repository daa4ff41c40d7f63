package tcc.utils.apptool.synchelpfiles;

import java.io.File;

/**
 * 
 * <p>
 * Title: HelpFileReport
 * </p>
 */
public class HelpFileReport {
    public static final String INFIX = "_";

    /** report type */
    public static final String TYPE_FILE = "File";
    public static final String TYPE_PART = "Part";
    public static final String TYPE_LINE = "Line";

    /** report operation flag */
    public static final String FLAG_DELETE = "Delete";
    public static final String FLAG_UPDATE = "Update";
    public static final String FLAG_INSERT_BEFORE = "Insert before";
    public static final String FLAG_INSERT_AFTER = "Insert after";
    public static final String FLAG_INSERT = "Insert";
    public static final String FLAG_MOVE = "Move";

    /** report key */
    private String key = null;
    /** report type */
    private String type = null;
    /** operation flag */
    private String flag = null;
    /** report comment */
    private String comment = null;
    /** help file name */
    private String fileName = null;
    /** part name */
    private String partName = null;
    /** contrast old file */
    private HelpFile oldFile = null;
    /** contrast current file */
    private HelpFile currentFile = null;
    /** contrast old part */
    private HelpFilePart oldPart = null;
    /** contrast current part */
    private HelpFilePart currentPart = null;
    /** contrast old line */
    private HelpFileLine oldLine = null;
    /** contrast current line */
    private HelpFileLine currentLine = null;

    /**
     * construct function
     * 
     * @param file
     *            help file
     * @param flag
     *            file operation flag
     * @throws Exception
     */
    public HelpFileReport(File file, String flag) throws Exception {
        // The key is type + "_" + file name, for example "File_a.html". Reports with the same type
        // and name share a key.
        fileName = file.getName();

        this.flag = flag;
        this.type = TYPE_FILE;
        this.key = this.type + INFIX + this.fileName;
    }

    /**
     * construct function
     * 
     * @param oldFile
     *            old file
     * @param currentFile
     *            current file
     * @param flag
     *            file operation flag
     * @throws Exception
     */
    public HelpFileReport(HelpFile oldFile, HelpFile currentFile, String flag)
            throws Exception {
        this.oldFile = oldFile;
        this.currentFile = currentFile;

        // The old file's name takes priority. With both files null, no report can be built.
        if (oldFile != null) {
            this.fileName = oldFile.getFileName();
        } else if (this.currentFile != null) {
            this.fileName = this.currentFile.getFileName();
        } else {
            throw new Exception("HelpFile is null for current and old!");
        }

        this.type = TYPE_FILE;
        this.flag = flag;
        this.key = this.type + INFIX + this.fileName;
    }

    /**
     * construct function
     * 
     * @param oldFile
     * @param oldPart
     * @param currentFile
     * @param currentPart
     * @throws Exception
     */
    public HelpFileReport(HelpFile oldFile, HelpFilePart oldPart,
            HelpFile currentFile, HelpFilePart currentPart) throws Exception {
        this(oldFile, oldPart, currentFile, currentPart, null);
    }

    /**
     * construct function
     * 
     * @param oldFile
     *            old help file
     * @param oldPart
     *            old help file part
     * @param currentFile
     *            current help file
     * @param currentPart
     *            current help file part
     * @param flag
     *            operation flag
     * @throws Exception
     */
    public HelpFileReport(HelpFile oldFile, HelpFilePart oldPart,
            HelpFile currentFile, HelpFilePart currentPart, String flag)
            throws Exception {
        this.oldFile = oldFile;
        this.oldPart = oldPart;
        this.currentFile = currentFile;
        this.currentPart = currentPart;
        this.type = TYPE_PART;

        // Prefers the old part's name. The key needs oldFile even when oldPart is null, so an
        // added part with no old file throws NullPointerException.
        if (oldPart != null) {
            this.partName = oldPart.getPartName();
        } else if (currentPart != null) {
            this.partName = currentPart.getPartName();
        } else {
            throw new Exception("HelpFilePart is null for current and old!");
        }

        this.flag = flag;
        this.fileName = oldFile.getFileName();
        // Gives a key like "Part_a.html_<!-- BEGIN X -->".
        this.key = this.type + INFIX + oldFile.getFileName() + INFIX
                + this.partName;
    }

    /**
     * construct function
     * 
     * @param oldFile
     *            old help file
     * @param oldPart
     *            old help file part
     * @param oldLine
     *            old help file line
     * @param currentFile
     *            current help file
     * @param currentPart
     *            current help file part
     * @param currentLine
     *            current help file line
     */
    public HelpFileReport(HelpFile oldFile, HelpFilePart oldPart,
            HelpFileLine oldLine, HelpFile currentFile,
            HelpFilePart currentPart, HelpFileLine currentLine) {
        // The key still gets "_null" as its flag, because concatenation turns a null flag into
        // "null".
        this(oldFile, oldPart, oldLine, currentFile, currentPart, currentLine,
                null);
    }

    /**
     * construct function
     * 
     * @param oldFile
     *            old help file
     * @param oldPart
     *            old help file part
     * @param oldLine
     *            old help file line
     * @param currentFile
     *            current help file
     * @param currentPart
     *            current help file part
     * @param currentLine
     *            current help file line
     * @param flag
     *            operation flag
     */
    public HelpFileReport(HelpFile oldFile, HelpFilePart oldPart,
            HelpFileLine oldLine, HelpFile currentFile,
            HelpFilePart currentPart, HelpFileLine currentLine, String flag) {
        this.setOldFile(oldFile);
        this.setOldPart(oldPart);
        this.setOldLine(oldLine);
        this.setCurrentFile(currentFile);
        this.setCurrentPart(currentPart);
        this.setCurrentLine(currentLine);
        // oldFile, oldPart and oldLine must all be non-null, so a line found only in the current
        // file cannot be reported by this constructor.
        this.fileName = oldFile.getFileName();
        this.partName = oldPart.getPartName();
        this.type = TYPE_LINE;
        this.flag = flag;
        // Builds a key from type, file, part, old line number and flag, for example
        // "Line_a.html_P_12_Update". The same old line can carry one report per flag.
        this.key = this.type + INFIX + oldFile.getFileName() + INFIX
                + oldPart.getPartName() + INFIX + oldLine.getLineNum() + INFIX
                + flag;
    }

    /**
     * get report key
     * 
     * @return String
     */
    public String getKey() {
        return this.key;
    }

    /**
     * get operation flag
     * 
     * @return String
     */
    public String getFlag() {
        return flag;
    }

    /**
     * set operation flag
     * 
     * @param flag
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * get file name
     * 
     * @return String
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * get part name
     * 
     * @return String
     */
    public String getPartName() {
        return partName;
    }

    /**
     * set old help file
     * 
     * @param oldFile
     */
    public void setOldFile(HelpFile oldFile) {
        this.oldFile = oldFile;
    }

    /**
     * get old help file
     * 
     * @return HelpFile
     */
    public HelpFile getOldFile() {
        return oldFile;
    }

    /**
     * set current help file
     * 
     * @param currentFile
     */
    public void setCurrentFile(HelpFile currentFile) {
        this.currentFile = currentFile;
    }

    /**
     * get current help file
     * 
     * @return HelpFile
     */
    public HelpFile getCurrentFile() {
        return currentFile;
    }

    /**
     * set old part
     * 
     * @param oldPart
     */
    public void setOldPart(HelpFilePart oldPart) {
        this.oldPart = oldPart;
    }

    /**
     * get old part
     * 
     * @return HelpFilePart
     */
    public HelpFilePart getOldPart() {
        return oldPart;
    }

    /**
     * set current part
     * 
     * @param currentPart
     */
    public void setCurrentPart(HelpFilePart currentPart) {
        this.currentPart = currentPart;
    }

    /**
     * get current part
     * 
     * @return HelpFilePart
     */
    public HelpFilePart getCurrentPart() {
        return currentPart;
    }

    /**
     * set old line
     * 
     * @param oldLine
     */
    public void setOldLine(HelpFileLine oldLine) {
        this.oldLine = oldLine;
    }

    /**
     * get old line
     * 
     * @return HelpFileLine
     */
    public HelpFileLine getOldLine() {
        return oldLine;
    }

    /**
     * set current line
     * 
     * @param currentLine
     */
    public void setCurrentLine(HelpFileLine currentLine) {
        this.currentLine = currentLine;
    }

    /**
     * get current line
     * 
     * @return HelpFileLine
     */
    public HelpFileLine getCurrentLine() {
        return currentLine;
    }

    /**
     * set report type
     * 
     * @param type
     */
    public void setType(String type) {
        // Changing type or flag after construction does not rebuild key.
        this.type = type;
    }

    /**
     * get type
     * 
     * @return String
     */
    public String getType() {
        return type;
    }

    /**
     * set report comment
     * 
     * @param comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * get report comment
     * 
     * @return String
     */
    public String getComment() {
        return this.comment;
    }
}
