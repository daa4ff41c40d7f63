/*
 * Walks directories named relative to a root and keeps the root-relative paths of files whose
 * names pass an extension filter, then sorts them and prints and writes them as a counted list.
 * test sets the shared static fields first, and listFile and getFilePath read them, so they must
 * be set before any walk. fileList is static and is never cleared, so repeated runs in one JVM add
 * to it.
 */
package tcc.utils.apptool.plugin.build;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tcc.utils.StringUtil;

public class ListFiles { 
  private static String file_root = null;
  private static String path =  null;
  private static String file_output = null;
  private static String[] file_exts = null;
  
  /**
   * The contains check in listFile keeps each relative path once, even when two requested paths
   * overlap, such as "a" and "a/b".
   */
  public static List<String> fileList = new ArrayList<String>();
	
  public static void listFile(File file) {
	  try {
		  String name = file.getName();
		  if(file.isDirectory()) {
			  // A directory named CVS, in any letter case, is skipped together with everything
			  // under it.
			  if(!name.equalsIgnoreCase("CVS")) {
				  File[] files = file.listFiles();
				  if(files != null) {
					  for(int i = 0; i < files.length; i++) {
						  listFile(files[i]);
					  }
				  }
			  }
			  
		  }else {
			  String path = getFilePath(file.getAbsolutePath());
			  if(isValid(file.getName(), file_exts)) {
				  if(!fileList.contains(path))
				     fileList.add(path);
			  }
		  }
	  }catch(Exception e) {
		  e.printStackTrace();
	  }
  }
  
  /**
   * Names starting with "." and .bak files are rejected first. A null ext accepts every other
   * name, and matching is a case-insensitive suffix test, so "Page.JSP" passes with {".jsp"}.
   */
  public static boolean isValid(String name, String[] ext) {
	  if(name.startsWith(".") || name.endsWith(".bak")) return false;

	  if(ext != null) {
		  name = name.toLowerCase();
		  for(int i = 0; i < ext.length; i++) {
		    if(name.endsWith(ext[i].toLowerCase())) return true;
		  }
		  return false;
	  }else return true;
  }
	  
  public static String getFilePath(String path) {
	  // Drops the root and the separator after it: root "C:\r" and "C:\r\a\b.txt" give "a\b.txt",
	  // then "a/b.txt". This needs file_root to be set and absolute.
	  path = path.substring(file_root.length()+1).trim();
	  path = StringUtil.replaceString(path, File.separator, "/");
	  
	  return path;
  }
  
  public static void print() {
	  try {
		  sort(fileList);
		  StringBuffer sb = new StringBuffer();
		  sb.append("-------------------------file.count=" + fileList.size() + "----------------------------\n");
	 	  for(int i = 0; i < fileList.size(); i++) {
			  System.out.println( fileList.get(i) );
			  sb.append( fileList.get(i) ).append("\n");
		  }
	 	  sb.append("--------------------------------------------------------------");
	 	  System.out.println( sb.toString() );
	 	  System.out.println("Please refer to file: " + file_output);
	 	  CopyFiles.writeFile(file_output, sb.toString(), "UTF-8", false);
	  }
	  catch(Exception e) {
		  e.printStackTrace();
	  }
  }
  
  /**
   * Sorts in natural String order and refills the same list, so a caller holding the reference
   * sees the new order; an empty list is left as it is.
   */
  public static void sort(List<String> list) {
	  if(list.size() > 0) {
		  String[] files = new String[list.size()];
		  list.toArray(files); 
	      Arrays.sort(files);
	      
	      list.clear();
	      for(int i=0; i < files.length; i++) {
	          list.add(files[i]);
	      }
	  }
  }
  
  public static void test(String[] args) { 
	  try {
		  file_root = args[0];
		  path = args[1];
		  file_output = args[2];
		  file_exts = StringUtil.split(CopyFiles.getParameter(args[3], ""), ",", true);
		  
		  File root = new File(file_root);
		  // Made absolute so that its length matches the prefix of file.getAbsolutePath() that
		  // getFilePath cuts off.
		  file_root = root.getAbsolutePath();
		  String[] txt = StringUtil.split(path, ",", true);
		  if(txt != null) {
			  for(int i = 0; i < txt.length; i++) {
			      listFile(new File(file_root + File.separator + txt[i]));
			  }
		  }
		  
		  print(); 
	  }
	  catch(Exception e) {
		  e.printStackTrace();
	  }
  }
  public static void main(String[] args) {
	  	if((args == null) ||( args.length != 4 ))
	  		args =  new String[]{"D:/tccwork/newfeature/cc/", "WebMan/campus/group,db/patches/patch11.0.5/31082", "D:/tccwork/deploy/ListFiles.txt", ""};
	  	
	    test(args);
	  	
  }
}
