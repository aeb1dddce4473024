package usda.weru.util;

import de.schlichtherle.io.File;

/**
 * Locations of the main and the user configuration files.
 */
public class ConfigData {

	private static ConfigData c_default;

	/**
	 * @return the one shared instance
	 */
	public static synchronized ConfigData getDefault() {
		if (c_default == null) {
			c_default = new ConfigData();
		}
		return c_default;
	}

	/**
	 * @return main.cfg in the working directory
	 */
	public File getMainFile() {
		return new File("main.cfg");
	}

	/**
	 * @return user.cfg in the directory that About.getUserWeps() gives
	 */
	public File getUserFile() {
		return new File(About.getUserWeps(), "user.cfg");
	}
}
