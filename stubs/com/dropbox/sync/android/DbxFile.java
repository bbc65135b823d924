/*
 * Stand-in for the Dropbox Sync API for Android (not served as a package): an open remote file,
 * here a file in the local folder that plays the remote (see DbxFileSystem).
 */
package com.dropbox.sync.android;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class DbxFile {
	final File mFile;

	DbxFile(File file) {
		mFile = file;
	}

	/**
	 * Replaces the contents with those of a local file.
	 *
	 * @param shouldSteal whether the local file may be moved instead of copied; the stand-in
	 *            always copies
	 */
	public void writeFromExistingFile(File existing, boolean shouldSteal) throws IOException {
		FileChannel src = new FileInputStream(existing).getChannel();
		FileChannel dst = new FileOutputStream(mFile).getChannel();
		try {
			dst.transferFrom(src, 0, src.size());
		} finally {
			src.close();
			dst.close();
		}
	}

	/** A stream of the contents; the caller closes it. */
	public FileInputStream getReadStream() throws IOException {
		return new FileInputStream(mFile);
	}

	/** Nothing stays open between calls, so there is nothing to release. */
	public void close() {
	}
}
