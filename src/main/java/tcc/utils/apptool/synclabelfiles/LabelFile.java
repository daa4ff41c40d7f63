/*
 * Loads one UTF-8 XML label file and maps each LABEL element's key attribute to the trimmed text
 * of the first BUNDLE element below it. The constructor runs collectLabels at once and only prints
 * a message on failure, so getLabels may return an empty or partly filled map.
 */
package tcc.utils.apptool.synclabelfiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tcc.utils.log.LogService;
import tcc.utils.xml.dom.DOMUtil;

public class LabelFile {

	private static final String _encoding = "UTF-8";
	private static final String _BUNDLE = "BUNDLE";
	private static final String _LABEL = "LABEL";
	private static final String _key = "key";

	private File file = null;

	/**
	 * Keys and values are Strings; a later LABEL with a key already present overwrites the earlier
	 * value.
	 */
	private HashMap labels = null;


	public LabelFile(File file) {
		this.file = file;
		labels = new HashMap();
		try {
			this.collectLabels();
		} catch(Exception e) {
			System.err.println(new StringBuilder().append("Failed to collect labels for file, ").append(this.file.getName()).toString());
		}
	}

	public HashMap getLabels() {
		return labels;
	}

	public void collectLabels() throws Exception {
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(new FileInputStream(file),_encoding);
			Document doc = DOMUtil.reader2Doc(reader);
			NodeList lbs = doc.getElementsByTagName(_LABEL);
			String key = null;
			String bundle = null;
			Element lbElm = null;
			NodeList bds = null;
			for (int j =0;j<lbs.getLength();j++) {
				lbElm = (Element)lbs.item(j);
				key = lbElm.getAttribute(_key);
				bds = lbElm.getElementsByTagName(_BUNDLE);
				// a missing or empty BUNDLE element yields a null value
				Node bundleText = bds.item(0) != null ? bds.item(0).getFirstChild() : null;
				// If the first child is not a text node, for example an element, its node value is
				// null and the label is skipped.
				bundle = (bundleText != null && bundleText.getNodeValue() != null) ? bundleText.getNodeValue().trim() : null;
				if (bundle != null) {
					labels.put(key, bundle);
				} else {
					System.err.println(new StringBuilder().append("bundle value is null! File:").append(file.getName())
							.append(" Key:").append(key).toString());
				}
			}
		} finally {
			// The reader is closed even when parsing fails; a failure to close is only logged.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LogService.trace(e, "collectVariables() failed to close resource! ");
				}
			}
		}
	}
}
