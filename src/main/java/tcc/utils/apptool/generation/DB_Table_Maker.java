/*
 * Builds an XML DOM describing a DB_TABLE class's columns and renders it through XSL templates
 * into table-creation SQL, plus a separate primary-key script for Oracle. parse picks templates
 * and output folders by dataBaseType and folderName. getClass2Doc walks the class's own and direct
 * superclass fields twice: first it records the longest column name and type in maxNameLength and
 * maxTypeLength, then it emits field elements whose padding toElement computes from those maxima.
 * The ORACLE and MYSQL strings are public statics that DB_Procedure_Maker1 also compares against.
 * Both maxima are instance state that only grows across parse calls.
 */
package tcc.utils.apptool.generation;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import tcc.utils.None;
import tcc.utils.db.VACLField;
import tcc.utils.obj.OperatorInfo;
import tcc.utils.obj.generation.annotation.DBVACL;
import tcc.utils.obj.generation.annotation.DB_FIELD;
import tcc.utils.obj.generation.annotation.DB_REF_FIELDS;
import tcc.utils.obj.generation.annotation.DB_TABLE;
import tcc.utils.obj.generation.annotation.DB_TABLE_OPT_INFO;
import tcc.utils.xml.dom.DOMUtil;

public class DB_Table_Maker extends BaseMaker{

	String folderName=null;
	
	/**
	 * Longest column name and declared type seen so far; both must be complete before the second
	 * pass so every row pads to the same width.
	 */
	int maxNameLength=0;
	int maxTypeLength=0;
	
	public static String ORACLE="oracle";
	public static String MYSQL="mysql";
	
	
	public DB_Table_Maker(File file,String folder) {
		super(file);
		this.folderName=folder;
	}

	/**
	 * Oracle writes two scripts: the table to db/table.ccadmin/<folder>/<name>.sql and the key to
	 * db/idx.ccadmin/<folder>/idx<name>_primaryKey.sql. MySQL writes only the table, under
	 * db/table.maindb/<folder>. Any other type writes nothing.
	 */
	public void parse(Class<?> c,String dataBaseType) throws Exception {
		DB_TABLE table = c.getAnnotation(DB_TABLE.class);
		
		if(table==null) return;
	 
		Document doc = getClass2Doc(c,dataBaseType);
		
		if(ORACLE.equals(dataBaseType)){
			InputStream templateFile = getTableTemplateFile("db"+File.separator+"oracle", "table_template.xsl"); 
			String tableSQL = toString(templateFile, doc);
			
			File toFile = getDestFile("db"+File.separator+"table.ccadmin"+File.separator+folderName, table.name()+".sql");
			outputString(toFile, tableSQL);
			
			InputStream primaryKeyTemplateFile = getTableTemplateFile("db"+File.separator+"oracle", "primaryKey_template.xsl"); 
			String primaryKeyTableSQL = toString(primaryKeyTemplateFile, doc);
			
			File toPrimaryKeyFile = getDestFile("db"+File.separator+"idx.ccadmin"+File.separator+folderName, "idx"+table.name()+"_primaryKey.sql");
			outputString(toPrimaryKeyFile, primaryKeyTableSQL);
		} 
		
		if(MYSQL.equals(dataBaseType)){
			InputStream templateFile = getTableTemplateFile("db"+File.separator+"mysql", "table_template.xsl"); 
			String tableSQL = toString(templateFile, doc);
			
			File toFile = getDestFile("db"+File.separator+"table.maindb"+File.separator+folderName, table.name()+".sql");
			outputString(toFile, tableSQL);
		}
		 
	}
	

	// 把CLASS 转成 XML DOM 对象
	private Document getClass2Doc(Class<?> c,String dataBaseType)  throws Exception {
		DB_TABLE table = c.getAnnotation(DB_TABLE.class);
		
		if(table==null) return null;
		
		Document doc = DOMUtil.createDocument();
		Element tableEl = doc.createElement("table");
		tableEl.setAttribute("name", table.name());
		tableEl.setAttribute("tablespace", table.tablespace());
		
		boolean isInnoDB = table.isInnoDB();

		String engine = "";
		
		// The engine attribute is added only for mysql: InnoDB when isInnoDB is true, otherwise
		// MyISAM; Oracle tables get none.
		if(MYSQL.equals(dataBaseType)){
			if(isInnoDB){
				engine = "ENGINE=InnoDB";
			} else 
				engine = "ENGINE=MyISAM";
			tableEl.setAttribute("engine", engine);
		}
		
		doc.appendChild(tableEl);
		
		Class<?> sclass = c.getSuperclass();
		Field[] fs = c.getDeclaredFields(); 
		
		if(sclass!=null && !("OBJECT".equals(sclass.getName().toUpperCase()))){
			Field[] superFields = sclass.getDeclaredFields();
			if(!None.isEmpty(superFields)){
				Field[] mergedFields = new Field[fs.length + superFields.length];
			    System.arraycopy(fs, 0, mergedFields, 0, fs.length); 
			    System.arraycopy(superFields, 0, mergedFields, fs.length, superFields.length); 
			    fs = mergedFields;
			}  
		}
		
		// 获取最大长度
		for(int i=0;i<fs.length;i++){
			// This chain is exclusive: a field with DB_FIELD is measured only as itself, and for
			// the rest DB_TABLE_OPT_INFO, DBVACL and DB_REF_FIELDS are tried in that order.
			DB_FIELD d = fs[i].getAnnotation(DB_FIELD.class);
			if(d!=null){
				getMaxNameLength(fs[i],d); 
				getMaxTypeLength(d); 
			} else {
				DB_TABLE_OPT_INFO f= fs[i].getAnnotation(DB_TABLE_OPT_INFO.class);
				if(f!=null){
					if(fs[i].getType().equals(OperatorInfo.class)){
	
						Field[] subFields = OperatorInfo.class.getDeclaredFields();
						for(int x=0;x<subFields.length;x++){ 
							
							DB_FIELD   subDb=subFields[x].getAnnotation(DB_FIELD.class);
							
							if(subDb!=null){
								getMaxNameLength(subFields[x],subDb); 
								getMaxTypeLength(subDb);
							}
							
						}
					}
				} else {
					DBVACL g = fs[i].getAnnotation(DBVACL.class);
					if(g!=null){
						if(fs[i].getType().equals(VACLField.class)){
							Field[] subFields = VACLField.class.getDeclaredFields();
							for(int x=0;x<subFields.length;x++){ 
								
								DB_FIELD   subDb=subFields[x].getAnnotation(DB_FIELD.class);
								
								if(subDb!=null){
									getMaxNameLength(subFields[x],subDb); 
									getMaxTypeLength(subDb);
								} 
							}
						}
					} else {
						DB_REF_FIELDS frs = fs[i].getAnnotation(DB_REF_FIELDS.class);
						if(frs!=null){ 
							Field[] subFields = fs[i].getType().getDeclaredFields();
							for(int x=0;x<subFields.length;x++){ 
								DB_FIELD   subDb=subFields[x].getAnnotation(DB_FIELD.class);
								
								if(subDb!=null){
									getMaxNameLength(subFields[x],subDb); 
									getMaxTypeLength(subDb);
								}
							}
						}    
					}
				}
			}
		}
		
		DB_TABLE_OPT_INFO tf = null;
		Field tf_DB_FIELD = null;
		
		DBVACL g = null;
		Field g_DB_FIELD = null;
		
		for(int i=0;i<fs.length;i++){
			DB_FIELD d = fs[i].getAnnotation(DB_FIELD.class);
			
			if(d!=null){
				Element fieldEl = toElement("field",fs[i], d, doc,dataBaseType);
				tableEl.appendChild(fieldEl);
			} 
			
			{
				// This block runs for every field, including ones already emitted through
				// DB_FIELD, so a field carrying both DB_FIELD and DB_REF_FIELDS adds its own
				// column and its type's columns.
				DB_REF_FIELDS frs = fs[i].getAnnotation(DB_REF_FIELDS.class);
				if(frs!=null){ 
					Field[] subFields = fs[i].getType().getDeclaredFields();
					for(int x=0;x<subFields.length;x++){ 
						DB_FIELD   subDb=subFields[x].getAnnotation(DB_FIELD.class);
						 
						if(subDb!=null){
							Element fieldEl = toElement("field",subFields[x], subDb, doc,dataBaseType);
							tableEl.appendChild(fieldEl);
						}
					} 
				} else { 
					// Only the first DB_TABLE_OPT_INFO and first DBVACL fields are kept; because
					// this sits outside the DB_FIELD check, such a field may also have been
					// emitted above.
					if(tf==null){
						tf = fs[i].getAnnotation(DB_TABLE_OPT_INFO.class);
						if(tf!=null){
							tf_DB_FIELD = fs[i];
						}
					}
					if(g==null){
						g = fs[i].getAnnotation(DBVACL.class);
						if(g!=null){
							g_DB_FIELD = fs[i];
						}
					}
				}
			}
		}
		
		
		// Operator-info columns, then VACL columns, are appended after all others, and no
		// removeOptAtt marker is set here. A marked field of the wrong type throws, and parse then
		// writes nothing.
		if(tf!=null){
			if(tf_DB_FIELD.getType().equals(OperatorInfo.class)){
				tableEl.setAttribute("hasOptInfo", "true");
				Field[] subFields = OperatorInfo.class.getDeclaredFields();
				for(int x=0;x<subFields.length;x++){ 
					DB_FIELD   subDb=subFields[x].getAnnotation(DB_FIELD.class);
					 if(subDb!=null){
						 Element fieldEl = toElement("field",subFields[x], subDb, doc,dataBaseType);
						 tableEl.appendChild(fieldEl);
					 } 
				} 
			} else {
				throw new Exception("DB_TABLE_OPT_INFO must be "+OperatorInfo.class);
			}
		}
		
		if(g!=null){
			if(g_DB_FIELD.getType().equals(VACLField.class)){
				Field[] subFields = VACLField.class.getDeclaredFields();
				for(int x=0;x<subFields.length;x++){ 
					DB_FIELD   subDb=subFields[x].getAnnotation(DB_FIELD.class);
					
					 if(subDb!=null){
						 Element fieldEl = toElement("field",subFields[x], subDb, doc,dataBaseType);
						 tableEl.appendChild(fieldEl);
					 }
				} 
			} else {
				throw new Exception("DBVACL must be "+VACLField.class);
			}
		}
		
		return doc;
	}
 

	/**
	 * Unlike the name, typeSpace is measured on the declared type, so a mysql DATE written as
	 * DATETIME is padded as if it were four characters long: with maxTypeLength 8, 8 - 4 + 2 = 6
	 * spaces follow an eight-character word. allowNull is always set, to NOT NULL or NULL.
	 */
	private Element toElement(String ename,Field f,DB_FIELD d,Document doc,String dataBaseType){
		Element fieldEl = doc.createElement(ename);
		String name = None.isNonBlank(d.name())?d.name():f.getName();
		fieldEl.setAttribute("name", name);
		fieldEl.setAttribute("nameSpace", getSpace(name.length(),2,maxNameLength));

		if("DATE".equals(d.type()) && DB_Table_Maker.MYSQL.equals(dataBaseType)){
			fieldEl.setAttribute("type",  "DATETIME");
		} else {
			fieldEl.setAttribute("type", d.type().toUpperCase());
		}
		fieldEl.setAttribute("typeSpace", getSpace(d.type().length(),2,maxTypeLength));
		fieldEl.setAttribute("primary", d.primary()?"true":"false");
		if(!d.allowNull()) fieldEl.setAttribute("allowNull", "NOT NULL");
		else fieldEl.setAttribute("allowNull", "NULL");
		
		// A default is written only when isDefault is true and DefaultValue is non-blank; for
		// example, a value of 0 gives DEFAULT 0.
		if(d.isDefault() && None.isNonBlank(d.DefaultValue())) fieldEl.setAttribute("default", "DEFAULT "+d.DefaultValue());
		return fieldEl;
	}
	
	private void getMaxNameLength(Field f,DB_FIELD d){
		String name = None.isNonBlank(d.name())?d.name():f.getName();
		if(name.length()>maxNameLength) maxNameLength=name.length();
	}
	
	/**
	 * Measures the raw annotation type, before uppercasing or the DATETIME swap.
	 */
	private void getMaxTypeLength(DB_FIELD d){
		String name = d.type();
		if(name.length()>maxTypeLength) maxTypeLength=name.length();
	}
	
	/**
	 * Yields maxLength - currLength + minLength spaces, or none when that is negative.
	 */
	private String getSpace(int currLength,int minLength,int maxLength){
		StringBuffer sb = new StringBuffer();
		int length = maxLength-currLength+minLength;
		for(int i=0;i<length;i++){
			sb.append(" ");
		}
		return sb.toString();
	}

}
