/*
 * Copies the files named in a list into an output root, keeping each file's folder relative to a
 * source root. The list file is read, normalized by checkFileList (either a plain
 * one-path-per-line list or CVS commit/update output) and written back, then each entry is copied.
 * The three-argument copyFileList copies source files and whole folders through copyFile,
 * copyAFolder and copyAFile, and collects output paths in fs for printFileList. The four-argument
 * form maps .java entries to compiled .class files, also copies their Name$*.class companions, and
 * writes the copied paths to filelist.txt beside the list. The counter num and the map fs are
 * static and shared by both flows.
 */
package tcc.utils.apptool.plugin.build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import tcc.utils.StringUtil;

/**
 * 根据一个文件列表，主要用处是根据cvs的变更日志，来更新文件。
 * 
 * 如：
 * 
 * /cvs/release/CampusCruiser/AppMain/samples/kernel/build.xml,v  <--  build.xml
new revision: 1.6; previous revision: 1.5
 * 
 * 表示build.xml发生了更新,可以拷贝。
 *
 */
public class CopyFiles {
	/**
	 * Number of files copied since copyFileList last reset it; raised only after a file's bytes
	 * are fully written, in copyAFile and in the five-argument copyFile.
	 */
	public static int num = 0;
	//用来存放拷贝的文件的路径(目标输出路径)，不存重复，用来最后输出文件列表。
	public static HashMap<String, String> fs = new HashMap<String, String>();
	
	/**
	 * Makes a relative entry absolute by plain concatenation with srcFileDir, so srcFileDir needs
	 * a trailing separator. On Windows any path containing ':' counts as absolute; elsewhere only
	 * paths starting with '/'. Example: "a/b.xml" with "F:/cvs/build/" gives
	 * "F:/cvs/build/a/b.xml", while "F:/x/b.xml" is returned as is.
	 */
	public static String getFilePath( String from,String srcFileDir){
		if ( File.separatorChar == '\\' ){
			if ( from.indexOf(":") == -1){
				from = srcFileDir + from;
			}
		} else {
			if ( !from.startsWith("/") ){
				from = srcFileDir + from;
			}
		}
		return from;
	}
	
	/**
	 * 
	 * 根据文件位置拷贝到目标文件夹位置。
	 * @param from  from file path
	 * @param srcFileDir
	 * @param toDir
	 */
	public static void copyFile( String from,String srcFileDir,String toDir ) {

		try {
			from = getFilePath(from, srcFileDir);
			File fromF = new File(from);
			// A missing source is reported on stderr and skipped; nothing is thrown, so the list
			// run goes on.
			if (fromF == null || !fromF.exists()) {
				System.err.println("fail copy:" + from);
			} else {
				// A folder is copied with all of its contents; a file is copied on its own.
				if (fromF.isDirectory()) {
					copyAFolder(fromF,from, srcFileDir, toDir);
				} else {
					copyAFile(fromF,from, srcFileDir, toDir);
				}
			}

		} catch (Exception e) {
			// Errors are printed rather than rethrown, so one bad entry does not stop the caller's
			// loop.
			e.printStackTrace();
		}
	}

	/**
	 * 拷贝一个文件夹。  
	 * @param fromF
	 * @param from
	 * @param srcFileDir
	 * @param toDir
	 */
	public static void copyAFolder(File fromF,String from,String srcFileDir,String toDir){
		try{
			// Any folder named CVS, in any letter case, is skipped with everything under it, even
			// when it is the folder passed in.
			if ( "CVS".equalsIgnoreCase(fromF.getName()) ){
				return;
			}
			// The target is toDir plus the folder's own path relative to srcFileDir, and it is
			// created even when the folder is empty.
			String to = getToFile(from, srcFileDir, toDir);
			File toFile = new File(to);
			toFile.mkdirs(); //创建文件夹
			
			File[] files = fromF.listFiles();
			for (int i = 0; i < files.length; i++) {
				
				
				if ( files[i].isDirectory()  ){
					// Children are passed by absolute path so that getToFile can strip the
					// srcFileDir prefix and keep their subfolders.
					copyAFolder(files[i],files[i].getAbsolutePath(),srcFileDir,toDir);
				} else {
					copyAFile(files[i],files[i].getAbsolutePath(),srcFileDir,toDir);
				}
			}

		}catch( Exception e ){
			
		}
	}
	
	/**
	 * 取得一个目录的相对路径
	 * @param fromF
	 * @param srcFileDir
	 * @return
	 */
	public static String getFrom(File fromF,String srcFileDir){
		// Assumes the absolute path begins with srcFileDir, since exactly that many characters are
		// cut off; the result uses '/' separators. Example: "/src/a/b.txt" with "/src" gives
		// "a/b.txt".
		String path = fromF.getAbsolutePath();
		path = path.substring( srcFileDir.length() );
		if ( path.startsWith(File.separator)){
			path = path.substring(1);
		}
		path = StringUtil.replaceString(path, "\\", "/");
		return path;
	}
	
	/**
	 * 拷贝一个文件，from是源文件，srcFileDir是基表路径，toDir是文件拷贝到的目的路径。
	 * @param from
	 * @param srcFileDir
	 * @param toDir
	 */
	public static void copyAFile(File fromF,String from,String srcFileDir,String toDir){
		try{
			
			// The target path keeps the source's folder relative to srcFileDir, as built by
			// getToFile.
			String to = getToFile(from, srcFileDir, toDir);
			
			File toFile = new File(to);
			// FileOutputStream does not create folders, so any missing parents are made first.
			toFile.getParentFile().mkdirs();
			
			FileOutputStream out = new FileOutputStream(to);

			FileInputStream in = null;
			try {
				in = new FileInputStream( fromF );
				// Copies in 10 KB chunks, writing only the c bytes that each read returned.
				byte[] b = new byte[10 * 1024];
				int c = -1;
				while ((c = in.read(b)) != -1) {
					out.write(b, 0, c);
				}
			} finally {
				// Both streams are closed even if the copy fails; the count and the listing below
				// run only after a complete copy.
				out.close();
				if ( in != null ) in.close();
			}
			num++;
			// Records the path relative to toDir with '/' separators; a target already present is
			// not added again, so fs holds each output once.
			String name = getFileOutputPath(toFile.getAbsolutePath(),toDir);
			
			if ( fs.get(name) == null ){
				fs.put( name ,"1" ); //filter repeat
			}
			System.out.println( "copy file,from:" + from +",to:" + to);
		}catch( Exception e ){
			e.printStackTrace();
		}
	}
	
	/**
	 * Prints the keys of fs in HashMap iteration order, which is not sorted; total always equals
	 * fs.size().
	 */
	public static void printFileList(){
		//输出文件列表。
		System.out.println( "============================file list:\n" );
		Iterator<String> files = fs.keySet().iterator();
		int total=0;
		while( files.hasNext() ){
			String file = files.next();
			System.out.println( file );
			total ++;
		}
		System.out.println( "\n============================file total: " + total);
	}
	
	/**
	 * 如果是文件名，就直接加上srcFilesDir，这个属于xml文件以及其它非java文件
	 * 如果是java,那么就转成类名，并且以classFilesDir开始。
	 * @param file
	 * @return
	 */
	public static String checkFileName(final String file,String srcFilesDir,String classFilesDir ){
		// The ".java" test ignores case, and the part after the last '.' becomes "class" under
		// classFilesDir; any other entry stays a source file under srcFilesDir. Example:
		// "tcc/a/B.java" with "classes/" gives "classes/tcc/a/B.class", and "conf/x.xml" with
		// "src/" gives "src/conf/x.xml". Both roots need trailing separators.
		String f = file;
		if ( f.toLowerCase().endsWith(".java") ){
			int i = f.lastIndexOf(".");
			f = classFilesDir + f.substring(0, i) + ".class";
		} else {
			f = srcFilesDir + f;
		}
		return f;
	}
	
	/**
	 * 根据文件位置拷贝到目标文件夹位置。
	 * @param from  from file path
	 * @param srcFileDir
	 * @param toDir
	 */
	public static void copyFile( String from,String srcFileDir,String classFilesDir,String toDir,StringBuffer sb ) {

		// Uses the same absolute-path test as getFilePath, but relative entries go through
		// checkFileName, so Java sources resolve to class files.
		try {
			if ( File.separatorChar == '\\' ){
				if ( from.indexOf(":") == -1){
					from = checkFileName(from, srcFileDir, classFilesDir ); 
				}
			} else {
				if ( !from.startsWith("/") ){
					from = checkFileName(from, srcFileDir, classFilesDir );
				}
			}

			File fromF = new File(from);
			if (fromF == null || !fromF.exists()) {
				System.err.println("fail copy:" + from);
			} else {
				// The four-argument getToFile keeps the subfolder relative to whichever root,
				// source or class, prefixes the path.
				String to = getToFile(from, srcFileDir, classFilesDir ,toDir);
				File toFile = new File(to);
				toFile.getParentFile().mkdirs();
				
				FileOutputStream out = new FileOutputStream(to);

				FileInputStream in = null;
				try {
					in = new FileInputStream( fromF );
					byte[] b = new byte[10 * 1024];
					int c = -1;
					while ((c = in.read(b)) != -1) {
						out.write(b, 0, c);
					}
				} finally {
					out.close();
					if ( in != null ) in.close();
				}
				num++;
				// Separators become '/' before checkClassFile searches for inner classes.
				from = StringUtil.replaceString(from, "\\", "/");
				
				// Each copied file adds one line to the caller's buffer: its path relative to
				// toDir.
				sb.append( getFileOutputPath(toFile.getAbsolutePath(),toDir) ).append("\n");
				
				//copy the embbed class file.
				checkClassFile(from,srcFileDir, classFilesDir, toDir, sb);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 取得输出文件的相对路径。
	 * @param tofile
	 * @param todir
	 * @return
	 */
	public static String getFileOutputPath( final String tofile,String todir ){
		// Returns tofile's path below todir with '/' separators, or "" when either argument is
		// blank or tofile is not under todir. The separator follows tofile: todir is converted to
		// match and given a trailing separator. Example: "/out/cc/a/b.xml" with "/out/cc" makes
		// todir "/out/cc/" and gives "a/b.xml". The prefix match is case-sensitive.
		if ( isEmpty(tofile) || isEmpty(todir) ){
			return "";
		}
		String c = "/";

		if ( tofile.indexOf(c) == -1 ){
			c = "\\";
			todir = replaceString(todir, "/", "\\");
		} else {
			todir = replaceString(todir, "\\", "/");
		}
		
		if ( !todir.endsWith(c) ){
			todir += c;
		}
		
		int i = tofile.indexOf( todir );
		if ( i == 0 ){
			String s1 = tofile.substring( todir.length() );
			s1 = replaceString(s1, "\\", "/");
			return s1;
		}
		
		return "";
	}
	

	/**
	 * 如果是java类文件，查找是否是内部类文件，如果是，一起拷贝。
	 * @param from
	 * @param srcFileDir
	 * @param classFilesDir
	 * @param toDir
	 */
	public static void checkClassFile( String from,String srcFileDir,String classFilesDir,String toDir,StringBuffer sb ){
		// Only .class paths are handled; anything else returns at once.
		if ( from == null ){
			return;
		}
		if ( from.toLowerCase().endsWith(".class") ){
			try {
				File root = new File( from );
				String fileName = root.getName();
				// The class name is the file name up to its first '.', so "B.class" gives "B", and
				// the loop below matches "B$1.class" or "B$Inner.class" in the same folder.
				String className = fileName.substring(0,fileName.indexOf("."));
				if ( root == null || !root.exists() ){
					return;
				}
				File[] files = root.getParentFile().listFiles();
				if ( files != null ){
					for(int i=0;i<files.length;i++ ){
						String name2 = files[i].getName();
						if ( name2.toLowerCase().endsWith(".class") && name2.startsWith(className + "$") ){
							String path = files[i].getAbsolutePath();
							path = replaceString(path, File.separator, "/");
							// Each match goes through copyFile, which copies it, adds it to sb and
							// runs this check again for that class.
							copyFile(path,srcFileDir, classFilesDir, toDir, sb);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * @param srcStr
	 * @param oldStr
	 * @param newStr
	 * @return
	 */
	public static String replaceString(String srcStr, String oldStr, String newStr) {
		// Replaces every occurrence of oldStr as literal text, not as a regular expression,
		// scanning left to right so that matches never overlap. A null newStr deletes the matches,
		// and a null srcStr or oldStr gives null. Example: replacing "\" with "/" in "a\b\c" gives
		// "a/b/c".
		if (srcStr == null || oldStr == null) {
			return null;
		}
		int idx = srcStr.indexOf(oldStr);
		if (idx == -1) {
			return srcStr;
		}
		StringBuffer buf = new StringBuffer();
		int oldStrLen = oldStr.length();
		int fromIdx = 0;

		while (idx != -1) {
			buf.append(srcStr.substring(fromIdx, idx));
			if (newStr != null) {
				buf.append(newStr);
			}
			fromIdx = idx + oldStrLen;
			idx = srcStr.indexOf(oldStr, fromIdx);
		}
		buf.append(srcStr.substring(fromIdx));
		return buf.toString();
	}

	public static String getToFile(String from, String srcFileDir,String toPrefix) {
		// After this step from has only '/' separators, so sep is always "/", and srcFileDir must
		// also use '/' for the prefix test to match.
		from = StringUtil.replaceString(from, "\\", "/"); // 替换成平台通用的分隔符
		String sep = getSeparator(from);
		if (!toPrefix.endsWith(sep)) {
			toPrefix += sep;
		}

		StringBuffer sb = new StringBuffer().append(toPrefix);

		// A source outside srcFileDir keeps only its file name and lands directly in toPrefix.
		// Example: from "F:/cvs/build/a/b/c.xml", srcFileDir "F:/cvs/build/" and toPrefix
		// "F:/output" give "F:/output/a/b/c.xml".
		if (null != srcFileDir && from.startsWith(srcFileDir)) {
			String s = from.substring(srcFileDir.length());
			if (s.startsWith(sep)) {
				s = s.substring(1);
			}
			int i = s.lastIndexOf(sep);
			if (i != -1) {
				s = s.substring(0, i + 1);
			}
			sb.append(s);
		}

		sb.append(getFileName(from, sep));

		return sb.toString();
	}
	
	/**
	 * Unlike the three-argument form, from is not normalized, so sep follows from's own
	 * separators. The relative subfolder comes from srcFileDir if from starts with it, otherwise
	 * from classFileDir. A null srcFileDir skips both and leaves only the file name under
	 * toPrefix.
	 */
	public static String getToFile(String from, String srcFileDir,String classFileDir, String toPrefix) {
		String sep = getSeparator(from);
		if (!toPrefix.endsWith(sep)) {
			toPrefix += sep;
		}

		StringBuffer sb = new StringBuffer().append(toPrefix);

		if (null != srcFileDir ) {
			
			if (  from.startsWith(srcFileDir) ){
				String s = from.substring(srcFileDir.length());
				if (s.startsWith(sep)) {
					s = s.substring(1);
				}
				int i = s.lastIndexOf(sep);
				if (i != -1) {
					s = s.substring(0, i + 1);
				}
				sb.append(s);
			} else if (  from.startsWith(classFileDir) ){
				String s = from.substring(classFileDir.length());
				if (s.startsWith(sep)) {
					s = s.substring(1);
				}
				int i = s.lastIndexOf(sep);
				if (i != -1) {
					s = s.substring(0, i + 1);
				}
				sb.append(s);
			}
		}

		sb.append(getFileName(from, sep));

		return sb.toString();
	}

	/**
	 * Returns the text after the last sep, or the whole string when sep does not occur.
	 */
	public static String getFileName(String file, String sep) {
		int i = file.lastIndexOf(sep);
		if (i != -1) {
			return file.substring(i + 1);
		}
		return file;
	}

	/**
	 * Any backslash makes the path count as Windows-style.
	 */
	public static String getSeparator(String file) {
		if (file.indexOf("\\") != -1) {
			return "\\";
		} else {
			return "/";
		}
	}

	/**
	 * Text made only of whitespace counts as empty.
	 */
	public static boolean isEmpty(String txt) {
		if (txt == null || txt.trim().length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 读入文件内容.
	 * 
	 * @param path
	 *            绝对路径
	 * @return
	 */
	public static String readFile(String path, String encoding)
			throws Exception {
		// Reads at most 2048 * 1024 bytes: the chunk that would pass the limit is dropped whole
		// and reading stops. Each chunk is decoded on its own, with the platform default charset
		// when encoding is blank.
		FileInputStream in = null;
		StringBuffer sb = new StringBuffer();
		try {
			if (isEmpty(encoding)) {
				encoding = null;
			}
			in = new FileInputStream(path);
			byte[] buf = new byte[2048];
			int i = -1;
			int size = 0;
			int maxSize = 2048 * 1024;//规定最大可读长度
			while ((i = in.read(buf)) != -1) {
				size += i;
				if (size > maxSize) {
					break;
				}
				if (encoding == null) {
					sb.append(new String(buf, 0, i));
				} else {
					sb.append(new String(buf, 0, i, encoding));
				}
			}
		} finally {
			try {
				in.close();
			} catch (Exception ex1) {
				ex1.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	/**
	 * 向文件中写入内容.
	 * 
	 * @param fileName
	 *            文件
	 * @param content
	 *            内容
	 * @param encoding
	 *            编码格式
	 * @param isAppend
	 *            设为真,说明致命要附加内容到文件的后面.
	 * @throws IOException
	 */
	public static void writeFile(String filename, String content,
			String encoding, boolean isAppend) throws IOException {
		FileOutputStream out = null;
		try {
			
			// The folder part ends at the last platform separator or, if there is none, the other
			// kind, so both '/' and '\' paths work; the folder is created if missing. With
			// isAppend false the file is overwritten, and a blank encoding uses the platform
			// default charset.
			int i = filename.lastIndexOf(File.separator);
			if ( i == -1 ){
				i = filename.lastIndexOf( File.separator.equals("/")?"\\":"/" );
			}
			String dir = filename.substring(0,i);
			File temp = new File(dir);
			if (!temp.exists()) {
				temp.mkdirs();
			}
			
			out = new FileOutputStream(filename, isAppend);
			if (StringUtil.isEmpty(encoding)) {
				out.write(content.getBytes());
			} else {
				out.write(content.getBytes(encoding));
			}
		} finally {
			try {
				out.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 从文件列表当中，拷贝出所有的文件，到某个目录。
	 * @param fromList  filelist eg: build.txt
	 * @param srcFileDir eg: F:/cvs/build/
	 * @param toDir eg: F:/output/
	 */
	public static void copyFileList( String fromList, String srcFileDir,
			String toDir ) {
		try{
			// Resets the shared counter and map so that printFileList reports only this run.
			num = 0;
			fs.clear();
			// getToFile compares paths normalized to '/', so the source root is normalized the
			// same way.
			srcFileDir = StringUtil.replaceString(srcFileDir, "\\", "/");
			String file = readFile( fromList ,null);
			// checkFileList also rewrites the list file in its normalized form.
			file = checkFileList(fromList,file);
			
			if ( !isEmpty(file) ){
				String[] files = file.split("\n");
				if ( files != null && files.length > 0){
					for(int i=0;i< files.length;i++ ){
						if ( isEmpty(files[i]) ){
							continue;
						}
						String name = files[i].trim();
						// Entries marked "-" are skipped, and every '+' in the name is removed,
						// not only the first.
						if ( name.startsWith("-") ){ //delete file
							continue;
						} else {
							if ( name.startsWith("+") ){
								name = StringUtil.replaceString(name, "+", "").trim();
							}
						}
						//filter repeat
						if ( fs.get(name) == null && name.indexOf("/") != -1 ){
							// Entries without '.' are treated as folders and left out of fs, so
							// the files copied from them are listed by copyAFile instead.
							if ( name.indexOf(".") != -1 ){
								fs.put( name ,"1" ); //name dir not put.
							}
							
							copyFile( name ,srcFileDir,toDir  );
						}
					}
					
				}
			}
			System.out.println( "copy files:" + num );
			
			printFileList();
		}catch( Exception e ){
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 整理文件列表，统一格式后写回该文件。
	 *
	 * @param filename
	 * @param txt
	 * @return
	 */
	public static String checkFileList( String filename ,String txt ){
		/*
		如果是cvs文件更新列表，那么内容是例如如下格式：
		
		Checking in application/apptool.xml;
		/cvs/release/CampusCruiser/AppMain/apptool/apptool.xml,v  <--  apptool.xml
		new revision: 1.38; previous revision: 1.37
		done
		RCS file: /cvs/release/CampusCruiser/AppMain/apptool/cm.xml,v
		 U AppMain/apptool/cm.xml
		cvs commit: Examining .
		RCS file: /cvs/release/CampusCruiser/AppMain/samples/AppPatcher/AppPatcher.html,v
	 */
		String tag1 = "Checking in";
		String tag2 = "/cvs/release/CampusCruiser/";
		String tag3 = " U ";
		try{
		// If none of the three CVS markers appears, the text is handled as a plain list; otherwise
		// it is parsed as CVS output.
		if ( (txt.indexOf( tag1 ) == -1 && txt.indexOf(tag2) == -1 && txt.indexOf(tag3) == -1)   ){
			
			//普通文件列表，每行一个文件名。
			
			String[] ss = StringUtil.splits(txt, "\n", "", true,true);
			ArrayList<String>list = new ArrayList<String>();
			// In the plain format any line containing ',' is dropped whole. Other lines lose a "-"
			// entry, their '+' marks, one leading '/' and all spaces, and a repeat keeps only its
			// first position. Example: "+ /a/b c.xml" becomes "a/bc.xml".
			for(int i = 0; i < ss.length ;i++ ){
				int k = ss[i].indexOf(",");
				if ( k == -1  ){
					String name = ss[i].trim(); 
					
					if ( name.startsWith("-") ){ //delete file
						continue;
					} else {
						if ( name.startsWith("+") ){
							name = StringUtil.replaceString(name, "+", "").trim();
						}
						if ( name.startsWith("/") ){
							name = name.substring(1);
						}
						name = StringUtil.replaceString(name, " ", ""); //替换掉空格.
						if ( !list.contains(name) ){
							list.add(name);
						}
					}
				} 
			}
			
			//再次写入,去除了,和日期行.
			StringBuffer sb = new StringBuffer();
			for(int i = 0;i < list.size() ;i ++ ){
				sb.append(list.get(i)).append("\n");
			}
			// The normalized text replaces txt and is written back as UTF-8, while the callers in
			// this class read the list with the platform default charset.
			txt = sb.toString();
			
			System.out.println("Parse file list:\n------------file list begin. ----------\n" + txt + "\n------------file list end. ----------\ntotal files: " + list.size() + "\n");
			
			//输出，也就是说，把格式统一了。
			writeFile(filename ,txt, "UTF-8" ,false);
			
		} else { //cvs记录格式的文件列表，需要处理。
			String[] ss = StringUtil.splits(txt, "\n", "", false,true);
			ArrayList<String>list = new ArrayList<String>();
			for(int i = 0; i < ss.length ;i++ ){
				// Update lines such as " U path" yield the text after the marker, wherever the
				// marker stands in the line.
				if ( ss[i].indexOf(tag3) != -1 ){
					String s3 = ss[i].substring(ss[i].indexOf(tag3) + tag3.length() ).trim();
					if ( !StringUtil.isEmpty(s3) ){
						// Unlike the other line forms, update entries are added without a
						// duplicate check.
						list.add(s3.trim());
					}
				}
				ss[i] = ss[i].trim();
				
				// A line starting with the repository prefix yields the path between that prefix
				// and the first ',', which drops the ",v" suffix, so prefix + "AppMain/a.xml,v
				// <--  a.xml" gives "AppMain/a.xml". Check-in lines for files under Attic are
				// skipped.
				if ( ss[i].indexOf(tag2) == 0 ){
					//delete file
					if (ss[i].indexOf("/Attic/") != -1 && ss[i].indexOf(",v  <--") != -1) {
						continue;
					}

					int k = ss[i].indexOf(",");
					if ( k != -1 ){
						ss[i] = ss[i].substring(tag2.length(),k).trim();
					} else {
						ss[i] = ss[i].substring(tag2.length()).trim();
					}
					if ( !list.contains(ss[i]) ){
						list.add(ss[i]);
					}
				} else {
					// A "Checking in" line yields the text between the marker and the last ';', so
					// "Checking in app/a.xml;" gives "app/a.xml".
					if ( ss[i].indexOf(tag1) == 0 ){
						int k = ss[i].lastIndexOf(";");
						if ( k != -1 ){
							ss[i] = ss[i].substring(tag1.length(),k).trim();
							if ( !list.contains(ss[i]) ){
								list.add(ss[i]);
							}
						}
					}
				}
			}
			//再次写入,去除了,和日期行.
			StringBuffer sb = new StringBuffer();
			for(int i = 0;i < list.size() ;i ++ ){
				sb.append(list.get(i)).append("\n");
			}
			txt = sb.toString();
			
			System.out.println("Parse cvs log, and get file list:\n------------file list begin. ----------\n\n" + txt + "\n------------file list end. ----------\ntotal files: " + list.size() + "\n");
			
			//输出，也就是说，把格式统一了。
			writeFile(filename ,txt, "UTF-8" ,false);
		}
		}catch( Exception e ){
			e.printStackTrace();
		}
		// txt is replaced before the file is written, so a failed write still returns the
		// normalized list, while a failure earlier returns the input unchanged.
		return txt;
	}
	
	public static boolean isValid( String name ){
		// Rejects blank names and any name that contains a space or an apostrophe.
		if ( StringUtil.isEmpty(name) || name.indexOf(" ") != -1 || name.indexOf("'") != -1 ){
			return false;
		}
		return true;
	}
	
	
	/**
	 * 也可以根据一个文件列表来复制文件，但同时输出class 文件，java文件输出类名的class
	 *
	 * @param fromList
	 * @param srcFileDir
	 * @param classFilesDir
	 * @param toDir
	 */
	public static void copyFileList( String fromList, String srcFileDir,String classFilesDir,
			String toDir ) {
		try{
			// Only num is reset. fs keeps entries from earlier runs in the same JVM, so an entry
			// copied before is skipped here.
			num = 0;
			
			String file = readFile( fromList ,null);
			file = checkFileList(fromList,file);
			
			StringBuffer sb = new StringBuffer();
			
			if ( !isEmpty(file) ){
				String[] files = file.split("\n");
				if ( files != null && files.length > 0){
					for(int i=0;i< files.length;i++ ){
						if ( isEmpty(files[i]) ){
							continue;
						}
						String name = files[i].trim();
						
						// All spaces are removed before the duplicate check and the copy.
						name = StringUtil.replaceString(name, " ", ""); //去空格

						//filter repeat
						if ( fs.get(name) == null && name.indexOf("/") != -1 ){
							fs.put( name ,"1" );
							copyFile( name ,srcFileDir,classFilesDir,toDir ,sb );
						}
					}
					
				}
				
				
			}
			File output = new File(fromList);
			
			// filelist.txt goes in the list file's folder and is overwritten on each run; a list
			// path with no parent folder puts it in the working directory.
			File out2 = new File(output.getParentFile(),"filelist.txt");
			
			writeFile(out2.getAbsolutePath(), sb.toString(), "utf-8", false);
			
			System.out.println(sb.toString());
			
			System.out.println( "copy files:" + num );
			
		}catch( Exception e ){
			e.printStackTrace();
		}
	}

	
	/**
	 * 清除目录
	 *
	 * @param path
	 */
	public static void clearFolder( String path ){
		// Deletes everything inside path but keeps path itself; a missing path does nothing.
		File f = new File( path );
		if ( f == null || !f.exists() ){
			return ;
		}
		File[] fs = f.listFiles();
		for(int i=0;i<fs.length;i++ ){
			if ( fs[i].isFile() ){
				System.out.println("delete file:" + fs[i].getAbsolutePath() );
				fs[i].delete();
			} else {
				clearFile( fs[i] );
			}
		}
	}
	/**
	 * Empties a folder depth-first before deleting it, since File.delete removes only empty
	 * folders.
	 */
	public static void clearFile( File f ){
		File[] fs = f.listFiles();
		for(int i=0;i<fs.length;i++ ){
			if ( fs[i].isFile() ){
				System.out.println("delete file:" + fs[i].getAbsolutePath() );
				fs[i].delete();
			} else {
				clearFile( fs[i] );
			}
		}
		System.out.println("delete folder:" + f.getAbsolutePath() );
		f.delete();
	}
	
	
	
	public static String getParameter( final String value,final String defaultValue ){
		// Blank values and "-" select the default. The "-" test uses the untrimmed value, so " - "
		// is returned as "-".
		if ( value != null && value.trim().length() > 0 && !"-".equals(value) ){
			return value.trim();
		}
		return defaultValue;
	}
	

	/**
	 * 以文件列表、源目录、输出目录三个参数拷贝文件。
	 * @param args
	 */
	public static void test( String[] args ){
		// The arguments are the list file, the source root and the output root, in that order.
		CopyFiles.copyFileList( args[0] , args[1] , args[2] );
	}
	
	public static void main(String[] args) {
		// Three or fewer arguments run the source copy, using built-in defaults unless exactly
		// three are given; exactly four run the class-file copy; more than four do nothing.
		if ( args == null || args.length <= 3){
			System.out.println( "You can run with your parameters,now use default parameters:\n   D:/tccwork/deploy/10.3.txt  D:/tccwork/newfeature/cc   D:/tccwork/deploy/cc" ); 
			if ( args == null || args.length != 3) {
				args = new String[]{"D:/tccwork/deploy/10.3.txt",
						"D:/tccwork/newfeature/cc/",
						"D:/tccwork/deploy/cc"};
			}
			test(args);
		} 
		 else {
			if (args.length == 4) {
				copyFileList(args[0], args[1], args[2], args[3]);
			} 
		}
	}
}
