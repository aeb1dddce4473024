package usda.weru.util;

import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;

import javax.swing.JComponent;

/**
 * Small helpers shared by the controls.
 */
public class Util {

	/**
	 * Prints the text on standard output when the flag is set.
	 * @param flag print only when true
	 * @param text the text
	 */
	public static void debugPrint(boolean flag, String text) {
		if (flag) System.out.println(text);
	}

	/**
	 * Walks the component tree and replaces each tool tip that is a key of the table with the
	 * text it maps to.
	 * @param container top of the tree
	 * @param tips tool tip to its replacement
	 */
	public static void loadToolTips(Container container, Hashtable tips) {
		for (Component child : container.getComponents()) {
			if (child instanceof JComponent) {
				String tip = ((JComponent) child).getToolTipText();
				if (tip != null && tips.containsKey(tip)) {
					((JComponent) child).setToolTipText((String) tips.get(tip));
				}
			}
			if (child instanceof Container) {
				loadToolTips((Container) child, tips);
			}
		}
	}
}
