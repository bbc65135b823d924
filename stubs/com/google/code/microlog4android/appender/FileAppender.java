/*
 * Stand-in for microlog4android (not served as a package): appends each log line to a file
 * under the external storage directory.
 */
package com.google.code.microlog4android.appender;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileAppender {
	private String mFileName;
	private boolean mAppend = false;
	/** Set after the first write; later writes always append. */
	private boolean mWritten = false;

	/** @param fileName the file's path under the external storage directory, e.g. "/App/Log.txt" */
	public void setFileName(String fileName) {
		mFileName = fileName;
	}

	/** Whether the first write keeps what the file already holds (otherwise it empties it). */
	public void setAppend(boolean append) {
		mAppend = append;
	}

	/**
	 * Writes one line. The file's folder is not made here: without it, the line is lost (and
	 * reported to logcat).
	 */
	public void append(String line) {
		File file = new File(Environment.getExternalStorageDirectory(), mFileName);
		try {
			FileWriter writer = new FileWriter(file, mAppend || mWritten);
			try {
				writer.write(line + "\n");
			} finally {
				writer.close();
			}
			mWritten = true;
		} catch (IOException e) {
			Log.e("FileAppender", "Cannot write " + file + ": " + e.getMessage());
		}
	}
}
