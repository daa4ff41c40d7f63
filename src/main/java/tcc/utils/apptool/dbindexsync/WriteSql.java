/*
 * Writes one table's indexes as a SQL script and saves it to a file named after the table under
 * the given base path. Each index becomes a DROP INDEX followed by a CREATE INDEX with a fixed
 * tablespace and storage clause.
 */
package tcc.utils.apptool.dbindexsync;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;

public class WriteSql {
	public static HashMap<String, TableIndexes> newIndexes = new HashMap<String, TableIndexes>();
	public void WriteSqlFile(String filepath,String dbUser, TableIndexes indexes) {
		
		String tablename = indexes.getTableName();
		// Only the first letter is upper-cased: table "user_role" gives "idxUser_role.sql". An
		// empty name throws here, outside the try.
		String filename = "idx"
				+ tablename.substring(0, 1).toUpperCase()
				+ tablename.substring(1) + ".sql";
		try {
				StringBuffer sb = new StringBuffer();
				Iterator<TableIndex> it = indexes.getIndexes().values().iterator();
				while(it.hasNext()){
					TableIndex bean = it.next();
					sb.append("DROP INDEX ");
					sb.append(bean.getIndexName().toUpperCase());
					sb.append(";\n");
					sb.append("CREATE");
					if(bean.isUnique())
					{
						sb.append(" UNIQUE");
					}
					sb.append(" INDEX ");
					sb.append(bean.getIndexName().toUpperCase());
					sb.append(" ON ");
					sb.append(bean.getTableName().toUpperCase());
					sb.append("(");
					sb.append(bean.getColumns(","));
					sb.append(") ");
					sb.append("TABLESPACE CCINDEX STORAGE (INITIAL 20M NEXT 20M);");
					sb.append("\n\n");
				}
				String path = "";
				// A set file path is appended to the base path with no separator added, so it must
				// carry its own; otherwise the script goes to base/temp/dbUser.
				if(indexes.getFilePath() != null ){
					path = filepath+indexes.getFilePath();
				}else{
					path = filepath+File.separator + "temp" +File.separator + dbUser ;
				}
				File tgfile = new File(path);
				if (!tgfile.exists()) {
					tgfile.mkdirs();
				}
				// Overwrites any existing file, encoded in UTF-8; errors in this block are printed
				// and not rethrown.
				BufferedWriter output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path
						+ File.separator + filename, false), "UTF-8"));
				output.write(sb.toString());
				output.close();
				System.out.println("create " + filename + " successfully");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}
}
