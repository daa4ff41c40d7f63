package tcc.utils;

import java.util.ArrayList;
import java.util.List;

import tcc.utils.apptool.plugin.build.CopyFiles;

/**
 * String helpers shared by the tools; delimiters are literal text, never regular expressions.
 */
public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmpty(Object[] objs) {
		return None.isEmpty(objs);
	}

	/**
	 * Replaces every occurrence of find by repl; a null source gives null.
	 */
	public static String replaceString(String src, String find, String repl) {
		return CopyFiles.replaceString(src, find, repl);
	}

	/**
	 * Splits on the literal delimiter; tokens are trimmed when trim is set and empty tokens are
	 * dropped. Blank input gives null, not an empty array.
	 */
	public static String[] split(String src, String delim, boolean trim) {
		String[] ss = splits(src, delim, "", trim, true);
		return isEmpty(ss) ? null : ss;
	}

	/**
	 * Splits on the literal delimiter. The third argument is not used (every caller passes "");
	 * trim trims each token and skipEmpty drops the empty ones.
	 */
	public static String[] splits(String src, String delim, String x, boolean trim, boolean skipEmpty) {
		if (src == null) {
			return new String[0];
		}
		List<String> list = new ArrayList<String>();
		int from = 0;
		while (true) {
			int idx = isEmpty(delim) ? -1 : src.indexOf(delim, from);
			String s = idx == -1 ? src.substring(from) : src.substring(from, idx);
			if (trim) {
				s = s.trim();
			}
			if (!skipEmpty || s.length() > 0) {
				list.add(s);
			}
			if (idx == -1) {
				break;
			}
			from = idx + delim.length();
		}
		return list.toArray(new String[list.size()]);
	}
}
