/*
 * Command-line entry point that reads a generation settings XML file and runs the chosen code
 * generators for each listed class. main collects the target folder, module name, database type,
 * four on/off switches and the set of class names. It then hands them to doAction, which loads
 * each class by name and calls the makers the switches enable.
 */
package tcc.utils.apptool.generation;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tcc.utils.None;
import tcc.utils.xml.dom.DOMUtil;

public class GenerateCodeExecute {
	/**
	 * 主函数
	 * @param args
	 * 第一个参数为生成配置XML文件的路径
	 */
	public static void main(String[] args){

		String targetRoot ="";
		boolean generateDB = false;
		boolean generateHistdelDB = false;
		boolean generateJava = false;
		boolean generateDom = false;
		String moduleName ="";
		String dataBaseType = null;
		Set<String> fileSet = new HashSet<String>();
		// With no arguments the program returns silently.
		if(None.isEmpty(args)) return;
		try{
			Document doc = DOMUtil.file2Doc(new File(args[0]));
			// Only the direct children of the root element are read. Unknown elements are
			// ignored.
			Node rootNode = doc.getDocumentElement();
			NodeList nodeList = rootNode.getChildNodes();
			for(int i=0;i<nodeList.getLength();i++){
				Node node = nodeList.item(i);
				if("targetRoot".equals(node.getNodeName())){
					targetRoot = node.getTextContent();
				}
				else if("generateDB".equals(node.getNodeName())){
					// A switch is true only for the exact text true; surrounding whitespace or
					// other casing reads as false, and a repeated element overwrites the earlier
					// value.
					generateDB = ("true".equals(node.getTextContent()));
				}
				else if("generateHistdelDB".equals(node.getNodeName())){
					generateHistdelDB = ("true".equals(node.getTextContent()));
				}
				else if("generateJava".equals(node.getNodeName())){
					generateJava = ("true".equals(node.getTextContent()));
				}
				else if("generateDom".equals(node.getNodeName())){
					generateDom = ("true".equals(node.getTextContent()));
				}
				else if("moduleName".equals(node.getNodeName())){
					moduleName = node.getTextContent();
				}
				else if("file".equals(node.getNodeName())){
					// Class names go into a HashSet, so duplicates are processed once and the
					// processing order need not match the file order.
					fileSet.add(node.getTextContent());
				}
				else if("dbType".equals(node.getNodeName())){
					// Without a dbType element dataBaseType stays null and is passed on as such.
					dataBaseType = node.getTextContent();
				}
			}
			doAction(targetRoot, generateDB,generateHistdelDB, generateJava, generateDom, moduleName, fileSet, dataBaseType);
		}
		catch(Exception e){
			e.printStackTrace();
		}

	}

	private static void doAction(String targetRoot,boolean generateDB,boolean generateHistdelDB,boolean generateJava,boolean generateDom,String moduleName,Set<String> fileSet,String dataBaseType){
		File targetFile = new File(targetRoot);
		for(String file:fileSet){
			// Each entry must be a fully qualified class name on the classpath; a failure for one
			// class is printed and the loop moves on to the next.
			try{
				//获取class
				Class<?> clazz = Class.forName(file);
				//生成数据库脚本
				if(generateDB){
					//生产dll
					DB_Table_Maker db_table_maker = new DB_Table_Maker(targetFile,moduleName);
					//生成存储过程
					DB_Procedure_Maker pro_table_maker = new DB_Procedure_Maker(targetFile,moduleName);
					//获取class对象是存储过程还是对象
					db_table_maker.parse(clazz,dataBaseType);
					pro_table_maker.parse(clazz,dataBaseType);
					//生成索引
					DB_IDX_Maker db_index_maker = new DB_IDX_Maker(targetFile,moduleName);
					db_index_maker.parse(clazz,dataBaseType);
				}
				//生成数据库记录删除脚本
				if(generateHistdelDB){
					//生产dll
					DB_Table_Maker1 db_table_maker1 = new DB_Table_Maker1(targetFile,moduleName);
					// Makers are built anew for each class, so DB_Table_Maker1's column-width
					// maxima start at zero every time.
					db_table_maker1.parse(clazz,dataBaseType);
					//生成存储过程
					DB_Procedure_Maker1 pro_table_maker1 = new DB_Procedure_Maker1(targetFile,moduleName);
					pro_table_maker1.parse(clazz,dataBaseType);
				}
				//生成java脚本
				if(generateJava){
					//生成db->java类
					JDBC_Maker jdbc_maker = new JDBC_Maker(targetFile);
					jdbc_maker.parse(clazz,dataBaseType);
				}
				if(generateDom){
					//生成xml->java类
					XMLSESSION_Maker xmlsession_maker = new XMLSESSION_Maker(targetFile);
					xmlsession_maker.parse(clazz,dataBaseType);
				}
				
				System.out.println(file+": the code is generated successfully.");
			}
			catch(Exception e){
				System.out.println(file+": error");
				e.printStackTrace();
			}
		}
	}
}
