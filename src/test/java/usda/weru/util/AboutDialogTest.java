/*
 * Builds the About dialog for the database viewer and checks its title, description label and
 * text: product version, Java and system lines, then the absolute paths of the main and user
 * configs, the log configuration and the file log.
 */
package usda.weru.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.schlichtherle.io.File;

public class AboutDialogTest {
	@Rule public TemporaryFolder folder = new TemporaryFolder();

	@Test public void showsVersionSystemAndFiles() throws Exception {
		String log = folder.newFile("weru.log").getPath();
		FileAppender appender = new FileAppender(new SimpleLayout(), log);
		appender.setName("file");
		// An earlier appender named file is removed so the log line names this test's temporary
		// file.
		Logger.getRootLogger().removeAppender("file");
		Logger.getRootLogger().addAppender(appender);
		// The relative path is expected back as an absolute path resolved against the working
		// directory.
		About.setLogConfig(new File("example/log4j.properties"));

		AboutDialog dialog = new AboutDialog(new JFrame(), Application.WEPSDBVIEWER);
		assertEquals("WEPSDBVIEWER - About", dialog.getTitle());
		boolean described = false;
		for (Component c : dialog.getContentPane().getComponents()) {
			described |= c instanceof JLabel && "WEPS Database Viewer".equals(((JLabel) c).getText());
		}
		assertTrue(described);
		List<String> lines = Arrays.asList(dialog.g_aboutTextArea.getText().split("\n"));
		assertEquals("Product Version: WEPSDBVIEWER 1.0_b1 (Build_14_07_2008)", lines.get(0));
		assertTrue(lines.get(1).startsWith("Java: " + System.getProperty("java.version")));
		assertTrue(lines.get(2).startsWith("System: " + System.getProperty("os.name")));
		assertEquals(Arrays.asList(
				"Config: " + new java.io.File("main.cfg").getAbsolutePath(),
				"User Config: " + new java.io.File(System.getProperty("user.home"), ".weps/user.cfg").getAbsolutePath(),
				"Log Config: " + new java.io.File("example/log4j.properties").getAbsolutePath(),
				"Log: " + new java.io.File(log).getAbsolutePath()), lines.subList(3, 7));
		Logger.getRootLogger().removeAppender(appender);
		dialog.dispose();
	}
}
