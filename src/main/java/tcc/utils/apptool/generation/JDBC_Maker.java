/*
 * Generates Java data-access sources from an entity class that carries DB_TABLE, by building a DOM
 * document through reflection over its annotations and transforming it with an XSL template picked
 * by database type (only ORACLE and MYSQL select one). parse runs parse1, which writes a Base_
 * class into a ".base" subpackage on every run, and then parse2, which writes the plain SQL class
 * only when getString returns blank content for its target file. The Base document's SQL strings
 * are all derived from one list of (Field, DB_FIELD) pairs gathered in field order, so column
 * lists and placeholder counts line up. After each file is handled, its relative path is passed to
 * an Ant_Maker built on the same root.
 */
package tcc.utils.apptool.generation;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import tcc.utils.None;
import tcc.utils.StringUtil;
import tcc.utils.db.VACLField;
import tcc.utils.obj.OperatorInfo;
import tcc.utils.obj.generation.annotation.DBVACL;
import tcc.utils.obj.generation.annotation.DB_FIELD;
import tcc.utils.obj.generation.annotation.DB_INDEX1;
import tcc.utils.obj.generation.annotation.DB_INDEX2;
import tcc.utils.obj.generation.annotation.DB_INDEX3;
import tcc.utils.obj.generation.annotation.DB_INDEX4;
import tcc.utils.obj.generation.annotation.DB_INDEX5;
import tcc.utils.obj.generation.annotation.DB_MUTI_UPDATE_VERSION;
import tcc.utils.obj.generation.annotation.DB_REF_FIELDS;
import tcc.utils.obj.generation.annotation.DB_SEQINDEX;
import tcc.utils.obj.generation.annotation.DB_TABLE;
import tcc.utils.obj.generation.annotation.DB_TABLE_OPT_INFO;
import tcc.utils.obj.generation.annotation.JDBC_OBJ_CONSTRUCTOR;
import tcc.utils.xml.dom.DOMUtil;

/**
 * BaseMaker supplies template lookup, DOM-to-text transformation, destination paths and file
 * reading and writing. This class only builds the documents and the SQL text they carry.
 */
public class JDBC_Maker  extends BaseMaker{
	/**
	 * The same root is given to BaseMaker and to the Ant_Maker, so the generated files and the
	 * later ant step resolve paths against one directory.
	 */
	public JDBC_Maker(File root) {
		super(root);
		ant=new Ant_Maker(root);
	}
	/**
	 * The field initializer runs after super(root) but before the rest of the constructor body, so
	 * the null here is replaced by the Ant_Maker created in the constructor.
	 */
	Ant_Maker ant=null;
	/**
	 * Classes without DB_TABLE are skipped with no output. parse1 runs first, so the Base_ class
	 * exists before parse2 writes the class whose generated import names it.
	 */
	public void parse(Class<?> c,String dataBaseType)throws Exception
	{
		DB_TABLE table = c.getAnnotation(DB_TABLE.class);
		if (table == null) {
			return;
		} 
		parse1(c,dataBaseType);
		parse2(c,dataBaseType);
	}
	/**
	 * 生成SQL.java
	 * 
	 * @param c
	 * @throws Exception 
	 */
	private void parse1(Class<?> c,String dataBaseType) throws Exception {
		// Builds the full Base document with table attributes, indexes, fields and SQL strings.
		// parse has already checked DB_TABLE, so the null return of getClass2Doc1 is not reached
		// from here.
		Document doc = getClass2Doc1(c,dataBaseType);
		InputStream templateFile=null;
		// The template path is "java", the database subfolder and then base_jdbc.xsl, joined with
		// the platform separator. For any other dataBaseType, templateFile stays null.
		if(DB_Table_Maker.ORACLE.equals(dataBaseType)) templateFile=super.getTableTemplateFile("java"+File.separator+"oracle", "base_jdbc.xsl");
		if(DB_Table_Maker.MYSQL.equals(dataBaseType))  templateFile=super.getTableTemplateFile("java"+File.separator+"mysql", "base_jdbc.xsl");

		String newsource = toString(templateFile, doc);
		String filename = getJDBCBaseFileName(c);
		String pkg = getJDBCBasePackageName(c);
		// Example: package com.x.db.base and name Base_UserSQL give
		// com/x/db/base/Base_UserSQL.java under the destination root.
		File toFile = getDestFile(StringUtil.replaceString(pkg, ".", File.separator), filename + ".java");
		// The returned content is discarded here. Unlike parse2, the Base file is written whether
		// or not it already has content.
		super.getString(toFile);

		String rsstring = null;
		 // create returns the transformed text unchanged.
		 rsstring =create(newsource);
		 System.out.println("=========="+newsource);

		super.outputString(toFile, rsstring);
		// The ant step gets the package directory and a slash-separated relative path. Its third
		// argument is null here and "base" in parse2.
		ant.parse(getDestFile(StringUtil.replaceString(pkg, ".", File.separator)), StringUtil.replaceString(pkg, ".", "/")+"/"+filename + ".java",null);
	}
	private void parse2(Class<?> c,String dataBaseType) throws Exception {
		
		String filename = getJDBCFileName(c);
		String pkg = getJDBCPackageName(c);
		File toFile = getDestFile(StringUtil.replaceString(pkg, ".", File.separator), filename + ".java");
		// The current content of the target file decides below whether anything is written.
		String oldsource = super.getString(toFile);

		String rsstring = null;
		Document doc = getClass2Doc2(c);
		InputStream templateFile=null;
		if(DB_Table_Maker.ORACLE.equals(dataBaseType)) templateFile=super.getTableTemplateFile("java"+File.separator+"oracle", "sql_jdbc.xsl");
		if(DB_Table_Maker.MYSQL.equals(dataBaseType))  templateFile=super.getTableTemplateFile("java"+File.separator+"mysql", "sql_jdbc.xsl");
		// Only the small document from getClass2Doc2 is transformed, so this class carries names,
		// imports and package but no SQL of its own.
		String newsource = toString(templateFile, doc);

		// an existing source file is left untouched
		if(!None.isNonBlank(oldsource)){
			 System.out.println("=========="+newsource);
			 rsstring =newsource;
			// With blank old content and non-empty generated text the two differ, so the file is
			// written.
			if(!rsstring.equals(oldsource)){
				super.outputString(toFile, rsstring);
			}
		}
		// The ant step runs even when no file was written above.
		ant.parse(getDestFile(StringUtil.replaceString(pkg, ".", File.separator)), StringUtil.replaceString(pkg, ".", "/")+"/"+filename + ".java","base");
	}
	
	
	/**
	 * Returns the text of its argument as it is. A null argument throws NullPointerException.
	 */
	private String create(String contents) {
		return contents.toString();
	}

	/**
	 * Returns the old contents and ignores new_contents.
	 */
	private String update(String old_contents, String new_contents) {

		return old_contents.toString();

	}
	/**
	 * 获取SQL.java类名
	 * 
	 * @param c
	 * @return
	 */
	private String getJDBCBaseFileName(Class<?> c) {
		String modename = c.getSimpleName();
		String jdbcname = null;
		// The last three letters of the simple name are compared case-insensitively with OBJ.
		// Example: UserOBJ or UserObj gives UserSQL, User gives UserSQL, and the result is
		// Base_UserSQL.
		jdbcname = "OBJ".equals(modename.substring(modename.length() - 3, modename.length()).toUpperCase()) ? modename.substring(0, modename.length() - 3) + "SQL" : modename + "SQL";
		return "Base_" + jdbcname;
	}

	/**
	 * SQL.java类包
	 * 
	 * @param c
	 * @return
	 */
	private String getJDBCBasePackageName(Class<?> c) {

		// Example: a model in com.x.obj gives com.x.db.base.
		String pkg = getJDBCPackageName(c) + ".base";
		return pkg;
	}

	private String getJDBCFileName(Class<?> c) {
		String modename = c.getSimpleName();
		String jdbcname = null;
		// The naming is the same as getJDBCBaseFileName but without the Base_ prefix. Example:
		// UserOBJ gives UserSQL.
		jdbcname = "OBJ".equals(modename.substring(modename.length() - 3, modename.length()).toUpperCase()) ? modename.substring(0, modename.length() - 3) + "SQL" : modename + "SQL";
		return jdbcname;
	}

	private String getJDBCPackageName(Class<?> c) {

		String pkg = c.getPackage().getName();
		// The last ".obj" segment is replaced by ".db". Example: com.x.obj gives com.x.db, and
		// com.x.obj.sub gives com.x.db.sub.
		int i = pkg.lastIndexOf(".obj");
		String _pkg = "";
		if (i != -1) {
			_pkg = pkg.substring(0, i) + ".db";
			// i + 4 skips the four characters of ".obj", so the rest of the package name after it
			// is kept.
			if (i + 4 < pkg.length()) {
				_pkg += pkg.substring(i + 4, pkg.length());

			}
		} else {
			// Without ".obj", ".db" is appended. Example: com.x.model gives com.x.model.db.
			_pkg = pkg + ".db";
		}
		return _pkg;
	}

	private Document getClass2Doc2(Class<?> c) throws Exception {
		
		Document doc = DOMUtil.createDocument();//xml对象
        // The root carries the plain class name, the Base class name, the package and two import
        // lines. Example: "import com.x.obj.UserOBJ;" followed by a newline and "import
        // com.x.db.base.Base_UserSQL;".
        Element tableEl = doc.createElement("jdbc");//xml根节点jdbc
       // 表的xml属性jdbcbasename
        tableEl.setAttribute("jdbcbasename",getJDBCBaseFileName(c)); 
        // 表的xml属性jdbcname
        tableEl.setAttribute("jdbcname",getJDBCFileName(c));
         //表的xml属性import
        tableEl.setAttribute("import","import "+c.getName()+";\nimport "+getJDBCBasePackageName(c)+"."+getJDBCBaseFileName(c)+";");
         //表的xml属性package
        tableEl.setAttribute("package",getJDBCPackageName(c));

        
        doc.appendChild(tableEl);//xml对象追加根节点
		return doc;
        
	}
	/**
	 * Appends one dbindex element with Y/N flags and one valuefield child per column name, in
	 * annotation order. An empty values array gives no children. The element is returned so the
	 * MySQL branch can attach its SQL attributes to it later.
	 */
	private Element setDB_INDEX(Element parent,String name,boolean isUnique,boolean isSupportRemove,String values[]) throws Exception{
		Document doc =parent.getOwnerDocument();
		Element dbElement = doc.createElement("dbindex");
		dbElement.setAttribute("name", name);
		dbElement.setAttribute("isUnique", isUnique?"Y":"N");
		dbElement.setAttribute("isSupportRemove", isSupportRemove?"Y":"N");
		for(String v:values){
			Element valuefield = doc.createElement("valuefield");
			valuefield.setAttribute("name", v);
			dbElement.appendChild(valuefield);
		}
		parent.appendChild(dbElement);
		return dbElement;
	}
	private Document getClass2Doc1(Class<?> c,String dataBaseType) throws Exception {

		// isoptinfo becomes true once a valid DB_TABLE_OPT_INFO field is found. isDeleteByVersion
		// becomes true once a DB_MUTI_UPDATE_VERSION column is found. Both feed the SQL builders
		// below.
		boolean isoptinfo = false;
		boolean isDeleteByVersion = false;
		DB_TABLE table = c.getAnnotation(DB_TABLE.class);
		if (table == null) {
			return null;
		} 
		
		// Up to five separate index annotations are read. Each present one becomes a dbindex child
		// of the root.
		DB_INDEX1 dB_INDEX1=c.getAnnotation(DB_INDEX1.class);
		DB_INDEX2 dB_INDEX2=c.getAnnotation(DB_INDEX2.class);
		DB_INDEX3 dB_INDEX3=c.getAnnotation(DB_INDEX3.class);
		DB_INDEX4 dB_INDEX4=c.getAnnotation(DB_INDEX4.class);
		DB_INDEX5 dB_INDEX5=c.getAnnotation(DB_INDEX5.class);
		
		
		Document doc = DOMUtil.createDocument();//xml对象
        Element tableEl = doc.createElement("jdbc");//xml根节点jdbc
        
        tableEl.setAttribute("id_number",table.ID_NUMBER()+"");  //表的xml属性id_number
        
        
		// ORACLE stores table name, tablespace and alias uppercased. MYSQL stores them as
		// declared.
		if(DB_Table_Maker.ORACLE.equals(dataBaseType))
		{
			// 表的xml属性tablename
			tableEl.setAttribute("tablename", table.name().toUpperCase()); 
			//表的xml属性tablespace
			tableEl.setAttribute("tablespace", table.tablespace().toUpperCase());
			//表的xml属性tablealias
			tableEl.setAttribute("tablealias", table.alias().toUpperCase());
		}
		if(DB_Table_Maker.MYSQL.equals(dataBaseType))
		{
			// 表的xml属性tablename
			tableEl.setAttribute("tablename", table.name()); 
			//表的xml属性tablespace
			tableEl.setAttribute("tablespace", table.tablespace());
			//表的xml属性tablealias
			tableEl.setAttribute("tablealias", table.alias());
		}
		Element dB_INDEX1_el=null;
		if(dB_INDEX1!=null) dB_INDEX1_el=setDB_INDEX(tableEl, dB_INDEX1.name(), dB_INDEX1.isUnique(),dB_INDEX1.isSupportRemoveMethod(), dB_INDEX1.values());
		
		Element dB_INDEX2_el=null;
		if(dB_INDEX2!=null) dB_INDEX2_el=setDB_INDEX(tableEl, dB_INDEX2.name(), dB_INDEX2.isUnique(),dB_INDEX2.isSupportRemoveMethod(), dB_INDEX2.values());
		
		Element dB_INDEX3_el=null;
		if(dB_INDEX3!=null) dB_INDEX3_el=setDB_INDEX(tableEl, dB_INDEX3.name(), dB_INDEX3.isUnique(),dB_INDEX3.isSupportRemoveMethod(), dB_INDEX3.values());
		
		Element dB_INDEX4_el=null;
		if(dB_INDEX4!=null) dB_INDEX4_el=setDB_INDEX(tableEl, dB_INDEX4.name(), dB_INDEX4.isUnique(),dB_INDEX4.isSupportRemoveMethod(), dB_INDEX4.values());
		
		Element dB_INDEX5_el=null;
		if(dB_INDEX5!=null) dB_INDEX5_el=setDB_INDEX(tableEl, dB_INDEX5.name(), dB_INDEX5.isUnique(),dB_INDEX5.isSupportRemoveMethod(), dB_INDEX5.values());
		
		
		// getConstructors returns only public constructors. Each annotated one sets
		// needConstructor and adds one constructorAtt per listed field name, so two annotated
		// constructors add both lists to the same root.
		Constructor<?>[] cons=c.getConstructors();
		
		for(Constructor<?> cc:cons){
			JDBC_OBJ_CONSTRUCTOR constructorDesc = cc.getAnnotation(JDBC_OBJ_CONSTRUCTOR.class);
			if(constructorDesc!=null){
				String[] fieldString=constructorDesc.fieldsName();
				tableEl.setAttribute("needConstructor", "true");
				for(String f:fieldString){
					Element constructorEl=doc.createElement("constructorAtt");
					constructorEl.setAttribute("field", f);
					tableEl.appendChild(constructorEl); 
				}
			}
		}
		
		
		String modename = c.getSimpleName();
		
         // jdbcname here is the Base_ name, because this document produces the Base class.
         tableEl.setAttribute("jdbcname",getJDBCBaseFileName(c)); 
        // 表的xml属性package
         tableEl.setAttribute("package",getJDBCBasePackageName(c));
         //表的xml属性import
         tableEl.setAttribute("import", "import "+c.getName()+";");
         
         tableEl.setAttribute("modelname",modename);
         
         
         
         // Each entry is Object[]{Field, DB_FIELD}. Every SQL builder walks this list, so its
         // order fixes the column order and the placeholder order.
         List atts = new ArrayList();
         
     
        // The root is attached before its field children are added. Elements appended to it later
        // are still part of the document.
        doc.appendChild(tableEl);//xml对象追加根节点
       
        Class<?> sclass= c.getSuperclass();
        Field[] fs =c.getDeclaredFields();
        // The direct superclass's declared fields are appended after the class's own fields, and
        // only when it has any. Fields of further ancestors are not read.
        if (sclass != null && !"OBJECT".equals(sclass.getName().toUpperCase())) {
				
				Field[] superFields = sclass.getDeclaredFields();

				if (!None.isEmpty(superFields)) {
					Field[] mergedFields = new Field[fs.length + superFields.length];
					System.arraycopy(fs,0,mergedFields,0,fs.length);
					System.arraycopy(superFields,0,mergedFields,fs.length,superFields.length);
					fs=mergedFields;
				}			
			}
        
           DB_TABLE_OPT_INFO tf=null;
           Field tf_DB_FIELD=null;
        
           DBVACL g=null;
           Field g_DB_FIELD = null;
        
            DB_MUTI_UPDATE_VERSION v=null;
            
            DB_FIELD vf=null;
        	Field v_DB_FIELD = null;   
        	
        	
        // For each field, DB_FIELD makes a field element and a column. DB_REF_FIELDS makes a
        // nested group. The other annotations are only recorded.
        for(int i=0;i<fs.length;i++ )
        {
        	 DB_FIELD d=fs[i].getAnnotation(DB_FIELD.class);
        	 Element fieldEl=null;
        	 // fieldEl stays null for fields without DB_FIELD, which is what later gates the
        	 // version and sequence markers.
        	 if (d != null) {
     		
        		 fieldEl=toElement("field",fs[i],d,doc);
        		 tableEl.appendChild(fieldEl);
        		 atts.add(new Object[] {fs[i],d});
        	 }
        	 {
					DB_REF_FIELDS frs = fs[i].getAnnotation(DB_REF_FIELDS.class);
					if (frs != null) {
						// For a DB_REF_FIELDS field, every declared field of its type that carries
						// DB_FIELD is added as a nested field and as a column.
						Field[] subFields = fs[i].getType().getDeclaredFields();
						// The ref_fields element gets one nested field element per annotated
						// sub-field. The sub-fields are added to atts as well, so they become
						// ordinary columns in the SQL.
						Element rfieldEls=toElement("ref_fields",fs[i],frs,doc);
						for (int x = 0; x < subFields.length; x++) {
							 DB_FIELD subDb=subFields[x].getAnnotation(DB_FIELD.class);
							if (subDb == null) continue;
							Element _fieldEl= toElement("field",subFields[x],subDb,doc);
							rfieldEls.appendChild(_fieldEl);
							atts.add(new Object[] {subFields[x],subDb});
						}
						tableEl.appendChild(rfieldEls);
						// continue skips the opt-info, VACL, version and sequence checks for a ref
						// field.
						continue;
					}	
						
					 
					// Only the first field carrying each of DB_TABLE_OPT_INFO, DBVACL and
					// DB_MUTI_UPDATE_VERSION is recorded. Later ones are ignored, and the version
					// and sequence markers count only on a field that is also a DB_FIELD column.
					if (tf == null) {
						tf = fs[i].getAnnotation(DB_TABLE_OPT_INFO.class);
						if (tf != null) {
							tf_DB_FIELD = fs[i];
						}
					}				
					
					if (g == null) {
						g = fs[i].getAnnotation(DBVACL.class);
						if (g != null) {
							g_DB_FIELD = fs[i];
						}
					}		
					
					if(v==null&&fieldEl!=null)
					{
						v=fs[i].getAnnotation(DB_MUTI_UPDATE_VERSION.class);
						if(v!=null)
						{
							v_DB_FIELD=fs[i];
							// vf and v_DB_FIELD keep the version column's annotation and field.
							// The flag set here adds an extra placeholder to the Oracle
							// deleteByVersion call.
							vf=d;
							fieldEl.setAttribute("DB_MUTI_UPDATE_VERSION", "Y");
							isDeleteByVersion=true;
						}
					}
					
					DB_SEQINDEX s=fs[i].getAnnotation(DB_SEQINDEX.class);
					if(s!=null&&fieldEl!=null)
					{
						// A DB_SEQINDEX mark on a field without DB_FIELD is ignored, because
						// fieldEl is null there.
						fieldEl.setAttribute("DB_SEQINDEX", "Y");
					}
        	 }

        }

        if(tf!=null){
        	isoptinfo=true;
        	// The opt-info field must be exactly OperatorInfo. Any other type stops generation
        	// with an exception.
        	if(!tf_DB_FIELD.getType().equals(OperatorInfo.class))  throw new Exception("DB_TABLE_OPT_INFO must be "+OperatorInfo.class);
        	optElements(tableEl,doc,tf_DB_FIELD,dataBaseType);
        	
        	// OperatorInfo's DB_FIELD members are added after all entity and ref columns, so they
        	// come last in every column and placeholder list.
        	Field[] subFields = OperatorInfo.class.getDeclaredFields();
        	for(int x=0;x<subFields.length;x++)
        	{
        		DB_FIELD d2=subFields[x].getAnnotation(DB_FIELD.class);
        		 if (d2 != null) {
        			 atts.add(new Object[] {subFields[x],d2});
        		 }
        	}
        	
        }
        
        if(g!=null){
	       	// The same exact-type rule applies to VACLField. Unlike opt info, no flag is set, so
	       	// no extra delete placeholders are added.
	       	if(!g_DB_FIELD.getType().equals(VACLField.class))  throw new Exception("DBVACL must be "+VACLField.class);
	       	vaclElements(tableEl,doc,g_DB_FIELD,dataBaseType);
        	
        	Field[] subFields = VACLField.class.getDeclaredFields();
        	for(int x=0;x<subFields.length;x++)
        	{
        		DB_FIELD d2=subFields[x].getAnnotation(DB_FIELD.class);
        		 if (d2 != null) {
        			 atts.add(new Object[] {subFields[x],d2});
        		 }
        	}
        }
        // For Oracle, each string is a procedure parameter list. The prefix argument (ADD_, MOD_,
        // DEL_, DELS_, DELV_) is used only for MYSQL inside getSQL, so here it has no effect on
        // the text.
        if(DB_Table_Maker.ORACLE.equals(dataBaseType)) {
       // sql标签插入
       tableEl.setAttribute("insertSQL", getSQL(table.name().toUpperCase(), "insertItem", atts, c, false,isoptinfo,isDeleteByVersion,dataBaseType,"ADD_"));
       tableEl.setAttribute("updateSQL", getSQL(table.name().toUpperCase(), "updateItem", atts, c, false, isoptinfo,isDeleteByVersion,dataBaseType,"MOD_"));
       // The delete variants pass checkpramiy true, so only primary-key columns get placeholders.
       tableEl.setAttribute("deleteSQL", getSQL(table.name().toUpperCase(), "deleteItem", atts, c, true, isoptinfo,isDeleteByVersion,dataBaseType,"DEL_"));
       tableEl.setAttribute("deletesSQL", getSQL(table.name().toUpperCase(), "deleteItems", atts, c, true, isoptinfo,isDeleteByVersion,dataBaseType,"DELS_"));
       tableEl.setAttribute("deleteByVersion", getSQL(table.name().toUpperCase(), "deleteByVersion", atts, c, true, isoptinfo,isDeleteByVersion,dataBaseType,"DELV_"));
        }
        if(DB_Table_Maker.MYSQL.equals(dataBaseType)) {
        	   // For MySQL, plain statements are built instead of procedure calls. Unlike Oracle,
        	   // the table name keeps its declared case.
        	   tableEl.setAttribute("insertSQL", getSQL_insert(table.name(), atts, c,dataBaseType));
               tableEl.setAttribute("updateSQL", getSQL_update(table.name(), atts, c,dataBaseType));
               tableEl.setAttribute("deleteSQL", getSQL_delete(table.name(), atts, c,dataBaseType));
               tableEl.setAttribute("updatedeletedSQL", getSQL_updatedeletedByPrimary(table.name(), atts, c,isoptinfo,dataBaseType));
               
               if(dB_INDEX1!=null){
               // Delete and soft-delete statements are attached to an index only when it allows
               // removal. Its query clause is attached in every case.
               if(dB_INDEX1.isSupportRemoveMethod()){
            	   dB_INDEX1_el.setAttribute("deleteSQL", getSQL_deleteByIndex(table.name(), dB_INDEX1.values(), c,isoptinfo,dataBaseType));    
               	dB_INDEX1_el.setAttribute("updatedeletedSQL", getSQL_updatedeletedByIndex(table.name(), dB_INDEX1.values(), c,isoptinfo,dataBaseType));    
               }
               dB_INDEX1_el.setAttribute("querySQL", getSQL_queryByIndex(table.name(), dB_INDEX1.values(), c,isoptinfo,dataBaseType));    
               
               
               }
               
               if(dB_INDEX2!=null){
               if(dB_INDEX2.isSupportRemoveMethod()){
            	   dB_INDEX2_el.setAttribute("deleteSQL", getSQL_deleteByIndex(table.name(), dB_INDEX2.values(), c,isoptinfo,dataBaseType));    
               	dB_INDEX2_el.setAttribute("updatedeletedSQL", getSQL_updatedeletedByIndex(table.name(), dB_INDEX2.values(), c,isoptinfo,dataBaseType));    
               }
               dB_INDEX2_el.setAttribute("querySQL", getSQL_queryByIndex(table.name(), dB_INDEX2.values(), c,isoptinfo,dataBaseType));    
               }
               
               if(dB_INDEX3!=null){
               if(dB_INDEX3.isSupportRemoveMethod()){
            	   dB_INDEX3_el.setAttribute("deleteSQL", getSQL_deleteByIndex(table.name(), dB_INDEX3.values(), c,isoptinfo,dataBaseType));    
               	dB_INDEX3_el.setAttribute("updatedeletedSQL", getSQL_updatedeletedByIndex(table.name(), dB_INDEX3.values(), c,isoptinfo,dataBaseType));    
               }
               dB_INDEX3_el.setAttribute("querySQL", getSQL_queryByIndex(table.name(), dB_INDEX3.values(), c,isoptinfo,dataBaseType));    
               }
               if(dB_INDEX4!=null){
                   if(dB_INDEX4.isSupportRemoveMethod()){
                	   dB_INDEX4_el.setAttribute("deleteSQL", getSQL_deleteByIndex(table.name(), dB_INDEX4.values(), c,isoptinfo,dataBaseType));    
                   	dB_INDEX4_el.setAttribute("updatedeletedSQL", getSQL_updatedeletedByIndex(table.name(), dB_INDEX4.values(), c,isoptinfo,dataBaseType));    
                   }
                   dB_INDEX4_el.setAttribute("querySQL", getSQL_queryByIndex(table.name(), dB_INDEX4.values(), c,isoptinfo,dataBaseType));    
                   }
               if(dB_INDEX5!=null){
                   if(dB_INDEX5.isSupportRemoveMethod()){
                	   dB_INDEX5_el.setAttribute("deleteSQL", getSQL_deleteByIndex(table.name(), dB_INDEX5.values(), c,isoptinfo,dataBaseType));    
                   	dB_INDEX5_el.setAttribute("updatedeletedSQL", getSQL_updatedeletedByIndex(table.name(), dB_INDEX5.values(), c,isoptinfo,dataBaseType));    
                   }
                   dB_INDEX5_el.setAttribute("querySQL", getSQL_queryByIndex(table.name(), dB_INDEX5.values(), c,isoptinfo,dataBaseType));    
                   }
        }

        // The select column list includes the alias. For Oracle the alias is added regardless of
        // the flag.
        tableEl.setAttribute("queryColumsSQL", getColums(c, atts,dataBaseType,true));
       // Only CLOB columns are listed here, in alias-qualified uppercase form.
       tableEl.setAttribute("clobColumsSQL", getColums1(c, atts));
        
      // The finished document is printed to standard output before it is returned.
      System.out.println(DOMUtil.doc2XML(doc));
		return doc;
	}
	
	private void optElements(Element tableEl,Document doc,Field f,String dataBaseType) {
		
		Element fieldEl=doc.createElement("opt_info_field");
		// Example: a field named optInfo gives getOptInfo and setOptInfo.
		fieldEl.setAttribute("javagetter", "get" + f.getName().substring(0, 1).toUpperCase() + f.getName().substring(1));
		fieldEl.setAttribute("javasetter", "set" + f.getName().substring(0, 1).toUpperCase() + f.getName().substring(1));
		tableEl.appendChild(fieldEl); 
		
	}
	
	private void vaclElements(Element tableEl,Document doc,Field f,String dataBaseType) {
		Element fieldEl=doc.createElement("vacl_field");
		// Both branches set the same attributes. For any other dataBaseType, the element is
		// appended with no accessor attributes.
		if(DB_Table_Maker.ORACLE.equals(dataBaseType)) {
		fieldEl.setAttribute("javagetter", "get" + f.getName().substring(0, 1).toUpperCase() + f.getName().substring(1));
		fieldEl.setAttribute("javasetter", "set" + f.getName().substring(0, 1).toUpperCase() + f.getName().substring(1));
		}
		if(DB_Table_Maker.MYSQL.equals(dataBaseType)) {
			fieldEl.setAttribute("javagetter", "get" + f.getName().substring(0, 1).toUpperCase() + f.getName().substring(1));
			fieldEl.setAttribute("javasetter", "set" + f.getName().substring(0, 1).toUpperCase() + f.getName().substring(1));
		}
		tableEl.appendChild(fieldEl); 
		
	}
	/**
	 * Two passes over atts put primary-key columns first, each pass keeping list order. Example
	 * with alias u, entries name (not primary) and id (primary): MySQL with alias gives
	 * u.id,u.name, MySQL without alias gives id,name, Oracle gives U.ID,U.NAME.
	 */
	private String getColums(Class<?> c, List atts,String dataBaseType,boolean isAddAlias) throws Exception {

		DB_TABLE table = c.getAnnotation(DB_TABLE.class);

		String tableAlias = table.alias();

		String str = "";

		// primary key columns first, then the others
		for (Iterator it = atts.iterator(); it.hasNext();) {
			Object[] os = (Object[]) it.next();
			Field f = (Field) os[0];
			DB_FIELD d = (DB_FIELD) os[1];

			if (d.primary()) {
				// A comma is added only once something has been written, so an empty atts gives an
				// empty string.
				if (!str.isEmpty()) {
					str += ",";
				}
				
				if(DB_Table_Maker.ORACLE.equals(dataBaseType)) {
					str += tableAlias.toUpperCase() + "." + (None.isNonBlank(d.name()) ? d.name() : f.getName()).toUpperCase();
				}
				if(DB_Table_Maker.MYSQL.equals(dataBaseType)) {
					str += (isAddAlias?(tableAlias + "."):"") + (None.isNonBlank(d.name()) ? d.name() : f.getName());
				}
			}
		}

		for (Iterator it = atts.iterator(); it.hasNext();) {
			Object[] os = (Object[]) it.next();
			Field f = (Field) os[0];
			DB_FIELD d = (DB_FIELD) os[1];

			if (!d.primary()) {
				if (!str.isEmpty()) {
					str += ",";
				}
				
				if(DB_Table_Maker.ORACLE.equals(dataBaseType)) {
					str += tableAlias.toUpperCase() + "." + (None.isNonBlank(d.name()) ? d.name() : f.getName()).toUpperCase();
				}
				if(DB_Table_Maker.MYSQL.equals(dataBaseType)) {
					str += (isAddAlias?(tableAlias + "."):"") + (None.isNonBlank(d.name()) ? d.name() : f.getName());
				}
			}
		}

		return str;
	}
	/**
	 * Emits one "?" per atts entry, separated by commas. Example: three entries give ?,?,?. Since
	 * getColums also emits every entry, the insert columns and values have equal counts.
	 */
	private String getColumsParams(Class<?> c, List atts,String dataBaseType) throws Exception {

		DB_TABLE table = c.getAnnotation(DB_TABLE.class);

		String tableAlias = table.alias();

		String str = "";

		for (Iterator it = atts.iterator(); it.hasNext();) {
			Object[] os = (Object[]) it.next();
			Field f = (Field) os[0];
			DB_FIELD d = (DB_FIELD) os[1];
			
				str += "?";
			

				if (it.hasNext()) {
					str += ",";
				}
		
		}

		return str;
	}
	/**
	 * Keeps only entries whose type is CLOB, in any letter case. Example: alias u with CLOB
	 * columns body and note gives U.BODY,U.NOTE.
	 */
	private String getColums1(Class<?> c, List atts) throws Exception {

		DB_TABLE table = c.getAnnotation(DB_TABLE.class);

		String tableAlias = table.alias();

		String str = "";

		for (Iterator it = atts.iterator(); it.hasNext();) {
			Object[] os = (Object[]) it.next();
			Field f = (Field) os[0];
			DB_FIELD d = (DB_FIELD) os[1];
			if (!d.type().toUpperCase().equals("CLOB")) {
				continue;
			}
			if (None.isNonBlank(str)) {
				str += ",";
			}
			str += tableAlias.toUpperCase() + "." + (None.isNonBlank(d.name()) ? d.name() : f.getName()).toUpperCase();
		}

		return str;
	}

	/**
	 * 生成存储过程调用的参数列表，checkpramiy 为true时只包含主键字段
	 * 
	 */
	private String getSQL(String table, String cmd, List atts, Class<?> c, boolean checkpramiy,boolean isOpt,boolean isVersionUpdate,String dataBaseType,String prefix) throws Exception {
		// Example: deleteByVersion with two primary keys, one of them mutiQuery, version on and
		// opt info on gives ?,?,?,?) for Oracle. For MYSQL the same text follows call DELV_TABLE(.
		String str = "";
		
		if(DB_Table_Maker.MYSQL.equals(dataBaseType)) {str = "call "+prefix + table + "(";}
		// With checkpramiy false, every entry in atts gets a placeholder. With it true, only
		// primary keys do.
		List<DB_FIELD> sss = new ArrayList<DB_FIELD>();
		for (Iterator it = atts.iterator(); it.hasNext();) {
			Object[] os = (Object[]) it.next();
			
			DB_FIELD d = (DB_FIELD) os[1];
			if ((checkpramiy && !d.primary())){
				continue;
			}
			// For deleteItems and deleteByVersion, primary keys marked mutiQuery are also dropped.
			if(checkpramiy&&(cmd.equals("deleteItems")||cmd.equals("deleteByVersion"))&&d.mutiQuery())
			{
				continue;
			}
			sss.add(d);
		}
		// JDBC语句始终问号？代表参数
		for (Iterator<DB_FIELD> it = sss.iterator(); it.hasNext();) {
			DB_FIELD d = (DB_FIELD) it.next();
			str += "?";

			if (it.hasNext()) {
				str += ",";
			}
		}
		// Only the three delete commands get the extras: one placeholder for the version when it
		// applies to deleteByVersion, and two for opt info when present.
		if(cmd.equals("deleteItem")||cmd.equals("deleteByVersion")||cmd.equals("deleteItems")){
			if(isVersionUpdate&&cmd.equals("deleteByVersion")) str += ","+"?";
			if(isOpt) str += ","+"?"+","+"?";
		}

		str += ")";

		return str;
	}
	/**
	 * Builds only the condition, with no where keyword. Example: values a and b give a=? and b=?.
	 * An empty array gives an empty string.
	 */
	private String getSQL_queryByIndex(String table,String values[], Class<?> c,boolean isOpt,String dataBaseType) throws Exception {
		
		String str ="";
		
		int i=0;
		for(String v:values){
			if(i>0) str+=" and ";
			str+=v+"=?";
			i++;
		}

		return str;
	}
	private String getSQL_deleteByIndex(String table,String values[], Class<?> c,boolean isOpt,String dataBaseType) throws Exception {
		
		// Example: table t with values a and b gives delete from t where a=? and b=?.
		String str = "delete from " + table;
		int i=0;
		str += " where ";
		for(String v:values){
			if(i>0) str+=" and ";
			str+=v+"=?";
			i++;
		}

		return str;
	}
	
	private String getSQL_updatedeletedByPrimary(String table,List atts, Class<?> c,boolean isOpt,String dataBaseType) throws Exception {
		
		// Soft deletion sets two fixed column names. The first two placeholders are deletedAt and
		// deletedBy, and the key values follow in atts order.
		String str = "update  " + table+" set deletedAt = ?, deletedBy = ? ";
		int i =0;
		str += " where ";
		for (Iterator it = atts.iterator(); it.hasNext();) {
			Object[] os = (Object[]) it.next();
			Field f = (Field) os[0];
			DB_FIELD d = (DB_FIELD) os[1];

			

				// Only primary-key entries form the condition, joined with and. Example: keys id
				// and ver give where id=? and ver=?.
				if (d.primary()) {

					if (i > 0) {
						str += " and ";
					}
					str += (None.isNonBlank(d.name()) ? d.name() : f.getName()) + "=?";

					i++;

				}

			}
		return str;
	}
	private String getSQL_updatedeletedByIndex(String table,String values[], Class<?> c,boolean isOpt,String dataBaseType) throws Exception {
		
		// Same soft-delete form as getSQL_updatedeletedByPrimary, but the condition comes from the
		// index's column names.
		String str = "update  " + table+" set deletedAt = ?, deletedBy = ? ";
		int i=0;
		str += " where ";
		for(String v:values){
			if(i>0) str+=" and ";
			str+=v+"=?";
			i++;
		}

		return str;
	}
	private String getSQL_insert(String table, List atts, Class<?> c,String dataBaseType) throws Exception {
		String str = "insert into " + table + " (";

		// false omits the alias, so the insert names bare columns, primary keys first.
		str += getColums(c, atts,dataBaseType,false);
		str += ") values (";
		str += getColumsParams(c, atts,dataBaseType);
		
		str += ")";
		return str;
	}
	private String getSQL_update(String table, List atts, Class<?> c,String dataBaseType) throws Exception {
		String str = "update " + table + " set ";
		int i = 0;
		for (Iterator it = atts.iterator(); it.hasNext();) {

			Object[] os = (Object[]) it.next();
			Field f = (Field) os[0];
			DB_FIELD d = (DB_FIELD) os[1];
			// Example with atts id (primary), name and age: update t set name=?,age=? where id=?.
			// Non-key values bind first and keys last.
			if (!d.primary()) {
				if (i == 0) {
					str += (None.isNonBlank(d.name()) ? d.name() : f.getName()) + "=?";
				} else {
					str += "," + (None.isNonBlank(d.name()) ? d.name() : f.getName()) + "=?";
				}

				i++;
			}
		}

		// The counter is reset so the first key condition gets no leading and.
		i = 0;
		// 按主键字段更新
		{

			str += " where ";
			for (Iterator it = atts.iterator(); it.hasNext();) {
				Object[] os = (Object[]) it.next();
				Field f = (Field) os[0];
				DB_FIELD d = (DB_FIELD) os[1];

				if (d.primary()) {

					if (i > 0) {
						str += " and ";
					}
					str += (None.isNonBlank(d.name()) ? d.name() : f.getName()) + "=?";

					i++;

				}

			}
		}
		return str;
	}

	private String getSQL_delete(String table, List atts, Class<?> c,String dataBaseType) throws Exception {
		String str = "delete from " + table;
		int i = 0;
		str += " where ";
		for (Iterator it = atts.iterator(); it.hasNext();) {
			Object[] os = (Object[]) it.next();
			Field f = (Field) os[0];
			DB_FIELD d = (DB_FIELD) os[1];

			

				if (d.primary()) {

					if (i > 0) {
						str += " and ";
					}
					// Only primary keys form the condition. Example: key id gives delete from t
					// where id=?.
					str += (None.isNonBlank(d.name()) ? d.name() : f.getName()) + "=?";

					i++;

				}

			}
		return str;
	}

	/**
	 * 把字段属性转换成XML节点
	 */
	private Element toElement(String ename,Field f, DB_FIELD d,Document doc) {

		// The element's name attribute is the uppercased column name, and javaname keeps the Java
		// field name for the template.
		Element fieldEl = doc.createElement(ename);
		   //1.fieldname字段名称 (1)如果name值不为空，值为name的值；(2)如果name值为空，值为f.getname()
		String fnameString = (None.isNonBlank(d.name()) ? d.name() : f.getName()).toUpperCase();
        fieldEl.setAttribute("name",fnameString );
        
        fieldEl.setAttribute("javaname",f.getName());
        
      //2.type类型
        fieldEl.setAttribute("type",d.type().toUpperCase());
        //3.mutipleQuery多条记录
        fieldEl.setAttribute("mutiQuery", d.mutiQuery() ? "Y" : "N");
        //4.自定义getValue()
        fieldEl.setAttribute("customGetValue", d.customGetValue()!=null ? d.customGetValue() : "");
      //5.自定义SetValue()
        fieldEl.setAttribute("customSetValue", d.customSetValue()!=null ? d.customSetValue() : "");
        
        
      //6.原始java类型
        String javaType = f.getType().getSimpleName();
        
        // orgjavaTypeFullName replaces $ with dots, so a nested type such as a.B$C becomes a.B.C.
        fieldEl.setAttribute("orgjavaType",javaType);
        fieldEl.setAttribute("orgjavaTypeFullName", StringUtil.replaceString(f.getType().getName(),"$","."));
        
        
      //7.模板使用的javaType类型
        if(!(javaType.toLowerCase().equals("string"))||d.type().toUpperCase().equals("CLOB"))
        {
        	if (javaType.toLowerCase().equals("date") && d.type().toUpperCase().equals("DATE"))
        	{
        		javaType = "Date";
        	}
        	else if (javaType.toLowerCase().equals("date") && d.type().toUpperCase().equals("DATE"))
        	{
        		javaType = "Date";
        	}
        	else if (d.type().toUpperCase().equals("CLOB"))
        	{
        		javaType = "club_string";
        	}
        	else if(f.getType().getSuperclass()!=null&&f.getType().getSuperclass().equals(Enum.class)){
        		javaType = "Enum";
        		
    			// The accessor target comes from refObjectField, or else from the column name, or
    			// else from the field name. Example: with no refObjectField and column dept, the
    			// accessors are setDept and getDept.
    			String refobjid=None.isNonBlank( d.refObjectField())?d.refObjectField():(None.isNonBlank(d.name()) ? d.name() : f.getName());
    			fieldEl.setAttribute("refObjectField_javasetter", "set" + refobjid.substring(0, 1).toUpperCase()
    					+ refobjid.substring(1));

    			fieldEl.setAttribute("refObjectField_javagetter", "get" + refobjid.substring(0, 1).toUpperCase()
    					+ refobjid.substring(1));
    			
        	}
        	else if(f.getType().getSuperclass()!=null&&f.getType().getSuperclass().equals(Object.class)){
        		javaType = "CObject";
        		
    			// Same accessor derivation as the enum case, applied to types that extend Object
    			// directly.
    			String refobjid=None.isNonBlank( d.refObjectField())?d.refObjectField():(None.isNonBlank(d.name()) ? d.name() : f.getName());
    			fieldEl.setAttribute("refObjectField_javasetter", "set" + refobjid.substring(0, 1).toUpperCase()
    					+ refobjid.substring(1));

    			fieldEl.setAttribute("refObjectField_javagetter", "get" + refobjid.substring(0, 1).toUpperCase()
    					+ refobjid.substring(1));
    			
        	}
        	
        }
        fieldEl.setAttribute("javaType",javaType);
        
        
      //8.getter/setter方法名
        String fname = f.getName();
		// Only primitive boolean takes this branch. Example: isActive gives getter isActive and
		// setter setActive, and active gives isActive and setActive. A Boolean field gets get and
		// set accessors.
		if (f.getType().getSimpleName().equals("boolean")) {
			fieldEl.setAttribute("javagetter", fname.startsWith("is")?fname:"is" + fname.substring(0, 1).toUpperCase() + f.getName().substring(1));
			fieldEl.setAttribute("javasetter", fname.startsWith("is")?("set" + f.getName().substring(2, 3).toUpperCase() + f.getName().substring(3)):("set" + f.getName().substring(0, 1).toUpperCase() + f.getName().substring(1)));
		} else {
			fieldEl.setAttribute("javagetter", "get" + f.getName().substring(0, 1).toUpperCase() + f.getName().substring(1));
			fieldEl.setAttribute("javasetter", "set" + f.getName().substring(0, 1).toUpperCase() + f.getName().substring(1));
		}
		
		//9.主键
		fieldEl.setAttribute("primary", d.primary()?"true":"false");
		
		//10.AllowNull
		if(!d.allowNull())
		{
			// The attribute is present only for columns that disallow null. When null is allowed,
			// it is absent.
			fieldEl.setAttribute("allowNull", "NOT NULL");
		}

		return fieldEl;
	}
	/**
	 * A ref group element carries no column name or SQL type. Its javaType is the plain simple
	 * type name, and refFiled marks it for the template. Accessor names follow the same boolean
	 * rule as the column version.
	 */
	private Element toElement(String ename,Field f, DB_REF_FIELDS d,Document doc) {

		Element fieldEl = doc.createElement(ename);
		
        fieldEl.setAttribute("javaname",f.getName());

      //原始java类型
        String javaType = f.getType().getSimpleName();
        
        fieldEl.setAttribute("orgjavaType",javaType);
        fieldEl.setAttribute("orgjavaTypeFullName", StringUtil.replaceString(f.getType().getName(),"$","."));
        
        fieldEl.setAttribute("javaType",javaType);
        
        fieldEl.setAttribute("refFiled","true");
      //getter/setter方法名
        String fname = f.getName();
		if (f.getType().getSimpleName().equals("boolean")) {
			fieldEl.setAttribute("javagetter", fname.startsWith("is")?fname:"is" + fname.substring(0, 1).toUpperCase() + f.getName().substring(1));
			fieldEl.setAttribute("javasetter", fname.startsWith("is")?("set" + f.getName().substring(2, 3).toUpperCase() + f.getName().substring(3)):("set" + f.getName().substring(0, 1).toUpperCase() + f.getName().substring(1)));
		} else {
			fieldEl.setAttribute("javagetter", "get" + f.getName().substring(0, 1).toUpperCase() + f.getName().substring(1));
			fieldEl.setAttribute("javasetter", "set" + f.getName().substring(0, 1).toUpperCase() + f.getName().substring(1));
		}

		return fieldEl;
	}
}
