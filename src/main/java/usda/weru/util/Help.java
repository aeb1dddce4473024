/*
 * Collects JavaHelp help sets, loaded from jar files or directories, into one static master
 * HelpSet, and answers whether a set with a given title has been loaded. The first set added
 * becomes the master, and later ones, with their direct subsets, are added into it. Calling
 * getHelpSet before any load creates an empty master, so every loaded set then joins that one.
 */
package usda.weru.util;

import de.schlichtherle.io.File;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.help.HelpSet;
import javax.help.HelpSetException;

import org.apache.log4j.Logger;

public class Help
{
  private static final Logger LOGGER = Logger.getLogger(Help.class);
  private static HelpSet c_masterHelp;
  
  public static HelpSet getHelpSet()
  {
    if(Help.c_masterHelp == null)
    {
      Help.c_masterHelp = new HelpSet();
    }
    return Help.c_masterHelp;
  }
  
  public static boolean hasHelpSet(String helpSetName)
  {
    // Searches the master set and, depth-first, every set nested in it, comparing titles exactly.
    return Help.hasHelpSet(Help.c_masterHelp, helpSetName);
  }
  
  private static boolean hasHelpSet(HelpSet inSet, String helpSetName)
  {
    if(helpSetName == null)
    {
      return false;
    }

    if(inSet.getTitle() != null && inSet.getTitle().equals(helpSetName))
    {
      return true;
    }

    Enumeration subSetList = null;
    HelpSet subSet = null;

    subSetList = inSet.getHelpSets();

    while(subSetList.hasMoreElements())
    {
      subSet = (HelpSet) subSetList.nextElement();
      if(hasHelpSet(subSet, helpSetName))
      {
        return true;
      }
    }

    return false;
  }
  
  public static boolean loadJar(String jarLocation)
  {
    return loadJar(jarLocation, null);
  }
  
  public static boolean loadJar(String jarLocation, String helpFileName)
  {
    boolean successfulLoad = false;
    JarFile jarFile = null;
    Enumeration entryList = null;
    String currentEntry = null;
    String entryName = null;
    URLClassLoader loader = null;
    URL hsURL = null;
    
    if(!(new File(jarLocation)).exists())
    {
      return false;
    }
    
    try
    {
      jarFile = new JarFile(jarLocation);
    }
    catch(IOException e)
    {
      LOGGER.error("Unable to load jar.", e);
      return false;
    }
    entryList = jarFile.entries();
    while(entryList.hasMoreElements())
    {
      entryName = ((ZipEntry)entryList.nextElement()).getName();
      
      // With a file name given, only the entry of exactly that name counts. Otherwise the first
      // entry ending in ".hs" is used.
      if(helpFileName != null && helpFileName.length() > 0)
      {
        if(entryName.equals(helpFileName)) //If argument is specified
        {
          currentEntry = entryName;
          break;
        }
      }
      else if(entryName.endsWith(".hs")) //If no arguments are specified
      {
        currentEntry = entryName;
        break;
      }
    }
    try
    {
      // The jar is only scanned for the entry name here, and reading goes through the class loader
      // below.
      jarFile.close();
    }
    catch(IOException e)
    {
      LOGGER.error("Unable to close jar.", e);
    }
    
    URL[] jarURL = Help.getURLs("file:" + jarLocation);
    loader = new URLClassLoader(jarURL);
    // The class loader over the single jar URL resolves the chosen entry name to a URL inside the
    // jar.
    hsURL = HelpSet.findHelpSet(loader, currentEntry);
    try
    {
      Help.addHelpSet(new HelpSet(loader, hsURL));
      successfulLoad = true;
    }
    catch(HelpSetException e)
    {
      LOGGER.error("Unable to load jar.", e);
    }
    
    return successfulLoad;
  }

  private static void addHelpSet(HelpSet newHelpSet)
  {
    if(Help.c_masterHelp == null)
    {
      Help.c_masterHelp = newHelpSet;
    }
    else
    {
      // Each direct subset is also added to the master itself, not only through newHelpSet.
      Help.c_masterHelp.add(newHelpSet);
      
      Enumeration subSetList = null;
      HelpSet subSet = null;
      
      subSetList = newHelpSet.getHelpSets();
      
      while( subSetList.hasMoreElements() )
      {
        subSet = (HelpSet)subSetList.nextElement();
        Help.c_masterHelp.add( subSet );
      }
    }
  }

  private static URL[] getURLs(String name)
  {
    URL url = null;
    Vector<URL> urlVec = new Vector<URL>();

    try
    {
      url = new URL(name);
    }
    catch(MalformedURLException e)
    {
      LOGGER.debug("URL Error", e);
      // A malformed name is logged at debug level only and gives null instead of an array.
      return null;
    }

    urlVec.addElement(url);

    URL[] urls = new URL[urlVec.size()];
    urlVec.copyInto(urls);
    return urls;
  }
  
  public static boolean loadDirectory(String dirName)
  {
    try
    {
      if(!(new File(dirName)).exists())
      {
        return false;
      }
      // The path is resolved against the URL of the current working directory, so a relative name
      // is read from there.
      URL currentDirectoryURL = new URL((new File(".")).toURL(), dirName);
      Help.addHelpSet(new HelpSet(null, currentDirectoryURL));
      return true;
    }
    catch(Exception e)
    {
      LOGGER.error("Unexpected error", e);
    }
    return false;
  }
}
