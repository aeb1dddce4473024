/*
 * Exercises WepsFileChooser and WepsFileSystemView. The tests cover how a file type and an open or
 * save action set the title, approve tooltip and filter, and how extensions map to type codes.
 * They also cover which selections are approved and when the home directory falls back. Approval
 * runs go through a helper that records both listener events and collected messages.
 */
package usda.weru.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ex1.Dialogs;

public class WepsFileChooserTest {
	@Rule public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Returns the action commands the chooser fired, then the messages Dialogs.close returned
	 * while the file was selected and approved; an empty list means neither happened.
	 */
	private static List<String> approvals(WepsFileChooser chooser, File selected) throws Exception {
		List<String> approved = new ArrayList<String>();
		chooser.addActionListener(e -> approved.add(e.getActionCommand()));
		List<String> messages = Dialogs.close(() -> {
			chooser.setSelectedFile(selected);
			chooser.approveSelection();
		});
		approved.addAll(messages);
		return approved;
	}

	@Test public void titleTipAndFiltersFollowTypeAndAction() throws Exception {
		WepsFileChooser chooser = new WepsFileChooser(WepsFileChooser.SOIL, folder.getRoot().getPath(), WepsFileChooser.OPEN);
		assertEquals("Open a soil file", chooser.getApproveButtonToolTipText());
		assertEquals("Open a Soil File", chooser.getDialogTitle());
		assertEquals(1, chooser.getChoosableFileFilters().length);
		FileFilter filter = chooser.getFileFilter();
		assertEquals("Soil File", filter.getDescription());
		// The filter matches the soil extension in upper case too, and accepts directories but not
		// other files.
		assertEquals(Arrays.asList(true, false, true),
				Arrays.asList(filter.accept(new File("x.IFC")), filter.accept(new File("x.txt")), filter.accept(folder.getRoot())));
		assertEquals(folder.getRoot().getPath(), chooser.getFileSystemView().getHomeDirectory().getPath());

		// Type lookup takes an extension with or without its dot, in any case; an unknown
		// extension maps to PROJECT and null to -1.
		assertEquals(Arrays.asList(WepsFileChooser.OPERATION, WepsFileChooser.MANAGE, WepsFileChooser.PROJECT, -1),
				Arrays.asList(WepsFileChooser.getType("oprn"), WepsFileChooser.getType(".MAN"), WepsFileChooser.getType("zzz"), WepsFileChooser.getType(null)));
		assertEquals(".crop", WepsFileChooser.getFileExtension(WepsFileChooser.CROP));
	}

	@Test public void newFilesMustNotExistAndOpenedFilesMustHaveTheType() throws Exception {
		File existing = folder.newFile("a.oprn");
		File other = folder.newFile("a.txt");
		WepsFileChooser save = new WepsFileChooser(WepsFileChooser.OPERATION, "", WepsFileChooser.SAVE);
		// Saving over an existing file yields only the warning message and no approval event,
		// while a fresh name is approved.
		assertEquals(Arrays.asList("a.oprn already exists.\nPlease choose another file name."), approvals(save, existing));
		save = new WepsFileChooser(WepsFileChooser.OPERATION, "", WepsFileChooser.SAVE);
		assertEquals(Arrays.asList(JFileChooser.APPROVE_SELECTION), approvals(save, new File(folder.getRoot(), "b.oprn")));

		WepsFileChooser open = new WepsFileChooser(WepsFileChooser.OPERATION, "", WepsFileChooser.OPEN);
		assertEquals(Arrays.asList(JFileChooser.APPROVE_SELECTION), approvals(open, existing));
		open = new WepsFileChooser(WepsFileChooser.OPERATION, "", WepsFileChooser.OPEN);
		// Opening a file of another type produces neither an approval nor a message.
		assertEquals(Arrays.asList(), approvals(open, other));
	}

	@Test public void savedFileNameIsKeptAndHomeTipRenamed() throws Exception {
		WepsFileChooser save = new WepsFileChooser(WepsFileChooser.PROJECT, "", WepsFileChooser.SAVE);
		// In save mode, a typed file name stays when a different file is selected afterwards.
		save.setText("keep.wpj");
		save.setSelectedFile(folder.newFile("other.wpj"));
		assertEquals("keep.wpj", save.getText());

		JButton desktop = new JButton();
		desktop.setToolTipText("Desktop");
		save.add(desktop);
		// homeToolTip reaches the button added to the chooser and turns its Desktop tooltip into
		// Home.
		save.homeToolTip(save);
		assertEquals("Home", desktop.getToolTipText());
	}

	@Test public void homeDirectoryFallsBackWhenMissingOrCleared() {
		WepsFileSystemView view = WepsFileSystemView.getDefault();
		File base = FileSystemView.getFileSystemView().getHomeDirectory();
		view.setHomeDir(folder.getRoot().getPath());
		assertEquals(folder.getRoot(), view.getHomeDirectory());
		// A home path that does not exist, or an empty one, falls back to the platform's own home
		// directory.
		view.setHomeDir(new File(folder.getRoot(), "gone").getPath());
		assertEquals(base, view.getHomeDirectory());
		view.setHomeDir("");
		assertEquals(base, view.getHomeDirectory());
	}
}
