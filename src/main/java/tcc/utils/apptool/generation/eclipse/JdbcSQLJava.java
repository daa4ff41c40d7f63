/*
 * Holds the field lists, package name, object name and model class for SQL text; each of its five
 * SQL accessors returns null.
 */
package tcc.utils.apptool.generation.eclipse;

import java.util.ArrayList;
import java.util.List;

public class JdbcSQLJava {
	
	public List allField = new ArrayList();
	public List primaryField = new ArrayList();
	
	public String packagename;
	public String sqlObjname;
	public Class modelObj;
	
	public String getInsertSQL() {
		return null;
	}
	
	public String getUpdateSQL() {
		return null;
	}
	
	public String RemoveSQL() {
		return null;
	}
	
	public String DeleteSQL() {
		return null;
	}
	
	public String QuerySQL() {
		return null;
	}
}
