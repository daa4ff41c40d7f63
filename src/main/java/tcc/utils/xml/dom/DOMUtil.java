package tcc.utils.xml.dom;

import java.io.File;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Reads and writes W3C DOM documents with the JDK's non-validating parser.
 */
public class DOMUtil {

	private static DocumentBuilder newBuilder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newDocumentBuilder();
	}

	public static Document createDocument() throws Exception {
		return newBuilder().newDocument();
	}

	public static Document file2Doc(File file) throws Exception {
		return newBuilder().parse(file);
	}

	public static Document reader2Doc(Reader reader) throws Exception {
		try {
			return newBuilder().parse(new InputSource(reader));
		} finally {
			reader.close();
		}
	}

	public static String doc2XML(Document doc) throws Exception {
		StringWriter sw = new StringWriter();
		write(doc, sw, "UTF-8");
		return sw.toString();
	}

	/**
	 * Writes the document as it stands, whitespace included, and flushes; the caller closes out.
	 */
	public static void writeDoc(Document doc, OutputStream out, String encoding) throws Exception {
		Writer writer = new OutputStreamWriter(out, encoding);
		write(doc, writer, encoding);
		writer.flush();
	}

	private static void write(Document doc, Writer writer, String encoding) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
		transformer.transform(new DOMSource(doc), new StreamResult(writer));
	}
}
