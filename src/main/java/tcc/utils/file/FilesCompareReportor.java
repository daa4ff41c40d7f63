package tcc.utils.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import tcc.utils.log.LogService;

/**
 * Names and writes the report files of the compare tools.
 */
public class FilesCompareReportor {

	public static String getCurrentTimestamp() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * A new file in dir named from baseName and the current time, e.g.
	 * labelReport_20260101_120000.txt.
	 */
	public static File getReportFile(File dir, String baseName) {
		dir.mkdirs();
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return new File(dir, baseName + "_" + stamp + ".txt");
	}

	public static void doReport(File dir, StringBuffer report, String baseName) {
		File reportFile = getReportFile(dir, baseName);
		try {
			FileStreamUtil.outputString(new FileOutputStream(reportFile), report.toString(), null);
			System.out.println("Report: " + reportFile.getAbsolutePath());
		} catch (IOException e) {
			LogService.trace(e, "Failed to write report " + reportFile);
		}
	}
}
