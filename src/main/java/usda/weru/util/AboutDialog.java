/*
 * Fills an about dialog with the application's name, description and release, plus About's
 * version, Java, system and configuration/log file paths, one labelled line each.
 */
package usda.weru.util;

import de.schlichtherle.io.File;

import java.awt.Frame;

import org.apache.log4j.Logger;

import usda.weru.util.gui.AboutDialog_n;

/**
 * Dialog showing version, system and configuration details of an application.
 */
public class AboutDialog extends AboutDialog_n {

    private static final Logger LOGGER = Logger.getLogger(AboutDialog.class);
    
    public AboutDialog(Frame owner, Application application) {
        super(owner);        
        setTitle(application.getName() + " - About");
        g_messageLabel.setText(application.getDescription());
        StringBuffer text = new StringBuffer();
        // Reads like "Product Version: WEPS 1.2_b15 (Inhouse)", where the parenthesized part is
        // the enum's release value.
        text.append("Product Version: " + application.getName() + " " + About.getVersion() + " (" + application.getRelease() + ")" + "\n");
        text.append("Java: " + About.getJava() + "\n");
        text.append("System: " + About.getSystem() + "\n");
        text.append("Config: " + nonNullFilePath(About.getConfig()) + "\n");
        text.append("User Config: " + nonNullFilePath(About.getUserConfig()) + "\n");
        text.append("Log Config: " + nonNullFilePath(About.getLogConfig()) + "\n");
        text.append("Log: " + nonNullFilePath(About.getLog()) + "\n");
        g_aboutTextArea.setText(text.toString());
    }
    
    /**
     * A null file, such as an unset log config or no file appender, prints as an empty string so
     * its labelled line still appears.
     */
    private String nonNullFilePath(File f) {
        return f != null ? f.getAbsolutePath() : "";
    }
    
}
