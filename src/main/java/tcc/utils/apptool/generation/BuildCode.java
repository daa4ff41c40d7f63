/*
 * Command-line entry that reads a properties file and runs every code generator over each listed
 * class. The file gives codeOutputPath and the comma-separated classFiles list, which together
 * with toolName go into a ModuleAndObjs. Generation always uses the MYSQL type.
 */
package tcc.utils.apptool.generation;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import tcc.utils.StringUtil;

public class BuildCode {
	
	public static void main(String[] args) throws Exception {
		// A single non-blank argument replaces this default properties path; any other argument
		// count keeps it.
		String paramFile = "D:/tccwork/deploy/buildcode.properties";
		if (args != null && args.length == 1 && args[0].trim().length() > 0)
			paramFile = args[0].trim();
		doBuildCode(paramFile);
	}
	
	public static void doBuildCode(String paramFile)
	{
		try {
			InputStream in = new BufferedInputStream(new FileInputStream(paramFile));
			Properties ps = new Properties();
			ps.load(in);
			
			ModuleAndObjs o = new ModuleAndObjs(ps.getProperty("toolName"),ps.getProperty("classFiles"));
			// Failures reading the properties file are printed here and not rethrown.
			doBuildCode(ps.getProperty("codeOutputPath"),o,DB_Table_Maker.MYSQL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void doBuildCode(String rootFilePath,ModuleAndObjs _ModuleAndObjs, String dataBaseType)
	{
		File rootFile = new File(rootFilePath);
		
		String[] classObjs =	StringUtil.split(_ModuleAndObjs.classFiles,",",true);
		// An empty class list does nothing.
		if(StringUtil.isEmpty(classObjs)) return;
		for(int i = 0 ;i<classObjs.length;i++)
		{
			try {
				// Each class is loaded by name from the classpath, and the makers then run over it
				// in this fixed order.
				Class<?> obj = Class.forName(classObjs[i]);
				DB_Table_Maker db_table_maker = new DB_Table_Maker(rootFile, _ModuleAndObjs.dbmodelName);
				DB_Procedure_Maker pro_table_maker = new DB_Procedure_Maker(rootFile,  _ModuleAndObjs.dbmodelName);
				db_table_maker.parse(obj,dataBaseType);
	            pro_table_maker.parse(obj,dataBaseType);
	            
	            DB_IDX_Maker db_index_maker = new DB_IDX_Maker(rootFile,  _ModuleAndObjs.dbmodelName);
				
				db_index_maker.parse(obj,dataBaseType);
				
				JDBC_Maker jdbc_maker = new JDBC_Maker(rootFile);
				
				jdbc_maker.parse(obj,dataBaseType);
				
				XMLSESSION_Maker xmlsession_maker = new XMLSESSION_Maker(rootFile);
				
				xmlsession_maker.parse(obj, dataBaseType);
				
				DB_Table_Maker1 db_table_maker1 = new DB_Table_Maker1(rootFile, _ModuleAndObjs.dbmodelName);
				db_table_maker1.parse(obj,dataBaseType);
				DB_Procedure_Maker1 pro_table_maker1 = new DB_Procedure_Maker1(rootFile,  _ModuleAndObjs.dbmodelName);
	            pro_table_maker1.parse(obj,dataBaseType);
	            System.out.println(classObjs[i]+": the code is generated successfully.");
			} catch (Exception e) {
				// A failing class is reported and skipped: the makers after the failing step don't
				// run for it, and the loop goes on with the next class.
				System.out.println(classObjs[i]+": error");
				e.printStackTrace();
			}
			
		}
	}

}
