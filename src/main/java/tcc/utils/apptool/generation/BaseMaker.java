/*
 * Shared file plumbing for the generators: it resolves output folders under a root directory,
 * loads XSL templates from the classpath, runs a template over a DOM document to get text, and
 * reads and writes whole files. Subclasses build a document, pass a template from
 * getTableTemplateFile to toString, and hand the result to outputString at a path from
 * getDestFile.
 */
package tcc.utils.apptool.generation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

import tcc.utils.StringUtil;
import tcc.utils.file.FileStreamUtil;
import tcc.utils.log.LogService;
import tcc.utils.xml.dom.DOMUtil;

public class BaseMaker
{
    File rootFile = null;

    public BaseMaker(File rootFile)
    {
        this.rootFile = rootFile;
    }

    File getDestFile(String folder)
    {
        return this.getDestFile(folder, null);
    }

    /**
     * Creates the root and root/folder directories when missing. With a null filename it returns
     * the folder; otherwise it returns a File inside it, which is not itself created.
     */
    File getDestFile(String folder, String filename)
    {
        if (!this.rootFile.exists())
        {
            this.rootFile.mkdirs();
        }
        File f = new File(this.rootFile.getAbsolutePath() + File.separator + folder);
        if (!f.exists())
        {
            f.mkdirs();
        }
        if (filename == null)
        {
            return f;
        }
        return new File(f, filename);
    }

    InputStream getTableTemplateFile(String folder, String filename)
    {
        String path = "/tcc/utils/apptool/generation/code_template/" + folder + "/" + filename;
        // Callers join folders with File.separator, so backslashes are turned into forward slashes
        // to form a valid resource path; a missing resource gives null.
        path = StringUtil.replaceString(path, "\\", "/");
        return this.getClass().getResourceAsStream(path);
    }

    String getString(File file)
    {
        // Returns null both for a missing file and when opening it fails.
        if (!file.exists())
        {
            return null;
        }
        try
        {
            FileInputStream in = new FileInputStream(file);
            return FileStreamUtil.getFileContent(in);

        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs the XSL from in over doc and returns the output; any failure is logged and thrown. The
     * input document is printed first, and in is closed.
     */
    String toString(InputStream in,Document doc) throws Exception{
        Transformer transformer = null;

        try
        {
        	System.out.println(DOMUtil.doc2XML(doc));
            // The template is read with the platform default charset.
            Source xslSource = new StreamSource(new InputStreamReader(in));
            Source varMapSource = new DOMSource(doc);
            TransformerFactory tFactory = TransformerFactory.newInstance();
            // A new factory and compiled template are made on each call; nothing is cached.
            transformer = tFactory.newTemplates(xslSource).newTransformer();

            if (transformer == null)
            {
                return null;
            }
            StringWriter sw = new StringWriter();
            transformer.transform(varMapSource, new StreamResult(sw));
            return sw.toString();
        }
        catch (Exception e)
        {
            LogService.trace(e, "Failed to buildDocument!");
            throw e;
        }
        finally
        {
            if (in != null) in.close();
        }
    	
    }
    
    void outputString(File dest,String string) throws IOException{
			if (!dest.exists())
		    {
		        // createNewFile needs the parent directory to exist; getDestFile makes it for
		        // callers that use it.
		        dest.createNewFile();
		    }
			
			FileOutputStream out = new FileOutputStream(dest);
			try {
				// Replaces the whole file content, encoded with the platform default charset; the
				// stream is closed even when writing fails.
				out.write(string.getBytes());
			} finally {
				out.close();
			}

    }
}
