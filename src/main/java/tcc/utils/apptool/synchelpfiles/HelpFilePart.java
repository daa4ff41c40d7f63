package tcc.utils.apptool.synchelpfiles;

import java.util.ArrayList;
import java.util.List;

import tcc.utils.None;

/**
 * 
 * <p>
 * Title: HelpFilePart
 * </p>
 * <p>
 * Description: part, one file contains several parts, and as long as one part
 * contains several lines
 * </p>
 */
public class HelpFilePart {
    private int lineNumBase = 0;
    private List lines = new ArrayList();
    private String partName = null;
    private String previousPart = null;
    private String nextPart = null;

    /**
     * construction function
     * 
     * @param lineNumBase
     * @param partName the key of part
     */
    public HelpFilePart(int lineNumBase, String partName, String previousPartName) {
        // lineNumBase is the reader's 1-based line number of the part's head line, which is also
        // lines index 0.
        this.lineNumBase = lineNumBase;
        previousPart = previousPartName;
        this.partName = partName;
    }

    /**
     * set the next part
     * 
     * @param nextPartName
     */
    public void setNextPart(String nextPartName) {
        this.nextPart = nextPartName;
    }

    /**
     * get previous part
     * 
     * @return String
     */
    public String getPreviousPart() {
        return this.previousPart;
    }

    /**
     * get the next part key
     * 
     * @return String
     */
    public String getNextPart() {
        return this.nextPart;
    }

    /**
     * add line to part
     * 
     * @param line
     */
    public void addLine(String line) {
        this.lines.add(line);
    }

    /**
     * get lines from part
     * 
     * @return List
     */
    public List getLines() {
        return this.lines;
    }

    /**
     * get part name
     * 
     * @return String
     */
    public String getPartName() {
        return this.partName;
    }

    /**
     * get part key
     * 
     * @return String
     */
    public String getKey() {
        return this.getPartName();
    }

    /**
     * get content base line number.
     * 
     * @return int
     */
    public int getLineNumBase() {
        return lineNumBase;
    }

    /**
     * get the HelpFileLines data from current part
     * 
     * @return List
     */
    public List getHelpFileLines() {
        List list = new ArrayList();

        if (!None.isEmpty(this.lines)) {
            if (this.lines.size() > 1) {
                String previous = null;
                String value = null;
                String next = null;

                // Runs one step past the end so that the last line is emitted with next null.
                // value trails the index by one, so its number is i + base - 1. For example, base
                // 10 and i = 1 give line 10 for index 0.
                for (int i = 0; i <= this.lines.size(); i++) {
                    previous = value;
                    value = next;
                    next = (i < this.lines.size()) ? (String) this.lines.get(i) : null;

                    // Blank lines are skipped as entries but can still show up as a neighbour's
                    // previous or next text.
                    if (None.isBlank(value)) {
                        continue;
                    }

                    list.add(new HelpFileLine(((i + this.lineNumBase) - 1),
                            value, previous, next));
                }
            } else {
                // A single-line part is kept even when that line is blank.
                list.add(new HelpFileLine(this.lineNumBase,
                        (String) this.lines.get(0), null, null));
            }
        }

        for (int i = 0; i < list.size(); i++) {
            HelpFileLine line = (HelpFileLine) list.get(i);

            // A next line that is blank is replaced by the following kept entry's value, or null
            // at the end. Blank previous lines are left as they are.
            if ((line.getNextLine() != null)
                    && "".equals(line.getNextLine().trim())) {
                if (i < (list.size() - 1)) {
                    line.setNextLine(((HelpFileLine) list.get(i + 1))
                            .getValue());
                } else {
                    line.setNextLine(null);
                }
            }
        }

        return list;
    }

    /**
     * get content of current part
     * 
     * @param showEmptyLine
     *            whether show empty lines
     * @return String
     */
    public String getValue(boolean showEmptyLine) {
        StringBuffer sb = new StringBuffer();

        if (!None.isEmpty(this.lines)) {
            for (int i = 0; i < this.lines.size(); i++) {
                String line = (String) this.lines.get(i);

                // Lines are concatenated trimmed with no separator, so "A","B" and "AB" give the
                // same value.
                if (showEmptyLine || !"".equals(line.trim())) {
                    sb.append(line.trim());
                }
            }
        }

        return sb.toString();
    }

    /**
     * compare two parts
     * 
     * @param otherPart
     * @return int 0: nothing changed; 1: moved; 2: updated; 3: deleted
     */
    public int compare(HelpFilePart otherPart) {
        // The checks run in order: same object, then missing, then name and content (2), then
        // neighbours (1). A part that is both changed and moved reports 2.
        if (this == otherPart) {
            return 0;
        }

        if (otherPart == null) {
            return 3;
        }

        // changed
        if (!(this.partName.trim().equalsIgnoreCase(otherPart.getPartName()
                .trim())
                && this.getValue(false).trim()
                        .equalsIgnoreCase(otherPart.getValue(false).trim()))) {
            return 2;
        }

        // moved
        if (!((((this.previousPart != null)
                && (otherPart.getPreviousPart() != null) && this.previousPart
                .trim().equalsIgnoreCase(otherPart.getPreviousPart()))
                || ((this.previousPart == null) && (otherPart
                        .getPreviousPart() == null))) && (((this.nextPart != null)
                && (otherPart.getNextPart() != null) && this.nextPart.trim()
                .equalsIgnoreCase(otherPart.getNextPart())) || ((this.nextPart == null) && (otherPart
                .getNextPart() == null))))) {
            return 1;
        }

        return 0;
    }

    /**
     * override function for equals
     * 
     * @param otherObject
     * @return boolean
     */
    @Override
    public boolean equals(Object otherObject) {
        // if the two objects are same return true
        if (this == otherObject) {
            return true;
        }

        // if the other object is null return false
        if (otherObject == null) {
            return false;
        }

        // if the other object is not the class HelpFilePart
        if (!(otherObject instanceof HelpFilePart)) {
            return false;
        }

        HelpFilePart otherPart = (HelpFilePart) otherObject;

        // Matches compare() returning 0, apart from the identity shortcut. hashCode is not
        // overridden, so equal parts may land apart in hash-based collections.
        if ((this.partName.trim().equalsIgnoreCase(otherPart.getPartName()
                .trim()))
                && (((this.previousPart != null)
                        && (otherPart.getPreviousPart() != null) && this.previousPart
                        .trim().equalsIgnoreCase(otherPart.getPreviousPart())) || ((this.previousPart == null) && (otherPart
                        .getPreviousPart() == null)))
                && (((this.nextPart != null)
                        && (otherPart.getNextPart() != null) && this.nextPart
                        .trim().equalsIgnoreCase(otherPart.getNextPart())) || ((this.nextPart == null) && (otherPart
                        .getNextPart() == null)))
                && this.getValue(false).trim()
                        .equalsIgnoreCase(otherPart.getValue(false).trim())) {
            return true;
        }

        return false;
    }
}
