/*
 * Scans one patch folder, whose name must start with "patch" and contain a dot, and builds an
 * ordered listing of the SQL files in its direct subfolders, along with errors about the case of
 * file-name prefixes. doCheck drives the run: init fills ccadminMap with tag ranks, getFolderList
 * and getFileList fill folderlist and filelist, and print then ranks, sorts and prints the files
 * before printing errorMsg. All state lives in instance fields and is only appended to, so one
 * object should serve one doCheck call. init must run before any getType call, because _getType
 * reads its rank from ccadminMap.
 */
package tcc.utils.apptool.dbfilecheck;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class DBFileList {

	/**
	 * folderlist holds the direct subfolders of the patch root, and filelist holds one FileObj for
	 * each file found in them.
	 */
	ArrayList<File>     folderlist  = new ArrayList<File>();
	ArrayList<FileObj>  filelist    = new ArrayList<FileObj>();
	
	HashMap<String, String> ccadminMap    = new HashMap<String, String>();
	HashMap<String, String> histdelMap    = new HashMap<String, String>();
	HashMap<String, String> odsadminMap   = new HashMap<String, String>();
	HashMap<String, String> usageadminMap = new HashMap<String, String>();
	HashMap<String, String> blogadminMap  = new HashMap<String, String>();
	HashMap<String, String> trackerMap    = new HashMap<String, String>();
	HashMap<String, String> mailadminMap  = new HashMap<String, String>();

	/**
	 * Messages produced while ranking files; each message text is stored once, even when the same
	 * file is ranked twice.
	 */
	ArrayList<String> errorMsg =new ArrayList<String>();
	/**
	 * Absolute root path with a trailing separator, set by doCheck; getFileShortname strips it to
	 * make relative names.
	 */
	String            rootPath;
	
    /**
     * Array position sets the rank: init maps the tag at index i to i+1, so "alter" is "2" and
     * "other" is "10". getType skips the empty first entry, and matches are tried in this order.
     */
    String[] TAG_ccadmin = new String[]{"", "alter", "idx", "seq", "sp", "trigger", "dtr", "maintain", "initIds", "other"};
    /**
     * Lower-case prefixes that _getOtherType reports as "other" when no tag in TAG_ccadmin
     * matched.
     */
    String[] TAG_ccadmin_other = new String[]{"update", "clear", "remove", "for", "exec", "export_", "import_"};
    
    String[] TAG_histdel = new String[]{"", "alter", "ah", "maintain", "other"};

	/**
	 * A scanned file plus the fields derived from it; getFileInfo fills these before sorting.
	 */
	class FileObj{
		File   file;
		String file_path;
		String file_name;
		String file_type;
		String file_db;
	}

	//----------- Testing Area ----------
	public static void main(String[] args) {
		
		String path = "D:/tccwork/newfeature/cc/db/patches/patch11.0.2";
		path = "D:/tccwork/deploy/db/patch11.0.2";
		
		DBFileList obj = new DBFileList();
		
				
		obj.doCheck(path);
	}
	
	//----------- init -------------
	public void init(){
		
		// Calling put again for the same keys only replaces equal values, so repeated init calls
		// leave the map the same.
		for(int i=0; i<TAG_ccadmin.length; i++){
			ccadminMap.put(TAG_ccadmin[i], (i+1)+"");
		}
		
	}
	
	//----------- obj info ------------
	Comparator<File> folderComparator = new Comparator<File>(){
		 
		@Override
		public int compare(File s1, File s2){
			
			// Orders folders oldest-modified first and breaks ties by name, so subfolders are read
			// in the order they were last changed.
			if (s1.lastModified() != s2.lastModified()){
				return Long.compare(s1.lastModified(), s2.lastModified());
			}else{
				return s1.getName().compareTo(s2.getName());
			}
		}			
	};

	Comparator<FileObj> ccadminComparator = new Comparator<FileObj>(){
		
		@Override
		public int compare(FileObj s1, FileObj s2){
			// Groups files by parent folder and then orders them by rank string. The ranks compare
			// as text, so "10" and "100" sort before "2", and "other" sorts after every numeric
			// rank.
			int flag = s1.file_path.compareTo(s2.file_path);
			if (flag==0){
				return s1.file_type.compareTo(s2.file_type);
			}else{
				return flag;
			}
		}			
	};

	public void printObj(String[] s, String name){
		
		StringBuffer sb = new StringBuffer();
		
		if (s != null){
			for(int i=0; i<s.length; i++){
				if (i>0) sb.append(", ");
				sb.append(s[i]);
			}	
		}	
		System.out.println(name+"={"+sb.toString()+"}" );
	}

	public void printObj(FileObj obj, String name){
		
		StringBuffer sb = new StringBuffer();
		sb.append("file_path:" + obj.file_path 
				+ ", file_name:" + obj.file_name 
				+ ", file_type:" + obj.file_type
				+ ", file_db:"   + obj.file_db);
		
		System.out.println(name+"={"+sb.toString()+"}" );
	}
	
	//get File Info
	public void getFileInfo(FileObj file, String[] tags, String[] otherTags, String db){
		// Derives the folder, name and rank of the wrapped file; db is stored as given.
		file.file_path = file.file.getParent();
		file.file_name = file.file.getName();
		file.file_type = getType(file.file_name, tags, otherTags);
		file.file_db   = db;
	}
	
	public boolean isEmpty(String txt){
		if (txt==null || txt.trim().length()==0){
			return true;
		}
		return false;
	}
	
	/**
	 * Tries each non-empty tag in array order and returns the rank of the first one that _getType
	 * matches. If none matches, the result is "other" or "".
	 */
	public String getType(String name, String[] tags, String[] otherTags){
		
		String tag = "";
		String type = "";
		
		for(int i=0; i<tags.length; i++){
			
			if (isEmpty(tags[i])) continue;
			
			tag = tags[i];
			
			type = _getType(name, tag, null);
			
			if (!isEmpty(type)){
				return type;
			}
		}

	    return _getOtherType(name, otherTags);	    
	}
	
	
	// records an error when the file name prefix differs in case or separator from the tag
	public String _getType(String name, String tag, String defaultValue){
		
		// The tag match ignores case, but the prefix check does not, so a name matching in a
		// different case is still ranked and also logged. Example: "ALTER_t.sql" with tag "alter"
		// sets flag to 1, takes the prefix "ALTER_", and records "Error: ALTER_t.sql should be
		// alter_t.sql".
		String lowerTag  = tag.toLowerCase();
		String lowerName = name.toLowerCase();
		String errMsg = "";
		int flag = 0;
		
		if(lowerName.indexOf("initids") != -1){
			System.out.println(11);
		}
		// These prefixes expect an underscore after the tag, so one more character is cut;
		// "Alter_x.sql" is cut to "Alter_" and reported because it does not start with the tag "alter".
		if (lowerName.startsWith("alter") || lowerName.startsWith("maintain") 
		|| lowerName.startsWith("dtr") || lowerName.startsWith("trigger") || lowerName.startsWith("seq")){
			errMsg = "_";
			flag   = 1;
		}
		if (lowerName.startsWith(lowerTag)){
			String prefix = name.substring(0, tag.length()+flag);

			if (!prefix.startsWith(tag)){
				String msg = "Error: " + name + " should be " + tag+errMsg + name.substring(flag+tag.length());
				if (!errorMsg.contains(msg)){
					errorMsg.add(msg);
				}	
			}
			// The rank is looked up with the tag as written in TAG_ccadmin, not lower-cased, which
			// matches the keys that init stored.
			return ccadminMap.get(tag) + "";
		}
		
	    return defaultValue;
	}
	
	// put 'other' at last
	public String _getOtherType(String name, String[] tags){

		// The name is lower-cased so the lower-case prefixes in TAG_ccadmin_other match any case.
		// An empty result sorts ahead of every rank.
		name = name.toLowerCase();
		
		for(int i=0; i<tags.length; i++){
			
			String tag = tags[i];
			if (name.startsWith(tag)){
				return "other";
			}		
		}
		return "";
	}


	//----------- Main Function, scan Folder / Files ------------
	public void doCheck(String path){
		
		// init runs first so that the ranks exist before print_ccadmin needs them.
		init();
		
		File root = new File(path);
		

		if (root.isDirectory()){
			
			rootPath = root.getAbsolutePath() + File.separator;
			
			String name = root.getName();
			
			// Only a root such as "patch11.0" is scanned; any other directory name only adds an
			// error message.
			if (name.toLowerCase().startsWith("patch") && name.indexOf(".")!=-1){				
				
				getFolderList(root.getAbsolutePath());
				
				Collections.sort(folderlist, folderComparator);

				for(int i=0; i<folderlist.size(); i++){
					getFileList(folderlist.get(i));
				}
				
			}else{
				errorMsg.add("Error: " + root.getAbsolutePath() + " should look like [D:/tccwork/newfeature/cc/db/patches/patch12.0]"); 
			}

		}	
		
		// The report is printed even when the path is not a directory, in which case both lists
		// are empty.
		print();
		
	}
	
	// Final Report
	public void print(){

		print_ccadmin();
		
		print_errorMsg();
		
	}
	
	public void print_errorMsg(){
		
		System.out.println();
		
		printObj(errorMsg, "errorMsg");
	}
	
	/**
	 * Writes each errorMsg entry on its own line as "[i]=[message]", numbered from 0.
	 */
	public void printObj(List list, String name){
		
		StringBuffer sb = new StringBuffer(name+"={\n");
		
		for(int i=0; i<errorMsg.size(); i++){
			sb.append("  ["+i+"]=[");
			sb.append(errorMsg.get(i) + "]\n");
		}
		sb.append("}\n");
		
		System.out.println(sb.toString() );
	}

	
	// ------------- ccadmin 
	public void print_ccadmin(){
		
		// Collect File List with order
		for(int i=0; i<filelist.size(); i++){
			// Ranks must be filled in here, before the sort, because every file starts with the
			// placeholder rank "100".
			FileObj fileObj = filelist.get(i);
			
			printObj(fileObj, "fileObj");
			getFileInfo(fileObj, TAG_ccadmin, TAG_ccadmin_other, "ccadmin");
		}
		
		Collections.sort(filelist, ccadminComparator);
		
		// Tracks the current subfolder so that a blank line separates the groups in the listing.
		String prevTicket = "";

		System.out.println();		
		System.out.println();

		for(int i=0; i<filelist.size(); i++){
			
			FileObj fileObj = filelist.get(i);
			
			String file = getFileShortname(fileObj.file.getAbsolutePath());
			
			String ticket = getTicket(file);
			
			String sqlfile = getSQLFile(file).toLowerCase();
			
			
			if (!prevTicket.equals(ticket)){
				System.out.println();
				prevTicket = ticket; 
			}
			
			// Files whose names start with "ah" or "alter_ad" are left out of this listing, but
			// they still appear in the full dump below.
			if (sqlfile.startsWith("ah") || sqlfile.startsWith("alter_ad")){
				continue;
			}
			
			System.out.println(file);
			
		}	
		
		System.out.println();		
		System.out.println();

		
		// Dumps every FileObj in sorted order, including the files that were skipped above.
		for(int i=0; i<filelist.size(); i++){
			
			FileObj fileObj = filelist.get(i);
			
			printObj(fileObj, "fileObj");

		}	
		
	}

	// @xxxxx/sql.txt;  => xxxxx
	public String getTicket(String path){

		  // Expects the "@folder/file;" form made by getFileShortname; start index 1 drops the
		  // "@".
		  int i = path.indexOf("/");
		
		  return path.substring(1, i);		
	}
	
	// @xxxxx/sql.txt;  => sql.txt;
	public String getSQLFile(String path){

		// The trailing ";" is kept, which does not affect the prefix checks made by the caller.
		int i = path.indexOf("/");
		
		return path.substring(i+1);		
	}
	
	
	// Collect Files under a Folder
	public void getFileList(File folder){
		
		if (folder == null) return; 

		// Only the direct files of the folder are taken; nested folders are not entered.
		File[] files = folder.listFiles();
		
		if (files != null && files.length > 0){
			
			for(int i=0; i<files.length; i++){
				FileObj file;
				if (files[i].isFile()){
					file = new FileObj();
					file.file      = files[i];		
					// "100" is only a placeholder that getFileInfo replaces before sorting.
					file.file_type = "100"; // 在最后
					filelist.add(file);
				}
			}
		}
		
	}

	public String getFileShortname(String path){

		// Example: a root of "/w/patch1.0/" and a file "/w/patch1.0/t1/a.sql" give "@t1/a.sql;".
		// On Windows, backslashes become "/".
		int i = path.indexOf(rootPath);
		if (i==0){
			path = path.substring(rootPath.length());
		}
		path = "@" + replace(path, "\\", "/") + ";";
		
		return path;
	}

	/**
	 * Replaces every occurrence, scanning left to right without overlap. It returns null if srcStr
	 * or oldStr is null, and removes the matches when newStr is null. Example: replacing "\\" with
	 * "/" in "a\\b" gives "a/b".
	 */
	public static String replace(String srcStr, String oldStr, String newStr) {
		if (srcStr == null || oldStr == null) {
			return null;
		} else {
			int idx = srcStr.indexOf(oldStr);

			if (idx == -1)
				return srcStr;

			StringBuffer buf = new StringBuffer();
			int oldStrLen = oldStr.length();
			int fromIdx = 0;

			while (idx != -1) {
				buf.append(srcStr.substring(fromIdx, idx));

				if (newStr != null)
					buf.append(newStr);

				fromIdx = idx + oldStrLen;
				idx = srcStr.indexOf(oldStr, fromIdx);
			}

			buf.append(srcStr.substring(fromIdx));

			return buf.toString();
		}
	}
	
	// Collect Folders under a folder 
	public void getFolderList(String path){
		
		File root = new File(path);
		
		File[] folders = root.listFiles();
		
		if (folders != null && folders.length > 0){
			for(int i=0; i<folders.length; i++){
				// Takes only direct subdirectories and skips any folder named CVS, in any case.
				if (folders[i].isDirectory() && !folders[i].getName().equalsIgnoreCase("CVS")){
					folderlist.add(folders[i]);
				}
			}
		}
		
	}


}
