package usda.weru.util;

import com.klg.jclass.table.JCTable;

import de.schlichtherle.io.File;
import de.schlichtherle.io.FileReader;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Table that shows a help text for each column as its tool tip.
 */
public class ToolTipsTable extends JCTable{

	public  boolean debugFlg = false;
	/**
	 * Maps a key, with the prefix and separator cut off, to its help text. getToolTipText looks it
	 * up by column label.
	 */
	Hashtable ht = new Hashtable();

	public ToolTipsTable() {
	}

	/**
	 * Reads "key=value" lines from a file and keeps those whose key starts with the prefix.
	 * @param prefix start of the keys to read; it and the following separator are cut from the key
	 * @param file
	 */
	public ToolTipsTable(String prefix, File file) {
		StringTokenizer st; // process the lines of the property file
		String parm; // the parm
		String value; // the value

		try (BufferedReader input = new
			BufferedReader(new FileReader(file))) {
			String line;
			while ((line = input.readLine()) != null) {
				st = new StringTokenizer(line, "=");
				// StringTokenizer merges runs of '=', so "a==b" still gives two tokens. A value
				// that itself holds '=' makes three tokens, and the line is skipped.
				if (st.countTokens() != 2) continue;
				parm = st.nextToken().trim();
				if (!parm.startsWith(prefix)) continue;
				try {
					// The +1 drops the single separator after the prefix. For example, prefix
					// "help" and key "help.col1" give "col1".
					parm = parm.substring(prefix.length()+1);
					value = st.nextToken().trim();
					ht.put(parm, value);
				} catch (NoSuchElementException | StringIndexOutOfBoundsException e) {
				} // catch for improperly formed lines.
			} // while there are lines of help to extract
		} catch (IOException e) {
		} // catch regarding reading help
	}

	private String[] labels;
	public void setLabels(String[] column_labels) {
		// A copy is kept, so later changes to the caller's array do not change the labels.
		labels = column_labels.clone();
	}

	/**
	 * ToolTipText for a cell is the help text of its column.
	 * @param event
	 * @return
	 */
	@Override
	public String getToolTipText(MouseEvent event) {
		int col = this.XYToCell(event.getX(), event.getY()).column;
		// A negative column gets no tip.
		if (col < 0) return null;
		String key;
		try {
			// Columns past the end of labels get an "out of bounds" text rather than a help text.
			key = labels[col];
			key = (String) ht.get(key);
			if (key == null) key = "no help";
			// The html wrapper makes Swing render the help text as HTML.
			key = "<html>" + key + "</html>";
			return key;
		} catch (ArrayIndexOutOfBoundsException e) {
			return "<html>out of bounds " + col + "</html>";
		}
	}


	/**
	 * The location of tips will be 10 pixels to the right of the mouse.
	 * @param e
	 * @return
	 */
	@Override
	public Point getToolTipLocation (MouseEvent e) {
		return new Point (e.getX()+10, e.getY()); }

}
