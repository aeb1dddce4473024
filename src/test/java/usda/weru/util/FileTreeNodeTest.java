/*
 * Builds a file tree node over a temporary folder holding text files, a filtered-out file, a
 * folder and a zip archive, and checks child order, index lookups and leaf status.
 */
package usda.weru.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.tree.TreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.schlichtherle.io.File;

public class FileTreeNodeTest {
	@Rule public TemporaryFolder folder = new TemporaryFolder();

	private static List<String> names(TreeNode node) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < node.getChildCount(); i++) names.add(node.getChildAt(i).toString());
		return names;
	}

	@Test public void listsDirectoriesFirstThroughTheFilterIntoZipArchives() throws Exception {
		folder.newFile("b.txt");
		folder.newFile("a.txt");
		folder.newFile("skip.dat");
		folder.newFolder("z");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new java.io.File(folder.getRoot(), "x.zip")));
		// inner/ is a directory entry and c.txt an empty file entry.
		zip.putNextEntry(new ZipEntry("inner/"));
		zip.putNextEntry(new ZipEntry("c.txt"));
		zip.close();

		FileTreeNode root = new FileTreeNode(new File(folder.getRoot()),
				f -> f.isDirectory() || f.getName().endsWith(".txt"));
		// x.zip passes the filter's directory test, so the archive is browsed as a folder;
		// directories come first by name, then files by name, and skip.dat is left out.
		assertEquals(Arrays.asList("x.zip", "z", "a.txt", "b.txt"), names(root));
		assertEquals(root.getChildAt(3), Collections.list(root.children()).get(3));
		TreeNode archive = root.getChildAt(0);
		assertEquals(Arrays.asList("inner", "c.txt"), names(archive));
		assertEquals(1, archive.getIndex(archive.getChildAt(1)));
		// getIndex finds a new node built for the same file, and answers -1 for a file the filter
		// hides.
		assertEquals(3, root.getIndex(new FileTreeNode(new File(folder.getRoot(), "b.txt"))));
		assertEquals(-1, root.getIndex(new FileTreeNode(new File(folder.getRoot(), "skip.dat"))));
		assertTrue(archive.getChildAt(1).isLeaf());
		assertFalse(archive.isLeaf());
	}
}
