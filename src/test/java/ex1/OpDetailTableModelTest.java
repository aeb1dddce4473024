/*
 * Checks the detail table for one action over an operation table model: one row per instance of
 * the action across all files, unit conversion, edits written back to the owning file, refused
 * text, read-only files and numeric sorting. Files go into a temporary folder through TestData,
 * and computeRowMaps runs before each detail model is built.
 */
package ex1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OpDetailTableModelTest {
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	private OprnTableModel model;
	private OpDetailTableModel depths;		// action 2: depth, tool, notes

	@Before public void setUp() throws Exception {
		TestData data = new TestData(folder.getRoot());
		// File a holds two G2 instances and b none, so detail rows 0 and 1 belong to a and row 2
		// stands for b.
		model = data.operations(
				data.oprn("a.oprn", "a", "O0", "G2:depth=75,tool=3,notes=x", "G2:depth=50,tool=1,notes=y"),
				data.oprn("b.oprn", "b", "O1:tdir=90,npass=2"));
		model.computeRowMaps();
		depths = new OpDetailTableModel(2, model, model.getParmInfo());
	}

	/**
	 * Stored text by file row, action index within that file and parameter index; detail row 1 is
	 * file 0 action 2, the G2 after O0 and the first G2.
	 */
	private String raw(int row, int process, int parm) {
		return model.getXmlFile(row).getAction(process).getVal(parm).getRawVal();
	}

	@Test public void oneRowPerInstanceWithPromptsUnitsAndChoiceText() {
		assertEquals(3, depths.getRowCount());
		assertEquals(6, depths.getColumnCount());
		assertEquals(Arrays.asList("1", "a.oprn", "75", "Disk", "x"),
				Arrays.asList(depths.getValueAt(0, 0), depths.getValueAt(0, 1), depths.getValueAt(0, 3), depths.getValueAt(0, 4), depths.getValueAt(0, 5)));
		// Only a file's first instance shows its number and name; b, lacking the action, shows --
		// for the value.
		assertEquals(Arrays.asList("", "", "50", "Moldboard plow"),
				Arrays.asList(depths.getValueAt(1, 0), depths.getValueAt(1, 1), depths.getValueAt(1, 3), depths.getValueAt(1, 4)));
		assertEquals(Arrays.asList("2", "b.oprn", "--"), Arrays.asList(depths.getValueAt(2, 0), depths.getValueAt(2, 1), depths.getValueAt(2, 3)));
		assertEquals("Tillage depth (mm)", depths.getColumnName(3));
		assertEquals(3, depths.getColumnType(4));
		// Choice index 1 is Chisel, while stored 1 shows Moldboard plow and stored 3 shows Disk.
		assertEquals("Chisel", depths.getChoice(4, 1));

		depths.setAltUnits(true);
		model.setAltUnits(true);
		assertEquals("Tillage depth (in)", depths.getColumnName(3));
		// 75 mm in inches is 75 / 25.4 = 2.9527, printed as 2.95; the choice and text cells stay
		// as they were.
		assertEquals(Arrays.asList("2.95", "Disk", "x"), Arrays.asList(depths.getValueAt(0, 3), depths.getValueAt(0, 4), depths.getValueAt(0, 5)));
	}

	@Test public void editedValueIsStoredInBaseUnitsAndChoicesAsNumbers() throws Exception {
		// Cells stay locked until the operation model is in edit mode; row 2 has no instance and
		// column 2 is not editable.
		assertFalse(depths.isCellEditable(0, 3));
		model.setEdit(true);
		assertTrue(depths.isCellEditable(1, 3));
		assertFalse(depths.isCellEditable(2, 3));
		assertFalse(depths.isCellEditable(1, 2));

		model.setAltUnits(true);
		// With alternative units 3 in is stored as 3 × 25.4 = 76.2 mm, and Chisel is stored as its
		// number 2; only file a becomes modified.
		depths.setValueAt("3", 1, 3);
		depths.setValueAt("Chisel", 1, 4);
		assertEquals(76.2, Double.parseDouble(raw(0, 2, 0)), 1e-6);
		assertEquals("2", raw(0, 2, 1));
		assertEquals("Chisel", depths.getValueAt(1, 4));
		assertTrue(model.isModified(0));
		assertFalse(model.isModified(1));
	}

	@Test public void badFloatOrIntegerTextIsRefusedWithAMessage() throws Exception {
		// In the action 1 table row 1 is b's O1 and column 4 its integer npass.
		OpDetailTableModel passes = new OpDetailTableModel(1, model, model.getParmInfo());
		assertEquals(Arrays.asList("You must enter a float value for this parameter", "You must enter an integer value for this parameter"),
				Dialogs.close(() -> {
					depths.setValueAt("deep", 0, 3);
					passes.setValueAt("1.5", 1, 4);
				}));
		assertEquals("75", raw(0, 1, 0));
		assertEquals("2", raw(1, 0, 1));
		assertFalse(model.isModified());
	}

	@Test public void sameValueInOneInstanceLeavesTheNextInstanceAlone() {
		// Writing 75, which instance 0 already holds, leaves the second instance at 50 and the
		// file unmodified.
		depths.setValueAt("75", 0, 3);
		assertEquals("50", raw(0, 2, 0));
		assertFalse(model.isModified(0));
	}

	@Test public void readOnlyFileCannotBeEditedAndShowsGray() {
		File a = new File(model.getFilePath(0));
		a.setReadOnly();
		assumeFalse("a read-only file is writable for root", a.canWrite());
		model.setEdit(true);
		assertFalse(depths.isCellEditable(0, 3));
		// Row 1 still belongs to file a, so the renderer paints it light gray.
		CellRenderer renderer = new CellRenderer(new javax.swing.JTable().getFont(), "action", 2);
		renderer.setModel(model);
		assertEquals(java.awt.Color.lightGray, CellRendererTest.background(renderer, depths, 1, 3));
	}

	@Test public void detailRowsSortNumbersAsNumbers() throws Exception {
		TestData data = new TestData(folder.newFolder());
		model = data.operations(data.oprn("a.oprn", "a", "O0", "G2:depth=150"), data.oprn("b.oprn", "b", "O0", "G2:depth=9"),
				data.oprn("c.oprn", "c", "O0", "G2:depth=75"));
		model.computeRowMaps();
		depths = new OpDetailTableModel(2, model, model.getParmInfo());
		// Ascending depths 9, 75, 150 give b, c, a, whereas text order would put 150 first.
		depths.sort(3, 1);
		assertEquals(Arrays.asList("b.oprn", "c.oprn", "a.oprn"), OprnTableModelTest.names(depths));
		depths.sort(3, -1);
		assertEquals(Arrays.asList("a.oprn", "c.oprn", "b.oprn"), OprnTableModelTest.names(depths));
	}

	@Test public void rowWhoseFirstParameterHasNoValueIsEditableAndSorts() throws Exception {
		TestData data = new TestData(folder.newFolder());
		// File e writes depth as a bare name with no value; that row stays editable and sorts
		// before depth 9 in ascending order.
		model = data.operations(data.oprn("d.oprn", "d", "O0", "G2:depth=9"), data.oprn("e.oprn", "e", "O0", "G2:depth,tool=1"));
		model.computeRowMaps();
		model.setEdit(true);
		depths = new OpDetailTableModel(2, model, model.getParmInfo());
		assertTrue(depths.isCellEditable(1, 4));
		depths.sort(3, 1);
		assertEquals(Arrays.asList("e.oprn", "d.oprn"), OprnTableModelTest.names(depths));
	}
}
