package tcc.utils.apptool.replaceWords;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the replacement rules: a properties file of keyword=replacement lines.
 */
public class ReadProperties {

    /**
     * @return keyword to replacement, in the order of the rule file; empty if it cannot be read
     */
    public Map<String, String> readElementPro(String ruleFile) {
        final Map<String, String> rules = new LinkedHashMap<String, String>();
        Properties props = new Properties() {
            private static final long serialVersionUID = 1L;

            public synchronized Object put(Object key, Object value) {
                rules.put((String) key, (String) value);
                return super.put(key, value);
            }
        };
        try {
            InputStream is = new FileInputStream(ruleFile);
            try {
                props.load(new InputStreamReader(is, "UTF-8"));
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rules;
    }
}
