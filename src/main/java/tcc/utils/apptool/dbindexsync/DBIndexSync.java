/*
 * Compares the index definitions in SQL script files from a source tree with index listings
 * exported from a production database, and writes index SQL files for the production tables.
 * doAction sends output to a log.txt stream as well, then handles each .txt listing in turn. For
 * each listing it clears the two static maps, parses the scripts under "idx.<user>" into
 * oldIndexes, parses the listing into newIndexes, prints the tables found on only one side, and
 * hands each production table to WriteSql. readNewIndexes copies file paths from oldIndexes, so
 * the scripts must be read first.
 */
package tcc.utils.apptool.dbindexsync;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import tcc.utils.StringUtil;

public class DBIndexSync {
	
	/**
	 * Both maps are keyed by lower-case table name; LinkedHashMap keeps the reports in the order
	 * tables were first read.
	 */
	public static Map<String, TableIndexes> oldIndexes = new LinkedHashMap<String, TableIndexes>();//CVS index file
	public static Map<String, TableIndexes> newIndexes = new LinkedHashMap<String, TableIndexes>();//production DB txt file
	
	//read CVS index files
	public static void readIndexesFromCVS(String filepath) {
		// Walks the folder recursively and parses each ".sql" file whose name starts with "idx" or
		// "index". A later file for the same table replaces the earlier entry.
		File folders = new File(filepath);
		if(!folders.exists()) {
			System.out.println("file path not exists!");
			return ;
		}
		String[] folderlist = folders.list();
		for(int i=0;i<folderlist.length;i++) {
			if(!(new File(folders.getAbsolutePath()+File.separator+folderlist[i])).isDirectory() ) {
				if(folderlist[i].endsWith(".sql") && (folderlist[i].startsWith("idx")||folderlist[i].startsWith("index"))) {
					System.out.println(folderlist[i]);
					TableIndexes bean= getTableIndexes(folders,folderlist[i]);
					oldIndexes.put(bean.getTableName(), bean);
				}
			}else {
				readIndexesFromCVS(folders.getAbsolutePath()+File.separator+folderlist[i]);
			}
		}
	}
	
	/**
	 * get object indexes according to one file
	 * 
	 * @param folder
	 * @param filename       file name
	 */
	public static TableIndexes getTableIndexes(File folder,String filename) {
		TableIndexes bean=new TableIndexes();
		String path=folder.getAbsolutePath();
		// Keeps the path from the first "db" folder onward, for example "/db/idx.user" taken from
		// ".../cc/db/idx.user".
		String relpath=path.substring(path.indexOf(File.separator+"db"+File.separator));//path from the db folder on
		bean.setFilePath(relpath);
		String srcsql=getSQLString(path+File.separator+filename);
		bean.setIndexSQLs(srcsql);
		bean.setOldFileName(filename);
		
		getTableIndexes(bean,srcsql);
		return bean;
	}
	
	public static String getSQLString(String path){
		// Lines are joined with spaces so statements spread over several lines can be searched as
		// one string; on a read error the text read so far is returned.
		StringBuffer sb=new StringBuffer();
		
		try {
			File file= new File(path);
			InputStreamReader isr=new InputStreamReader(new FileInputStream(file));
			BufferedReader br=new BufferedReader(isr);
		
			String s="";
			
			while((s=br.readLine())!=null) {
				sb.append(s).append(" ");
			}
			br.close();
		}catch(Exception e) {
			e.printStackTrace();
		}
		// Lower-casing here makes every later tag search and name match case-insensitive.
		return sb.toString().toLowerCase();
	}
	
	/**
	 * get object infos according to sql strings
	 */
	public static void getTableIndexes(TableIndexes bean,String sourceSql) {
		//XXX there have "(" ")"  so only ";" for split
		String[] indexes=StringUtil.splits(sourceSql, ";", "", true, true);
		// When there are no statements, the bean keeps no table name.
		if(StringUtil.isEmpty(indexes)) {
			return;
		}
		for(int i=0;i<indexes.length;i++) {
			parseTableIndexSQL(bean,indexes[i]);
		}
	}
	
	/**
	 * get object info
	 */
	public static void parseTableIndexSQL(TableIndexes bean,String sourceSql) {
		// Parses one statement: it finds the first " on ", searches backward for " index ", and
		// marks the index unique when " unique " appears before that.
		TableIndexes bean2=null;
		String srcsql=sourceSql.toLowerCase();
		
		String onTag=" on ";
		String indexTag=" index ";
		String tablespaceTag=" tablespace ";
		String leftTag="(";
		String rightTag=")";
		String storageTag="storage";
		String uniqueTag=" unique ";
		int onLen=onTag.length();
		int indexLen=indexTag.length();
		int leftLen=leftTag.length();
			 
		int idxOfOn=srcsql.indexOf(onTag);
		if(idxOfOn>-1) {
			TableIndex indexbean=new TableIndex();
			int idxOfIndex=srcsql.lastIndexOf(indexTag,idxOfOn-onLen);
			if(idxOfIndex>-1) {
				if(srcsql.lastIndexOf(uniqueTag,idxOfIndex)!=-1) {
					indexbean.setUnique(true);
				}
				String indexname=sourceSql.substring(idxOfIndex+indexLen,idxOfOn).trim();//index name
				indexbean.setIndexName(indexname);
				// The column list ends at the last ")" before " tablespace ", or else before
				// "storage", or else at the first ")" after " on ". Example: "create unique index
				// ix_a on t1 (c1, c2) tablespace ts" gives unique, "ix_a", table "t1" and columns
				// c1 and c2.
				int idxOfTablespace=srcsql.indexOf(tablespaceTag,idxOfOn+onLen);
				if(idxOfTablespace==-1) {
					idxOfTablespace=srcsql.indexOf(storageTag,idxOfOn+onLen);
				}
				if(idxOfTablespace==-1) {
					idxOfTablespace=srcsql.indexOf(rightTag,idxOfOn+onLen);
				}
				if(idxOfTablespace>-1) {
					int idxOfLeft=srcsql.indexOf(leftTag,idxOfOn+onLen);
					if(idxOfLeft>-1) {
						String tablename=sourceSql.substring(idxOfOn+onLen,idxOfLeft).trim();//table 
						indexbean.setTableName(tablename);
						int idxOfRight=srcsql.lastIndexOf(rightTag,idxOfTablespace);
						if(idxOfRight>-1) {
							String columnsval=sourceSql.substring(idxOfLeft+leftLen, idxOfRight).trim();
							String[] columns=StringUtil.splits(columnsval,",","",true,false);
							indexbean.setColumns(columns);
							// A file holding indexes for a second table puts them in that table's
							// own entry in oldIndexes, which reuses this file's path, SQL text and
							// name.
							if(!StringUtil.isEmpty(bean.getTableName())&&!tablename.equals(bean.getTableName())) {
								//the file has indexes of two tables at least. 
								bean2=oldIndexes.get(tablename);
								if(bean2==null) {
									bean2=new TableIndexes();
									bean2.setFilePath(bean.getFilePath());
									bean2.setIndexSQLs(bean.getIndexSQLs());
									bean2.setOldFileName(bean.getOldFileName());
									oldIndexes.put(tablename,bean2);
								}
								bean2.setTableName(tablename);
								bean2.addIndex(indexname, indexbean);
							}else {
								bean.setTableName(tablename);//table name
								bean.addIndex(indexname, indexbean);
							}
						}
					}
				}
			}
		}

	}
	
	//read production db indexes
	public static void readNewIndexes(String filepath,String filename) {
		//read table indexes from txt file
		File file= new File(filepath+File.separator+filename);
		if(!file.exists()) {
			System.out.println("file not exists!");
			return ;
		}
		try {
		
			InputStreamReader isr=new InputStreamReader(new FileInputStream(file));
			BufferedReader br=new BufferedReader(isr);
		
			String s="";
			while((s=br.readLine())!=null) {
				//index=TABLENAME|INDEXNAME|columnName|uniquness
				//XXX00171313|uk_xxx00171313|uc_itemcode|unique
				s=s.toLowerCase();
				// Lines without exactly four fields, such as headers or blanks, are skipped.
				String[] index=StringUtil.splits(s, "|", "", true, false);
				if(index==null||index.length!=4) {
					continue;
				}
				// Several lines for the same table and index add columns in file order. Uniqueness
				// is taken from the first line of each index.
				TableIndexes aTableIndexes=newIndexes.get(index[0]);
				if(aTableIndexes==null) {
					aTableIndexes=new TableIndexes();
					aTableIndexes.setTableName(index[0]);
					// The file path is known only if readIndexesFromCVS already saw the table.
					if(oldIndexes.containsKey(index[0])){
						aTableIndexes.setFilePath(oldIndexes.get(index[0]).getFilePath());
					}
					newIndexes.put(index[0], aTableIndexes);
				}
				TableIndex aTableIndex=aTableIndexes.getIndexes().get(index[1]);
				if(aTableIndex==null) {
					aTableIndex=new TableIndex();
					aTableIndex.setTableName(index[0]);
					aTableIndex.setIndexName(index[1]);
					aTableIndex.setUnique("unique".equals(index[3]));
					aTableIndexes.getIndexes().put(index[1], aTableIndex);
				}
				aTableIndex.addColumn(index[2]);
			}
			br.close();
		}catch(Exception e) {
			e.printStackTrace();
		}

	}

	//read index files from db
	public static void readIndexesFromDB(String folderpath) {
		// Merges every ".txt" listing in the folder, without recursion, into the single newIndexes
		// map.
		File folders = new File(folderpath);
		if(!folders.exists()) {
			System.out.println("folder path not exists!");
			return ;
		}
		String[] filelist = folders.list();
		for(int i=0;i<filelist.length;i++) {
			if(filelist[i].endsWith(".txt") ) {
				System.out.println(filelist[i]);
				readNewIndexes(folders.getAbsolutePath(),filelist[i]);
			}
		}
		
	}
	
	/**
	 * Compares by table name only; the index contents are not compared here.
	 */
	public static void compare(String PDBTxt, String CVSFolder) {

		String tablename = "";

		System.out.println("The following tables in Production DB("+ PDBTxt
				+ ") don't exist in CVS(" + CVSFolder + "):");

		Iterator<String> newIt = newIndexes.keySet().iterator();
		while (newIt.hasNext()) {
			tablename = newIt.next();
			if (oldIndexes.get(tablename) == null) {
				System.out.println(tablename);
			}
		}

		System.out
				.println("-------------------------------------------------------------------");

		System.out.println("The following tables in CVS(" + CVSFolder
				+ ") don't exist in Production DB(" + PDBTxt + "):");

		Iterator<String> oldIt = oldIndexes.keySet().iterator();
		while (oldIt.hasNext()) {
			tablename = oldIt.next();
			if (newIndexes.get(tablename) == null) {
				System.out.println(tablename);
			}
		}
	}		

	/**
	 * compares the production DB index lists with the CVS index files and writes the results to tgpath
	 */
	public static void doAction(String tgpath, String PDBPath, String CVSPath){

		//----------log----------
		
		File tgfile = new File(tgpath);
		if (!tgfile.exists()) {
			tgfile.mkdirs();
		}
		try{
 		    // Installs a MultiOutputStream, built from the log file stream and the previous
 		    // System.out, as the new System.out, so every later message passes through it.
 		    PrintStream oldPrintStream = System.out;
			FileOutputStream bos = new FileOutputStream(tgpath+File.separator+"log.txt");
			MultiOutputStream multi = new MultiOutputStream(new PrintStream(bos), oldPrintStream);
			System.setOut(new PrintStream(multi));
			System.out.println("The log:"); 
		}catch (Exception e){
			e.printStackTrace();
		}
		
		//-------log---------
		
		File folders = new File(PDBPath);
		if(!folders.exists()) {
			System.out.println("folder path not exists!");
			return ;
		}
		String[] filelist = folders.list();
		for(int i=0;i<filelist.length;i++) {
			if(!filelist[i].endsWith(".txt") ) {
				continue;
			}
			
			//---------Init---------

			oldIndexes.clear();
			newIndexes.clear();
			
		    // The user name comes from the listing's file name; for example, "Ccadmin.txt" gives
		    // "ccadmin" and the script folder "idx.ccadmin".
		    String dbUser = filelist[i].substring(0,filelist[i].indexOf(".txt")).toLowerCase();
			String CVSFoldername = "idx." + dbUser;
			
			File CVSfolders = new File(PDBPath);
			if(!CVSfolders.exists()) {
				System.out.println("folder path not exists!");
				return ;
			}
						
		    //---------CVS----------
			System.out.println("Tables in CVS(" + CVSFoldername + "):");
						
			readIndexesFromCVS(CVSPath+File.separator+CVSFoldername);
						
			System.out
					.println("-------------------------------------------------------------------");
						
			Iterator<TableIndexes> oldit = oldIndexes.values().iterator();
			System.out.println("The following files in CVS(" + CVSFoldername + ")" + " has the code constraint:");
			while(oldit.hasNext()) {
				TableIndexes bean=oldit.next();
				String srcsql=bean.getIndexSQLs().toLowerCase();
				// Lists the script files whose SQL text contains "constraint" after its first
				// character.
				if(srcsql.indexOf("constraint")>0) {
					System.out.println(bean.getOldFileName());
				}
			}
			System.out.println("-------------------------------------------------------------------");
						
			//--------PDB------------
			System.out.println("Tables in Production DB(" + filelist[i] + "):");
						
			readNewIndexes(folders.getAbsolutePath(), filelist[i]);
						
			System.out.println("-------------------------------------------------------------------");
				
			System.out.println(oldIndexes.size() + " tables in CVS(" + CVSFoldername + ")");
			System.out.println(newIndexes.size() + " tables in Production DB(" + filelist[i] + ")");
		
			System.out.println("-------------------------------------------------------------------");

			compare(filelist[i], CVSFoldername);
			
			System.out.println("-------------------------------------------------------------------");
			System.out.println("Create Index Files:");
			// One WriteSql call per production table, with the target folder and the user name.
			Iterator<TableIndexes> it = newIndexes.values().iterator();
			while(it.hasNext()) {
				TableIndexes bean=it.next();
						
				new WriteSql().WriteSqlFile(tgpath,dbUser,bean);
			}
			
			System.out.println("\n**************************************************************\n");
		}
	}

	
	/**
	 * called by swing
	 */
	
	public static void callBySwing(String tgpath, String PDBPath, String CVSPath){
		// Runs the same steps as doAction.
		doAction(tgpath, PDBPath, CVSPath);
	}

	public static void main(String[] args) {
		String tgpath = "D:/output";
		String PDBPath = "D:/tccwork/newfeature/cc/template/tools/DBIndexSync/data";
		String CVSPath = "D:/tccwork/newfeature/cc/db";
		
		doAction(tgpath, PDBPath, CVSPath);
	}
}
