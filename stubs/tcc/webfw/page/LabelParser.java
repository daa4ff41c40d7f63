/*
 * Stand-in for the label parser of the web framework that the templates belong to; that
 * framework is not part of this program. It does the work the tools hand it: naming a
 * template's label file and (re)writing the label files of a template for each locale.
 */
package tcc.webfw.page;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LabelParser {

	/**
	 * "Home.html" gives "Home-html-label.xml".
	 */
	public static String getLabelFileName(String templateName) {
		return templateName.replace('.', '-') + "-label.xml";
	}

	/**
	 * args: base path ending in a separator, the locales ("en_US,zh_CN", the first is the one the
	 * template is written in), and the template's path under the first locale's folder. Each
	 * locale's label file beside the template gets one LABEL per -|...|- label of the template;
	 * the key comes from the label text, a kept key keeps its BUNDLE and a new one gets the text.
	 */
	public static void main(String[] args) throws Exception {
		String[] locales = args[1].split(",");
		File template = new File(args[0] + locales[0], args[2]);
		String text = new String(Files.readAllBytes(template.toPath()), StandardCharsets.UTF_8);
		Map<String, String> labels = new LinkedHashMap<String, String>();
		int start = text.indexOf("-|");
		while (start != -1) {
			int end = text.indexOf("|-", start + 2);
			if (end == -1) {
				break;
			}
			String label = text.substring(start + 2, end);
			labels.put(getKey(label), label);
			start = text.indexOf("-|", end + 2);
		}
		for (String locale : locales) {
			File dir = new File(args[0] + locale.trim(), args[2]).getParentFile();
			dir.mkdirs();
			writeLabels(new File(dir, getLabelFileName(template.getName())), labels);
		}
	}

	private static String getKey(String label) {
		CRC32 crc = new CRC32();
		crc.update(label.getBytes(StandardCharsets.UTF_8));
		return Long.toHexString(crc.getValue());
	}

	private static void writeLabels(File labelFile, Map<String, String> labels) throws Exception {
		Map<String, Element> old = new LinkedHashMap<String, Element>();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		if (labelFile.exists()) {
			NodeList list = factory.newDocumentBuilder().parse(labelFile).getElementsByTagName("LABEL");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				old.put(e.getAttribute("key"), e);
			}
		}
		Document doc = factory.newDocumentBuilder().newDocument();
		Element root = doc.createElement("LABELS");
		doc.appendChild(root);
		String ts = Long.toString(System.currentTimeMillis());
		for (Map.Entry<String, String> entry : labels.entrySet()) {
			Element kept = old.get(entry.getKey());
			Element label = doc.createElement("LABEL");
			label.setAttribute("key", entry.getKey());
			label.setAttribute("ts", kept != null ? kept.getAttribute("ts") : ts);
			Element bundle = doc.createElement("BUNDLE");
			NodeList keptBundle = kept == null ? null : kept.getElementsByTagName("BUNDLE");
			bundle.setTextContent(keptBundle != null && keptBundle.getLength() > 0
					? keptBundle.item(0).getTextContent() : entry.getValue());
			label.appendChild(bundle);
			root.appendChild(label);
		}
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		OutputStream out = new FileOutputStream(labelFile);
		try {
			t.transform(new DOMSource(doc), new StreamResult(out));
		} finally {
			out.close();
		}
	}
}
