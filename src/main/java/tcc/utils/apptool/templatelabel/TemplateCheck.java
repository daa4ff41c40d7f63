/*
 * Walks a template file or a directory tree, scans each .html and .xsl file for labels marked by
 * "-|" and "|-", and either reports the fixes it would make or rewrites the file with them.
 * doCheck drives the run: verifyInputs fills command, templateRoot and reportFile, and processPath
 * recurses down to processFile. processFile builds a TemplateParser, hands its ParseResult to a
 * TemplateTransformer and keeps each file that yielded labels in fileList. Report text from every
 * stage goes into the shared transformerReport buffer and is echoed to standard output. That
 * buffer is written to the report file only after all files and label syncing are done.
 */
package tcc.utils.apptool.templatelabel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import tcc.utils.None;
import tcc.webfw.page.LabelParser;

/**
 * The tool is used to check and rectify labels in template and synchronize label file.
 * <br>
 * Note, only *.html and *.xsl template files are processed and they should be utf-8 encoded.
 */
public class TemplateCheck {

    /**
     * The start and end markers are mirror images. TemplateParser matches them char by char, and
     * the transform rules test the same two characters literally.
     */
    private static final char [] TOKEN_START = { '-', '|' };
    private static final char [] TOKEN_END = { '|', '-' };
    /**
     * Appended to every line read and to every report line, so parsed data and rewritten templates
     * use the platform separator instead of the file's own.
     */
    private static final String LINE_SEPARATOR = System.getProperty( "line.separator" );
    private static final String UTF8 = "UTF-8";

    private static final String CMD_TEST = "test";
    private static final String CMD_TRANSFORM = "transform";

    private String templateRoot;
    private String reportFile;
    private String command;
    /**
     * Holds the files that yielded at least one recorded label, in the order processPath visits
     * them. reportFileList reads it, and so does syncLabelFiles for transform.
     */
    private ArrayList fileList = new ArrayList ();

    /**
     * Shared by every TemplateTransformer and by the list and sync headers; it reaches disk only
     * at the end of doCheck.
     */
    private StringBuffer transformerReport = new StringBuffer ();
    /**
     * Order matters. LabelTransformer.transform feeds each rule the previous rule's output, so
     * RemoveToken checks the body between the tokens only after the first two rules have moved
     * them.
     */
    private TransformRule [] rules = {
        new ForwordStartToken (),
        new BackwordEndToken (),
        new RemoveToken ()
    };

    /**
     * Passed unchanged as the second argument to LabelParser.main for each synced file.
     */
    private String locales = "en_US,zh_CN";

    /**
     * Any throwable, including one raised partway through a tree, is printed and ends the run;
     * files already rewritten stay rewritten.
     */
    public static void main ( String [] args ) {
        try {
            TemplateCheck tc = new TemplateCheck ();
            tc.doCheck ( args );
        } catch ( Throwable e ) {
            e.printStackTrace ();
        }
    }

    /**
     * Steps run in a fixed order: scan and handle all templates, list the files, sync label files
     * only for transform, then write the collected report. A missing report file is created first,
     * and an existing one is overwritten.
     */
    public void doCheck ( String [] inputs )
        throws
            Exception {

        if ( !verifyInputs ( inputs ) ) {
            usage ();
            return;
        }

        // An exception from any file stops the walk here, so later files stay unprocessed and no
        // report file is written.
        processPath ( new File ( templateRoot ) );
        reportFileList ();

        // Syncing starts only after every template has been rewritten.
        if ( CMD_TRANSFORM.equals ( command ) ) {
            syncLabelFiles ();
        }

        if ( reportFile != null ) {
            File f = new File ( reportFile );
            if ( !f.exists () ) {
                f.createNewFile ();
            }
            writeReport ( f );
        }
    }

    /**
     * Prints a header and syncs each listed file in order. When fileList is empty it prints a
     * notice and returns instead.
     */
    private void syncLabelFiles () {

        File file = null;
        int l = fileList.size ();

        if ( l > 0 ) {
            StringBuffer buf = new StringBuffer ();
            buf.append ( LINE_SEPARATOR );
            buf.append ( "=============================================" ).append ( LINE_SEPARATOR );
            buf.append ( "Begin to synchronize label files" ).append ( LINE_SEPARATOR );
            buf.append ( "=============================================" ).append ( LINE_SEPARATOR );
            buf.append ( LINE_SEPARATOR );
            System.out.print ( buf );
            transformerReport.append ( buf );
        } else {
            StringBuffer buf = new StringBuffer ();
            buf.append ( LINE_SEPARATOR );
            buf.append ( "=============================================" ).append ( LINE_SEPARATOR );
            buf.append ( "No label files to synchronize" ).append ( LINE_SEPARATOR );
            buf.append ( "=============================================" ).append ( LINE_SEPARATOR );
            System.out.print ( buf );
            transformerReport.append ( buf );
            return;
        }

        for ( int i = 0; i < l; i++ ) {
            file = ( File ) fileList.get ( i );
            syncLabelFile ( file );
        }
    }

    /**
     * Only files whose absolute path contains "en_US" are synced; other files are skipped
     * silently. The path is split around the first "en_US", and the six chars skipped are the
     * locale plus the char that follows it. For example "/t/template/en_US/campus/a.html" gives
     * "/t/template/", the locales string and "campus/a.html".
     */
    private void syncLabelFile ( File file ) {

        int index;
        String path = file.getAbsolutePath ();

        if ( ( index = path.indexOf ( "en_US" ) ) != -1 ) {
            String [] inputs = new String [] {
                    path.substring ( 0, index ),               // path
                    locales,                                   // locales
                    path.substring ( index + 6 )               // prop file
            };
            // A failure for one file is printed, and the loop in syncLabelFiles goes on to the
            // next file.
            try {
                LabelParser.main ( inputs );
            } catch ( Throwable e ) {
                e.printStackTrace ();
            }
        }
    }

    /**
     * Lists the absolute path of every file that produced labels, with the count in the header, to
     * the console and to the report buffer.
     */
    private void reportFileList () {

        File file = null;
        int sz = fileList.size ();
        StringBuffer buf = new StringBuffer ();
        buf.append ( LINE_SEPARATOR );
        buf.append ( "=============================================" ).append ( LINE_SEPARATOR );
        buf.append ( "File list, " ).append ( sz ).append ( " totally" ).append ( LINE_SEPARATOR );
        buf.append ( "=============================================" ).append ( LINE_SEPARATOR );
        buf.append ( LINE_SEPARATOR );

        for ( int i = 0; i < sz; i++ ) {
            file = ( File ) fileList.get ( i );
            buf.append ( file.getAbsolutePath () ).append ( LINE_SEPARATOR );
        }

        System.out.print ( buf );
        transformerReport.append ( buf );
    }

    /**
     * The PrintWriter wraps a plain FileOutputStream, so the report uses the platform default
     * charset rather than UTF-8.
     */
    private void writeReport ( File toFile )
        throws
            Exception {

        PrintWriter pw = null;

        try {
            pw = new PrintWriter ( new FileOutputStream ( toFile ) );
            pw.println ( transformerReport.toString () );
            pw.flush ();
        } finally {
            if ( pw != null ) {
                try {
                    pw.close ();
                } catch ( Exception e ) {
                }
            }
        }
    }

    /**
     * Recurses into anything that is not a regular file. Among files, only names ending in .html
     * or .xsl are kept, and the rest are skipped without a report line. The root itself may be a
     * single template file.
     */
    private void processPath ( File path )
        throws
            Exception {

        if ( !path.isFile () ) {
            // listFiles gives no fixed order, so the order of fileList follows the file system.
            File [] files = path.listFiles ();
            for ( int i = 0; i < files.length; i++ ) {
                processPath ( files [i] );
            }
            return;
        }

        String fileName = path.getName ();
        // The suffix match is case-sensitive, so a name ending in ".HTML" is not processed.
        if ( fileName.endsWith ( ".html" ) || fileName.endsWith ( ".xsl" ) ) {
            processFile ( path );
        }
    }

    /**
     * Parses the whole file before deciding anything. A file with no recorded labels is neither
     * listed nor rewritten, so its line endings stay as they were.
     */
    private void processFile ( File templateFile )
        throws
            Exception {

        TemplateParser tp = new TemplateParser( templateFile );
        ParseResult cr = tp.doParse ();
        TemplateTransformer tt = new TemplateTransformer ( cr, transformerReport );

        // A transformer is built for every file, but it is used only when at least one label was
        // recorded.
        if ( cr.hasItem () ) {
            fileList.add ( templateFile );

            if ( CMD_TRANSFORM.equals ( command ) ) {
                tt.doTransform ();
            } else {
                tt.doTest ();
            }
        }
    }

    /**
     * Pads the name with spaces to 45 chars so report columns line up. A longer name comes back
     * unchanged: a 50-char name gets no padding.
     */
    private String getFileColumn ( String name ) {

        int len = name.length ();

        for ( int i = len; i < 45; i++ ) {
            name += " ";
        }
        return name;
    }

    /**
     * Pads to 5 chars, so "12" gains three spaces and "-->" gains two.
     */
    private String getLineColumn ( String lineCount ) {

        int len = lineCount.length ();

        for ( int i = len; i < 5; i++ ) {
            lineCount += " ";
        }

        return lineCount;
    }

    /**
     * Sets command, templateRoot and reportFile as side effects. It returns true only when the
     * command is test or transform and the path exists. With fewer than two arguments the index
     * access throws inside the try, the exception is printed and the result is false. Only exactly
     * three arguments set reportFile; any other count leaves it null. The do/while(false) lets
     * each failed check break out to the single return.
     */
    private boolean verifyInputs ( String [] args ) {

        boolean ret = false;

        do {
            try {
                command = args [0];
                templateRoot = args [1];

                if ( args.length == 3 ) {
                    reportFile = args [2];
                }

                if ( !CMD_TEST.equals ( command ) && !CMD_TRANSFORM.equals ( command ) ) {
                    System.err.println ( "Invalid command \"" + command + "\", acceptable command is \"" + CMD_TEST + "\" or \"" + CMD_TRANSFORM + "\"" );
                    break;
                }

                File f = new File ( templateRoot );
                if ( !f.exists () ) {
                    System.err.println ( "Invalid template path, file or directory \"" + templateRoot + "\" dose not exist" );
                    break;
                }

                ret = true;
            } catch ( Exception e ) {
                e.printStackTrace ();
            }

        } while ( false );

        return ret;
    }

    /**
     * Printed to standard error, so it does not mix with the report on standard output.
     */
    private void usage () {

        StringBuffer buf = new StringBuffer ();
        buf.append ( "Usage: WebMan.campus.util.TemplateCheck [command] [templatePath] [logFile]" ).append ( LINE_SEPARATOR );
        buf.append ( "The tool is used to check and rectify labels in template and synchronize corresponding label file" ).append ( LINE_SEPARATOR );
        buf.append ( LINE_SEPARATOR );
        buf.append ( "The tool can accept a directory or file (must be *.html or *.xsl) as checking input." ).append ( LINE_SEPARATOR );
        buf.append ( "If the input is a directory, all templates files under the directory and its " ).append ( LINE_SEPARATOR );
        buf.append ( "sub-directories will be processed recursively." ).append ( LINE_SEPARATOR );
        buf.append ( LINE_SEPARATOR );
        buf.append ( "Note, any error stop processing at all." ).append ( LINE_SEPARATOR );
        buf.append ( LINE_SEPARATOR );
        buf.append ( "Arguments description:" ).append ( LINE_SEPARATOR );
        buf.append ( "command       --  mandatory, \"test\" or \"transform\"" ).append ( LINE_SEPARATOR );
        buf.append ( "                  if \"test\", just to generate a report, do not transform at all, " ).append ( LINE_SEPARATOR );
        buf.append ( "                  that's, do not change template and corresponding label file;" ).append ( LINE_SEPARATOR );
        buf.append ( "                  if \"transform\", will generate a report and do transform file" ).append ( LINE_SEPARATOR );
        buf.append ( "templatePath  --  mandatory, specify the template file or directory to check" ).append ( LINE_SEPARATOR );
        buf.append ( "logFile       --  optional, where to write the report, if not specified, console will be used" ).append ( LINE_SEPARATOR );
        buf.append ( "Examples:" ).append ( LINE_SEPARATOR );
        buf.append ( "Example 1: test all English template files" ).append ( LINE_SEPARATOR );
        buf.append ( "  WebMan.campus.util.TemplateCheck test /tccwork/CC/template/en_US /tccwork/report.txt" ).append ( LINE_SEPARATOR );
        buf.append ( "Example 2: transform \"/tccwork/CC/template/en_US/campus/home/Tutorial-nav.html\"" ).append ( LINE_SEPARATOR );
        buf.append ( "  WebMan.campus.util.TemplateCheck /tccwork/CC/template/en_US/campus/home/Tutorial-nav.html /tccwork/report.txt" ).append ( LINE_SEPARATOR );

        System.err.println ( buf.toString () );
    }

    /**
     * Scanner to parse label in template.
     */
    public class TemplateParser {

        /**
         * The parser is either outside a label looking for the start token, or inside one looking
         * for the end token. State, cursor and blockStart carry over between lines, so a label may
         * span lines.
         */
        private static final int WAIT_FOR_TOKEN = 0;
        private static final int COLLECT_BODY = 1;

        private File templateFile;
        private char [] startToken;
        private char [] endToken;
        /**
         * Index of the first body char of the open label, or -1 when no label is open. It is set
         * on the first COLLECT_BODY pass and reset in close.
         */
        private int blockStart = -1;
        private ArrayList itemList;
        /**
         * data holds the whole file as re-read lines and is shared with every LabelItem. bsize is
         * the file length in bytes, and csize is the number of chars filled so far; the scan never
         * looks past csize.
         */
        private char [] data;
        private int bsize;
        private int csize;
        /**
         * lineCount counts the lines read so far, and lineNum keeps the line on which the open
         * label's start token appeared.
         */
        private int lineCount;
        /**
         * Set before each line from reader.ready(), as a hint that no more input is waiting.
         */
        private boolean lastLine;
        private int cursor;
        private int lineNum;
        private int state = WAIT_FOR_TOKEN;

        public TemplateParser ( File file ) {
            templateFile = file;
            // The byte length both sizes the buffer and, in beforeProcess, decides whether the
            // last line had a separator.
            bsize = ( int ) file.length ();
            // Room for a platform separator longer than the file's own after every line.
            data = new char [( bsize + 1 ) * LINE_SEPARATOR.length ()];
            itemList = new ArrayList ();
            startToken = TOKEN_START;
            endToken = TOKEN_END;
        }

        /**
         * Reads the file as UTF-8 one line at a time and scans each line as soon as it is
         * appended. Every LabelItem offset indexes into the same data array that the result
         * carries.
         */
        public ParseResult doParse ()
            throws
                Exception {

            BufferedReader reader = null;

            try {
                reader = new BufferedReader ( new InputStreamReader ( new FileInputStream ( templateFile ), UTF8 ) );
                String line = null;

                while ( ( line = reader.readLine () ) != null ) {
                    // ready() returning false means no buffered or immediately readable input
                    // remains, and that is taken here to mean the last line.
                    lastLine = !reader.ready ();
                    processLine ( line + LINE_SEPARATOR );
                }

                return new ParseResult ( templateFile, data, csize, lineCount, itemList );
            } finally {
                if ( reader != null ) {
                    try {
                        reader.close ();
                    } catch ( Exception e ) {
                    }
                }
            }
        }

        private void processLine ( String line )
            throws
                Exception {

            beforeProcess ( line );
            process ();
            afterProcess ();
        }

        /**
         * Appends the line after the chars of earlier lines. The scan in process then resumes at
         * cursor, not at the start of the new line.
         */
        private void beforeProcess ( String line ) {

            ++lineCount;
            char [] indata = line.toCharArray ();
            int inlength = indata.length;
            // Each line gets a platform separator appended even where the file had none or a
            // different one; for example a 10-byte file "ab\ncd\nefg\n" fills 10 chars with "\n"
            // separators. A last line whose separator alone runs past the file length had none,
            // so it gets none.
            if ( lastLine && csize + inlength > bsize && csize + inlength - LINE_SEPARATOR.length () <= bsize ) {
                inlength -= LINE_SEPARATOR.length ();
            }
            System.arraycopy ( indata, 0, data, csize, inlength );
            csize += inlength;
        }

        /**
         * Scans from cursor up to csize, consuming only the new data. When a start token ends
         * exactly at csize it returns without moving, so the same check repeats once the next line
         * is appended.
         */
        private void process ()
            throws
                Exception {

            while ( true ) {
                if ( cursor >= csize ) {
                    break;
                }

                switch ( state ) {
                    case WAIT_FOR_TOKEN :
                        if ( lookahead ( startToken ) ) {
                            if ( cursor + startToken.length == csize ) {
                                // lookahead, no enought data in buffer
                                return;
                            }

                            // A label's line number is the line of its start token, even when the
                            // label ends on a later line.
                            lineNum = lineCount;
                            cursor += startToken.length;
                            state = COLLECT_BODY;
                        } else {
                            advance ();
                        }
                        break;

                    case COLLECT_BODY :
                        // The first COLLECT_BODY pass runs before any advance, so blockStart lands
                        // just after the start token.
                        if ( blockStart < 0 ) {
                            blockStart = cursor;
                        }
                        // The end check comes before advancing, so an empty body "-||-" closes at
                        // once.
                        if ( lookahead ( endToken ) ) {
                            close ();
                        } else {
                            advance ();
                        }
                        break;
                }
            }
        }

        private void afterProcess () {
        }

        /**
         * Records the full span from the start token through the end token. For data "x-|Hi|-y",
         * blockStart is 3 and the end token sits at cursor 5, so offset is 1 and count is 5 + 2 -
         * 1 = 6, giving "-|Hi|-". A label that shouldBeIgnored is dropped, but the cursor still
         * moves past its end token.
         */
        private void close () {

            state = WAIT_FOR_TOKEN;
            int offset = blockStart - startToken.length;
            int count = cursor + endToken.length - offset;
            String label = new String ( data, offset, count );
            LabelTransformer lt = new LabelTransformer ( label );

            if ( !lt.shouldBeIgnored () ) {
                itemList.add ( new LabelItem ( data, offset, count, lt, lineNum ) );
            }

            cursor += endToken.length;
            blockStart = -1;
        }

        /**
         * Compares match against data starting at cursor. A match that runs past the array end
         * counts as no match. Chars between csize and the array end are still compared, and they
         * are zero until filled.
         */
        private boolean lookahead ( char [] match ) {

            try {
                for ( int i = 0; i < match.length; i++ ) {
                    if ( data [cursor + i] != match [i] ) {
                        return false;
                    }
                }
                return true;
            } catch ( IndexOutOfBoundsException ex ) {
                return false;
            }
        }

        private void advance () {
            if ( cursor < csize ) {
                ++cursor;
            }
        }
    }

    /**
     * Encapsulate collected label information.
     */
    public class LabelItem {
        /**
         * offset and count locate the whole "-|...|-" span inside the shared data array, which
         * lets doTransform copy the text around it.
         */
        private int offset;
        private int count;
        private char [] data;
        private LabelTransformer transformer;
        private int lineNum;

        public LabelItem ( char [] data, int offset, int count, LabelTransformer transformer, int lineNum ) {
            this.offset = offset;
            this.count = count;
            this.data = data;
            this.transformer = transformer;
            this.lineNum = lineNum;
        }

        public int getOffset () {
            return offset;
        }

        public void setOffset ( int offset ) {
            this.offset = offset;
        }

        public int getCount () {
            return count;
        }

        public char [] getData () {
            return data;
        }

        public String getLabel () {
            return transformer.getLabel ();
        }

        public String getTransformedLabel () {
            // Runs the rule chain again on each call; doTransform and doTest each call it once per
            // item.
            return transformer.transform ();
        }

        public int getLineNum () {
            return lineNum;
        }
    }

    /**
     * Scanning result, including all labels and their position and transformed label
     */
    public class ParseResult {
        private File templateFile;
        private char [] data;
        private List itemList;
        /**
         * Number of chars of data actually filled. The array is larger, so writers must stop here.
         */
        private int csize;
        private int lineCount;

        public int getCsize () {
            return csize;
        }

        public int getLineCount () {
            return lineCount;
        }

        public ParseResult ( File templateFile, char [] data, int csize, int lineCount, List itemList ) {
            this.templateFile = templateFile;
            this.data = data;
            this.csize = csize;
            this.lineCount = lineCount;
            this.itemList = itemList;
        }

        public List getItemList () {
            return itemList;
        }

        public File getTemplateFile () {
            return templateFile;
        }

        public char [] getData () {
            return data;
        }

        /**
         * When this is false, processFile neither lists nor transforms the file.
         */
        public boolean hasItem () {
            return !None.isEmpty ( itemList );
        }
    }

    /**
     * Takes the scanning result, generates report content and the rectified file if needed.
     */
    public class TemplateTransformer {
        private ParseResult checkResult;
        private StringBuffer report;

        public TemplateTransformer ( ParseResult checkResult, StringBuffer report ) {
            this.checkResult = checkResult;
            this.report = report;
        }

        /**
         * Truncates and rewrites the template from the parsed data. The text before each item is
         * copied unchanged, the item's span is replaced by its transformed label, and the tail up
         * to csize is copied last. Items come in scan order, so offsets grow and the cursor never
         * moves back. For data "a-|b|-c" with one item at offset 1 and count 5, it writes "a", the
         * new label, then "c".
         */
        public void doTransform ()
            throws
                Exception {

            File templateFile = checkResult.getTemplateFile ();
            OutputStreamWriter osw = null;

            try {
                // Written as UTF-8, matching how the parser read the file.
                osw = new OutputStreamWriter ( new FileOutputStream ( templateFile ), UTF8 );

                List list = checkResult.getItemList ();
                char [] data = checkResult.getData ();
                int cursor = 0;
                int count = 0;
                LabelItem li = null;
                int l = list.size ();
                String lb = null;
                String tlb = null;

                for ( int i = 0; i < l; i++ ) {
                    li = ( LabelItem ) list.get ( i );
                    lb = li.getLabel ();
                    tlb = li.getTransformedLabel ();
                    count = li.getOffset () - cursor;
                    osw.write ( data, cursor, count );
                    osw.write ( tlb );
                    cursor = li.getOffset () + li.getCount ();
                    report ( templateFile, li.getLineNum (), lb, tlb );
                }

                osw.write ( data, cursor, checkResult.getCsize () - cursor );
                osw.flush ();
            } finally {
                if ( osw != null ) {
                    try {
                        osw.close ();
                    } catch ( Exception e ) {
                    }
                }
            }
        }

        /**
         * Reports each label next to its would-be result, without writing the template.
         */
        public void doTest ()
            throws
                Exception {

            File templateFile = checkResult.getTemplateFile ();
            List list = checkResult.getItemList ();
            LabelItem li = null;
            int l = list.size ();
            String lb = null;
            String tlb = null;

            for ( int i = 0; i < l; i++ ) {
                li = ( LabelItem ) list.get ( i );
                lb = li.getLabel ();
                tlb = li.getTransformedLabel ();
                report ( templateFile, li.getLineNum (), lb, tlb );
            }
        }

        /**
         * Adds two aligned lines per label. The first has the file name, line number and original
         * label; the second has the file name, an arrow and the result. When the rules left a
         * label unchanged, the second line shows a placeholder instead, so labels that need a
         * manual look stand out.
         */
        private void report ( File templateFile, int lineNum, String label, String toLabel ) {

            StringBuffer buf = new StringBuffer ();
            String fileName = templateFile.getName ();
            buf.append ( getFileColumn ( fileName ) );
            buf.append ( getLineColumn ( new StringBuilder ().append ( lineNum ).toString () ) );
            buf.append ( label ).append ( LINE_SEPARATOR );

            if ( label.equals ( toLabel ) ) {
                toLabel = "<label was not transformed, please check>";
            }

            buf.append ( getFileColumn ( fileName ) );
            buf.append ( getLineColumn ( "-->" ) );
            buf.append ( toLabel ).append ( LINE_SEPARATOR );

            report.append ( buf );
            System.out.print ( buf );
        }
    }

    /**
     * Label transform result, including transformed label and information about
     * if the label should be ignored, that's, if the label is not localizable,
     * say, hex id or URL etc
     */
    public class LabelTransformer {
        private String label;

        public LabelTransformer ( String label ) {
            this.label = label;
        }

        public String getLabel () {
            return label;
        }

        /**
         * Passes the label through the rules in order and stops early once the text is blank, as
         * judged by None.isBlank. For "-|&nbsp;|-", the first rule moves the start token past the
         * entity to give "&nbsp;-||-". The second rule leaves that as it is, and RemoveToken sees
         * an empty body and returns "&nbsp;".
         */
        public String transform () {
            String in = label;
            String out = null;
            int i = 0;
            int l = rules.length;

            while ( i < l ) {
                if ( None.isBlank ( in ) ) {
                    break;
                }
                out = rules [i++].apply ( in );
                in = out;
            }
            return in;
        }

        /**
         * Returns false, so the parser records the label, in only three cases. The first is an
         * entity-like "&...;" or a colon after position 0. The second is a body made entirely of
         * digits. The third is a body written `aaa` or @`bbb` with exactly two backticks in the
         * whole label. Everything else returns true and goes unreported. An empty body "-||-"
         * counts as all digits, because the digit loop never runs.
         */
        public boolean shouldBeIgnored () {
            boolean ret = true;
            char [] dt = label.toCharArray ();

            // Does label contain an entity like "&lt;" or a colon
            int i = -1;
            int j = -1;
            int k = -1;
            int len = dt.length;

            for ( int cursor = 0; cursor < dt.length; cursor++ ) {
                if ( dt [cursor] == '&' ) {
                    i = cursor;
                }
                if ( dt [cursor] == ';' ) {
                    j = cursor;
                }
                if ( dt [cursor] == ':' ) {
                    k = cursor;
                }

                // An entity is taken as "&" followed within 3 to 5 characters by ";", as in
                // "&lt;". Any colon also marks the label for processing. Position 0 is never
                // counted, since the label starts with the start token.
                if ( ( i > 0 && j > 0 && j > i + 2 && j < i + 6 ) ||
                     k > 0 ) {

                    ret = false;
                    break;
                }
            }
            if ( ret ) {
                boolean allNum = true;

                // Indices 2 through length minus 3 are the body between the tokens; for "-|42|-"
                // that is positions 2 and 3.
                for ( int t = 2, len1 = dt.length - 2; t < len1; t++ ) {
                    allNum = allNum && ( dt [t] >= '0' && dt [t] <= '9' );
                }
                if ( allNum ) {
                    ret = false;
                }
            }
            if ( ret ) {
                // Try to recognize from "-|`aaa`|-" and "-|@`bbb`|-"
                len = dt.length;
                // && binds tighter than ||, so this matches either the plain backtick form or the
                // @ form.
                if ( dt [2] == '`' && dt [len - 3] == '`' ||
                     dt [2] == '@' && dt [3] == '`' && dt [len - 3] == '`' ) {

                    int count = 0;
                    for ( i = 0; i < len; i++ ) {
                        if ( dt [i] == '`' ) {
                            count++;
                        }
                    }
                    // The count covers the whole label, so "-|`a`b`|-", with three backticks, is
                    // not taken as this form.
                    if ( count == 2 ) {
                        ret = false;
                    }
                    return ret;
                }
            }
            return ret;
        }
    }

    /**
     * A rule receives a whole label, tokens included, and returns the possibly rewritten text,
     * whose tokens may have moved or been dropped.
     */
    public interface TransformRule {
        public String apply ( String label );
    }

    /**
     * Move start token forward past leading whitespace, colons and non-breaking spaces.
     */
    public class ForwordStartToken implements TransformRule {

        /**
         * Finds the "-|" token and skips the colons, whitespace, "&#xa0;" and "&nbsp;" that follow
         * it, stopping at the first other char. The token is then carried right one char per pass
         * until it sits just before that char. For "-|: Hi|-" the stop is index 4, two passes run,
         * and the result is ": -|Hi|-".
         */
        public String apply ( String label ) {

            char [] dt = label.toCharArray ();
            int len = dt.length;
            int cursor = 0;
            int from = -1;
            int to = -1;
            char ch;

            while ( cursor < len ) {
                // The token check runs before the skip checks, so a later "-|" inside the skipped
                // region becomes the new from.
                if ( dt [cursor] == '-' && dt [cursor + 1] == '|' ) {
                    from = cursor;
                    cursor += 2;
                    continue;
                }

                // Should be from this place we will try to locate the place we should move -|
                if ( from == -1 ) {
                    cursor++;
                    continue;
                }

                ch = dt [cursor];

                if ( ch == ':' || Character.isWhitespace ( ch ) ) {
                    ++cursor;
                    continue;
                }
                // try to recognize if "&#xa0;"
                try {
                    if ( ch == '&' && dt [cursor + 1] == '#' && dt [cursor + 2] == 'x' && dt [cursor + 3] == 'a' && dt [cursor + 4] == '0' && dt [cursor + 5] == ';' ) {
                        cursor += 6;
                        continue;
                    }
                } catch ( IndexOutOfBoundsException ex ) {
                }
                // try to recognize if "&nbsp;"
                try {
                    if ( ch == '&' && dt [cursor + 1] == 'n' && dt [cursor + 2] == 'b' && dt [cursor + 3] == 's' && dt [cursor + 4] == 'p' && dt [cursor + 5] == ';' ) {
                        cursor += 6;
                        continue;
                    }
                } catch ( IndexOutOfBoundsException ex ) {
                }

                to = cursor;
                break;
            }

            // if to == from + 2, nothing found that we should move to
            if ( from != -1 && to > from + 2 ) {
                char t1 = 0;
                char t2 = 0;
                // Each pass rotates three chars, the two token chars and the one after them, so
                // the token moves one place right and the skipped char lands before it.
                for ( int i = from; i < to - 2; i++ ) {
                    t1 = dt [i];
                    t2 = dt [i + 1];
                    dt [i] = dt [i + 2];
                    dt [i + 1] = t1;
                    dt [i + 2] = t2;
                }
            }

            return new String ( dt );
        }
    }

    /**
     * Move end token backward past trailing whitespace, colons and non-breaking spaces.
     */
    public class BackwordEndToken implements TransformRule {

        /**
         * Scans from the end to find "|-", skips the colons, whitespace, "&#xa0;" and "&nbsp;"
         * before it, then moves the token left until it follows the last other char. For "-|Hi:
         * |-", from is 7 and the last content char is 'i' at index 3. Two passes run, and the
         * result is "-|Hi|-: ".
         */
        public String apply ( String label ) {

            char [] dt = label.toCharArray ();
            int len = dt.length;
            int cursor = len - 1;
            int from = -1;
            int to = -1;
            char ch;

            // The loop stops above index 0, so the first char is never examined.
            while ( cursor > 0 ) {
                if ( dt [cursor] == '-' && dt [cursor - 1] == '|' ) {
                    from = cursor;
                    cursor -= 2;
                    continue;
                }

                // Should be from this place we will try to locate the place we should move |-
                if ( from == -1 ) {
                    --cursor;
                    continue;
                }

                ch = dt [cursor];

                if ( ch == ':' || Character.isWhitespace ( ch ) ) {
                    --cursor;
                    continue;
                }
                // if label ends by "&#xa0;"
                try {
                    if ( ch == ';' && dt [cursor - 1] == '0' && dt [cursor - 2] == 'a' && dt [cursor - 3] == 'x' && dt [cursor - 4] == '#' && dt [cursor - 5] == '&' ) {
                        cursor -= 6;
                        continue;
                    }
                } catch ( IndexOutOfBoundsException ex ) {
                }
                // if label ends by "&nbsp;"
                try {
                    if ( ch == ';' && dt [cursor - 1] == 'p' && dt [cursor - 2] == 's' && dt [cursor - 3] == 'b' && dt [cursor - 4] == 'n' && dt [cursor - 5] == '&' ) {
                        cursor -= 6;
                        continue;
                    }
                } catch ( IndexOutOfBoundsException ex ) {
                }

                to = cursor;
                break;
            }

            // if from == to + 2, nothing found that we should move to
            if ( to != -1 && from > to + 2 ) {
                char t1 = 0;
                char t2 = 0;
                // Each pass moves the token one place left and puts the char that was before it
                // just after it.
                for ( int i = from; i > to + 2; i-- ) {
                    t1 = dt [i];
                    t2 = dt [i - 1];
                    dt [i] = dt [i - 2];
                    dt [i - 1] = t1;
                    dt [i - 2] = t2;
                }
            }

            return new String ( dt );
        }
    }

    /**
     * Remove start and end token if the label is not localizable.
     */
    public class RemoveToken implements TransformRule {

        /**
         * Uses only the first "-|" and the first "|-" in the text, as left by the earlier rules.
         * It tests the cases below in order; when one applies, both tokens are cut out and the
         * body is kept. For "-|42|-" the body is all digits, so the result is "42".
         */
        public String apply ( String label ) {

            char [] dt = label.toCharArray ();
            int len = dt.length;
            int from = label.indexOf ( "-|" );
            int to = label.indexOf ( "|-" );
            boolean remove = false;

            // The body is a whole escaped tag such as "&lt;br/&gt;". It is removed unless another
            // "&lt;" starts before the last eight chars of the body.
            if ( label.indexOf ( "&lt;" ) == from + 2 && label.lastIndexOf ( "&gt;" ) == to - 4 ) {
                // check embedded html

                int inner = label.indexOf ( "&lt;", from + 6 );
                if ( inner == -1 || inner >= to - 8 ) {
                    remove = true;
                }
            } else if ( ( from + 2 == to ) ||
                        ( from + 3 == to ) ) {

                // empty or single-character label body
                remove = true;
            } else if ( label.indexOf ( "://", from ) != -1 &&
                        label.indexOf ( "://", from ) < to ) {

                // check URL pattern
                int idx = label.indexOf ( "://" );
                // The check uses the first "://" anywhere in the label. A quote right after it
                // keeps the tokens.
                if ( dt [idx + 3] != '\'' && dt [idx + 3] != '"' ) {
                    remove = true;
                }
            } else if ( dt [from + 2] == '&' && dt [to - 1] == ';' ) {
                // example: &#xa0;
                remove = true;
            } else if ( ( dt [from + 2] == '`' && dt [to - 1] == '`' ) ||
                ( dt [from + 2] == '@' && dt [from + 3] == '`' && dt [to - 1] == '`' ) ) {

                // example: `aaa` or @`bbb`
                remove = true;
            } else {
                // Fallback: the tokens are removed only when every body char is a digit. The loop
                // stops at the first non-digit.
                boolean b = true;

                for ( int i = from + 2; i < to; i++ ) {
                    b = b && ( dt [i] >= '0' && dt [i] <= '9' );
                    if ( !b ) {
                        break;
                    }
                }

                remove = b;
            }

            if ( remove ) {
                StringBuffer buf = new StringBuffer ();
                buf.append ( dt, 0, from );           // before start token
                buf.append ( dt, from + 2, to - from - 2 );  // between -| and |-
                buf.append ( dt, to + 2, len - to - 2 );    // after end token
                label = buf.toString ();
            }

            return label;
        }
    }
}
