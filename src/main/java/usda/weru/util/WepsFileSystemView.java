package usda.weru.util;

import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/**
 * Substitutes the home directory of the FileSystemView for the home
 * directory of the jvm's running user.<br>
 * The running user's home directory can also be accessed through System.property("user.home")  */

public class WepsFileSystemView extends FileSystemView
{
    /**
     * Every call except getHomeDirectory goes to this view unchanged.
     */
    private FileSystemView ic_base;
    private String ic_homeDir;

    /**
     * Modifies the default file chooser's home directory.
     * @param pHomeDir The new default home directory; an empty string clears it.
     */
    public void setHomeDir (String pHomeDir)
    {
	// An empty string clears the setting, so the base view's home directory is used.
	if (!pHomeDir.isEmpty())
	{
	    ic_homeDir = pHomeDir;
	}
	else ic_homeDir = null;
    }

    /**
     * One shared instance. A home directory set on it affects every chooser that uses getDefault.
     */
    private static WepsFileSystemView ic_default = null;

    /**
     * Default constructor.
     */
    public WepsFileSystemView ()
    {
	// Taken from the platform FileSystemView, so delegated calls go there rather than back into
	// this view.
	ic_base = FileSystemView.getFileSystemView ();
    }

    /**
     * Returns a default implementation of WepsFileSystemView.
     */
    public static synchronized WepsFileSystemView getDefault ()
    {
	// The synchronized method ensures concurrent first calls get the same instance.
	if (ic_default == null)
	{
	    ic_default = new WepsFileSystemView ();
	}

	return ic_default;
    }

    /**
     * Equal to itself, else delegates to the base FileSystemView's equals(Object).
     *
     * @param pOther The Object compared to the base view
     * @return True if pOther is this view or the base view equals pOther
     */
    public boolean equals (Object pOther)
    {
	// Equality and hash code both follow the base view, so the two stay consistent.
	return pOther == this || ic_base.equals (pOther);
    }

    /**
     * Returns the hash-code of the base FileSystemView.
     *
     * @return The base view's hash-code.
     */
    public int hashCode ()
    {
	return ic_base.hashCode ();
    }

    public String toString()
    {
	return ic_base.toString ();
    }

    /**
     * Can the file (directory) be visited?
     *
     * @param pFile The File to test.
     *
     * @returns A Boolean, TRUE if it is traversable, FALSE if it is not,
     *          NULL if traversability is unknown/not applicable
     */
    public Boolean isTraversable (File pFile)
    {
	return ic_base.isTraversable (pFile);
    }

    /**
     * Is file the root of a file system?
     *
     * @param pFile The File to test.
     * @returns True if pFile is a root of a file system.
     */
    public boolean isRoot (File pFile)
    {
	return ic_base.isRoot (pFile);
    }

    /**
     * Is pFolder the parent of pFile?
     */
    public boolean isParent (File pFolder, File pFile)
    {
	return ic_base.isParent (pFolder, pFile);
    }

    /**
     * Is this a hidden file?
     *
     * @param pFile Candidate file.
     * @returns true if pFile is hidden.
     */
    public boolean isHiddenFile (File pFile)
    {
	return ic_base.isHiddenFile (pFile);
    }

    /**
     * Is this the floppy drive?
     *
     * @param pDrive Candidate file.
     * @returns  True if pDrive is a floppy drive.
     */
    public boolean isFloppyDrive (File pDrive)
    {
	return ic_base.isFloppyDrive (pDrive);
    }

    /**
     * Is this a file system root?
     *
     * @param pDrive Candidate file.
     * @returns  True if pDrive is a file system root.
     */
    public boolean isFileSystemRoot (File pDrive)
    {
	return ic_base.isFileSystemRoot (pDrive);
    }

    /**
     * Is this a file system?
     *
     * @param pDrive Candidate file.
     * @returns  True if pDrive is a file system.
     */
    public boolean isFileSystem (File pDrive)
    {
	return ic_base.isFileSystem (pDrive);
    }

    /**
     * Is this a drive?
     *
     * @param pDrive Candidate file.
     * @returns  True if pDrive is a drive.
     */
    public boolean isDrive (File pDrive)
    {
	return ic_base.isDrive (pDrive);
    }

    /**
     * Is this a computer node?
     *
     * @param pDrive Candidate file.
     * @returns  True if pDrive is a computer node.
     */
    public boolean isComputerNode (File pDrive)
    {
	return ic_base.isComputerNode (pDrive);
    }

    /**
     * Gets the system type description.
     * @param pDrive Candidate file.
     * @returns  String that describes pDrive.
     */
    public String getSystemTypeDescription (File pDrive)
    {
	return ic_base.getSystemTypeDescription (pDrive);
    }

    /**
     * Gets the system icon
     * @param pDrive Candidate file.
     * @return Icon that displays pDrive
     */
    public Icon getSystemIcon (File pDrive)
    {
	return ic_base.getSystemIcon (pDrive);
    }

    /**
     * Gets the system display name.
     * @param pDrive Candidate file.
     * @return String that displays pDrive
     */
    public String getSystemDisplayName (File pDrive)
    {
	return ic_base.getSystemDisplayName (pDrive);
    }

    /**
     * Returns the list of listRoots.
     * @return the list of listRoots.
     */
    public File[] getRoots ()
    {
	return ic_base.getRoots ();
    }

    /**
     * Returns the parent directory of pParent.
     * @param pParent the File being queried.
     * @return the parent directory of pParent, or null if none.
     */
    public File getParentDirectory (File pParent)
    {
	return ic_base.getParentDirectory (pParent);
    }

    /**
     * Returns the configured home directory if it exists, otherwise the base view's home directory.
     */
    public File getHomeDirectory ()
    {
	// Existence is checked on every call rather than when set. For example, a configured directory
	// deleted later falls back to the base home directory from then on.
	if (ic_homeDir != null)
	{
	    File homeDir = new File (ic_homeDir);

	    if ((homeDir != null) && homeDir.exists ()) return homeDir;
	    else return ic_base.getHomeDirectory ();
	}
	else return ic_base.getHomeDirectory ();
    }

    /**
     * Returns an array of files in the directory pDir.
     * @param pDir the directory to be listed
     * @param pUseFileHiding If FALSE, override this object's file hiding policy and return hidden files.
     * @return an array of files in the given directory.
     */
    public File[] getFiles (File pDir, boolean pUseFileHiding)
    {
	// Listing and hiding rules come from the base view; only the home directory differs.
	return ic_base.getFiles (pDir, pUseFileHiding);
    }

    /**
     * Returns the base view's default directory.
     */
    public File getDefaultDirectory ()
    {
	return ic_base.getDefaultDirectory ();
    }

    /**
     * Gets a File Object from the given directory and file name
     * @param pParent the Directory
     * @param pFileName the file name
     * @return the file created from the parent and file name
     */
    public File getChild (File pParent, String pFileName)
    {
	return ic_base.getChild (pParent, pFileName);
    }


    /**
     * Creates a File Object representing the file in the dir
     * @param pDir an abstract pathname representing the directory
     * @param pFileName the file name
     * @return the File Object representing the file, even if the file does not exist
     */
    public File createFileObject (File pDir, String pFileName)
    {
	return ic_base.createFileObject (pDir, pFileName);
    }

    /**
     * Creates a File Object representing the pathname
     * @param pPath an abstract pathname representing the file
     * @return the File representing the file, even if the file does not exist
     */
    public File createFileObject (String pPath)
    {
	return ic_base.createFileObject (pPath);
    }

    /**
     * Creates a new folder with a default folder name in pContainingDir.
     */
    public File createNewFolder (File pContainingDir) throws IOException
    {
	// Folder creation and its default name are left to the base view.
	return ic_base.createNewFolder (pContainingDir);
    }
}
