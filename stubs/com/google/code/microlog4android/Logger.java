/*
 * Stand-in for microlog4android (not served as a package): a logger that hands each line to its
 * file appenders.
 */
package com.google.code.microlog4android;

import com.google.code.microlog4android.appender.FileAppender;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Logger {
	private final List<FileAppender> mAppenders = new ArrayList<FileAppender>();

	Logger() {
	}

	public void addAppender(FileAppender appender) {
		mAppenders.add(appender);
	}

	public void info(String message) {
		log("INFO", message);
	}

	public void error(String message) {
		log("ERROR", message);
	}

	/** Writes "yyyy-MM-dd HH:mm:ss [LEVEL] message" to every appender. */
	private void log(String level, String message) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		String line = time + " [" + level + "] " + message;
		for (FileAppender appender : mAppenders) {
			appender.append(line);
		}
	}
}
