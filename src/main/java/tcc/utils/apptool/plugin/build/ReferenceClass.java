/*
 * Scans every .java file under a root directory, reads its import block, and records the file's
 * path when one import contains every include tag and the file is not inside a directory named by
 * the exclude tag. loadAllClasses starts the recursive walk in loadClasses, which hands each
 * source file to checkReferenceClasses. That method chains getImportedClasses,
 * getFormatImportedClasses and hasImportedClass and adds matches to classList. print then writes
 * the list, in scan order and unsorted, with a count header to stdout and to file_output.
 */
package tcc.utils.apptool.plugin.build;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tcc.utils.StringUtil;

public class ReferenceClass {
	/**
	 * Filled in the order files are visited and never cleared here, so calling test twice on one
	 * instance repeats entries.
	 */
	public List<String> classList = new ArrayList<String>();
	private String file_root = "D:/tccwork/newfeature/cc/WebMan";
	private String excludeTag =  "group";
	private String[] includeTags = new String[]{ "WebMan", "Group" };
	private String file_output = "D:/tccwork/deploy/relatedClasses.txt";
  
    public static void main( String[] args ) {
    	ReferenceClass obj = new ReferenceClass();
    	
    	// Only exactly four arguments replace the field defaults; any other count runs with the
    	// defaults.
    	if(( args != null ) && ( args.length == 4 )) {
		  	obj.file_root = args[0];
		  	obj.excludeTag = args[1];
		  	obj.includeTags = StringUtil.split(args[2], ",", true);
		  	obj.file_output = args[3];
    	}
    	obj.test();
    }
  
	public void test() {
		try {
      	  loadAllClasses();
      	  print();
		}
    	catch( Exception e ) {
    		e.printStackTrace( );
    	}
	}
      
	public void loadAllClasses( ) {
		try {
		   File dir = new File(file_root);
		   System.out.println( dir );
		         	  
		   loadClasses( dir );   	    
		}
	    catch(Exception ioe ) {
	    	ioe.printStackTrace();
	    }
	}
	
	public void loadClasses(File file ) {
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
	    catch(Exception ioe ) {
	    	ioe.printStackTrace();
	    }
	}	   
	
	public boolean hasImportedClass( String[ ] importedClasses, String[ ] tags ) {
		if( ( importedClasses == null ) || ( tags == null ) ) return false;
		  
		for( int i = 0; i < importedClasses.length; i++ ) {
			if( isIncludeAll( importedClasses[ i ], tags ) ) return true;
		}
		  
		return false;
	}
	  
	/**
	 * Takes the text from the first "import" up to the first "/", if that slash lies after it,
	 * else up to the first "public " after it, and splits it by line. A file with no "import",
	 * with neither end mark after it, or that fails to read, gives null.
	 */
	public String[] getImportedClasses(String path ) {
		  try {
			  String text = CopyFiles.readFile( path, "UTF-8" );
			  if( text == null ) return null;
			  
			  int i = text.indexOf( "import" );
			  int j = text.indexOf( "/" );
			  int k = text.indexOf( "public " );
			  
			  if( i == -1 ) return null;
			  
			  if( j > i ) {
				  return StringUtil.split( text.substring( i, j ).trim( ), "\n", true );
			  }else if( k > i ) {
				  return StringUtil.split( text.substring( i, k ).trim( ), "\n", true );
			  }else return null;
		  }
		  catch( Exception e ) {
			  e.printStackTrace( );
			  return null;
		  }
	}
	  
	public String[ ] getFormatImportedClasses( String[ ] importedClasses ) {
		if( importedClasses != null ) {
		    String[ ] ss = new String[ importedClasses.length ];
			for( int i = 0; i <  importedClasses.length; i++ ) {
				ss[ i ] = getFormatImportedClass( importedClasses[ i ] );
			}
			return ss;
		}else 
			return null;
	}
	  
	/**
	 * "import a.b.C;" becomes "a.b.C", and "import static a.b.C;" becomes "static a.b.C". A line
	 * lacking the prefix or the semicolon keeps that part unchanged.
	 */
	public String getFormatImportedClass( String importedClass ) {
		  String tag = "import";
		  
		  if( importedClass.toLowerCase( ).startsWith( tag ) )
			  importedClass = importedClass.substring( tag.length( ) ).trim( );
		  if( importedClass.endsWith( ";" ) ) 
			  importedClass =  importedClass.substring( 0, importedClass.length( ) - 1 );
		  return importedClass;
	}

	public void checkReferenceClasses( File file ) {
		try {
			boolean needCheck = true;
			
	        String path = file.getAbsolutePath( );
	        String[ ] importedClasses = getImportedClasses( file.getAbsolutePath( ) );
	        importedClasses = getFormatImportedClasses( importedClasses );
	        
	        if( ( importedClasses != null ) && ( importedClasses.length > 0 ) ) {
	        	if( !StringUtil.isEmpty( excludeTag ) ) {
	        		// The tag must be a whole directory name, matched case-sensitively: with
	        		// "group", ".../campus/group/X.java" is skipped but ".../groups/X.java" is
	        		// still checked.
	        		if( path.indexOf( File.separator + excludeTag + File.separator ) != -1 ) 
	        			needCheck = false;
	        	}  
	        	  
	        	// Matches when a single import holds every tag: with {"WebMan","Group"},
	        	// "x.WebMan.GroupDao" qualifies but "x.WebMan.UserDao" does not.
	        	if( needCheck && hasImportedClass( importedClasses, includeTags ) ) {
	        		path = getClassPath( path );
	        		classList.add( path );
	            }
	        }
		}
        catch( Exception e ) {
      	  e.printStackTrace( );
        }
        catch( Throwable t ) {
      	  t.printStackTrace( );
        }
	}
  
	public void print( ) {
		try {
			StringBuffer sb = new StringBuffer( );
			sb.append( "-------------------------file.count=" + classList.size( ) + "----------------------------\n" );
	 		for( int i = 0; i < classList.size( ); i++ ) {
	 			System.out.println( classList.get( i ) );
	 			sb.append( classList.get( i ) ).append( "\n" );
	 		}
	 		sb.append( "--------------------------------------------------------------" );
	 		System.out.println( sb.toString( ) );
	 		
	 		System.out.println( "Please refer to file: " + file_output );
	 		CopyFiles.writeFile( file_output, sb.toString( ), "UTF-8", false );
		}
		catch( Exception e ) {
			e.printStackTrace( );
		}
	}
	  
	/**
	 * Cuts from the first "WebMan" and turns separators into "/", so "C:\src\WebMan\a\B.java"
	 * gives "WebMan/a/B.java". Without "WebMan", substring(-1) throws, and checkReferenceClasses
	 * catches it, so the file is left out.
	 */
	public String getClassPath( String path ) {
		int i = path.indexOf( "WebMan" );
		path = path.substring( i ).trim( );
		path = StringUtil.replaceString( path, File.separator, "/" );
		  
		return path;
	}
	  
	/**
	 * Returns true at the first tag found inside class_path, using case-sensitive substring
	 * matching; an empty tags array gives false.
	 */
	public static boolean isIncludeAny( String class_path, String[ ] tags ) {
		for( int i = 0; i < tags.length; i++ ) {
			if( class_path.indexOf( tags[ i ] ) != -1 ) return true;
		}
		return false;	    
	}
		  
	/**
	 * Returns false at the first missing tag; an empty tags array gives true, so every import
	 * would then match.
	 */
	public static boolean isIncludeAll( String class_path, String[ ] tags ) {
		for( int i = 0; i < tags.length; i++ ) {
			if( class_path.indexOf( tags[ i ] ) == -1 ) return false;
		}
		return true;	    
	}
}
