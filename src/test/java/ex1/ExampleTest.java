/*
 * Launches the example application and checks its main window: one tab per table, titled in a
 * fixed order, with the operations and crops tables holding the expected row counts.
 */
package ex1;

import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.Test;

public class ExampleTest {

	@Test public void showsATabPerTableWithTheSampleFiles() throws Exception {
		Example.main(new String[0]);
		JFrame frame = null;
		// Every showing JFrame overwrites the last, so with several windows open the last one in
		// Frame.getFrames order is checked.
		for (Frame f : Frame.getFrames()) {
			if (f.isShowing() && f instanceof JFrame) frame = (JFrame) f;
		}
		JTabbedPane tabs = (JTabbedPane) frame.getContentPane().getComponent(0);
		List<String> titles = new ArrayList<String>();
		for (int t = 0; t < tabs.getTabCount(); t++) titles.add(tabs.getTitleAt(t));
		assertEquals(Arrays.asList("Operations", "O1 - Direction and speed", "G2 - Soil disturbance", "G3 - Residue burial", "Crops"), titles);
		// Each tab holds a JScrollPane whose viewport view is the JTable.
		assertEquals(4, ((JTable) ((JScrollPane) tabs.getComponentAt(0)).getViewport().getView()).getRowCount());
		assertEquals(3, ((JTable) ((JScrollPane) tabs.getComponentAt(4)).getViewport().getView()).getRowCount());
		frame.dispose();
	}
}
