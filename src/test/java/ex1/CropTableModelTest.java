/*
 * Exercises CropTableModel over crop files that TestData writes into a temporary folder. The tests
 * cover the column layout, switching units, editing, saving and rereading from disk, and copying,
 * renaming, deleting, sorting and promoting rows. They also cover how a failed save is reported,
 * parameters with no value, the column classes of empty tables, and splitting parameters by
 * display group.
 */
package ex1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CropTableModelTest {
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	private TestData data;
	private String corn, wheat;

	@Before public void setUp() throws Exception {
		data = new TestData(folder.getRoot());
		corn = data.crop("corn.crop", "corn", "height=2.5", "days=120", "yield=1.1", "cropclass=1", "descrip=grain");
		// Wheat sits in a subfolder and its crop name, winter, differs from its file name, which
		// the name check and the Subdirectory column both depend on.
		wheat = data.crop("small/wheat.crop", "winter", "height=0.9", "days=95", "yield=0.35", "cropclass=2", "descrip=winter");
	}

	@Test public void cropValuesAreShownEditedInEitherUnitsAndSaved() throws Exception {
		CropTableModel model = data.crops(corn, wheat);
		assertEquals(2, model.getRowCount());
		// There are 8 columns: the three fixed columns plus the five crop parameters.
		assertEquals(8, model.getColumnCount());
		assertEquals(Arrays.asList("Num", "Name", "Subdirectory", "Maximum height (m)", "Days to maturity", "Crop class"),
				Arrays.asList(model.getColumnName(0), model.getColumnName(1), model.getColumnName(2), model.getColumnName(3),
						model.getColumnName(4), model.getColumnName(6)));
		// Crop class value 1 is shown as its choice text, and a file directly in the folder has an
		// empty subdirectory.
		assertEquals(Arrays.asList("1", "corn.crop", "", "2.5", "120", "1.1", "Annual", "grain"), row(model, 0));
		assertEquals("/small", model.getValueAt(1, 2));

		model.setAltUnits(true);
		assertEquals("Maximum height (ft)", model.getColumnName(3));
		// In alternate units, 2.5 m becomes 2.5 / 0.3048 ≈ 8.202 ft, shown rounded as 8.2. Days
		// has no alternate units, so it stays 120.
		assertEquals(Arrays.asList("8.2", "120", "9813.97", "Annual"), row(model, 0).subList(3, 7));

		// Editing is off until setEdit(true), and even then the Subdirectory column stays
		// read-only.
		assertFalse(model.isCellEditable(0, 3));
		model.setEdit(true);
		assertTrue(model.isCellEditable(0, 3));
		assertFalse(model.isCellEditable(0, 2));
		// The value is typed in feet and stored in metres without rounding: 10 × 0.3048 = 3.048,
		// so the check allows a small tolerance.
		model.setValueAt("10", 0, 3);
		// A choice cell is set by its text, not by its number.
		model.setValueAt("Perennial", 0, 6);
		assertEquals("10", model.getValueAt(0, 3));
		model.setAltUnits(false);
		assertEquals(3.048, Double.parseDouble((String) model.getValueAt(0, 3)), 1e-6);
		assertEquals(Arrays.asList("120", "1.1", "Perennial"), row(model, 0).subList(4, 7));
		assertEquals("corn.crop\n", model.getChangedFiles());

		// Row 0 is saved on its own first, so saveAll then writes only wheat's new days value and
		// is expected to show the single message Files saved.
		assertTrue(model.saveFile(0));
		model.setValueAt("80", 1, 4);
		assertEquals(Arrays.asList("Files saved"), Dialogs.close(model::saveAll));
		assertFalse(model.isModified());
		// Rereading from disk shows the converted height, the new choice and the new days value,
		// while the description that was never edited is left as it was.
		CropTableModel reread = data.crops(corn, wheat);
		assertEquals(3.048, Double.parseDouble((String) reread.getValueAt(0, 3)), 1e-6);
		assertEquals(Arrays.asList("120", "1.1", "Perennial", "grain"), row(reread, 0).subList(4, 8));
		assertEquals("80", reread.getValueAt(1, 4));
	}

	@Test public void cropFilesAreCopiedRenamedDeletedSortedAndPromoted() throws Exception {
		CropTableModel model = data.crops(corn, wheat);
		model.checkNames();
		assertFalse(model.nameMismatched(0));
		assertTrue(model.nameMismatched(1));

		String copy = new File(folder.getRoot(), "maize.crop").getPath();
		// The copy becomes row 2 with number 3, and its crop name is set from the new file name.
		model.copyCrop(copy, 0);
		assertEquals(Arrays.asList("3", "maize.crop", "", "2.5", "120"), row(model, 2).subList(0, 5));
		// The rename keeps the file in its subfolder, removes the old file and sets the crop name
		// to the new file's base name, so both reread files pass the name check.
		model.renameCrop("spring.crop", 1);
		assertEquals("spring", model.getCropName(1));
		assertFalse(new File(wheat).exists());
		CropTableModel reread = data.crops(copy, new File(folder.getRoot(), "small/spring.crop").getPath());
		reread.checkNames();
		assertFalse(reread.nameMismatched(0) || reread.nameMismatched(1));

		// An ascending sort on days puts spring (95) first. Corn and maize tie at 120 and keep
		// their order, so corn stays ahead of maize.
		model.sort(4, 1);
		assertEquals(Arrays.asList("spring.crop", "corn.crop", "maize.crop"), OprnTableModelTest.names(model));
		model.sort(1, -1);
		assertEquals(Arrays.asList("spring.crop", "maize.crop", "corn.crop"), OprnTableModelTest.names(model));
		// Promoting row 2 moves corn from the bottom to the top.
		model.promote(new int[] {2});
		assertEquals(Arrays.asList("corn.crop", "spring.crop", "maize.crop"), OprnTableModelTest.names(model));

		assertTrue(model.deleteCrop(0));
		assertFalse(new File(corn).exists());
		assertEquals(Arrays.asList("spring.crop", "maize.crop"), OprnTableModelTest.names(model));
	}

	@Test public void saveAllReportsFilesThatCouldNotBeSaved() throws Exception {
		CropTableModel model = data.crops(corn, wheat);
		model.setValueAt("3", 0, 3);
		model.setValueAt("80", 1, 4);
		// Deleting wheat's file makes only its save fail. Corn is saved and is no longer modified,
		// while wheat stays modified and is named in the message.
		new File(wheat).delete();
		assertEquals(Arrays.asList("Some files were not saved.\n\nCrops Not Saved:\nwheat.crop"), Dialogs.close(model::saveAll));
		assertFalse(model.isModified(0));
		assertTrue(model.isModified(1));
	}

	@Test public void parameterWithoutAValueShowsNoneSortsFirstAndCanBeSetAndSaved() throws Exception {
		// The bare name height gives a parameter with no value element.
		String bare = data.crop("bare.crop", "bare", "height", "days=100");
		CropTableModel model = data.crops(corn, bare);
		model.setAltUnits(true);
		// A missing value stays null even in alternate units, and it sorts ahead of any number.
		assertNull(model.getValueAt(1, 3));
		model.sort(3, 1);
		assertEquals(Arrays.asList("bare.crop", "corn.crop"), OprnTableModelTest.names(model));
		model.setAltUnits(false);
		model.setValueAt("1.5", 0, 3);
		// Saving adds a value element to the parameter that lacked one, so rereading the file
		// returns 1.5.
		assertTrue(model.saveFile(0));
		assertEquals("1.5", data.crops(bare).getValueAt(0, 3));
	}

	@Test public void emptyTablesGiveEachColumnAClass() {
		CropTableModel crops = data.crops();
		OprnTableModel operations = data.operations();
		operations.computeRowMaps();
		OpDetailTableModel depths = new OpDetailTableModel(2, operations, operations.getParmInfo());
		for (int c = 0; c < crops.getColumnCount(); c++) assertEquals(String.class, crops.getColumnClass(c));
		for (int c = 0; c < depths.getColumnCount(); c++) assertEquals(String.class, depths.getColumnClass(c));
	}

	/**
	 * Each of the five crop parameter indexes lands in exactly one list, and display group 1 shows
	 * indexes 3 and 4.
	 */
	@Test public void parametersSplitIntoADisplayGroupAndTheRest() {
		CropTableModel model = data.crops();
		ArrayList<Integer> visible = new ArrayList<Integer>();
		ArrayList<Integer> hidden = new ArrayList<Integer>();
		model.getVisibleList(visible, hidden, 1);
		assertEquals(Arrays.asList(3, 4), visible);
		assertEquals(Arrays.asList(0, 1, 2), hidden);
	}

	private static java.util.List<Object> row(CropTableModel model, int row) {
		java.util.List<Object> values = new ArrayList<Object>();
		for (int c = 0; c < model.getColumnCount(); c++) values.add(model.getValueAt(row, c));
		return values;
	}
}
