/*
 * Static, command-line form of the import scan. It finds .java files under file_root whose import
 * lines name a class containing every include tag, skips files whose path contains the exclude
 * tag, and writes their sorted paths from the "WebMan" segment onward. test fills the four static
 * fields and must run before loadAllClasses, because checkReferenceClasses reads excludeTag and
 * includeTags; while includeTags is null, every file is rejected. classList is static and never
 * cleared.
 */
package tcc.utils.apptool.plugin.build;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tcc.utils.StringUtil;

public class ReferenceClasses { 
	/**
	 * Filled in visit order by checkReferenceClasses and sorted in place only when print runs.
	 */
	public static List<String> classList = new ArrayList<String>( );
	private static String file_root = null;
	private static String excludeTag =  null;
	private static String[] includeTags = null;
	private static String file_output = null;
	  
	
	public static void loadAllClasses( ) { 
		try {
	        File dir = new File( file_root );
	        System.out.println( dir );
	        	  
	        loadClasses( dir );
		}
	    catch( Exception e ) {
	      e.printStackTrace( );
	    }
	}
  
	/**
	 * Recurses depth-first and skips any directory named CVS in any case. A null from listFiles,
	 * such as for an unreadable directory, ends that branch without output.
	 */
	public static void loadClasses(File file ) {
		try {
	      String name = file.getName( );
	      if( file.isDirectory( ) ) {
	          if( !name.equalsIgnoreCase( "CVS" ) ) {
	                File[] files = file.listFiles( );
	                if( files != null ) {
	                    for( int i = 0; i < files.length; i++ ) {
	                        loadClasses( files[ i ] );
	                    }
	                }
	            }
	      }else {
	          if( name.endsWith( ".java" ) ) {
	              checkReferenceClasses( file );
	          }
	      }
		}
	    catch( Exception e ) {
	      e.printStackTrace( );
	    }
	}
	  
	public static boolean hasImportedClass( String[ ] importedClasses, String[ ] tags ) {
		if( ( importedClasses == null ) || ( tags == null ) ) 
			return false;
		  
		for( int i = 0; i < importedClasses.length; i++ ) {
			if( isIncludeAll( importedClasses[ i ], tags ) ) return true;
		}
		  
		return false;
	}
	  
	/**
	 * The first "/" in the whole file ends the block only if it lies after the first "import".
	 * Otherwise the first "public " after it ends the block, and with neither, the result is null.
	 */
	public static String[] getImportedClasses( String path ) {
		try {  
			  String text = CopyFiles.readFile(path, "UTF-8");
			  if( text == null ) return null;
			  
			  int i = text.indexOf( "import" );
			  int j = text.indexOf( "/" );
			  int k = text.indexOf( "public " );
			  
			  if( i == -1 ) return null;
			  if( j > i ) {
				  return StringUtil.split( text.substring( i, j ).trim( ), "\n", true );
			  }else {
				if( k > i )
				    return StringUtil.split( text.substring(i, k).trim(), "\n", true);
				else return null;
			  }
		}
		catch(Exception e ) {
		  e.printStackTrace( );
		  return null;
		}
	}
	  
	public static String[ ] getFormatImportedClasses( String[ ] importedClasses ) {
		if( importedClasses != null ) {
		    String[ ] ss = new String[ importedClasses.length ];
			for( int i = 0; i <  importedClasses.length; i++ ) {
				ss[ i ] = getFormatImportedClass( importedClasses[ i ] );
			}
			return ss;
		}else return null;
	}
	  
	/**
	 * Only a leading "import" (compared in lower case) and one trailing ";" are removed, so
	 * "import a.b.C;" gives "a.b.C".
	 */
	public static String getFormatImportedClass( String importedClass ) {
		String tag = "import";
		  
		if( importedClass.toLowerCase( ).startsWith( tag ) )
		   importedClass = importedClass.substring( tag.length(  ) ).trim(  );
		if( importedClass.endsWith(  ";" ) )
		    importedClass =  importedClass.substring(0, importedClass.length( ) - 1 );
		return importedClass;
	}
	  
	  
	public static void checkReferenceClasses( File file ) {
		try {
			boolean needCheck = true;
	        String path = file.getAbsolutePath( );
	        String[ ] importedClasses = getImportedClasses( file.getAbsolutePath( ) );
	        importedClasses = getFormatImportedClasses( importedClasses );
	          
	        if( ( importedClasses != null ) && ( importedClasses.length > 0 ) ) {
	        	if( !StringUtil.isEmpty( excludeTag ) ) {
	        		// Unlike the whole-directory test in ReferenceClass, this is a plain substring
	        		// test anywhere in the absolute path. "group" also excludes
	        		// ".../groupware/X.java", and a tag that occurs in file_root itself excludes
	        		// every file.
	        		if( path.indexOf( excludeTag ) != -1 ) needCheck  = false;
	        	}  
	        	  
				// With includeTags {"WebMan","Group"}, a file importing "a.WebMan.GroupBean" is
				// kept, while one importing only "a.WebMan.Bean" is not.
				if( needCheck && hasImportedClass( importedClasses, includeTags ) ) {
					 path = getClassPath(path);
					 classList.add(path);
				}
	        }
		}
		catch(Exception e) {
		  e.printStackTrace();
		}
		catch(Throwable t) {
		  t.printStackTrace();
		}
	}  
  
	public static void print() {
		try {
			// Sorting first makes the console lines and the written file list paths in String
			// order.
			ListFiles.sort(classList);
			StringBuffer sb = new StringBuffer();
			sb.append("-------------------------file.count=" + classList.size() + "----------------------------\n");
	 		for(int i = 0; i < classList.size(); i++) {
	 			System.out.println(classList.get(i));
	 			sb.append(classList.get(i)).append("\n");
	 		}
	 		sb.append("--------------------------------------------------------------");
	 		System.out.println(sb.toString());
	 		System.out.println("Total: " + classList.size() + ", refer to file: " + file_output);
	 		CopyFiles.writeFile(file_output, sb.toString(), "UTF-8", false);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * "C:\src\WebMan\a\B.java" gives "WebMan/a/B.java". A path without "WebMan" makes
	 * substring(-1) throw, and checkReferenceClasses catches that, so the file is dropped.
	 */
	public static String getClassPath( String path ) {
		int i = path.indexOf( "WebMan" );
		path = path.substring( i ).trim( );
		path = StringUtil.replaceString( path, File.separator, "/" );
		  
		return path;
	}
	  
	public static boolean isIncludeAny( String class_path, String[ ] tags ) {
		for( int i = 0; i < tags.length; i++ ) {
			if( class_path.indexOf( tags[ i ] ) != -1 ) return true;
		}
		return false;	    
	}
		  
	/**
	 * Each tag is a case-sensitive substring test; an empty tags array returns true.
	 */
	public static boolean isIncludeAll( String class_path, String[ ] tags ) {
		for( int i = 0; i < tags.length; i++ ) {
			if( class_path.indexOf( tags[ i ] ) == -1 ) return false;
		}
		return true;	    
	}
  
	public static void test(String[] args) { 
	  try {
		  file_root = args[ 0 ];
		  // getParameter maps "-" or a blank value to null, turning exclusion off.
		  excludeTag = CopyFiles.getParameter( args[ 1 ], null );
		  // Every tag from this list must appear within one single import line.
		  includeTags = StringUtil.split( args[ 2 ], ",", true );
		  file_output = args[ 3 ];
		  
		  loadAllClasses( );
		  print( ); 
	  }
	  catch( Exception e ) {
		  e.printStackTrace( );
	  }
	}
  
	public static void main( String[ ] args ) {
		// Any argument count other than four falls back to built-in defaults, including "-" as the
		// exclude tag.
		if( ( args == null ) || ( args.length != 4 ) )
		  args = new String[ ]{ "D:/tccwork/newfeature/cc/WebMan", "-", "WebMan,Group",  "D:/tccwork/deploy/ReferenceClasses.txt" };
		
	    test( args );
	}
}
