/*
 * Shows a WepsComboBox on screen and checks that its popup widens to fit the longest item while
 * the box stays narrow. It also checks that text outside the items can be selected without making
 * the box editable.
 */
package usda.weru.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboPopup;

import org.junit.Test;

public class WepsComboBoxTest {

	@Test public void popupIsAsWideAsTheLongestItemAndAnyTextCanBeShown() throws Exception {
		String longest = "a much longer item than the box is wide";
		WepsComboBox box = new WepsComboBox(new Vector<String>(Arrays.asList("a", longest)));
		// A one-letter prototype keeps the packed box narrower than the long item, which the first
		// width assertion relies on.
		box.setPrototypeDisplayValue("a");
		JFrame frame = new JFrame();
		frame.getContentPane().add(box, java.awt.BorderLayout.WEST);
		// Packing, showing the popup and reading its width all run on the Swing event thread.
		SwingUtilities.invokeAndWait(() -> {
			frame.pack();
			frame.setVisible(true);
			box.showPopup();
		});
		BasicComboPopup popup = (BasicComboPopup) box.getUI().getAccessibleChild(box, 0);
		int[] width = new int[1];
		SwingUtilities.invokeAndWait(() -> width[0] = popup.getWidth());
		assertTrue(box.getWidth() < box.getFontMetrics(box.getFont()).stringWidth(longest));
		assertTrue(width[0] >= box.getFontMetrics(box.getFont()).stringWidth(longest));

		box.setText("not an item");
		assertEquals("not an item", box.getSelectedItem());
		assertFalse(box.isEditable());
		frame.dispose();
	}
}
