package usda.weru.util;

import de.schlichtherle.io.File;

import java.io.FileFilter;
import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Tree node backed by a file. The children of a node are listed on demand
 * and cached, so expanding a tree node stays quick.
 */
public class FileTreeNode implements MutableTreeNode {

    /** The file this node represents */
    protected File c_file;

    /** Filter for listing files */
    protected FileFilter c_filter;

    /** Sorting the list of files */
    protected Comparator<File> c_comparator;

    /** Short name of the node */
    protected String c_displayName;

    /** The parent node */
    protected MutableTreeNode c_parent;

    /** Cached list of child files */
    protected Reference<File[]> c_children;

    public FileTreeNode(File file) {
        this(file, null);
    }

    public FileTreeNode(File file, FileFilter filter) {
        this(file, filter, null);
    }

    public FileTreeNode(File file, FileFilter filter, Comparator<File> comparator) {
        this(null, file, filter, comparator);
    }

    public FileTreeNode(MutableTreeNode parent, File file, FileFilter filter, Comparator<File> comparator) {
        c_parent = parent;
        c_file = file;
        c_filter = filter;
        // A comparator is always set, so children are always sorted, directories first.
        this.c_comparator = (comparator != null) ? comparator : new DefaultComparator();
    }

    /**
     * Simple getter method for the raw file
     * @return file
     */
    public File getFile() {
        return c_file;
    }

    /**
     * Get the list of children - since this could get big (i.e. the whole
     * file system), the list of files is SoftReference wrapped.
     * This means while open nodes are kept open, their children get GC'd
     * if memory gets low.
     * @return list of children files
     */
    private synchronized File[] getChildren() {
        /* Use the cached listing if it is still reachable. */
        File[] files = (c_children != null) ? c_children.get() : null;

        /* Nothing cached, so list the file again. */
        if(files == null) {

            /* List the files under this node's file */
            files = c_file.listFiles(c_filter, c_file.getArchiveDetector());

            /* Not a directory or not readable, use an empty list */
            if(files == null)
                files = new File[0];

            /* Sort the list if we have a comparator */
            if(c_comparator != null)
                Arrays.sort(files, c_comparator);

            /* Throw the list in a cache */
            c_children = new SoftReference<File[]>(files);
        }

        // A cached listing is reused until the soft reference is cleared, so files added or
        // removed afterwards are not reflected until then.
        return files;
    }

    /**
     * Creates a child tree node for a file. The child always gets this
     * node's filter and comparator.
     * @param parent unused, this node becomes the parent
     * @param file New file to use
     * @param filter unused
     * @param comparator unused
     * @return new file tree node
     */
    public MutableTreeNode createChild(MutableTreeNode parent, File file,
                                              FileFilter filter, Comparator<File> comparator) {
        return new FileTreeNode(this, file, c_filter, c_comparator);
    }

    @Override
    public MutableTreeNode getChildAt(int childIndex) {
        // Each call builds a new node. Repeated calls for one index return distinct objects that
        // are equal by parent and file. An out-of-range index throws
        // ArrayIndexOutOfBoundsException.
        return createChild(this, getChildren()[childIndex], c_filter, c_comparator);
    }

    public int getChildCount() {
        return getChildren().length;
    }

    public MutableTreeNode getParent() {
        return c_parent;
    }

    /**
     * Matches by file against the cached sorted listing. Returns -1 for other node types, a null
     * file or a file not in the listing.
     */
    public int getIndex(TreeNode node) {
        if(node instanceof FileTreeNode) {
            File file = ((FileTreeNode)node).getFile();
            if(file != null) {
                File[] children = getChildren();
                for(int i = 0; i < children.length; i++) {
                    if(file.equals(children[i]))
                        return i;
                }
            }
        }
        return -1;
    }

    /**
     * Only directories can have children
     * @return true if the file is a directory
     */
    public boolean getAllowsChildren() {
        // Asks the file system on every call; the result is not cached.
        return c_file.isDirectory();
    }

    public boolean isLeaf() {
        return !c_file.isDirectory();
    }

    public Enumeration children() {
        // Enumerates a child tree node for each child file, as getChildAt builds them.
        File[] files = getChildren();
        MutableTreeNode[] nodes = new MutableTreeNode[files.length];
        for(int i = 0; i < files.length; i++)
            nodes[i] = createChild(this, files[i], c_filter, c_comparator);
        return new ArrayEnumeration<MutableTreeNode>(nodes);
    }

    public String getDisplayName() {
        return c_displayName;
    }

    public void setDisplayName(String displayName) {
        this.c_displayName = displayName;
    }

    public String toString() {
        return (c_displayName != null) ? c_displayName : c_file.getName();
    }

    // -------------------------------
    // insert, remove and setUserObject are unsupported
    // -------------------------------
    public void insert(MutableTreeNode node, int index) {
    }

    public void remove(int index) {
    }

    public void remove(MutableTreeNode node) {
    }

    public void setUserObject(Object userObject) {
    }

    public void removeFromParent() {
        // Clears only this node's link. The parent's children come from the file system, so they
        // are unchanged.
        this.c_parent = null;
    }

    public void setParent(MutableTreeNode parent) {
        this.c_parent = parent;
    }



    /**
     * Implements a simple comparator that takes two abstract pathnames and
     * compares them, but sorts directories before files
     */
    private static class DefaultComparator implements Comparator<File>, Serializable {
        /**
         * Both files are queried with isDirectory() on every comparison. Entries of the same kind
         * are ordered by File.compareTo.
         */
        public int compare(File firstFile, File secondFile) {

            /* If the same return type, then just compare */
            if(firstFile.isDirectory() == secondFile.isDirectory())
                return firstFile.compareTo(secondFile);

            /* Otherwise the directory comes first */
            if(firstFile.isDirectory())
                return -1;
            else
                return 1;
        }
    }

    /**
     * Creates an enumeration from an array
     */
    private static class ArrayEnumeration<E> implements Enumeration<E> {
        E[] c_elements;
        int c_index;

        public ArrayEnumeration(E[] elements) {
            this.c_elements = elements;
            this.c_index = 0;
        }
        
        public boolean hasMoreElements() {
            return (c_index < c_elements.length);
        }

        /**
         * Reading past the end is reported as NoSuchElementException, as Enumeration requires.
         */
        public E nextElement() {
            try {
                /* Return the element */
                E temp = c_elements[c_index];
                c_index++;
                return temp;
            }
            catch(ArrayIndexOutOfBoundsException e) {
                throw new NoSuchElementException();
            }
        }
    }



    //******************
    // Overrides
    //******************
    @Override
    public boolean equals(final Object obj) {
        if(obj == null) {
            return false;
        }
        if(getClass() != obj.getClass()) {
            return false;
        }
        final FileTreeNode other = (FileTreeNode) obj;
        // Parent equality is checked with equals(), so the comparison walks up both ancestor
        // chains.
        if(this.c_parent != other.c_parent && (this.c_parent == null || !this.c_parent.equals(other.c_parent))) {
            return false;
        }
        if(this.c_file != other.c_file && (this.c_file == null || !this.c_file.equals(other.c_file))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals() so that equal nodes hash alike.
        int hash = 7;
        hash = 97 * hash + (this.c_parent != null ? this.c_parent.hashCode() : 0);
        hash = 97 * hash + (this.c_file != null ? this.c_file.hashCode() : 0);
        return hash;
    }
}
