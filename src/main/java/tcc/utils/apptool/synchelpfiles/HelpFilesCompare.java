/*
 * Compares a current tree of help files with an older one and builds a text report of added,
 * removed and changed files, parts and lines. doCompare checks the three path arguments, writes a
 * header, then walks both trees together through processPath. processPath recurses into same-named
 * entries and passes matching .html or .xsl files to processFile, which parses each side into a
 * HelpFile. getConflictParts matches parts by name, and getConflictLines lists the runs of
 * differing lines inside changed parts. Every step appends to the shared report buffer and bumps
 * counter fields that are never reset, so a second doCompare on the same instance adds to the
 * earlier totals.
 */
package tcc.utils.apptool.synchelpfiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tcc.utils.None;
import tcc.utils.file.FilesCompareReportor;

/**
 * <p>
 * Title: HelpFilesCompare.java
 * </p>
 * <p>
 * Description: Compare help files show conflict between old version and current
 * version.
 * </p>
 */
public class HelpFilesCompare {
	/**
	 * Values that getConflictParts checks against the result of HelpFilePart.compare to choose how
	 * a part is reported.
	 */
	public static final int FLAG_EQ = 0;
	public static final int FLAG_LOCAL_CHANGED = 1;
	public static final int FLAG_VALUE_CHANGED = 2;
	public static final int FLAG_REMOVED = 3;

	public static final int NOT_FOUND = 0;
	public static final int FOUND_IN_PREVIOUS = -1;
	public static final int FOUND_IN_NEXT = 1;

	/**
	 * Set once per doCompare and used only in the report header.
	 */
	private String currentTimestamp = null;
	/**
	 * Collects all report text; doCompare passes it to FilesCompareReportor.doReport once the
	 * summary is written.
	 */
	private StringBuffer report = new StringBuffer();

	private String templateHelpPath = null;
	private String comparePath = null;
	private String reportPath = null;

	// Report data
	private int newFilesCount = 0;
	/**
	 * These counters, together with newFilesCount, are summed over the whole tree walk and printed
	 * in the summary block of doCompare.
	 */
	private int removedFilesCount = 0;
	private int updatedFilesCount = 0;
	private int differentPartCount = 0;
	private int newPartCount = 0;
	private int removedPartCount = 0;
	private int replacedPartCount = 0;

	/**
	 * A null value writes nothing at all. The console gets the trimmed value, while the buffer
	 * gets the prefix and the untrimmed value, followed by "\n\r" when newline is set. Calls with
	 * showInConsole and newline both false let getConflictLines build one report line piece by
	 * piece.
	 */
	private void writeToReport(String prefix, String value, boolean showInConsole, boolean newline, boolean isErrMsg) {
		if (value != null) {
			if (showInConsole) {
				if (isErrMsg) {
					System.err.println("Log> " + value.trim());
				} else {
					System.out.println("Log> " + value.trim());
				}
			}
			if (prefix != null) {
				report.append(prefix);
			}
			report.append(value);
			if (newline) {
				report.append("\n\r");
			}
		}
	}

	/**
	 * Echoes to standard output and ends the report line.
	 */
	private void writeToReport(String prefix, String value) {
		writeToReport(prefix, value, true, true, false);
	}

	private void writeToReport(String value) {
		writeToReport("", value);
	}

	/**
	 * Ends the current report line, or adds a blank one, without echoing to the console.
	 */
	private void writeToReport() {
		writeToReport("", "", false, true, false);
	}

	/**
	 * Any Throwable is printed and swallowed, so main returns normally even when a compare fails.
	 */
	public static void main(String[] args) throws Exception {
		HelpFilesCompare compare = new HelpFilesCompare();

		try {
			compare.doCompare(args);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * When the inputs are invalid, the usage text is printed and nothing is reported. An exception
	 * from processPath ends the run before the summary and doReport.
	 */
	public void doCompare(String[] inputs) throws Exception {
		if (!verifyInputs(inputs)) {
			usage();
			return;
		}

		currentTimestamp = FilesCompareReportor.getCurrentTimestamp();
		writeToReport("*********************************************");
		writeToReport("Sync Help Files");
		writeToReport("timestamp: " + currentTimestamp);
		writeToReport("templateHelpPath: " + templateHelpPath);
		writeToReport("comparePath: " + comparePath);
		writeToReport("reportPath: " + reportPath);
		writeToReport("*********************************************");
		writeToReport();

		File currentFilesPath = new File(templateHelpPath);
		File oldFilesPath = new File(comparePath);
		File reportTxtFile = new File(reportPath);

		processPath(currentFilesPath, oldFilesPath);

		writeToReport("*********************************************");
		writeToReport("Removed-Files Count: " + removedFilesCount);
		writeToReport("Added-Files Count: " + newFilesCount);
		writeToReport("Updated-Files Count: " + updatedFilesCount);
		writeToReport("Different-Part Count: " + differentPartCount);
		writeToReport("Added-Part Count: " + newPartCount);
		writeToReport("Removed-Part Count: " + removedPartCount);
		writeToReport("Replaced-Part Count: " + replacedPartCount);
		writeToReport("*********************************************");

		FilesCompareReportor.doReport(reportTxtFile, report, "helpFilesReport");

		// This is appended after doReport has already been handed the buffer, so it is mainly a
		// console message.
		writeToReport("Finished.");
	}

	private void processPath(File current, File old) throws Exception {
		// The folder branch runs unless both entries are regular files; a file paired with a
		// folder, or any missing entry, ends in the exception below.
		if (!current.isFile() || !old.isFile()) {
			// Folder
			if (current.isDirectory() && old.isDirectory()) {
				File[] currentFiles = current.listFiles();
				File[] oldFiles = old.listFiles();

				// First pass: each old name with no exact match among the current names counts as
				// a removed file. Matching compares every pair of names.
				for (int i = 0; i < oldFiles.length; i++) {
					String oldFileName = oldFiles[i].getName();
					boolean exist = false;

					for (int j = 0; j < currentFiles.length; j++) {
						if (oldFileName.equals(currentFiles[j].getName())) {
							exist = true;

							break;
						}
					}

					if (!exist) {
						writeToReport("***************************************************************************");
						writeToReport("[Remove File] : " + oldFileName);
						removedFilesCount++;
					}
				}

				// Second pass: each same-named pair is compared recursively, so a name that is a
				// file on one side and a folder on the other throws there. Current names with no
				// old match count as new files.
				for (int i = 0; i < currentFiles.length; i++) {
					String currentFileName = currentFiles[i].getName();
					boolean exist = false;

					for (int j = 0; j < oldFiles.length; j++) {
						if (currentFileName.equals(oldFiles[j].getName())) {
							exist = true;
							processPath(currentFiles[i], oldFiles[j]);
							break;
						}
					}

					if (!exist) {
						writeToReport("***************************************************************************");
						writeToReport("[New File] : " + currentFileName);
						newFilesCount++;
					}
				}
			} else {
				System.err.println("processPath(): File/Folder doesn't match: current = " + current.getName() + ", old = "
						+ old.getName());
				throw new Exception("processPath():  File/Folder doesn't match !");
			}
		} else {
			// File and file extension is .html or .xsl and file name equal
			if ((current.getName().endsWith(".html") || current.getName().endsWith(".xsl"))
					&& current.getName().equals(old.getName())) {
				// Through recursion the names always match here; at the top level the two given
				// file paths may have different names and are then only logged.
				processFile(current, old);
			} else {
				// Files of other types are logged to stderr but add to no counter.
				System.err.println("File/Folder doesn't match, or files needn't sync: current = " + current.getName()
						+ ", old = " + old.getName());
			}
		}
	}

	private void processFile(File current, File old) throws Exception {
		String currentFileName = current.getName();
		String oldFileName = old.getName();

		// Files are treated as different when either the modification time or the length differs.
		// A file that was only touched is therefore counted as updated even if its parts all
		// match, and then the notice below is written.
		if (currentFileName.equals(oldFileName)) {
			// Check if it needn't compare
			if (current.lastModified() != old.lastModified() || current.length() != old.length()) {
				// different
				writeToReport("***************************************************************************");
				writeToReport("[Different file] : " + currentFileName);
				updatedFilesCount++;

				HelpFile oldFile = new HelpFile(old);
				HelpFile currentFile = new HelpFile(current);

				// Only whether the list is empty matters here; its entries are not read.
				List list = getConflictParts(currentFile, oldFile);

				if (None.isEmpty(list)) {
					writeToReport("", "[Notice] : Not found different part in this file!", true, true, true);
				}
			}
		} else {
			System.err.println("processFile(): File doesn't match: current = " + current.getName() + ", old = "
					+ old.getName());
			throw new Exception("processFile(): File doesn't match ! ");
		}
	}

	/**
	 * Makes two passes over the part maps, which are keyed by name. The first pass goes over the
	 * old parts and handles removed, replaced and changed parts. The second pass goes over the
	 * current parts and reports only those with no old counterpart, so no part is reported twice.
	 */
	private List getConflictParts(HelpFile current, HelpFile old) throws Exception {
		List ret = new ArrayList();

		Map currentFileParts = current.getParts();
		Map oldFileParts = old.getParts();

		Iterator keyIterator = oldFileParts.keySet().iterator();
		// Never assigned, so each reported part adds a null entry to ret; the caller only tests
		// whether the list is empty.
		String reportValue = null; // parts need report
		while (keyIterator.hasNext()) {
			HelpFilePart oldPart = (HelpFilePart) oldFileParts.get(keyIterator.next());
			// Null when the current file has no part of this name; it is passed to compare as it
			// is.
			HelpFilePart currentPart = (HelpFilePart) currentFileParts.get(oldPart.getPartName());

			int flag = oldPart.compare(currentPart);

			if (flag == FLAG_EQ) {
				// Parts match, needn't report
				continue;
			} else if (flag == FLAG_REMOVED) {
				writeToReport("[Remove Part] : " + oldPart.getPartName() + ", old line: " + oldPart.getLineNumBase());

				ret.add(reportValue);
				removedPartCount++;
			}

			if (flag == FLAG_LOCAL_CHANGED) {
				writeToReport("[Replace Part] : " + currentPart.getPartName() + ", old line: "
						+ oldPart.getLineNumBase() + ", new line: " + currentPart.getLineNumBase());

				ret.add(reportValue);
				replacedPartCount++;
			}

			if (flag == FLAG_VALUE_CHANGED) {
				writeToReport("[Different Part] : " + currentPart.getPartName() + ", new line: "
						+ currentPart.getLineNumBase());

				ret.add(reportValue);

				// Show the conflict message of lines for the part.
				List changedlines = getConflictLines(current, old, currentPart, oldPart);

				if (None.isEmpty(changedlines)) {
					writeToReport("", "[Notice] : Not found different line in this part!", true, true, true);
				} else {
					// A part counts as different only when line comparison finds differing lines,
					// even though "[Different Part]" has already been written.
					differentPartCount++;
				}
			}
		}

		// Loop for current file
		keyIterator = currentFileParts.keySet().iterator();

		while (keyIterator.hasNext()) {
			HelpFilePart currentPart = (HelpFilePart) currentFileParts.get(keyIterator.next());
			HelpFilePart oldPart = (HelpFilePart) oldFileParts.get(currentPart.getPartName());

			if (oldPart == null) {
				writeToReport("[New Part] : " + currentPart.getPartName() + ", new line: "
						+ currentPart.getLineNumBase());

				ret.add(reportValue);
				newPartCount++;
			}
		}

		return ret;
	}

	private List getConflictLines(HelpFile current, HelpFile old, HelpFilePart currentPart, HelpFilePart oldPart)
			throws Exception {
		List ret = new ArrayList();

		List currentLines = currentPart.getHelpFileLines();
		List oldLines = oldPart.getHelpFileLines();

		if (None.isEmpty(oldLines) || None.isEmpty(currentLines)) {
			writeToReport("", "[Notice] : Current/Old lines are empty! part name: " + currentPart.getPartName(), true,
					true, true);

			return ret;
		}

		int pointer = 0;
		boolean inStep = true;
		int index = 0;
		// endBadLine is advanced by counting, not read from the line, so the range assumes
		// consecutive line numbers within a run.
		int startBadLine = 0;
		int endBadLine = 0;

		out: for (index = 0; index < currentLines.size(); index++) {
			HelpFileLine currentLine = (HelpFileLine) currentLines.get(index);

			// Leaving the loop early keeps index on the first current line not yet compared, which
			// the tail check below reports.
			if (pointer >= oldLines.size()) { // New added at the end of part
				break out;
			}

			// The two line lists are in step until the first mismatch, which opens a run of
			// differing lines, and resynchronisation then searches forward in the old lines.
			if (inStep) {
				HelpFileLine oldLine = (HelpFileLine) oldLines.get(pointer);

				if (currentLine.getValue().equals(oldLine.getValue())) {
					pointer++;
				} else {
					inStep = false;
					ret.add(currentLine);

					startBadLine = currentLine.getLineNum();
					endBadLine = currentLine.getLineNum();
					writeToReport("", " " + currentLine.getLineNum(), false, false, true);
				}
			} else {
				boolean found = false;
				String currentNextValue = currentLine.getNextLine();

				for (int j = pointer; j < oldLines.size(); j++) {
					HelpFileLine oldLine = (HelpFileLine) oldLines.get(j);
					String oldNextValue = oldLine.getNextLine();

					// A null next line on either side counts as agreement, so only the value has
					// to match.
					if (currentLine.getValue().equals(oldLine.getValue()) && (currentNextValue == null
							|| oldNextValue == null || currentNextValue.equals(oldNextValue))) {
						// Lines of five characters or fewer never end a differing run, because
						// short lines such as "</p>" match too often.
						if (currentLine.getValue().length() > 5) // ingnore short string: </p>
						{
							found = true;
							pointer = j; // for next search
							break;
						}
					}
				}

				if (found) {
					inStep = true;
					if (startBadLine != endBadLine) {
						writeToReport("", " " + endBadLine, false, false, true);
					}
					// The matched old line is consumed, so in-step comparison goes on from the one
					// after it.
					pointer++; // continue to check the next
					writeToReport("", ",", false, false, true);
				} else {
					ret.add(currentLine);

					endBadLine++;

					if (startBadLine == endBadLine - 1) {
						writeToReport("", "~", false, false, true);
					}
				}
			}
		}

		// True only when the loop broke because the old lines ran out.
		if (index < currentLines.size()) {
			HelpFileLine currentLine = (HelpFileLine) currentLines.get(index);
			writeToReport("", " [New tail Lines] : " + currentLine.getLineNum(), false, false, true);
			ret.add("[New tail Lines]");
		}

		// Old lines are left over when the current lines end first, or when the part ends inside a
		// differing run that never found a match again.
		if (pointer < oldLines.size()) {
			HelpFileLine oldLine = (HelpFileLine) oldLines.get(pointer);
			writeToReport("", " [Remove old tail Lines] : " + oldLine.getLineNum(), false, false, true);
			ret.add("[Remove old tail Lines]");
		}

		// Ends the report line built from the pieces above.
		writeToReport();

		return ret;
	}

	/**
	 * Requires exactly three arguments, and every path must exist; any exception is printed and
	 * the result stays false.
	 */
	private boolean verifyInputs(String args[]) {
		boolean ret = false;
		if (args == null || args.length != 3) {
			System.err.println("Invalid arguments, please provide two arguments !");
			return ret;
		}

		try {
			templateHelpPath = args[0];
			comparePath = args[1];
			reportPath = args[2];

			if (!new File(templateHelpPath).exists()) {
				System.err.println("Invalid path - current version, directory \"" + templateHelpPath + "\" dose not exist");
				return ret;
			} else if (!new File(comparePath).exists()) {
				System.err.println("Invalid path - old version, directory \"" + comparePath + "\" dose not exist");
				return ret;
			} else if (!new File(reportPath).exists()) {
				System.err.println("Invalid path - report, directory \"" + reportPath + "\" dose not exist");
				return ret;
			} else {
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;

	}

	/**
	 * Written to standard error, the same stream as the argument errors.
	 */
	private void usage() {
		String lineSeperator = System.getProperty("line.separator");
		StringBuffer buf = new StringBuffer();

		buf.append("Usage: Webman.campus.uitl.templatelabel.HelpFilesCompare [templateRoot] [localeDirs] [templatePath]")
				.append(lineSeperator);
		buf.append("The tool is used to compare help files (*.html, *.xsl) for different versions ")
				.append(lineSeperator);
		buf.append(lineSeperator);
		buf.append("The tool can accept a directory or file (must be *.html or *.xsl) as parsing input.")
				.append(lineSeperator);
		buf.append("If the input is a directory, all templates files under the directory and its ")
				.append(lineSeperator);
		buf.append("sub-directories will be processed recursively.").append(lineSeperator);
		buf.append(lineSeperator);
		buf.append("Note, any error stop processing at all.").append(lineSeperator);
		buf.append(lineSeperator);
		buf.append("Arguments description:").append(lineSeperator);
		buf.append("templateHelpPath  --  mandatory, the help folder directory, such like en_US ").append(lineSeperator);
		buf.append("                   \"D://workspace/CampusCruiser/template/en_US/help\" ").append(lineSeperator);
		buf.append("comparePath    --  mandatory, the old help folder directory, the first").append(lineSeperator);
		buf.append("                  locale directory must be primary language \"en_US\"").append(lineSeperator);
		buf.append("reportPath     --  mandatory, the report path").append(lineSeperator);
		buf.append("Examples:").append(lineSeperator);
		buf.append("Compare all help template files").append(lineSeperator);
		buf.append(
				"  Webman.campus.util.templatelabel.HelpFilesCompare /tccwork/CC/template/en_US/help /usr/help")
				.append(lineSeperator);

		System.err.println(buf.toString());
	}
}
