package tcc.utils.apptool.synchelpfiles;

/**
 * 
 * <p>
 * Title: HelpFileLine
 * </p>
 * <p>
 * Description: every line in the help file
 * </p>
 */
public class HelpFileLine {
    /** line number */
    private int lineNum = 0;

    /** the content of one line */
    private String value = null;

    /** the previous line */
    private String previousLine = null;

    /** the next line */
    private String nextLine = null;

    /**
     * construct function
     * 
     * @param lineNum
     * @param value
     * @param previousLine
     * @param nextLine
     */
    public HelpFileLine(int lineNum, String value, String previousLine,
            String nextLine) {
        // Holds the raw value. getValue and getNextLine return trimmed, upper-cased text, and
        // getPreviousLine returns the value as stored.
        this.lineNum = lineNum;
        this.value = value;
        this.previousLine = previousLine;
        this.nextLine = nextLine;
    }

    /**
     * get line number
     * 
     * @return int
     */
    public int getLineNum() {
        return this.lineNum;
    }

    /**
     * get the value of the line.
     * 
     * @return String
     */
    public String getValue() {
        return this.value.trim().toUpperCase();
    }

    /**
     * get the previous line
     * 
     * @return String
     */
    public String getPreviousLine() {
        return previousLine;
    }

    /**
     * set the next line
     * 
     * @param value
     */
    public void setNextLine(String value) {
        this.nextLine = value;
    }

    /**
     * get the next line.
     * 
     * @return String
     */
    public String getNextLine() {
        if (this.nextLine != null) {
            // Normalizes the stored nextLine as a side effect, so later reads see the trimmed
            // upper-case form.
            this.nextLine = this.nextLine.trim().toUpperCase();
        }

        return nextLine;
    }
}
