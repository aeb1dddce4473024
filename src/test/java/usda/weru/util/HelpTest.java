/*
 * Loads a help set from a plain .hs file and another packed in a jar, then looks them up by title.
 */
package usda.weru.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HelpTest {
	@Rule public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Minimal help set XML declaring only a version and a title.
	 */
	private static byte[] helpSet(String title) {
		return ("<?xml version='1.0' encoding='UTF-8' ?>\n<helpset version=\"2.0\"><title>" + title
				+ "</title></helpset>\n").getBytes(StandardCharsets.UTF_8);
	}

	@Test public void helpSetsLoadFromAJarAndAFolderAndAreFoundByTitle() throws Exception {
		java.io.File hs = folder.newFile("main.hs");
		Files.write(hs.toPath(), helpSet("Main Help"));
		java.io.File jar = new java.io.File(folder.getRoot(), "tools.jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		// The jar holds an empty text entry ahead of the .hs entry.
		out.putNextEntry(new ZipEntry("doc/readme.txt"));
		out.putNextEntry(new ZipEntry("doc/tools.hs"));
		out.write(helpSet("Tool Help"));
		out.close();

		assertTrue(Help.loadDirectory(hs.getPath()));
		assertTrue(Help.loadJar(jar.getPath()));
		// A jar that does not exist is reported with false.
		assertFalse(Help.loadJar(new java.io.File(folder.getRoot(), "none.jar").getPath()));
		assertTrue(Help.hasHelpSet("Main Help"));
		assertTrue(Help.hasHelpSet("Tool Help"));
		assertFalse(Help.hasHelpSet("Other Help"));
		// The help set loaded from the folder is the one returned here.
		assertTrue(Help.getHelpSet().getTitle().equals("Main Help"));
	}
}
