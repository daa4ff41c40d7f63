/*
 * Reads a properties file as an ordered list of raw entries, keeping order and multi-line text for
 * rewriting. A line holding "=" starts an entry, and later lines without "=" are appended to it
 * after LINE_SEPARATOR. A later entry with a repeated name replaces the earlier one in its slot
 * and sets needUpdate.
 */
package tcc.utils.apptool.syncresourcefiles;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tcc.utils.StringUtil;
import tcc.utils.log.LogService;

public class ResourceListFile
{
  private File file = null;
  /**
   * Entries in file order, one per name; getVariables returns this same list, so changes by
   * callers show here.
   */
  private List variables = null;
  private boolean needUpdate = false;

  /**
   * A read failure is printed rather than thrown, which leaves the entries collected so far.
   */
  public ResourceListFile(File file)
  {
    this.file = file;
    this.variables = new ArrayList();
    try
    {
      collectVariables();
    }
    catch(Exception e)
    {
      System.err.println("ResourceListFile: Failed to collect variables for file, " + this.file.getName());
    }
  }

  public List getVariables()
  {
    return this.variables;
  }

  public boolean getNeedUpdate()
  {
    return this.needUpdate;
  }

  private void collectVariables() throws Exception
  {
    FileReader reader = null;
    BufferedReader br = null;
    List nameList = new ArrayList();
    try
    {
      reader = new FileReader(this.file);
      br = new BufferedReader(reader);
      String str = null, value = "", nextLine = "";
      boolean isNewLine = false;
      // Keeps looping after end of input while an entry is still pending, so the last entry is
      // stored. nextLine is a read-ahead line; when it holds "=", it is carried over as the start
      // of the next entry.
      while((str = br.readLine()) != null || isNewLine || !StringUtil.isEmpty(value))
      {
        str = (str == null) ? "" : rtrim(str);
        if(isNewLine)
        {
          value = nextLine;
          isNewLine = false;
        }
        if(str.indexOf("=") >= 0 && !StringUtil.isEmpty(value))
        {
          nextLine = str;
          isNewLine = true;
        }
        else
        {
          if(value != "")
          {
            value += ResourceFilesCompare.LINE_SEPARATOR + rtrim(str);
          }
          else
          {
            value += rtrim(str);
          }
        }
        if(!isNewLine)
        {
          if((nextLine = br.readLine()) != null)
          {
            if(nextLine.indexOf("=") < 0)
            {
              value += ResourceFilesCompare.LINE_SEPARATOR + rtrim(nextLine);
              continue;
            }
            else
            {
              isNewLine = true;
            }
          }
        }
        if(StringUtil.isEmpty(value))
        {
          value = "";
          continue;
        }
        // The name is the trimmed text before the first "=", or the whole entry if there is none,
        // e.g. "title = Home" gives "title".
        int eqIndex = value.indexOf("=");
        String name = (eqIndex < 0) ? value : value.substring(0, eqIndex).trim();
        if(nameList.contains(name))
        {
          int nameIndex = nameList.indexOf(name);
          this.variables.set(nameIndex, value);
          value = "";
          this.needUpdate = true;
          continue;
        }
        else
        {
          nameList.add(name);
        }
        this.variables.add(value);
        value = "";
      }   
    }
    catch(Exception e)
    {
      LogService.trace(e, "ResourceListFile: Failed to collectVariables! ");
    }
    finally
    {
      if(reader != null)
      {
        try
        {
          reader.close();
        }
        catch(IOException ex)
        {
          LogService.trace(ex, "ResourceListFile: collectVariables() failed to close resource! ");
        }
      }
      if(br != null)
      {
        try
        {
          br.close();
        }
        catch(IOException ex)
        {
          LogService.trace(ex, "ResourceListFile: collectVariables() failed to close resource! ");
        }
      }
    }
  }
 
  /**
   * Removes trailing space characters only, not tabs; a string made entirely of spaces is returned
   * unchanged.
   */
  private String rtrim(String str)
  {
    String tmp = " ";
    int num = str.length();
    int i;
    for(i = num - 1; i > -1; i--)
    {
      if(!(str.substring(i, i + 1).equals(tmp)))
      {
        return str.substring(0, i + 1);
      }
    }
    return str;
  }
}
