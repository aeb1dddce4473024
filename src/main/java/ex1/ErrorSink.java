package ex1;

import org.apache.log4j.Logger;

/**
 * Collects the problems met while reading data files; each is logged as a warning and the work
 * goes on.
 */
public class ErrorSink {
	private static final Logger LOGGER = Logger.getLogger(ErrorSink.class);

	public static void add(String message) {
		LOGGER.warn(message);
	}
}
