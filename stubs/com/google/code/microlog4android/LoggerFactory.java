/*
 * Stand-in for microlog4android (not served as a package): makes loggers.
 */
package com.google.code.microlog4android;

public class LoggerFactory {
	/** A new logger without appenders. */
	public static Logger getLogger() {
		return new Logger();
	}
}
