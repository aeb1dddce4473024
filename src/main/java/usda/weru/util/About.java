/*
 * Collects version, runtime and file-location details for display, all as static methods. Build
 * properties are read once from the classpath resource /build.properties and cached. The three
 * version getters parse integers from that cache, and getVersion joins them. The log-config file
 * is not discovered: it is whatever was last passed to setLogConfig, or null. The log file is
 * found through the root logger's appender named "file".
 */
package usda.weru.util;

import de.schlichtherle.io.File;
import de.schlichtherle.io.swing.FileSystemView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.RootLogger;

public class About {

	private static final String		MAJOR			= "build.major";
	private static final String		MINOR			= "build.minor";
	private static final String		BUILD_NUMBER	= "build.number";
	
	private static Properties		c_properties;
	private static File				c_logConfig;

	/**
	 * Synchronized so only one thread creates and loads the cache. After the first call the same
	 * Properties object is returned even if loading failed; it then stays empty, so each getter
	 * falls back to its default. A missing resource gives a null stream, and the resulting
	 * exception ends in the "not found" warning.
	 */
	private static synchronized Properties getBuildProperties() {
		if (c_properties == null) {
			c_properties = new Properties();
			try (InputStream in = About.class.getResourceAsStream("/build.properties")) {
				c_properties.load(in);
			}
			catch (IOException e) {
				Logger.getLogger(About.class).warn("Unable to load build.properties.", e);
			}
			catch (Exception e) {
				Logger.getLogger(About.class).warn("build.properties was not found.");
			}
		}
		return c_properties;
	}

	public static String getVersion() {
		int buildNumber = getBuildNumber();
		if (buildNumber > 0) {
			// For example, major 1, minor 2 and build 15 give "1.2_b15". A build number of 0 (key
			// absent) or -1 (unparsable) gives "1.2".
			return getMajorVersion() + "." + getMinorVersion() + "_b" + buildNumber;
		} 
		else {
			return getMajorVersion() + "." + getMinorVersion();
		}
	}

	public static int getMajorVersion() {
		int major = 0;
		// An absent key yields "0" and so 0, while a non-numeric value yields -1 below.
		String s = getBuildProperties().getProperty(MAJOR, major + "");
		try {
			major = (Integer.valueOf(s)).intValue();
		}
		catch (NumberFormatException e) {
			major = -1;
			Logger.getLogger(About.class).warn("Unable to parse build.version: " + s);
		}
		return major;
	}

	public static int getMinorVersion() {
		int minor = 0;
		String s = getBuildProperties().getProperty(MINOR, minor + "");
		try {
			minor = (Integer.valueOf(s)).intValue();
		}
		catch (NumberFormatException e) {
			minor = -1;
			Logger.getLogger(About.class).warn("Unable to parse build.version: " + s);
		}
		return minor;
	}
	
	public static int getBuildNumber() {
		int buildNumber = 0;
		String s = getBuildProperties().getProperty(BUILD_NUMBER, buildNumber + "");
		try {
			buildNumber = (Integer.valueOf(s)).intValue();
		}
		catch (NumberFormatException e) {
			buildNumber = -1;
			Logger.getLogger(About.class).warn("Unable to parse " + BUILD_NUMBER + ": " + s);
		}
		return buildNumber;
	}

	public static String getJava() {
		return System.getProperty("java.version") + " from " + System.getProperty("java.vendor");
	}

	public static String getSystem() {
		return System.getProperty("os.name") + " " + System.getProperty("os.version") + " running on " + System.getProperty("os.arch") + "; " + System.getProperty("file.encoding") + "; " + Locale.getDefault().toString();
	}

	public static File getConfig() {
		return ConfigData.getDefault().getMainFile();
	}

	public static File getUserConfig() {
		return ConfigData.getDefault().getUserFile();
	}

	public static File getLogConfig() {
		return c_logConfig;
	}

	public static void setLogConfig(File logConfig) {
		c_logConfig = logConfig;
	}
	
	public static File getLog() {
		// Only an appender named "file" that is a FileAppender counts; any other setup, or one
		// with no file set, returns null.
		Appender appender = RootLogger.getRootLogger().getAppender("file");
		if (appender instanceof FileAppender) {
			String log = ((FileAppender)appender).getFile();
			if (log != null) {
				return new File(log);
			}
		}
		return null;
	}
	
	public static File getUserHome() {
		return new File(System.getProperty("user.home"));
	}
	
	public static File getUserDocuments() {
		return new File(FileSystemView.getFileSystemView().getDefaultDirectory());
	}
	
	public static File getUserWeps() {
		// The .weps folder directly under the user's home directory.
		return new File(getUserHome(), ".weps");
	}

}
