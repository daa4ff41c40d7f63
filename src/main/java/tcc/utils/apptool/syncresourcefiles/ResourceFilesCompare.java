/*
 * Compares a primary folder of .properties resource files with a second-language folder, brings
 * the second folder into line with it, and writes a text report of every change. doCompare checks
 * the four arguments, takes each folder's locale key from its name and loads the filter values.
 * processPath then deletes second-language files that have no primary counterpart, copies primary
 * files that have none, and passes each matched pair to processFile. processFile reports added,
 * untranslated and removed properties, then calls mergeResourceFiles, which rewrites the second
 * file in primary order. The report text and the three counters build up across these calls, so
 * one instance serves one run.
 */
package tcc.utils.apptool.syncresourcefiles;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.Set;

import tcc.utils.None;
import tcc.utils.apptool.syncjsfiles.JSFilesCompare;
import tcc.utils.file.FilesCompareReportor;
import tcc.utils.log.LogService;

/**
 * <p>Description: The tool is used to compare resource files between en_US and zh_CN/es_ES</p>
 */
public class ResourceFilesCompare
{
  /**
   * Used both for report lines and, by ResourceListFile, to join the continuation lines of one
   * entry.
   */
  public static final String LINE_SEPARATOR = System.getProperty("line.separator");

  private String currentTimestamp;

  private String primaryPath;

  private String otherPath;

  private String outputPath;

  private String filter;

  /**
   * Lowercased filter keys, each prefixed with "=", filled by loadFilter before processPath runs;
   * a primary value matching one is not reported as untranslated.
   */
  private List filterList = new ArrayList();

  /**
   * Collects every report line; it is handed to FilesCompareReportor at the end of doCompare.
   */
  private StringBuffer report = new StringBuffer();

  private static final String RESOURCE_FOLDER_PREFIX = "resource";

  /**
   * Folder name with the "resource" prefix removed, e.g. "resource_en_US" gives "_en_US"; its
   * length is how many leading characters getFileName strips from each file name.
   */
  private String primaryKey;

  private String otherKey;

  /**
   * Summary counters: removed and new count files, and updated counts matched files with at least
   * one property finding.
   */
  private int newFilesCount = 0;

  private int removedFilesCount = 0;

  private int updatedFilesCount = 0;

  /**
   * Text that None.isNonBlank rejects is neither echoed nor appended; otherwise the trimmed text
   * is printed to standard output and added to the report after the optional prefix, ending with
   * LINE_SEPARATOR.
   */
  private void writeToReport(String prefixText, String text)
  {
    if(None.isNonBlank(text))
    {
      System.out.println("Log> " + text.trim());
      if(None.isNonBlank(prefixText)) report.append(prefixText);
      report.append(text.trim()).append(LINE_SEPARATOR);
    }
  }

  private void writeToReport(String text)
  {
    writeToReport("", text);
  }

  private void writeToReport()
  {
    writeToReport("", "");
  }

  public ResourceFilesCompare()
  {
    super();
  }

  /**
   * Any failure, including the exception processPath throws for paths that are not folders, ends
   * the run with a stack trace before the report is handed off.
   */
  public static void main(String[] args) throws Exception
  {
    ResourceFilesCompare compare = new ResourceFilesCompare();
    try
    {
      compare.doCompare(args);
    }
    catch(Throwable t)
    {
      t.printStackTrace();
    }
  }

  public void doCompare(String[] args) throws Exception
  {
    // Bad arguments print the usage text and return without writing any report.
    if(!verifyInputs(args))
    {
      this.usage();
      return;
    }
    writeToReport("*********************************************");
    writeToReport("Sync Resource Files");
    this.currentTimestamp = FilesCompareReportor.getCurrentTimestamp();
    writeToReport("timestamp: " + this.currentTimestamp);
    writeToReport("primaryPath: " + this.primaryPath);
    writeToReport("otherPath: " + this.otherPath);
    writeToReport("outputPath: " + this.outputPath);
    writeToReport("filterPath: " + this.filter);
    File primary = new File(this.primaryPath);
    File other = new File(this.otherPath);
    File reportTxtFile = new File(outputPath);
    // Assumes both folder names begin with "resource"; the remainder becomes the key used to match
    // file names.
    this.primaryKey = primary.getName().substring(RESOURCE_FOLDER_PREFIX.length());
    this.otherKey = other.getName().substring(RESOURCE_FOLDER_PREFIX.length());
    writeToReport("primaryKey: " + this.primaryKey);
    writeToReport("otherKey: " + this.otherKey);
    writeToReport("*********************************************");
    writeToReport();

    // Must run before processPath because processFile consults filterList.
    this.filterList = loadFilter();

    processPath(primary, other);
    writeToReport("*********************************************");
    writeToReport("Removed-Files Count: " + this.removedFilesCount);
    writeToReport("Added-Files Count: " + this.newFilesCount);
    writeToReport("Updated-Files Count: " + this.updatedFilesCount);
    writeToReport("*********************************************");
    // The report is handed off only after the whole folder pair is processed, so the counts cover
    // the full run.
    FilesCompareReportor.doReport(reportTxtFile, this.report, "resourceReport");
    System.out.println("Finished.");
  }

  /**
   * Strips the first filterLength characters and keeps the name whole when it is no longer than
   * that. Example: "zh_CN_menu.properties" with key "_zh_CN" (6 characters) gives
   * "menu.properties", the form on which files in the two folders are matched.
   */
  private String getFileName(String fullname, int filterLength)
  {
    return (fullname.length() > filterLength) ? fullname.substring(filterLength) : fullname;
  }

  /**
   * Throws unless both arguments are directories. Both listings are taken once at the start, so
   * files copied in by the second loop do not appear in otherFiles.
   */
  private void processPath(File primary, File other) throws Exception
  {
    if(!primary.isDirectory() || !other.isDirectory())
    {
      System.err.println("processPath(): File/Folder doesn't match: primary = " + primary.getName() + ", other = " + other.getName());
      throw new Exception("processPath():  File/Folder doesn't match !");
    }

    File[] primaryFiles = primary.listFiles();
    File[] otherFiles = other.listFiles();

    for(int i = 0; i < otherFiles.length; i++)
    {
      // Candidates must start with the key without its underscore, e.g. "zh_CN", and end in
      // ".properties"; primary names are only stripped, with no prefix test.
      String otherFileName = getFileName(otherFiles[i].getName(), otherKey.length());
      // check other file, it should only exist those files who has primaryPath file.
      if(otherFiles[i].getName().startsWith(otherKey.substring(1)) && otherFileName.endsWith(".properties"))
      {
        boolean exist = false;
        for(int j = 0; j < primaryFiles.length; j++)
        {
          String primaryFileName = getFileName(primaryFiles[j].getName(), primaryKey.length());
          if(otherFileName.equals(primaryFileName))
          {
            exist = true;
            break;
          }
        }
        if(!exist)
        {
          writeToReport("[Remove File] : " + otherFiles[i].getName());
          // The file is counted as removed whether or not the delete succeeds.
          otherFiles[i].delete();
          removedFilesCount++;
        }
      }
    }

    for(int i = 0; i < primaryFiles.length; i++)
    {
      String primaryFileName = getFileName(primaryFiles[i].getName(), primaryKey.length());
      // Each primary properties file is either merged with its stripped-name match or copied
      // across as a new file.
      if(primaryFiles[i].getName().startsWith(primaryKey.substring(1)) && primaryFileName.endsWith(".properties"))
      {
        boolean exist = false;

        for(int j = 0; j < otherFiles.length; j++)
        {
          String otherFileName = getFileName(otherFiles[j].getName(), otherKey.length());
          if(primaryFileName.equals(otherFileName))
          {
            exist = true;
            if(otherFileName.endsWith(".properties"))
            {
              // Matched pair: report property differences, then rewrite the other file.
              processFile(primaryFiles[i], otherFiles[j]);
            }
            else
            {
              System.err.println("File type is not *.properties: primary = " + primaryFiles[i].getName() + ", other = " + otherFiles[j].getName());
            }
            break;
          }
        }

        if(!exist)
        {
          // Rebuilds the other locale prefix, e.g. "zh_CN" + "_" + "menu.properties" gives
          // "zh_CN_menu.properties", so a later run matches it.
          String otherFileName = otherKey.substring(1) + "_" + primaryFileName;
          writeToReport("[Add File] : " + otherFileName);

          FileReader fr = new FileReader(primaryFiles[i].getAbsoluteFile());
          BufferedReader br = new BufferedReader(fr);

          String otherFile = null;
          if(this.otherPath.endsWith(System.getProperty("path.separator")))
          {
            otherFile = this.otherPath + otherFileName;
          }
          else
          {
            otherFile = this.otherPath + System.getProperty("file.separator") + otherFileName;
          }
          FileWriter fw = new FileWriter(otherFile);
          PrintWriter out = new PrintWriter(fw);
          String str;
          // Copied line by line with println, so the new file holds the untranslated primary text
          // with platform line endings.
          while((str = br.readLine()) != null)
          {
            out.println(str);
          }
          br.close();
          fr.close();
          out.close();
          fw.close();
          newFilesCount++;
        }
      }
    }
  }

  /**
   * Compares the two files as key/value maps built by ResourceFile, writing the title line once,
   * before the first finding in this file.
   */
  private void processFile(File primary, File other) throws Exception
  {
    String primaryFileName = primary.getName();
    String otherFileName = other.getName();
    String title = "###processing compare resource files, primary: " + primaryFileName + ", other: " + otherFileName;
    boolean hasTitle = false;

    ResourceFile primaryFile = new ResourceFile(primary);
    ResourceFile otherFile = new ResourceFile(other);

    HashMap primaryProperties = primaryFile.getProperties();
    HashMap otherProperties = otherFile.getProperties();

    String primaryValue = null;
    String otherValue = null;
    Iterator keyIterator = primaryProperties.keySet().iterator();
    while(keyIterator.hasNext())
    {
      String key = (String) keyIterator.next();
      primaryValue = (String) primaryProperties.get(key);
      otherValue = (String) otherProperties.get(key);

      // A key missing from the other file is reported as added. The value shown is cut to 19
      // characters when longer than 20: a 25-character value shows 19 characters and a
      // 20-character value shows all 20.
      if(otherValue == null)
      {
        if(!hasTitle)
        {
          writeToReport(title);
          hasTitle = true;
        }
        writeToReport("[Add Property] : " + key + ", [VALUE] : "
            + primaryValue.substring(0, (primaryValue.length() > 20) ? 19 : primaryValue.length()));
      }
      else if(primaryValue != null && primaryValue.equals(otherValue) && !filterList.contains(primaryValue.toLowerCase()))
      {
        if(!hasTitle)
        {
          writeToReport(title);
          hasTitle = true;
        }
        // Reached when both files hold the same value for the key and that value, lowercased, is
        // not in filterList, so the entry still needs translation.
        writeToReport("[Translate Property] : " + key + ", [VALUE] : "
            + primaryValue.substring(0, (primaryValue.length() > 20) ? 19 : primaryValue.length()));
      }
    }

    // The second loop finds keys that exist only in the other file and reports them as removed;
    // the file itself is rewritten by mergeResourceFiles.
    keyIterator = otherProperties.keySet().iterator();
    while(keyIterator.hasNext())
    {
      String key = (String) keyIterator.next();
      primaryValue = (String) primaryProperties.get(key);
      if(primaryValue == null)
      {
        if(!hasTitle)
        {
          writeToReport(title);
          hasTitle = true;
        }
        writeToReport("[Remove Property] : " + key);
      }
    }

    // A file counts as updated once, however many findings it had.
    if(hasTitle) updatedFilesCount++;

    // Runs for every matched pair, even when no property difference was reported.
    mergeResourceFiles(primary, other);
  }

  /**
   * Rewrites the other file so its entries follow primary order, working on the raw entry lists
   * from ResourceListFile rather than the parsed maps.
   */
  private void mergeResourceFiles(File primary, File other) throws Exception
  {
    ResourceListFile primaryListFile = new ResourceListFile(primary);
    ResourceListFile otherListFile = new ResourceListFile(other);

    List primaryVariablesList = primaryListFile.getVariables();
    List otherVariablesList = otherListFile.getVariables();

    // The result is kept so that a change reported here still forces the rewritten file to be kept
    // at the end.
    boolean isRemoved = JSFilesCompare.removeDeletedVar(primaryVariablesList, otherVariablesList);

    ListIterator primaryListIterator = primaryVariablesList.listIterator();
    FileWriter primaryFw = null;
    PrintWriter primaryOut = null;
    FileWriter otherFw = null;
    PrintWriter otherOut = null;

    try
    {
      // The primary file is rewritten only when its own parse merged duplicate names. Its writers
      // are closed in the finally block, and that is when the buffered lines reach the file.
      if(primaryListFile.getNeedUpdate())
      {
        primary.delete();
        primaryFw = new FileWriter(primary);
        primaryOut = new PrintWriter(primaryFw);

        while(primaryListIterator.hasNext())
        {
          String primaryValue = (String) primaryListIterator.next();
          primaryOut.println(primaryValue);
        }
      }

      boolean needUpdate = false;
      // The original other file is moved to a ".bak" file so it can be restored when nothing
      // changed; any old backup is deleted first.
      File otherBak = new File(other.getAbsoluteFile() + ".bak");
      if(otherBak.exists())
      {
        otherBak.delete();
      }
      other.renameTo(otherBak);
      otherFw = new FileWriter(other);
      otherOut = new PrintWriter(otherFw);
      String primaryValue, otherValue;

      int count = 0;

      // Walks the primary entries, using count as a cursor into the other list, and compares names
      // as the trimmed text before "=". A match writes the other entry and advances count. A
      // mismatch writes the primary entry and leaves count unchanged, so that other entry waits
      // for a later primary. Example: primary [a, b, c] and other [a, c] give a from other, b from
      // primary, c from other. Other entries left after the primary list ends are not written.
      for(primaryListIterator = primaryVariablesList.listIterator(); primaryListIterator.hasNext();)
      {
        primaryValue = (String) primaryListIterator.next();
        primaryValue = (primaryValue != null) ? primaryValue : "";
        otherValue = null;
        if(otherVariablesList.size() > count)
        {
          otherValue = (String) otherVariablesList.get(count);
        }
        // Once the other list is used up, the remaining primary entries are copied unchanged.
        if(otherValue == null)
        {
          needUpdate = true;
          otherOut.println(primaryValue);
          while(primaryListIterator.hasNext())
          {
            primaryValue = (String) primaryListIterator.next();
            otherOut.println(primaryValue);
          }
          break;
        }
        else
        {
          int primaryEqIndex = primaryValue.indexOf("=");
          String primaryName = (primaryEqIndex < 0) ? primaryValue : primaryValue.substring(0, primaryEqIndex).trim();

          int otherEqIndex = otherValue.indexOf("=");
          String otherName = (otherEqIndex < 0) ? otherValue : otherValue.substring(0, otherEqIndex).trim();

          if(!primaryName.equals(otherName))
          {
            needUpdate = true;
            otherOut.println(primaryValue);
          }
          else if(primaryName.equals(otherName))
          {
            otherOut.println(otherValue);
            count++;
          }
        }
      }

      otherOut.close();
      otherFw.close();

      // Any change keeps the new file and drops the backup. Otherwise the rewritten file is
      // deleted and the backup renamed back, which leaves the original file in place.
      if(needUpdate || isRemoved || otherListFile.getNeedUpdate())
      {
        otherBak.delete();
      }
      else
      {
        other.delete();
        otherBak.renameTo(new File(other.getAbsolutePath()));
      }
    }
    finally
    {
      // Closing here also releases the writers when an exception leaves the try block early; close
      // failures are only logged.
      if(primaryOut != null)
      {
        try
        {
          primaryOut.close();
        }
        catch(Exception ex)
        {
          LogService.trace(ex, "mergeResourceFiles() failed to close resource! ");
        }
      }
      if(primaryFw != null)
      {
        try
        {
          primaryFw.close();
        }
        catch(Exception ex)
        {
          LogService.trace(ex, "mergeResourceFiles() failed to close resource! ");
        }
      }
      if(otherOut != null)
      {
        try
        {
          otherOut.close();
        }
        catch(Exception ex)
        {
          LogService.trace(ex, "mergeResourceFiles() failed to close resource! ");
        }
      }
      if(otherFw != null)
      {
        try
        {
          otherFw.close();
        }
        catch(Exception ex)
        {
          LogService.trace(ex, "mergeResourceFiles() failed to close resource! ");
        }
      }
    }
  }

  /**
   * Requires exactly four arguments, each naming a path that exists; any exception during the
   * checks prints a stack trace and yields false.
   */
  private boolean verifyInputs(String[] args)
  {
    boolean ret = false;
    try
    {
      if(args == null || args.length != 4)
      {
        System.err.println("Invalid args length! ");
        return ret;
      }
      primaryPath = args[0];
      otherPath = args[1];
      outputPath = args[2];
      filter = args[3];

      if(primaryPath == null || !new File(primaryPath).exists())
      {
        System.err.println("Invalid primary path, directory \"" + primaryPath + "\" dose not exist");
        return ret;
      }
      if(otherPath == null || !new File(otherPath).exists())
      {
        System.err.println("Invalid compared path, directory \"" + otherPath + "\" dose not exist");
        return ret;
      }
      if(outputPath == null || !new File(outputPath).exists())
      {
        System.err.println("Invalid output path, directory \"" + outputPath + "\" dose not exist");
        return ret;
      }
      if((filter == null) || !new File(filter).exists())
      {
        System.err.println("Invalid filter path, directory \"" + filter + "\" does not exist");
        return ret;
      }
      ret = true;
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }

    return ret;
  }

  /**
   * Printed to standard error when verifyInputs fails.
   */
  private void usage()
  {
    String lineSeperator = System.getProperty("line.separator");
    StringBuffer buf = new StringBuffer();
    buf.append("Usage: Webman.campus.util.syncresourcefiles.ResourceFilesCompare [primary_resourcePath] [other_resourcePath] [outputPath]").append(lineSeperator);
    buf.append("The tool is used to compare resource files between en_US and zh_CN/es_ES ").append(lineSeperator);
    buf.append("resource files (*.properties)").append(lineSeperator);
    buf.append(lineSeperator);
    buf.append("Note, any error stop processing at all.").append(lineSeperator);
    buf.append(lineSeperator);
    buf.append("Arguments description:").append(lineSeperator);
    buf.append("primary_resourcePath  --  mandatory, English resource directory, it shall be XX/apps/cc/resource_en_US").append(lineSeperator);
    buf.append("other_resourcePath    --  mandatory, non-English resource directory, it may be xx/apps/cc/resource_zh_CN, or xx/apps/cc/resource_es_ES").append(lineSeperator);
    buf.append("outputPath            --  mandatory, the result report will be put in this directory").append(lineSeperator);
    buf.append("filterPath            --  mandatory, the filter directory").append(lineSeperator);
    buf.append("Examples:").append(lineSeperator);
    buf.append("Example 1: compare resource files between en_US and zh_CN").append(lineSeperator);
    buf.append(
        "  Webman.campus.util.syncresourcefiles.ResourceFilesCompare XX/apps/cc/resource_en_US xx/apps/cc/resource_zh_CN /root D:/resourceFilter.properties")
        .append(lineSeperator);
    System.err.println(buf.toString());
  }

  /**
   * Reads the filter file as Properties and keeps only its keys, trimmed, lowercased and prefixed
   * with "=", e.g. key " Cancel " becomes "=cancel". A read failure is printed, and whatever was
   * loaded, possibly nothing, is returned.
   */
  private List loadFilter()
  {
    // load from filter file
    List valueList = new ArrayList();
    Properties filterProp = new Properties();
    try
    {
      FileInputStream in = new FileInputStream(filter);
      try
      {
        filterProp.load(in);
      }
      finally
      {
        in.close();
      }
    }
    catch(IOException ex)
    {
      ex.printStackTrace();
    }
    Set keyValue = filterProp.keySet();
    Iterator it = keyValue.iterator();
    while(it.hasNext())
    {
      String key = (String) it.next();
      if(None.isNonBlank(key)) valueList.add("=" + key.trim().toLowerCase());
    }
    return valueList;
  }
}
