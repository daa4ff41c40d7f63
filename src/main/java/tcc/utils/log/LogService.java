package tcc.utils.log;

/**
 * Writes the tools' error messages and stack traces to standard error.
 */
public class LogService {

	public static void trace(Throwable e, String msg) {
		System.err.println(msg);
		if (e != null) {
			e.printStackTrace();
		}
	}

	public static void trace(Object src, String method, Throwable e, String msg) {
		trace(e, (src == null ? "" : src.getClass().getName() + ".") + method + ": " + msg);
	}

	public static void err(Object src, String method, String msg) {
		System.err.println((src == null ? "" : src.getClass().getName() + ".") + method + ": " + msg);
	}
}
