/*
 * Stand-in for the Dropbox Sync API for Android (not served as a package): a remote file as
 * listed by DbxFileSystem.listFolder.
 */
package com.dropbox.sync.android;

public class DbxFileInfo {
	public final DbxPath path;
	/** Length in bytes. */
	public final long size;

	DbxFileInfo(DbxPath path, long size) {
		this.path = path;
		this.size = size;
	}
}
