package tcc.utils;

import java.util.Collection;

/**
 * Null and emptiness checks shared by the tools.
 */
public class None {

	public static boolean isEmpty(Object[] objs) {
		return objs == null || objs.length == 0;
	}

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	/**
	 * True for null or a string of whitespace only.
	 */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNonBlank(String s) {
		return !isBlank(s);
	}
}
