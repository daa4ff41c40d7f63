/*
 * Generates the index-creation SQL file for one class annotated with DB_TABLE. It reads the table
 * name, tablespace and up to five DB_INDEX1 to DB_INDEX5 annotations into a DOM document. It then
 * runs the Oracle or MySQL table_idx_template.xsl over that document and writes the result under
 * the root directory. Classes without DB_TABLE produce nothing.
 */
package tcc.utils.apptool.generation;

import java.io.File;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import tcc.utils.obj.generation.annotation.DB_INDEX1;
import tcc.utils.obj.generation.annotation.DB_INDEX2;
import tcc.utils.obj.generation.annotation.DB_INDEX3;
import tcc.utils.obj.generation.annotation.DB_INDEX4;
import tcc.utils.obj.generation.annotation.DB_INDEX5;
import tcc.utils.obj.generation.annotation.DB_TABLE;
import tcc.utils.xml.dom.DOMUtil;

public class DB_IDX_Maker extends BaseMaker
{	
	String folderName = null;
	int maxNameLength = 0 ;
    int maxTypeLength = 0 ;
    public static String ORACLE ="oracle";
	public static String MYSQL = "mysql";
    public DB_IDX_Maker(File rootFile,String folder)
    {
        super(rootFile);
        folderName = folder;
    }
    
    
    public void parse(Class<?> c,String dataBaseType)  throws Exception
    {
    	// Without DB_TABLE the class is skipped quietly, so parse can run over any class in a
    	// list.
    	DB_TABLE table = c.getAnnotation(DB_TABLE.class);
    	if(table == null){
    		return;
    	}
    	
    	Document doc = getClass2Doc(c , dataBaseType);
    	// Only "oracle" and "mysql" produce output; any other type, or null, builds the document
    	// and writes nothing.
    	if(ORACLE.equals(dataBaseType)){
    		InputStream templateFile = getTableTemplateFile("db"+File.separator+"oracle","table_idx_template.xsl");
        	String tableSQL = toString(templateFile,doc);
        	// Oracle output goes to db/idx.ccadmin/<folder>/base_idx<table>.sql; table "T_USER"
        	// gives base_idxT_USER.sql.
        	File toFile = getDestFile("db"+File.separator+"idx.ccadmin" + File.separator + folderName, "base_idx"+table.name()+".sql");
            outputString(toFile,tableSQL);
    	}
    	if(MYSQL.equals(dataBaseType)){
    		InputStream templateFile = getTableTemplateFile("db"+File.separator+"mysql","table_idx_template.xsl");
        	String tableSQL = toString(templateFile,doc);
        	// MySQL output uses the idx.maindb folder with the same file naming.
        	File toFile = getDestFile("db"+File.separator+"idx.maindb" + File.separator + folderName, "base_idx"+table.name()+".sql");
            outputString(toFile,tableSQL);
    	}
    }
    
    
    
    

    private Document getClass2Doc(Class<?> c,String dataBaseType) throws Exception
    {
    	
    	//下面为DB_TABLE的写入对象
    	DB_TABLE table = c.getAnnotation(DB_TABLE.class);
    	// Returns null without DB_TABLE; parse checks this first, so it never gets null here.
    	if(table == null){
    		return null;
    	}
    	Document doc = DOMUtil.createDocument();
    	Element tableEl = doc.createElement("table");
        doc.appendChild(tableEl);
        tableEl.setAttribute("name", table.name());
        tableEl.setAttribute("tablespace", table.tablespace());
        
        //setDB_INDEX
        
        DB_INDEX1 dB_INDEX1 = c.getAnnotation(DB_INDEX1.class);
        // Indexes are written in the fixed order DB_INDEX1 to DB_INDEX5. An absent annotation is
        // skipped, so the numbering may have gaps.
        DB_INDEX2 dB_INDEX2 = c.getAnnotation(DB_INDEX2.class);
        DB_INDEX3 dB_INDEX3 = c.getAnnotation(DB_INDEX3.class);
        DB_INDEX4 dB_INDEX4 = c.getAnnotation(DB_INDEX4.class);
        DB_INDEX5 dB_INDEX5 = c.getAnnotation(DB_INDEX5.class);
        
        if(dB_INDEX1!=null)
        	setDB_INDEX(tableEl,dB_INDEX1.name(),dB_INDEX1.isUnique(), dB_INDEX1.isSupportRemoveMethod(),dB_INDEX1.values());
        if(dB_INDEX2!=null)
        	setDB_INDEX(tableEl,dB_INDEX2.name(),dB_INDEX2.isUnique(), dB_INDEX2.isSupportRemoveMethod(),dB_INDEX2.values());
        if(dB_INDEX3!=null)
        	setDB_INDEX(tableEl,dB_INDEX3.name(),dB_INDEX3.isUnique(), dB_INDEX3.isSupportRemoveMethod(),dB_INDEX3.values());
        if(dB_INDEX4!=null)
        	setDB_INDEX(tableEl,dB_INDEX4.name(),dB_INDEX4.isUnique(), dB_INDEX4.isSupportRemoveMethod(),dB_INDEX4.values());
        if(dB_INDEX5!=null)
        	setDB_INDEX(tableEl,dB_INDEX5.name(),dB_INDEX5.isUnique(), dB_INDEX5.isSupportRemoveMethod(),dB_INDEX5.values());
    	return doc;
    }
    
    /**
     * Adds one dbindex element with Y/N flags and one valuefield child per column name, in the
     * given order; an empty values array gives a dbindex with no children.
     */
    private Element setDB_INDEX(Element parent,String name,boolean isUnique,
    		boolean isSupportRemove,String[] values) throws Exception{
    	Document doc = parent.getOwnerDocument();
    	Element dbElement = doc.createElement("dbindex");
    	dbElement.setAttribute("name", name);
    	dbElement.setAttribute("isUnique",isUnique?"Y":"N");
    	dbElement.setAttribute("isSupportRemove",isSupportRemove?"Y":"N");
    	
    	for(String v:values){
    		Element valuefield = doc.createElement("valuefield");
    		valuefield.setAttribute("name", v);
    		dbElement.appendChild(valuefield);
    	}
    	// The returned element is not used by getClass2Doc.
    	parent.appendChild(dbElement);
    	return dbElement;
    }
}
