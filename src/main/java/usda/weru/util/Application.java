/*
 * Fixed list of the suite's applications, each with a name, description, release label and build
 * date used by the about dialog.
 */
package usda.weru.util;

import java.util.Date;

public enum Application {
	
	WEPS        ("WEPS"       , "Wind Erosion Prediction System"        , "#WEPSRELEASE#"       , "#WEPSDATE#"),
	MCREW       ("MCREW"      , "Management Crop Rotation Editor for WEPS", "#MCREWRELEASE#"    , "#MCREWDATE#"),
	SWEEP       ("SWEEP"      , "Single-event Wind Erosion Evaluation Program", "#SWEEPRELEASE#", "#SWEEPDATE#"),
	SOILUI      ("SOILUI"     , "Soil User Interface Editor for WEPS"      , "#SOILUIRELEASE#"    , "#SOILUIDATE#"),
    WEPSDBVIEWER("WEPSDBVIEWER" , "WEPS Database Viewer", "Build_14_07_2008", "Tue Jul 22 17:24:40 CDT 2008"),
    WMRM        ("WMRM"       , "WEPS Multiple Run Manager", "#WMRMRELEASE#", "#WMRMDATE#");

	
	private final String c_name;
	private final String c_description;
	private final String c_release;
	private final String c_buildDate;

	Application(String name, String description, String release, String buildDate) {
		c_name = name;
		c_description = description;
		// Any release beginning with "#" is reported as "Inhouse"; other values are kept as given.
		if (release.startsWith("#")) {
			c_release = "Inhouse";
		}
		else {
			c_release = release;
		}
		
		// A build date beginning with "#" is replaced by the current time when the enum constants
		// are created. That happens once per class load, so the value changes between runs.
		if (buildDate.startsWith("#")) {
			c_buildDate = new Date().toString();
		}
		else {
			c_buildDate = buildDate;
		}
	}
		
	public String getName() {
		return c_name;
	}
	
	public String getDescription() {
		return c_description;
	}
	
	public String getRelease() {
		return c_release;
	}

	public String getBuildDate() {
		return c_buildDate;
	}
	
}
