/*
 * Walks a source tree depth-first and writes a build.xml into every directory except those named
 * CVS. Each file pulls in env.xml and env_local.xml from the parent of rootPath through relative
 * entity paths, lists that directory's .java files as javac includes, and adds one ant call per
 * subdirectory. Subdirectories are handled before the parent's file is written, so children's
 * build files exist first.
 */
package tcc.utils.apptool.plugin.build;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import tcc.utils.StringUtil;

/**
 * 遍历java文件夹，生成build.xml
 * 
 */
public class BuildXMLCreater{
	public static void createBuildXML(File file, String rootPath) {
		try {
			String name = file.getName();
			// A non-directory argument, or a folder named CVS in any letter case, produces no
			// output.
			if (file.isDirectory() && !(name.equalsIgnoreCase("CVS"))) {
				File files[] = file.listFiles();
				String path = file.getAbsolutePath();
				StringBuffer header = new StringBuffer();
				StringBuffer javaSB = new StringBuffer();
				StringBuffer ant = new StringBuffer();
				//判空
				if (files != null) {
					//xml文件头部
					header.append("<?xml version=\"1.0\"?>\n\n");

					header.append("<!DOCTYPE project [\n");
					//计算相对目录
					String relativePath = null;
					// Example: with rootPath "/r" and path "/r/a/b", the relative path is "a/b";
					// the root itself gives "".
					if (rootPath.endsWith("/"))
						relativePath = path.substring(rootPath.length());
					else {
						relativePath = path.length() > rootPath.length() ? path.substring(rootPath.length() + 1) : "";
					}
					//计算需要回退的目录
					int count = 0;
					// Counts the separators in the relative path, e.g. 1 for "a/b"; count+1 "../"
					// steps then lead from "/r/a/b" to "/r/..", the parent of rootPath.
					for (String s = relativePath; s.contains(File.separator); s = s.substring(s.indexOf(File.separator) + File.separator.length())) {
						count++;
					}
					
					header.append("    <!ENTITY env SYSTEM \"");
					for (int i = 0; i <= count; i++)
						header.append("../");
					header.append("env.xml\">\n");
					
					header.append("    <!ENTITY env_local SYSTEM \"");
					for (int i = 0; i <= count; i++)
						header.append("../");
					header.append("env_local.xml\">\n");
					header.append("]>\n\n");
					
					header.append("<project name=\"");
					header.append(StringUtil.replaceString(relativePath, File.separator, "/"));
					header.append("\" default=\"compile\">\n");
					
					header.append("\n");
					header.append(" &env_local;\n");
					header.append(" &env;\n");
					header.append("\n");
					
					header.append("  <target name=\"compile\" depends=\"init\">\n");
					//查找该目录下的java文件并放入build.xml，子目录递归生成
					for (int i = 0; i < files.length; i++) {
						// Include entries are relative to rootPath and joined by newlines,
						// matching srcdir "${SRC_DIR}" in writeXML.
						if (files[i].getName().endsWith(".java")) {
							System.out.println(relativePath + File.separator + files[i].getName() + "\n");
							javaSB.append("\n" + 
								StringUtil.replaceString(relativePath + File.separator + files[i].getName(), File.separator, "/"));
						}
						if (files[i].isDirectory()
							&& !(files[i].getName().equalsIgnoreCase("CVS"))) {
							System.out.println(files[i].getName());
							ant.append("    <ant dir=\"" + files[i].getName() + "\" target=\"compile\"/>" + "\n");
							// The recursion runs while this directory's buffers are still open;
							// writeXML for this level runs only after every child has returned.
							createBuildXML(files[i], rootPath);
						}
					}
				}
				// This still runs when listFiles returns null, and then writes a file with an
				// empty header.
				writeXML(path, header, javaSB, ant);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public static void writeXML(String path, StringBuffer header, StringBuffer javaSB, StringBuffer ant) {
		try {
			File newXml = new File(path + File.separator + "build.xml");
			newXml.createNewFile();
			// FileWriter truncates an existing build.xml, so every run replaces the earlier
			// output.
			BufferedWriter output = new BufferedWriter(new FileWriter(newXml));
			StringBuffer sb = new StringBuffer();
			
			sb.append(header.toString());
			// createBuildXML always passes non-null buffers, so the javac task is written even
			// when the directory has no .java files.
			if (javaSB != null) {
				sb.append("    <javac debug=\"true\" classpath=\"${EXTRALIBS}\" includes=\n");
				sb.append("\"" + javaSB.toString() + ""+ "\n" + "\"" + "\n");
				sb.append("      srcdir=\"${SRC_DIR}\"\n");
				sb.append("      destdir=\"${INSTALLDIR}\"/>\n");
			}
			sb.append("\n");
			if (ant != null) {
				sb.append(ant.toString() + "\n");
			}
			sb.append("  </target>\n");
			sb.append("</project>\n");

			output.write(sb.toString());
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void test(String[] args) {
		File file = new File(args[0]);
		createBuildXML(file, args[1]);
	}

	
	/**
	 * With anything other than two arguments, the source directory and rootPath, fixed default
	 * paths are used.
	 */
	public static void main(String[] args) {
		if(args==null || args.length!=2) {
			args = new String[]{"D:/tccwork/deploy/11/group", "D:/tccwork/deploy/11"};
		}
		test(args);
	}
}
