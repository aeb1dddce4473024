/*
 * Checks the background colours that CellRenderer gives name cells, based on file state, in the
 * operations table, an action's detail table and the crop table. It also checks that drawing a
 * selected cell leaves the table's row selection alone. TestData writes each data file into a
 * temporary folder.
 */
package ex1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CellRendererTest {
	@Rule public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each call builds a fresh JTable over the model and renders the cell as neither selected nor
	 * focused, so only the model's state decides the colour.
	 */
	static Color background(CellRenderer renderer, TableModel model, int row, int column) {
		JTable table = new JTable(model);
		return renderer.getTableCellRendererComponent(table, model.getValueAt(row, column), false, false, row, column).getBackground();
	}

	@Test public void statusColoursShowInTheNameColumn() throws Exception {
		TestData data = new TestData(folder.getRoot());
		// Files b and d each hold a G2 with no O action ahead of it and are expected red, even d,
		// whose name also differs from its file. File c differs only in name and is expected pink.
		// File a is edited below through the detail model and is expected yellow.
		OprnTableModel model = data.operations(data.oprn("a.oprn", "a", "O0", "G2:depth=75,tool=3,notes=x", "G2:depth=50,tool=1,notes=y"),
				data.oprn("b.oprn", "b", "G2:depth=75,tool=3,notes=x"), data.oprn("c.oprn", "other", "O0"), data.oprn("d.oprn", "other", "G2"));
		model.checkNames();
		model.checkProcesses(false);
		model.computeRowMaps();
		OpDetailTableModel depths = new OpDetailTableModel(2, model, model.getParmInfo());
		// This edit goes through the detail model but is expected to show up in both the
		// operations renderer and the action renderer.
		depths.setValueAt("60", 1, 3);
		CellRenderer renderer = new CellRenderer(new JTable().getFont(), "operations", -1);
		renderer.setModel(model);
		JTable table = new JTable(model);
		List<Color> colours = Arrays.asList(background(renderer, model, 0, 1), background(renderer, model, 1, 1),
				background(renderer, model, 2, 1), background(renderer, model, 3, 1), background(renderer, model, 2, 2),
				background(renderer, model, 2, 4));
		// Column 2 of row 2 keeps the table's own background, while column 4 is light grey.
		assertEquals(Arrays.asList(Color.YELLOW, Color.RED, Color.PINK, Color.RED, table.getBackground(), Color.lightGray), colours);

		CellRenderer detail = new CellRenderer(new JTable().getFont(), "action", 2);
		detail.setModel(model);
		assertEquals(Color.YELLOW, background(detail, depths, 1, 1));
		assertEquals(Color.PINK, background(detail, depths, 3, 1));

		CropTableModel crops = data.crops(data.crop("corn.crop", "corn", "height=2.5"), data.crop("wheat.crop", "oat", "height=1"));
		crops.checkNames();
		// Corn is edited after checkNames and shows yellow, while wheat.crop, whose crop name is
		// oat, shows pink.
		crops.setValueAt("3", 0, 3);
		CellRenderer cropRenderer = new CellRenderer(new JTable().getFont(), "crops", -1);
		cropRenderer.setModel(crops);
		assertEquals(Arrays.asList(Color.YELLOW, Color.PINK), Arrays.asList(background(cropRenderer, crops, 0, 1), background(cropRenderer, crops, 1, 1)));
	}

	@Test public void drawingASelectedCellKeepsTheOtherSelectedRows() throws Exception {
		TestData data = new TestData(folder.getRoot());
		CropTableModel crops = data.crops(data.crop("corn.crop", "corn", "height=2.5"),
				data.crop("oat.crop", "oat", "height=1"), data.crop("rye.crop", "rye", "height=2"));
		CellRenderer renderer = new CellRenderer(new JTable().getFont(), "crops", -1);
		renderer.setModel(crops);
		JTable table = new JTable(crops);
		table.setRowSelectionInterval(0, 0);
		table.addRowSelectionInterval(2, 2);
		// Rows 0 and 2 are selected, and then row 2 is drawn as a selected cell. The selection
		// must still be both rows afterwards.
		renderer.getTableCellRendererComponent(table, "2", true, false, 2, 3);
		assertArrayEquals(new int[] {0, 2}, table.getSelectedRows());
	}
}
