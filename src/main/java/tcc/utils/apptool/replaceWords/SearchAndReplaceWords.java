package tcc.utils.apptool.replaceWords;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * read file line by line, search word and copy the file into the new file, to
 * write the copy file, replace the current word
 * <p>
 * code snippet:
 * 
 * <pre>
 * 	private static void work() {
 * 		SearchAndReplaceWords sapw = new SearchAndReplaceWords();
 * 		String filename = &quot;c:\\file1.txt&quot;;// The file which will search word
 * 		String newPath = &quot;c:\\newpath=C:\\newpath&quot;;// The new file directory
 * 		String keyword = &quot;file_name&quot;;// the word which will be replaced
 * 		String newword = &quot;//: ~file_name&quot;;// the new word to replace origin one
 * 		String newDir = &quot;//&quot;;// sub directory of new file
 * 		String newfileName = &quot;file_name&quot;;// new file name
 * 		String newfileAndDir = sapw.searchWords(filename, newPath, keyword,
 * 				newword, newDir, newfileName);
 * 		sapw.replaceWords(newfileAndDir, keyword, newword);
 * 	}
 * </pre>
 */
public class SearchAndReplaceWords {
    /**
     * 
     * @param filename:
     *            the file will be found word
     * @param newPath:
     *            the new file directory
     * @param keyword:
     *            the word which will be replaced
     * @param newword:
     *            the new word to replace origin one
     * @param newDir:
     *            newfile's sub directory
     * @param newfileName:
     *            newfile name
     * @return newfile's name,include absolute path
     */
    public String searchWords(String filename, String newPath, String keyword,
            String newword, String newDir, String newfileName) {
        // Scans the source for keyword, taken literally. On a match it copies the
        // whole file to the target path and returns that absolute path. It returns null when
        // nothing matches or the read fails.
        BufferedReader bf = null;
        String newfiles = null;

        try {
            String fileEncode = EncodingDetect.getJavaEncode(filename);
            InputStream is = new FileInputStream(filename);
            Reader reader = new InputStreamReader(is, fileEncode);
            bf = new BufferedReader(reader);
            String line = bf.readLine();
            while (line != null) {
                // The pattern is compiled again for every line, as a literal text, so regex
                // characters in a keyword stand for themselves.
                Pattern pattern = Pattern.compile(keyword, Pattern.LITERAL);
                Matcher matcher = pattern.matcher(line);

                if (matcher.find()) {
                    String newFilePath = null;

                    String newfilepathname = null;

                    // With newDir null the separator is added here. Otherwise newDir must already
                    // end with a separator, because the name is appended directly.
                    if (newDir == null) {
                        newFilePath = newPath;
                        newfilepathname = newPath + File.separator + newfileName;
                    } else {
                        newFilePath = newPath + newDir;
                        newfilepathname = newFilePath + newfileName;
                    }

                    File newFileDir = new File(newFilePath);

                    if (!newFileDir.exists()) {
                        newFileDir.mkdirs();
                    }

                    File file = new File(newfilepathname);

                    newfiles = file.getAbsolutePath();
                    // Every matching line repeats the whole-file copy onto the same target. The
                    // result is the same; only the work is repeated.
                    copyFile(filename, newfiles, keyword, newword);
                }

                line = bf.readLine();
            }

            is.close();
            reader.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (bf != null) {
                    bf.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        return newfiles;
    }

    /**
     * copy the file byte by byte into the new file
     * 
     * @param filename
     *            the source file
     * @param newfile
     *            the target file
     * @param keyword
     * @param newword
     */
    public void copyFile(String filename, String newfile, String keyword,
            String newword) {
        // Copies raw bytes, so the source encoding is kept. keyword and newword are not used here.
        // A missing source returns without creating the target.
        File file = new File(filename);
        InputStream ins = null;
        FileOutputStream fs = null;

        if (file.exists()) {
            try {
                int count = 0;
                ins = new FileInputStream(filename);
                fs = new FileOutputStream(newfile);
                byte[] buffer = new byte[1024];

                while ((count = ins.read(buffer)) != -1) {
                    fs.write(buffer, 0, count);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // If either stream failed to open it is null here. The NullPointerException is
                    // caught and printed, and when ins is null, fs is left unclosed.
                    ins.close();
                    fs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            return;
        }
    }

    /**
     * the new word to replace the origin word
     * 
     * @param filename
     * @param keyWord
     * @param newword
     */
    public void replaceWords(String filename, String keyWord, String newword) {
        // Rewrites the file only when at least one line contained keyWord. The output is always
        // UTF-8 with CRLF line ends, whatever encoding was detected on read.
        BufferedReader br = null;
        BufferedWriter bw = null;
        Reader reader = null;
        boolean flag = false;
        InputStream is = null;
        StringBuffer stringbuffer = new StringBuffer("");

        try {
            String fileEncode = EncodingDetect.getJavaEncode(filename);
            is = new FileInputStream(filename);
            reader = new InputStreamReader(is, fileEncode);
            br = new BufferedReader(reader);
            String line = br.readLine();

            while (line != null) {
                // keyWord and newword are both taken literally, as in the search.
                if (line.contains(keyWord)) {
                    line = line.replace(keyWord, newword);
                    flag = true;
                }

                stringbuffer.append(line);
                stringbuffer.append("\r\n");

                line = br.readLine();
            }

            if (flag) {
                OutputStreamWriter write = new OutputStreamWriter(
                        new FileOutputStream(filename), "UTF-8");
                bw = new BufferedWriter(write);

                bw.write(stringbuffer.toString());
                bw.close();
                write.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
