/*
 * Checks that named Swing fields inside a panel, nested panels included, are filled from key and
 * value pairs.
 */
package usda.weru.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Test;

public class LoadPropertiesTest {

	/**
	 * Sets the name used as the lookup key and returns the component for inline use.
	 */
	private static <T extends Component> T named(T c, String name) {
		c.setName(name);
		return c;
	}

	@Test public void namedFieldsInAPanelAreFilledFromKeyValueData() {
		JPanel panel = new JPanel();
		JPanel inner = new JPanel();
		panel.add(inner);
		JTextField rate = named(new JTextField(), "rate:kg");
		JCheckBox irrigate = named(new JCheckBox(), "irrigate");
		// Radio names pair a key with the value that selects them: soil=2 picks soil:2 and leaves
		// soil:12 off.
		JRadioButton two = named(new JRadioButton(), "soil:2");
		JRadioButton twelve = named(new JRadioButton(), "soil:12");
		panel.add(rate);
		inner.add(irrigate);
		inner.add(two);
		inner.add(twelve);

		LoadProperties properties = new LoadProperties();
		properties.setupPropertyHashtable(panel);
		properties.loadData("rate", "5.5");
		// Spaces around 1 still select the checkbox, and the unknown key is ignored without error.
		properties.loadData("irrigate", " 1 ");
		properties.loadData("soil", "2");
		properties.loadData("unknown", "x");
		assertEquals("5.5", rate.getText());
		assertTrue(irrigate.isSelected());
		assertTrue(two.isSelected());
		assertFalse(twelve.isSelected());
	}
}
