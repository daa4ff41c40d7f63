package tcc.utils.apptool.synchelpfiles;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.Map;

import tcc.utils.log.LogService;

/**
 * 
 * <p>
 * Title: HelpFile
 * </p>
 * <p>
 * Description: it contains multiple parts separated by sections heads,
 * generally, each section head has one line. a head is unique.
 * </p>
 */
public class HelpFile {
    public static final String PART_HEAD_PREFIX1 = "<!-- BEGIN";
    public static final String PART_HEAD_PREFIX2 = "<!-- START";
    public static final String HELP_FILE_HEAD_PREFIX = "<!-- &&HELP FILE START&& -->";

    /** error information for duplicated part key */
    public static final String ERR_DUPLICATED_KEY = "Duplicated part key ! ";

    /** help file parts, the key is the part key, the value is instance of HelpFilePart */
    private Map parts = new HashMap(); // key=>value = part key=>HelpFilePart

    /** help file */
    private File file = null;

    /**
     * A null file is only reported; generateParts and the logging in the catch then dereference
     * it. Parsing errors are logged rather than thrown, so parts may be partly filled.
     */
    public HelpFile(File file) {
        if (file == null) {
            System.err.println("HelpFile: File is null! ");
        }

        this.file = file;

        try {
            generateParts();
        } catch (Exception ex) {
            LogService.trace(ex, "Failed to generate parts, file: "
                    + file.getName() + ", path: " + file.getAbsolutePath());
        }
    }

    /**
     * get parts
     * 
     * @return Map
     */
    public Map getParts() {
        return parts;
    }

    /**
     * get file name
     * 
     * @return String
     */
    public String getFileName() {
        return file.getName();
    }

    /**
     * get absolute file path
     * 
     * @return String
     */
    public String getFilePath() {
        return file.getAbsolutePath();
    }

    /**
     * add part to parts
     * 
     * @param part
     *            the instance of HelpFilePart
     * @return boolean
     * @throws Exception
     */
    private boolean addPart(HelpFilePart part) throws Exception {
        // Always returns true. A duplicate key is reported, and the later part replaces the
        // earlier one in the map.
        boolean result = true;
        String key = part.getKey();

        if (this.parts.get(key) != null) {
            System.err.println(ERR_DUPLICATED_KEY + ", partname: "
                    + part.getPartName());
        }

        this.parts.put(key, part);

        return result;
    }

    /**
     * generate parts.
     * 
     * @throws Exception
     */
    public void generateParts() throws Exception {
        FileReader reader = null;
        LineNumberReader br = null;
        String str = null;

        try {
            reader = new FileReader(this.file);
            br = new LineNumberReader(reader);
            parts.clear();

            HelpFilePart currentPart = null;
            String previous = null;

            // Part-head detection works on the trimmed, upper-cased line, so heads match whatever
            // their case, and part names are stored upper-cased.
            while ((str = br.readLine()) != null) {
                String line = str.trim().toUpperCase();

                // The first line always opens a synthetic part keyed by HELP_FILE_HEAD_PREFIX with
                // no previous part. That first line belongs to this part even when it is itself a
                // section head.
                if (previous == null) {
                    currentPart = new HelpFilePart(br.getLineNumber(),
                            HELP_FILE_HEAD_PREFIX, previous);
                    this.addPart(currentPart);
                    previous = currentPart.getKey();
                } else if (line.startsWith(PART_HEAD_PREFIX1)
                        || line.startsWith(PART_HEAD_PREFIX2)) {
                    // currentPart is never null after the first line, so each new head becomes the
                    // next part of the one before it. That previous part's name is passed on as
                    // the new part's previous part.
                    if (currentPart != null) {
                        currentPart.setNextPart(line);
                        previous = currentPart.getPartName();
                    }

                    currentPart = new HelpFilePart(br.getLineNumber(), line,
                            currentPart.getPartName());
                    this.addPart(currentPart);
                }

                currentPart.addLine(line);
            }
        } catch (Exception ex) {
            LogService.trace(ex, "Failed to generate help file parts! ");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    LogService.trace(ex,
                            "generateParts() failed to close resource! ");
                }
            }

            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                    LogService.trace(ex,
                            "generateParts() failed to close resource! ");
                }
            }
        }
    }
}
