/*
 * Program entry point. It configures log4j from a fixed properties file and builds an operation
 * model and a crop model. It walks the database folder and hands each .oprn or .crop path to its
 * model in sorted path order. After that it runs the name and process checks, and then shows one
 * tab per table plus a detail tab for each action that has parameters. Save All saves both models
 * and then repaints the tabs.
 */
package ex1;

import de.schlichtherle.io.File;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableModel;

import org.apache.log4j.PropertyConfigurator;

import usda.weru.util.About;
import usda.weru.util.AboutDialog;
import usda.weru.util.Application;

/**
 * The host program's part, in short: loads every operation and crop file under a database folder
 * against a config folder and shows them in tabs, with Save All and About.
 * Arguments: config folder (mcrew_cfg), database folder (example/db).
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// Each argument is optional, and a missing one falls back to a relative folder name, so
		// running with no arguments needs the working directory to hold both folders.
		String cfgDir = args.length > 0 ? args[0] : "mcrew_cfg";
		String dbDir = args.length > 1 ? args[1] : "example/db";
		String logConfig = "example/log4j.properties";
		PropertyConfigurator.configure(logConfig);
		About.setLogConfig(new File(logConfig));

		final OprnTableModel operations = new OprnTableModel(cfgDir, dbDir);
		final CropTableModel crops = new CropTableModel(cfgDir, dbDir);
		// Files.walk keeps directory handles open until the stream is closed, which is why the
		// stream sits in a try-with-resources.
		try (Stream<Path> paths = Files.walk(Paths.get(dbDir))) {
			// Sorting the paths gives the rows a stable order that does not depend on the order in
			// which the file system lists them.
			for (Iterator<Path> i = paths.sorted().iterator(); i.hasNext(); ) {
				String name = i.next().toString();
				if (name.endsWith(".oprn")) operations.addXmlFile(name);
				else if (name.endsWith(".crop")) crops.addXmlFile(name);
			}
		}
		// Every file is added before any check runs, so the checks see the complete set of rows.
		operations.checkNames();
		operations.checkProcesses(false);
		// The row maps are computed before the detail tables below are built, and the tests use
		// the same order.
		operations.computeRowMaps();
		operations.setEdit(true);
		crops.checkNames();
		crops.setEdit(true);

		final JFrame frame = new JFrame(Application.WEPSDBVIEWER.getDescription());
		final JTabbedPane tabs = new JTabbedPane();
		Font font = UIManager.getFont("Table.font");
		CellRenderer renderer = new CellRenderer(font, "operations", -1);
		renderer.setModel(operations);
		tabs.addTab("Operations", table(operations, renderer));
		// The variable a is the action's index in the definition file, and it is also the index
		// the detail model and its renderer take.
		for (int a = 0; a < operations.getActionNameCount(); a++) {
			if (operations.getParmInfo().getOpParmCount(a) > 0) {
				// Each detail tab gets its own renderer, built with the action index, while the
				// two whole-table renderers are built with -1.
				renderer = new CellRenderer(font, "action", a);
				renderer.setModel(operations);
				tabs.addTab(operations.getFullActionName(a), table(new OpDetailTableModel(a, operations, operations.getParmInfo()), renderer));
			}
		}
		renderer = new CellRenderer(font, "crops", -1);
		renderer.setModel(crops);
		tabs.addTab("Crops", table(crops, renderer));

		JButton save = new JButton("Save All");
		save.addActionListener((ActionEvent e) -> {
			operations.saveAll();
			crops.saveAll();
			tabs.repaint();
		});
		JButton about = new JButton("About");
		about.addActionListener((ActionEvent e) -> new AboutDialog(frame, Application.WEPSDBVIEWER).setVisible(true));
		JPanel buttons = new JPanel();
		buttons.add(save);
		buttons.add(about);

		frame.getContentPane().add(tabs, BorderLayout.CENTER);
		frame.getContentPane().add(buttons, BorderLayout.SOUTH);
		// Closing the window ends the whole JVM.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(900, 400);
		frame.setVisible(true);
	}

	// a table drawn by the renderer, repainted after each edit so the status colours follow
	private static JScrollPane table(TableModel model, CellRenderer renderer) {
		JTable table = new JTable(model) {
			@Override
			public void editingStopped(ChangeEvent e) {
				super.editingStopped(e);
				repaint();
			}
		};
		// The renderer is registered for Object, so it serves every column whose class has no more
		// specific default renderer in JTable.
		table.setDefaultRenderer(Object.class, renderer);
		return new JScrollPane(table);
	}
}
