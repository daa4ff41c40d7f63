package tcc.utils.property;

/**
 * The tools' settings, read from the Java system properties (-Dkey=value).
 */
public class PropertyManager {

	public static String getString(String key, String def) {
		return System.getProperty(key, def);
	}
}
