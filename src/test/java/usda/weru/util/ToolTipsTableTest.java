/*
 * Checks that ToolTipsTable builds each column's tooltip from a properties file, keyed by a prefix
 * plus the column label, and wraps it in html. Mouse events at chosen x positions read the tip of
 * each column.
 */
package usda.weru.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.event.MouseEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.table.DefaultTableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.schlichtherle.io.File;

public class ToolTipsTableTest {
	@Rule public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Builds a mouse move at x with y 5, which lies in the single row at JTable's default row
	 * height of 16.
	 */
	private static MouseEvent at(ToolTipsTable table, int x) {
		return new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, x, 5, 0, false);
	}

	@Test public void eachColumnTipIsItsHelpText() throws Exception {
		java.io.File help = folder.newFile("help.properties");
		Files.write(help.toPath(), ("help.Depth=How deep the tool goes\nhelp.Speed = How fast\nother.Width=not this\n"
				+ "help.Width=a=b\n").getBytes(StandardCharsets.UTF_8));
		ToolTipsTable table = new ToolTipsTable("help", new File(help));
		table.setModel(new DefaultTableModel(1, 4));
		table.setLabels(new String[] {"Depth", "Speed", "Width"});
		// Columns keep the default width of 75, so x 10, 80, 160 and 230 fall in columns 0 to 3,
		// and x 400 lies past the 300-pixel right edge.
		assertEquals("<html>How deep the tool goes</html>", table.getToolTipText(at(table, 10)));
		assertEquals("<html>How fast</html>", table.getToolTipText(at(table, 80)));
		assertEquals("<html>no help</html>", table.getToolTipText(at(table, 160)));
		assertEquals("<html>out of bounds 3</html>", table.getToolTipText(at(table, 230)));
		assertNull(table.getToolTipText(at(table, 400)));
	}
}
