/*
 * Walks a directory tree and flags every BUNDLE element in files named like x-label.xml whose text
 * noTranslation does not accept. For each flagged file the path is logged once and the file is
 * copied under destDir, keeping its path below zh_CN. Then each flagged entry's ts, key and value
 * are logged. process opens the report writer before the walk and closes it after, so processPath
 * and processFile need initReport to have run first.
 */
package tcc.utils.apptool.templatelabel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tcc.utils.xml.dom.DOMUtil;
import tcc.utils.xml.xpath.XmlOperator;

/**
 * <pre>
 * for check the xml template label file not translated.
 * </pre>
 */
public class TemplateCheckLang {

	public static void main(String argv[]) {
		try {
			TemplateCheckLang tc = new TemplateCheckLang();
			tc.setReportFile(new File("/root/workspace/report.txt"));
			tc.process(new File("/root/workspace/CC/template/zh_CN"));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	File reportFile = null;

	Writer reportOut = null;

	/**
	 * Only records the target and creates its missing parent directories; initReport opens the
	 * file later.
	 */
	public void setReportFile(File path) {
		reportFile = path;
		if (reportFile != null) {
			File p = reportFile.getParentFile();
			if (p != null && !p.exists()) {
				p.mkdirs();
			}
		}
	}

	/**
	 * If the report file cannot be opened, the error is printed and output falls back to standard
	 * output, as when no file was set.
	 */
	private void initReport() {
		if (reportFile != null) {
			try {
				reportOut = new FileWriter(reportFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (reportOut == null) {
			reportOut = new OutputStreamWriter(System.out);
		}
	}

	/**
	 * The finally block closes the writer, flushing buffered report lines, even when the walk
	 * throws.
	 */
	public void process(File path) {
		initReport();
		try {
			processPath(path);
		} finally {
			try {
				if (reportOut != null) {
					reportOut.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Anything that is not a regular file is walked as a directory, and only names ending in
	 * -label.xml are examined.
	 */
	public void processPath(File path) {
		if (!path.isFile()) {
			File[] files = path.listFiles();
			for (int i = 0; i < files.length; i++) {
				processPath(files[i]);
			}
		} else {
			String fileName = path.getName();
			if (fileName.endsWith("-label.xml")) {
				processFile(path);
			}
		}
	}

	private void log(String str) {
		try {
			reportOut.write(str + "\r\n");
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	// 未翻译的标签文件复制到的目录
	String destDir = "/root/tcc/In";

	/**
	 * showFileName limits the header lines and the copy to the first flagged BUNDLE of a file. A
	 * parse or scan error is written to the report and the walk continues.
	 */
	private void processFile(File labelFile) {
		try {
			Document doc = DOMUtil.file2Doc(labelFile);
			boolean showFileName = true;
			NodeList bundles = XmlOperator.selectNodeList(doc, "//BUNDLE");
			for (int i = 0; i < bundles.getLength(); i++) {
				Element ele = (Element) bundles.item(i);
				String value = XmlOperator.getNodeValue(ele);
				if (!noTranslation(value)) {
					if (showFileName) {
						showFileName = false;
						log("");

						String fpath = labelFile.getAbsolutePath();
						log(fpath);
						// For /w/zh_CN/a/b/x-label.xml, index+5 skips the five characters of
						// zh_CN, the substring is /a/b/, and the copy lands in
						// /root/tcc/In/a/b/x-label.xml.
						int index = fpath.indexOf("zh_CN");
						int lastIndex = fpath.indexOf(labelFile.getName());
						String toDir = destDir
								+ fpath.substring(index + 5, lastIndex);
						File temp = new File(toDir);
						if (!temp.exists()) {
							temp.mkdirs();
						}
						log(toDir);
						this.copy(labelFile, toDir + labelFile.getName());
					}

					Element pe = (Element) ele.getParentNode();
					log("ts=" + pe.getAttribute("ts") + " key="
							+ pe.getAttribute("key"));

					log("<value>" + value + "</value>");
				}

			}

		} catch (Exception e) {
			this.log("error when process file : "
					+ labelFile.getAbsolutePath() + " exception:"
					+ e.getMessage());
		}
	}

	/**
	 * Copies in 1444-byte chunks and overwrites any existing target. It does nothing when the
	 * source is missing, and it prints errors instead of throwing them.
	 */
	public void copy(File oldfile, String newPath) { // 复制文件
		try {
			int bytesum = 0;
			int byteread = 0;
			if (oldfile.exists()) { // 文件存在时
				InputStream inStream = new FileInputStream(oldfile); // 读入原文件
				FileOutputStream fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1444];
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread; // 字节数文件大小
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();
			}
		} catch (Exception e) {
			System.out.println("error  ");
			e.printStackTrace();
		}
	}

	/**
	 * if the string is not translatable
	 */
	private boolean noTranslation(String str) {
		// A value needs no translation if it contains a CJK ideograph from either range, is all
		// digits, or is true or false in all lower or all upper case. The last pattern also
		// accepts the empty string or any one character.
		Pattern p = Pattern
				.compile("([\u4e00-\u9fa5]+)|([\uF900-\uFA2D]+)");
		Matcher m = p.matcher(str);
		boolean ret = false;

		if (m.find()) {
			ret = true;
		} else {
			p = Pattern.compile("^\\d+$");
			m = p.matcher(str);
			if (m.find()) {
				ret = true;
			} else {
				p = Pattern.compile("^(true|false|TRUE|FALSE)$");
				m = p.matcher(str);
				if (m.find()) {
					ret = true;
				} else {
					p = Pattern.compile("^(,|.|。|/|)$");
					m = p.matcher(str);
					if (m.find()) {
						ret = true;
					}
				}
			}
		}
		return ret;
	}
}
