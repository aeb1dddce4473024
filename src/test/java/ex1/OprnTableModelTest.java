/*
 * Exercises the operation table model end to end: loading files into one row per file, reporting
 * bad content, editing the process list, checking process order, saving and reading back, managing
 * operation files, and sorting rows. Message panes are answered through Dialogs, and every save is
 * confirmed by loading the same paths into a fresh model.
 */
package ex1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OprnTableModelTest {
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	private TestData data;

	@Before public void setUp() {
		data = new TestData(folder.getRoot());
	}

	/**
	 * Stored text of one parameter, addressed by file row, action index within that file and
	 * parameter index.
	 */
	private String raw(OprnTableModel model, int row, int process, int parm) {
		return model.getXmlFile(row).getAction(process).getVal(parm).getRawVal();
	}

	@Test public void loadsOneRowPerFileWithItsProcesses() throws Exception {
		String a = data.oprn("a.oprn", "a", "O0", "G2:depth=75,tool=3,notes=x");
		String b = data.oprn("sub/b.oprn", "b", "O1:tdir=90,npass=2");
		OprnTableModel model = data.operations(a, b);
		assertEquals(2, model.getRowCount());
		// Columns are row number, file name, subfolder relative to the data folder (empty at top
		// level), then one per process; a file with fewer processes shows -- in the rest.
		assertEquals(Arrays.asList("1", "a.oprn", "", "O0 - Initialization of field", "G2 - Soil disturbance", "--"),
				Arrays.asList(model.getValueAt(0, 0), model.getValueAt(0, 1), model.getValueAt(0, 2),
						model.getValueAt(0, 3), model.getValueAt(0, 4), model.getValueAt(0, 5)));
		assertEquals("/sub", model.getValueAt(1, 2));
		assertEquals("Process 1", model.getColumnName(3));
		model.setShortNames(true);
		assertEquals("O1", model.getValueAt(1, 3));
		// Short names turn both the cell and the process header into the bare code and number.
		assertEquals("1", model.getColumnName(3));

		String missing = new File(folder.getRoot(), "none.oprn").getPath();
		// A missing file raises one pane with its path and adds no row.
		List<String> messages = Dialogs.close(() -> model.addXmlFile(missing));
		assertEquals(Arrays.asList("Can not find file: " + missing), messages);
		assertEquals(2, model.getRowCount());
	}

	@Test public void undefinedParameterAndUnknownActionAreReportedAndParsingGoesOn() throws Exception {
		final List<String> warnings = new ArrayList<String>();
		// Collects every message logged through ErrorSink's logger so the parse warnings can be
		// compared in order.
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent event) { warnings.add(event.getRenderedMessage()); }
			public void close() { }
			public boolean requiresLayout() { return false; }
		};
		Logger.getLogger(ErrorSink.class).addAppender(appender);
		try {
			String a = data.oprn("a.oprn", "a", "O0", "X9:speed=4", "G2:depth=75,color=red,tool=3");
			OprnTableModel model = data.operations(a);
			// X9 is absent from the definitions and color from G2; the unknown action's parameter
			// is reported before the action itself, and parsing goes on after each warning.
			assertEquals(Arrays.asList(
					"Could not set parm value: 'speed' to 4 in process/group 9 source file: a.oprn",
					"Could not find process/group: X 9 source file: a.oprn",
					"Could not set parm value: 'color' to red in process/group 2 source file: a.oprn"), warnings);
			// The undefined action is dropped, leaving O0 and G2, and tool after the bad color is
			// still read as G2's parameter 1.
			assertEquals(2, model.getXmlFile(0).getActionCount());
			assertEquals("3", raw(model, 0, 1, 1));
		} finally {
			// Log4j loggers are shared in the JVM, so the appender is removed in finally to keep
			// it out of later tests.
			Logger.getLogger(ErrorSink.class).removeAppender(appender);
		}
	}

	@Test public void processesAreInsertedReplacedRemovedAndMoved() throws Exception {
		String a = data.oprn("a.oprn", "a", "O0", "G2:depth=75,tool=3,notes=x");
		String b = data.oprn("b.oprn", "b", "O1:tdir=90,npass=2");
		OprnTableModel model = data.operations(a, b);

		// G2 is copied from a's instance, G3 that no file holds starts from the defaults
		assertTrue(Dialogs.close(() -> model.insertProcess(1, 0, 2, false)).isEmpty());
		// Index 1 then gives O1, G2, G3, so G2's copied depth 75 is action 1 and G3's default 0.5
		// is action 2.
		Dialogs.close(() -> model.insertProcess(1, 1, 3, false));
		assertEquals("75", raw(model, 1, 1, 0));
		assertEquals("0.5", raw(model, 1, 2, 0));
		assertFalse(model.outOfOrder(1));

		// Replaces the process at index 2, G3, by O0, which appears in column 5.
		Dialogs.close(() -> model.changeProcess(1, 2, 0));
		assertEquals("O0 - Initialization of field", model.getValueAt(1, 5));

		// true moves index 0 down one place, turning O1, G2, O0 into G2, O1, O0; false then moves
		// index 1 back up.
		model.moveProcess(1, 0, true);
		assertEquals("G2 - Soil disturbance", model.getValueAt(1, 3));
		assertEquals("O1 - Direction and speed", model.getValueAt(1, 4));
		model.moveProcess(1, 1, false);
		assertEquals("O1 - Direction and speed", model.getValueAt(1, 3));

		// Deleting index 0 leaves G2, O0, and a list that does not start with an operation type is
		// out of order.
		Dialogs.close(() -> model.deleteProcess(1, 0));
		assertEquals(Arrays.asList("G2 - Soil disturbance", "O0 - Initialization of field", "--"),
				Arrays.asList(model.getValueAt(1, 3), model.getValueAt(1, 4), model.getValueAt(1, 5)));
		assertTrue(model.outOfOrder(1));
		assertTrue(model.isModified(1));
	}

	@Test public void processOrderRuleIsCheckedAndReported() throws Exception {
		String valid = data.oprn("valid.oprn", "valid", "O1", "G2", "G3");
		String noOperation = data.oprn("first.oprn", "first", "G2", "O0");
		String noPredecessor = data.oprn("pred.oprn", "pred", "O0", "G3");
		String empty = data.oprn("empty.oprn", "empty");
		OprnTableModel model = data.operations(valid, noOperation, noPredecessor, empty);
		// The empty file counts as out of order as well.
		model.checkProcesses(false);
		assertEquals(Arrays.asList(false, true, true, true),
				Arrays.asList(model.outOfOrder(0), model.outOfOrder(1), model.outOfOrder(2), model.outOfOrder(3)));

		// With true a failing check shows one pane and returns false, while the valid row shows
		// none, so three messages come back in row order.
		List<String> messages = Dialogs.close(() -> {
			assertTrue(model.checkOneOperation(0, true));
			assertFalse(model.checkOneOperation(1, true));
			assertFalse(model.checkOneOperation(2, true));
			assertFalse(model.checkOneOperation(3, true));
		});
		// Each order message ends with this sentence and must match exactly, spelling included.
		String end = "\n\nFor this to be a valid WEPS operation the process ordering must be corrected.";
		assertEquals(Arrays.asList(
				"First entry in process list must be O0-Initization, O1-Direction and Speed, O2-Others" + end,
				"G3 - Residue burial requires:\n    G2 - Soil disturbance to appear before it in the process list" + end,
				"Requires at least an operation type, O0-Initization, O1-Direction and Speed or O2-Others" + end), messages);
	}

	@Test public void modifiedFilesAreSavedInPlaceOrRebuiltAndReadBack() throws Exception {
		String a = data.oprn("a.oprn", "a", "O0", "G2:depth=75,tool=3,notes=x");
		String b = data.oprn("b.oprn", "b", "O1:tdir=90,npass=2");
		OprnTableModel model = data.operations(a, b);
		model.computeRowMaps();
		// Arguments are the value, action id 2, detail row 0 and detail column 3, so a's G2 depth
		// becomes 80; computeRowMaps is called first, as in every test that edits this way.
		model.setValueAt("80", 2, 0, 3);
		// The G2 inserted into b is copied from a after the edit, so it also carries depth 80.
		Dialogs.close(() -> model.insertProcess(1, 0, 2, false));
		assertEquals("a.oprn\nb.oprn\n", model.getChangedFiles());

		assertTrue(model.saveFile(0));
		// With a already saved on its own, saveAll writes only b and reports the count.
		assertEquals(Arrays.asList("1 files saved."), Dialogs.close(model::saveAll));
		assertFalse(model.isModified());

		// A fresh model over the same paths shows what was written: a keeps its other values and b
		// now holds G2 after O1.
		OprnTableModel reread = data.operations(a, b);
		assertEquals("80", raw(reread, 0, 1, 0));
		assertEquals("x", raw(reread, 0, 1, 2));
		assertEquals("G2 - Soil disturbance", reread.getValueAt(1, 4));
		assertEquals("80", raw(reread, 1, 1, 0));
		assertEquals("90", raw(reread, 1, 0, 0));

		// Nothing is modified any more, so saveAll reports that none were saved.
		assertEquals(Arrays.asList("No files were modified, none saved."), Dialogs.close(model::saveAll));
	}

	@Test public void inPlaceSaveAfterAnUndefinedActionWritesEachActionItsOwnValues() throws Exception {
		// The undefined X9 sits between O0 and G2, so G2 is action 1 in the model but the third
		// actionvalue in the file.
		String d = data.oprn("d.oprn", "d", "O0", "X9:depth=7", "G2:depth=100");
		OprnTableModel model = data.operations(d);
		model.computeRowMaps();
		model.setValueAt("200", 2, 0, 3);
		assertTrue(model.saveFile(0));
		assertEquals("200", raw(data.operations(d), 0, 1, 0));
		// The X9 element, second actionvalue in the file, keeps its own depth 7 rather than
		// receiving G2's value.
		org.w3c.dom.Element undefined = DefnFileParser.children(DefnFileParser.read(d, null).getDocumentElement(), "actionvalue").get(1);
		assertEquals("7", DefnFileParser.text(DefnFileParser.children(undefined, "param").get(0), "value"));
	}

	@Test public void rebuiltFileWritesTheParametersAnActionHoldsAndSkipsTheRest() throws Exception {
		String e = data.oprn("e.oprn", "e", "O0", "G2:depth=60,notes=e");
		OprnTableModel model = data.operations(e);
		// Puts G3 after G2; e's G2 has depth and notes but no tool.
		Dialogs.close(() -> model.insertProcess(0, 1, 3, false));
		assertTrue(model.saveFile(0));
		OprnTableModel reread = data.operations(e);
		assertEquals("G3 - Residue burial", reread.getValueAt(0, 5));
		// G2's written depth and notes come back at parameters 0 and 2.
		assertEquals(Arrays.asList("60", "e"), Arrays.asList(raw(reread, 0, 1, 0), raw(reread, 0, 1, 2)));
	}

	@Test public void saveAllReportsFilesThatCouldNotBeSaved() throws Exception {
		String a = data.oprn("a.oprn", "a", "O0", "G2:depth=75,tool=3,notes=x");
		String b = data.oprn("b.oprn", "b", "O0", "G2:depth=50,tool=1,notes=y");
		OprnTableModel model = data.operations(a, b);
		model.computeRowMaps();
		model.setValueAt("80", 2, 0, 3);
		model.setValueAt("60", 2, 1, 3);
		// With b's file deleted its save fails while a's succeeds, and one pane lists both groups.
		new File(b).delete();
		assertEquals(Arrays.asList("Some files were not saved.\n\nOperations Saved:\na.oprn\n\nOperations Not Saved:\nb.oprn"),
				Dialogs.close(model::saveAll));
		assertTrue(model.isModified(1));
	}

	@Test public void outOfOrderFileIsSavedOnlyWhenConfirmed() throws Exception {
		// G3 without G2 before it breaks the order rule.
		String a = data.oprn("a.oprn", "a", "O0", "G3:fburied=0.4");
		OprnTableModel model = data.operations(a);
		model.computeRowMaps();
		model.setValueAt("0.9", 3, 0, 3);
		// Answering No declines the save; the confirmation is the second pane of the call and the
		// file stays modified.
		List<String> messages = Dialogs.answer(JOptionPane.NO_OPTION, () -> assertFalse(model.saveFile(0)));
		assertEquals("a.oprn does not have a valid process order. Save file anyway?", messages.get(1));
		assertTrue(model.isModified(0));
		Dialogs.answer(JOptionPane.YES_OPTION, () -> assertTrue(model.saveFile(0)));
		assertEquals("0.9", raw(data.operations(a), 0, 1, 0));
	}

	@Test public void operationFilesAreCreatedCopiedRenamedAndDeleted() throws Exception {
		String a = data.oprn("a.oprn", "a", "O0", "G2:depth=75,tool=3,notes=x");
		String b = data.oprn("b.oprn", "other", "O1:tdir=90,npass=2");
		OprnTableModel model = data.operations(a, b);
		// b's operation name other differs from its file name, which checkNames flags.
		model.checkNames();
		assertFalse(model.nameMismatched(0));
		assertTrue(model.nameMismatched(1));

		String blank = new File(folder.getRoot(), "blank.oprn").getPath();
		model.addBlankOperation(blank);
		String copy = new File(folder.getRoot(), "copy.oprn").getPath();
		// The copy takes row 0's actions and values, including depth 75.
		model.copyOperation(copy, 0);
		assertEquals(Arrays.asList("blank.oprn", "copy.oprn"), Arrays.asList(model.getFileName(2), model.getFileName(3)));
		assertEquals("75", raw(model, 3, 1, 0));

		// Renaming sets the operation name to the file name without extension and removes the old
		// file.
		model.renameOperation("renamed.oprn", 1);
		assertEquals("renamed", model.getOperationName(1));
		assertFalse(new File(b).exists());

		OprnTableModel reread = data.operations(blank, copy, new File(folder.getRoot(), "renamed.oprn").getPath());
		reread.checkNames();
		assertEquals(0, reread.getXmlFile(0).getActionCount());
		assertEquals("75", raw(reread, 1, 1, 0));
		assertEquals("90", raw(reread, 2, 0, 0));
		// Each written file's operation name matches its file name.
		assertFalse(reread.nameMismatched(0) || reread.nameMismatched(1) || reread.nameMismatched(2));

		// Deleting removes the file and its row, so the renamed file moves up to row 0.
		assertTrue(model.deleteOperation(0));
		assertFalse(new File(a).exists());
		assertEquals("renamed.oprn", model.getFileName(0));
	}

	@Test public void rowsSortByAColumnAndChosenRowsMoveToTheTop() throws Exception {
		OprnTableModel model = data.operations(data.oprn("b.oprn", "b", "O0"), data.oprn("c.oprn", "c", "O1"),
				data.oprn("a.oprn", "a", "O0"));
		model.sort(1, 1);
		assertEquals(Arrays.asList("a.oprn", "b.oprn", "c.oprn"), names(model));
		model.sort(1, -1);
		assertEquals(Arrays.asList("c.oprn", "b.oprn", "a.oprn"), names(model));
		// From c, b, a, promoting rows 2 and 1 (a and b) puts them first in that order, leaving c
		// last.
		model.promote(new int[] {2, 1});
		assertEquals(Arrays.asList("a.oprn", "b.oprn", "c.oprn"), names(model));
	}

	/**
	 * Collects column 1, the file names, of any table model; the detail table tests use it too.
	 */
	static List<Object> names(javax.swing.table.TableModel model) {
		List<Object> names = new ArrayList<Object>();
		for (int r = 0; r < model.getRowCount(); r++) names.add(model.getValueAt(r, 1));
		return names;
	}
}
