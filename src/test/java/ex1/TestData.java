package ex1;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes small operation and crop files in a folder, in the format of mcrew_cfg's definitions.
 */
public class TestData {
	public static final String CFG = "mcrew_cfg";
	public final String dir;

	public TestData(File dir) {
		this.dir = dir.getPath();
	}

	/** Each action is its code and id, then its name=value parameters: "G2:depth=75,tool=3". */
	public String oprn(String file, String objectName, String... actions) throws IOException {
		StringBuilder xml = new StringBuilder("<operation>\n  <operationname>" + objectName + "</operationname>\n");
		for (String action : actions) {
			String[] parts = action.split(":");
			xml.append("  <actionvalue>\n    <identity><code>" + parts[0].charAt(0) + "</code><id>"
					+ parts[0].substring(1) + "</id></identity>\n");
			if (parts.length > 1) params(xml, parts[1].split(","));
			xml.append("  </actionvalue>\n");
		}
		return write(file, xml.append("</operation>\n"));
	}

	/** Each parameter is name=value, or a bare name for a parameter written without a value. */
	public String crop(String file, String objectName, String... parms) throws IOException {
		StringBuilder xml = new StringBuilder("<crop>\n  <cropname>" + objectName + "</cropname>\n");
		params(xml, parms);
		return write(file, xml.append("</crop>\n"));
	}

	private void params(StringBuilder xml, String[] parms) {
		for (String parm : parms) {
			String[] nv = parm.split("=", -1);
			xml.append("    <param><name>" + nv[0] + "</name>" + (nv.length > 1 ? "<value>" + nv[1] + "</value>" : "") + "</param>\n");
		}
	}

	private String write(String file, CharSequence xml) throws IOException {
		File f = new File(dir, file);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}

	public OprnTableModel operations(String... files) {
		OprnTableModel model = new OprnTableModel(CFG, dir);
		for (String f : files) model.addXmlFile(f);
		return model;
	}

	public CropTableModel crops(String... files) {
		CropTableModel model = new CropTableModel(CFG, dir);
		for (String f : files) model.addXmlFile(f);
		return model;
	}
}
