/*
 * Turns a class carrying DB_TABLE into an XML DOM of its table, indexes and columns, runs that DOM
 * through a database-specific XSL template, and writes the resulting SQL script. parse drives the
 * work, and getClass2Doc builds the document in two passes over the fields. The first pass records
 * the longest column name in maxNameLength, and the second emits one field element per column
 * through toElement, which pads each name against that maximum. Columns come from directly
 * annotated fields, from the declared fields of DB_REF_FIELDS types, and from the OperatorInfo and
 * VACLField types when a field is marked for them. maxNameLength lives on the instance and is
 * never reset, so it carries over between parse calls on the same object.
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
import tcc.utils.obj.generation.annotation.DB_INDEX1;
import tcc.utils.obj.generation.annotation.DB_INDEX2;
import tcc.utils.obj.generation.annotation.DB_INDEX3;
import tcc.utils.obj.generation.annotation.DB_INDEX4;
import tcc.utils.obj.generation.annotation.DB_INDEX5;
import tcc.utils.obj.generation.annotation.DB_REF_FIELDS;
import tcc.utils.obj.generation.annotation.DB_REMOVE_OPT_FIELD;
import tcc.utils.obj.generation.annotation.DB_TABLE;
import tcc.utils.obj.generation.annotation.DB_TABLE_OPT_INFO;
import tcc.utils.xml.dom.DOMUtil;

public class DB_Procedure_Maker1 extends BaseMaker{

	String folderName=null;
	
	/**
	 * Longest column name seen so far; it only grows, and it must be complete before toElement
	 * runs because it sets every name's padding.
	 */
	int maxNameLength=0;
	
	
	public DB_Procedure_Maker1(File file,String folder) {
		super(file);
		this.folderName=folder;
	}

	/**
	 * Does nothing for a class without DB_TABLE. For "oracle" the script is written as ah_<table
	 * name>.sql under db/sp.histdel, and for "mysql" under db/sp.histdeldb; any other dataBaseType
	 * still builds the document but writes no file.
	 */
	public void parse(Class<?> c,String dataBaseType) throws Exception {
		DB_TABLE table = c.getAnnotation(DB_TABLE.class);
		
		if(table==null) return;
	 
		Document doc = getClass2Doc(c,dataBaseType);
		
		if(DB_Table_Maker.ORACLE.equals(dataBaseType)){
			InputStream templateFile = getTableTemplateFile("db"+File.separator+"oracle", "produce_template1.xsl"); 
			String tableSQL = toString(templateFile, doc);
			
			File toFile = getDestFile("db"+File.separator+"sp.histdel", "ah_"+table.name()+".sql");
			outputString(toFile, tableSQL);
		} 
		
		if(DB_Table_Maker.MYSQL.equals(dataBaseType)){
			InputStream templateFile = getTableTemplateFile("db"+File.separator+"mysql", "produce_template1.xsl"); 
			String tableSQL = toString(templateFile, doc);
			
			File toFile = getDestFile("db"+File.separator+"sp.histdeldb", "ah_"+table.name()+".sql");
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
		tableEl.setAttribute("id_number", table.ID_NUMBER()+"");
		doc.appendChild(tableEl);
		
		// Each index annotation present becomes a dbindex child, in order 1 to 5, and all of them
		// come before any field elements.
		DB_INDEX1 dB_INDEX1 = c.getAnnotation(DB_INDEX1.class);
		DB_INDEX2 dB_INDEX2 = c.getAnnotation(DB_INDEX2.class);
		DB_INDEX3 dB_INDEX3= c.getAnnotation(DB_INDEX3.class);
		DB_INDEX4 dB_INDEX4= c.getAnnotation(DB_INDEX4.class);
		DB_INDEX5 dB_INDEX5 = c.getAnnotation(DB_INDEX5.class);
		if(dB_INDEX1!=null){
			setDB_INDEX(tableEl,dB_INDEX1.name(),dB_INDEX1.isUnique(),dB_INDEX1.isSupportRemoveMethod(),dB_INDEX1.values());
		} 
		if(dB_INDEX2!=null){
			setDB_INDEX(tableEl,dB_INDEX2.name(),dB_INDEX2.isUnique(),dB_INDEX2.isSupportRemoveMethod(),dB_INDEX2.values());
		}  
		if(dB_INDEX3!=null){
			setDB_INDEX(tableEl,dB_INDEX3.name(),dB_INDEX3.isUnique(),dB_INDEX3.isSupportRemoveMethod(),dB_INDEX3.values());
		}   
		if(dB_INDEX4!=null){
			setDB_INDEX(tableEl,dB_INDEX4.name(),dB_INDEX4.isUnique(),dB_INDEX4.isSupportRemoveMethod(),dB_INDEX4.values());
		}  
		if(dB_INDEX5!=null){
			setDB_INDEX(tableEl,dB_INDEX5.name(),dB_INDEX5.isUnique(),dB_INDEX5.isSupportRemoveMethod(),dB_INDEX5.values());
		}  
		 
		// Only the direct superclass is searched; its declared fields are placed after the class's
		// own, so subclass columns come first.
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
			// First pass only measures names: every column the second pass may emit, including
			// nested VACLField, OperatorInfo and DB_REF_FIELDS members, counts toward
			// maxNameLength so all padding lines up.
			DB_FIELD d = fs[i].getAnnotation(DB_FIELD.class);
			if(d!=null){
				getMaxNameLength(fs[i],d);  
			} 
			
			// DBVACL is checked before DB_TABLE_OPT_INFO and DB_REF_FIELDS, so a field carrying
			// DBVACL is never measured under the other two.
			DBVACL g = fs[i].getAnnotation(DBVACL.class);
			
			if(g!=null){
				if(fs[i].getType().equals(VACLField.class)){
					Field[] subFields = VACLField.class.getDeclaredFields();
					for(int x=0;x<subFields.length;x++){ 
						DB_FIELD   subDb=subFields[x].getAnnotation(DB_FIELD.class);
						
						if(subDb!=null){
							getMaxNameLength(subFields[x],subDb); 
						} 
					}
				}
			} else {
				DB_TABLE_OPT_INFO f= fs[i].getAnnotation(DB_TABLE_OPT_INFO.class);
				if(f!=null){
					if(fs[i].getType().equals(OperatorInfo.class)){
	
						Field[] subFields = OperatorInfo.class.getDeclaredFields();
						for(int x=0;x<subFields.length;x++){ 
							
							DB_FIELD   subDb=subFields[x].getAnnotation(DB_FIELD.class);
							
							if(subDb!=null){
								getMaxNameLength(subFields[x],subDb); 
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
							}
						}
					}    
				} 
			} 
		}
		
		// Second pass: regular and referenced columns are appended in field order, while only the
		// first DB_TABLE_OPT_INFO field and the first DBVACL field are remembered; later ones of
		// either kind are ignored.
		DB_TABLE_OPT_INFO tf = null;
		Field tf_DB_FIELD = null;
		
		DBVACL g = null;
		Field g_DB_FIELD = null;
		
		for(int i=0;i<fs.length;i++){
			DB_FIELD d = fs[i].getAnnotation(DB_FIELD.class);
			
			if(d!=null){
				Element fieldEl = toElement("field",fs[i], d, doc,dataBaseType);
				tableEl.appendChild(fieldEl);
			} else {
				// A DB_REF_FIELDS field contributes the DB_FIELD members declared on its own type,
				// not a column for itself.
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
					// Reached only for fields with neither DB_FIELD nor DB_REF_FIELDS.
					if(g==null){
						g = fs[i].getAnnotation(DBVACL.class);
						if(g!=null){
							g_DB_FIELD = fs[i];
						}
					}
					
					if(tf==null){
						tf = fs[i].getAnnotation(DB_TABLE_OPT_INFO.class);
						if(tf!=null){
							tf_DB_FIELD = fs[i];
						}
					}
				}
			}
		}
		
		

		// Operator-info columns, then VACL columns, go after all other columns whatever their
		// declared position; a marked field of the wrong type throws, and parse then writes no
		// file.
		if(tf!=null){
			if(tf_DB_FIELD.getType().equals(OperatorInfo.class)){
				optElements(tableEl, doc, dataBaseType);
			} else {
				throw new Exception("DB_TABLE_OPT_INFO must be "+OperatorInfo.class);
			}
		}
		if(g!=null){
			if(g_DB_FIELD.getType().equals(VACLField.class)){
				vaclElements(tableEl, doc, dataBaseType);
			} else {
				throw new Exception("DBVACL must be "+VACLField.class);
			}
		}
		
		return doc;
	}
 
	private void vaclElements(Element tableEl,Document doc,String dataBaseType){
		Field[] subFields = VACLField.class.getDeclaredFields();
		for(int x=0;x<subFields.length;x++){ 
			DB_FIELD   subDb=subFields[x].getAnnotation(DB_FIELD.class);
			
			 if(subDb!=null){
				 Element fieldEl = toElement("field",subFields[x], subDb, doc,dataBaseType);
				 tableEl.appendChild(fieldEl);
			 }
		} 
	}

	/**
	 * Flags the table with hasOptInfo and marks each OperatorInfo column that also carries
	 * DB_REMOVE_OPT_FIELD with removeOptAtt.
	 */
	private void optElements(Element tableEl,Document doc,String dataBaseType){
		
		tableEl.setAttribute("hasOptInfo", "true");
		Field[] subFields = OperatorInfo.class.getDeclaredFields();
		for(int x=0;x<subFields.length;x++){ 
			DB_FIELD   subDb=subFields[x].getAnnotation(DB_FIELD.class);
			DB_REMOVE_OPT_FIELD removeopt =  subFields[x].getAnnotation(DB_REMOVE_OPT_FIELD.class);
			 
			 if(subDb!=null){
				 Element fieldEl = toElement("field",subFields[x], subDb, doc,dataBaseType);
				 if(removeopt!=null){
					 fieldEl.setAttribute("removeOptAtt", "true");
				 }
				 tableEl.appendChild(fieldEl);
			 }
		} 
	}

	/**
	 * The column name is the annotation's name when non-blank, else the Java field name. The type
	 * becomes DATETIME only when it is exactly "DATE" and the target is mysql, so "date" is
	 * uppercased to DATE instead. allowNull is set only for NOT NULL columns and is absent
	 * otherwise.
	 */
	private Element toElement(String ename,Field f,DB_FIELD d,Document doc,String dataBaseType){
		Element fieldEl = doc.createElement(ename);
		String name = None.isNonBlank(d.name())?d.name():f.getName();
		fieldEl.setAttribute("name", name);
		// With maxNameLength 10 and name "id", padding is 10 - 2 + 2 = 10 spaces, so every name
		// plus its padding ends at the same width.
		fieldEl.setAttribute("nameSpace", getSpace(name.length(),2,maxNameLength));

		if("DATE".equals(d.type()) && DB_Table_Maker.MYSQL.equals(dataBaseType)){
			fieldEl.setAttribute("type",  "DATETIME");
		} else {
			fieldEl.setAttribute("type", d.type().toUpperCase());
		}
		fieldEl.setAttribute("primary", d.primary()?"true":"false");
		if(!d.allowNull()) fieldEl.setAttribute("allowNull", "NOT NULL");
		return fieldEl;
	}
	
	/**
	 * Called only in the first pass; it keeps the maximum, so duplicate or shorter names change
	 * nothing.
	 */
	private void getMaxNameLength(Field f,DB_FIELD d){
		String name = None.isNonBlank(d.name())?d.name():f.getName();
		if(name.length()>maxNameLength) maxNameLength=name.length();
	}
	
	/**
	 * Returns maxLength - currLength + minLength spaces; when that is negative, e.g. 3 - 8 + 2 =
	 * -3, the loop never runs and the result is empty.
	 */
	private String getSpace(int currLength,int minLength,int maxLength){
		StringBuffer sb = new StringBuffer();
		int length = maxLength-currLength+minLength;
		for(int i=0;i<length;i++){
			sb.append(" ");
		}
		return sb.toString();
	}
	
	/**
	 * Writes the Y/N flags and one valuefield per column name in array order; an empty values
	 * array yields a dbindex with no children.
	 */
	private Element setDB_INDEX(Element parent,String name,boolean isUnique,boolean isSupportRemove,String[] values) throws Exception {
		Document doc = parent.getOwnerDocument();
		Element dbElement = doc.createElement("dbindex");
		dbElement.setAttribute("name", name);
		dbElement.setAttribute("isUnique", isUnique?"Y":"N");
		dbElement.setAttribute("isSupportRemove", isSupportRemove?"Y":"N");
		
		
		for( String v: values){
			Element valuefield = doc.createElement("valuefield");
			valuefield.setAttribute("name", v);
			dbElement.appendChild(valuefield); 
		}  
        
		parent.appendChild(dbElement);
		return dbElement;
	}

}
