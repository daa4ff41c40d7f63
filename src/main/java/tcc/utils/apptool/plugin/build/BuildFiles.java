/*
 * Copies the build files named in a text list from a source tree, or from the compiled-class tree,
 * into a deploy directory, and keeps each file's relative sub-path. copyFileList reads the list
 * with readFile and skips blank, duplicate and slash-less entries. It hands each remaining entry
 * to copyFile, which resolves the source path, builds the target path with getToFile and copies
 * the bytes. The four-argument route maps each .java entry to its .class file, and checkClassFile
 * then also copies that class's inner-class files. The static fields num and fs are shared by
 * every call, and clearFolder and clearFile empty a target tree recursively.
 */
package tcc.utils.apptool.plugin.build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * 用于复制部分文件到构建目录
 *
 */
public class BuildFiles {
	
	/**
	 * Counts the files copied since the last copyFileList reset, inner-class copies included, and
	 * is printed at the end of each list run.
	 */
	public static int num = 0;
	/**
	 * Holds the trimmed list entries already handled, each mapped to "1", and is never cleared, so
	 * a name repeated in later lists within the same JVM is skipped too.
	 */
	public static HashMap fs = new HashMap();
	
	//from: file to build;  srcFileDir:base directory for java file  toDir:build path
	public static void copyFile(String from, String srcFileDir, String toDir) {
		try{
			// A path counts as absolute on Windows when it has a drive colon, and elsewhere when
			// it starts with "/"; relative paths are joined to srcFileDir with no separator added,
			// so srcFileDir needs a trailing one.
			if(File.separatorChar == '\\') {
				if(from.indexOf(":")==-1) {
					from = srcFileDir + from;
				}
			} else {
				if(!from.startsWith("/")) {
					from = srcFileDir + from;
				}
			}
			File fromF = new File(from);
			if(fromF!=null && fromF.exists()) {
				String to = getToFile(from, srcFileDir, toDir);
				File toFile = new File(to);
				toFile.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(to);
				FileInputStream in = new FileInputStream(fromF);
				// Only c bytes are written per pass because the last read usually fills the 10 KB
				// buffer only partly.
				byte[] b = new byte[1024*10];
				int c = -1;
				while((c=in.read(b)) != -1) {
					out.write(b, 0, c);
				}
				
				out.close();
				
				in.close();
				
				num++;
				
				System.out.println("copy file,from:" + from + ",to:" + to);
				
				
			} else {
				System.err.println("fail copy:" + from);
			}
			
			
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A .java entry becomes its compiled class, e.g. "src/a/B.java" with classFilesDir
	 * "/ws/classes/" gives "/ws/classes/src/a/B.class"; the text is cut at the last dot, and any
	 * other file resolves against srcFilesDir.
	 */
	public static String checkFileName(String file, final String srcFilesDir, String classFilesDir) {
		if(file.toLowerCase().endsWith(".java")) {
			int i = file.lastIndexOf(".");
			file = classFilesDir + file.substring(0,i) + ".class";
		} else {
			file = srcFilesDir + file;
		}
		return file;
	}
	
	//about static class inner class
	//from: file to build;  srcFileDir:base directory for java file  toDir:build path
	public static void copyFile(String from, String srcFileDir, final String classFilesDir, String toDir) {
		try{
			if(File.separatorChar == '\\') {
				if(from.indexOf(":")==-1) {
					from = checkFileName(from, srcFileDir, classFilesDir);
				}
			} else {
				if(!from.startsWith("/")) {
					from = checkFileName(from, srcFileDir, classFilesDir);
				}
			}
			File fromF = new File(from);
			if(fromF!=null && fromF.exists()) {
				String to = getToFile(from, srcFileDir, classFilesDir, toDir);
				File toFile = new File(to);
				toFile.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(to);
				FileInputStream in = new FileInputStream(fromF);
				byte[] b = new byte[1024*10];
				int c = -1;
				while((c=in.read(b)) != -1) {
					out.write(b, 0, c);
				}
				
				out.close();
				
				in.close();
				
				num++;
				
				System.out.println("copy file,from:" + from + ",to:" + to);
				
				// Copying the outer .class first and then scanning its directory pulls in its
				// inner classes, which the list never names.
				checkClassFile(from, srcFileDir, classFilesDir, toDir);
			} else {
				System.err.println("fail copy:" + from);
			}
			
			
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies every "Name$...class" sibling of a copied .class file back through copyFile, which
	 * calls this method again, so nested inner classes at any depth are reached.
	 */
	public static void checkClassFile(String from, final String srcFileDir, final String classFilesDir, final String toDir) {
		if(from !=null && from.toLowerCase().endsWith(".class")) {
			try{
				File root = new File(from);
				String fileName = root.getName();
				// The name is cut at the first dot, so for "Foo$Bar.class" it is "Foo$Bar" and the
				// next round matches "Foo$Bar$..." files.
				final String className = fileName.substring(0,fileName.indexOf("."));
				if(root!=null && root.exists()) {
					File[] files = root.getParentFile().listFiles();
					if(files != null) {
						for(int i=0;i<files.length;i++) {
							String childName = files[i].getName();
							if(childName.toLowerCase().endsWith(".class") && childName.startsWith(className + "$")) {
								String path = files[i].getAbsolutePath();
								// The absolute path is switched to "/" so that getSeparator picks
								// the same separator as the "/"-style class directory prefix it is
								// compared against.
								path = replaceString(path, File.separator, "/");
								copyFile(path, srcFileDir, classFilesDir, toDir);
							}
						}
					}
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Replaces every occurrence left to right without rescanning inserted text, e.g. ("a\\b\\c",
	 * "\\", "/") gives "a/b/c"; a null srcStr or oldStr gives null.
	 */
	public static String replaceString(String srcStr, String oldStr, String newStr) {
		if(srcStr == null || oldStr ==null) {
			return null;
		}
		//find old string start position
		int idx = srcStr.indexOf(oldStr);
		if(idx == -1) {
			return srcStr;
		}
		
		StringBuffer buf = new StringBuffer();
		int oldStrLen = oldStr.length();
		int fromIdx = 0;
		while(idx != -1) {
			//copy from position before old string to 
	        //string buffer
	        buf.append(srcStr.substring(fromIdx, idx));
	        // A null newStr simply removes each occurrence.
	        if (newStr != null) {
	          buf.append(newStr);
	        }
	        
	        fromIdx = idx + oldStrLen;
			idx = srcStr.indexOf(oldStr, fromIdx);
		}
		
		//append rest string to string buffer
	    buf.append(srcStr.substring(fromIdx));
	    return buf.toString();
	}
	

	/**
	 * Example: from "/ws/CC/src/a/B.java", srcFileDir "/ws/CC/" and toPrefix "/deploy" give
	 * "/deploy/src/a/B.java"; when from lies outside srcFileDir, only the file name goes under
	 * toPrefix.
	 */
	public static String getToFile(String from, String srcFileDir, String toPrefix) {
		String sep = getSeparator(from);
		if(!toPrefix.endsWith(sep)) {
			toPrefix = toPrefix + sep;
		}
		StringBuffer sb = new StringBuffer().append(toPrefix);
		if(srcFileDir!=null && from.startsWith(srcFileDir)) {
			String s = from.substring(srcFileDir.length());
			if(s.startsWith(sep)) {
				s = s.substring(1);
			}
			
			// Only the directory part with its trailing separator is kept, because getFileName
			// appends the name itself.
			int i = s.lastIndexOf(sep);
			if(i!=-1) {
				s = s.substring(0,i+1);
			}
			sb.append(s);
		}
		sb.append(getFileName(from, sep));
		return sb.toString();
	}
	
	public static String getToFile(String from, String srcFileDir, String classFileDir, String toPrefix) {
		String sep = getSeparator(from);
		//handle toPrefix
		if(!toPrefix.endsWith(sep)) {
			toPrefix = toPrefix + sep;
		}
		
		StringBuffer sb = new StringBuffer().append(toPrefix);
		// The class-directory prefix is tried only when srcFileDir is non-null and does not prefix
		// from; in every other case the file lands directly under toPrefix.
		if(srcFileDir!=null) {
			if(from.startsWith(srcFileDir)) {
				String s = from.substring(srcFileDir.length());
				if(s.startsWith(sep)) {
					s = s.substring(1);
				}
				
				int i = s.lastIndexOf(sep);
				if(i!=-1) {
					s = s.substring(0,i+1);
				}
				sb.append(s);
			} else if(from.startsWith(classFileDir)) {
				String s = from.substring(classFileDir.length());
				if(s.startsWith(sep)) {
					s = s.substring(1);
				}
				
				int i = s.lastIndexOf(sep);
				if(i!=-1) {
					//get sub string
					s = s.substring(0,i+1);
				}
				//append to target StringBuffer
				sb.append(s);
			}
		}
		sb.append(getFileName(from, sep));
		return sb.toString();
	}
	
	public static String getFileName(String file, String sep) {
		int i = file.lastIndexOf(sep);
		if(i!=-1) {
			return file.substring(i+1);
		}
		return file;
	}
	
	/**
	 * Any backslash in the path selects "\\" for the whole path; otherwise "/" is used.
	 */
	public static String getSeparator (String file) {
		if(file.indexOf("\\")!=-1) {
			return "\\";
		}
		return "/";
	}
	
public static boolean isEmpty(String txt) {
		
		if(txt ==null || txt.trim().length()==0) {
				return true;
		}
		return false;
	}
	
	public static String readFile(String path, String encoding) throws Exception {
		if(isEmpty(encoding)) {
			encoding = null;
		}
		FileInputStream in = new FileInputStream(path);
		byte[] buf = new byte[1024*2];
		int i = -1;
		int size = 0;
		// Input stops at 2 MB, and the chunk that crosses the limit is dropped too; a blank
		// encoding falls back to the platform default charset.
		int maxSize = 1024*1024*2;
		StringBuffer sb = new StringBuffer();
		try {
			while((i=in.read(buf)) != -1) {
				size += i;
				if(size > maxSize) {
					break;
				}
				if(encoding == null) {
					sb.append(new String(buf,0,i));
				} else {
					sb.append(new String(buf,0,i,encoding));
				}
			}
		} finally {
			in.close();
		}
		
		return sb.toString();
		
	}
	
	/**
	 * Resets num, then copies each usable list entry from the source tree only.
	 */
	public static void copyFileList(String fromList, String srcFileDir, String toDir) {
		try{
			//init file number;
			num = 0;
			String file = readFile(fromList, null);
			if(!isEmpty(file)) {
				// Splitting on "\n" leaves a "\r" at the end of CRLF lines, and the trim below
				// removes it.
				String[] files = file.split("\n");
				if(files!=null && files.length>0) {
					for(int i=0;i<files.length;i++) {
						if(!isEmpty(files[i])) {
							String name = files[i].trim();
							if(fs.get(name) == null) {
								// An entry with no "/" is skipped and not recorded in fs, so it is
								// looked at again on every run.
								if(name.indexOf("/")!=-1) {
									fs.put(name,"1");
									copyFile(name, srcFileDir, toDir);
								}
							}
						}
					}
				}
			}
			
			System.out.println("copy files:"+num);
			
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void copyFileList(String fromList, String srcFileDir, String classFilesDir, String toDir) {
		try{
			//init file number;
			num = 0;
			String file = readFile(fromList, null);
			if(!isEmpty(file)) {
				String[] files = file.split("\n");
				if(files!=null && files.length>0) {
					for(int i=0;i<files.length;i++) {
						if(!isEmpty(files[i])) {
							String name = files[i].trim();
							if(fs.get(name) == null) {
								if(name.indexOf("/")!=-1) {
									fs.put(name,"1");
									copyFile(name, srcFileDir, classFilesDir, toDir);
								}
							}
						}
					}
				}
			}
			
			System.out.println("copy files:"+num);
			
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes everything under path but keeps the folder itself; a missing path does nothing.
	 */
	public static void clearFolder(String path) {
		File f = new File(path);
		if(f!=null && f.exists()) {
			File[] fs = f.listFiles();
			for(int i=0;i<fs.length;i++) {
				if(fs[i].isFile()) {
					System.out.println("delete file:" + fs[i].getAbsolutePath());
					fs[i].delete();
				} else {
					clearFile(fs[i]);
				}
			}
		}
	}
	
	public static void clearFile(File f) {
		File[] fs = f.listFiles();
		for(int i=0;i<fs.length;i++) {
			if(fs[i].isFile()) {
				System.out.println("delete file:" + fs[i].getAbsolutePath());
				fs[i].delete();
			} else {
				clearFile(fs[i]);
			}
		}
		System.out.println("delete folder:" + f.getAbsolutePath());
		// The directory is deleted last because File.delete fails on a folder that still has
		// entries.
		f.delete();
	}
	
	
	
	/**
	 * Expects exactly four arguments: the list file, the source directory, the class directory and
	 * the target directory; any other count switches to built-in defaults.
	 */
	public static void main(String[] args) {
		if(args==null || args.length!=4) {
			System.out.println("You can run with your parameters,now use default parameters:\n   " +
					"D:/tickets/10.2.txt  D:/workspace/CC/  D:/workspace/CC-Tomcat/WEB-INF/classes/  D:/deploy/CC");
			args = new String[]{"D:/tickets/10.2.txt","D:/workspace/CC/","D:/workspace/CC-Tomcat/WEB-INF/classes/","D:/deploy/CC"};
		}
		copyFileList(args[0], args[1], args[2], args[3]);
	}

}
