/*
 * Stand-in for the Dropbox Sync API for Android (not served as a package). The remote is a
 * folder on this device, <files dir>/dropbox-remote; its changes take effect at once, so
 * syncNowAndWait has nothing left to do.
 */
package com.dropbox.sync.android;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DbxFileSystem {
	final File mRoot;

	private DbxFileSystem(File root) {
		mRoot = root;
	}

	public static DbxFileSystem forAccount(DbxAccount account) throws DbxException.Unauthorized {
		if (account == null || !account.mManager.hasLinkedAccount()) {
			throw new DbxException.Unauthorized("No linked account");
		}
		File root = new File(account.mManager.mContext.getFilesDir(), "dropbox-remote");
		root.mkdirs();
		return new DbxFileSystem(root);
	}

	private File file(DbxPath path) {
		return new File(mRoot, path.toString());
	}

	/** The files and folders directly in a remote folder. */
	public List<DbxFileInfo> listFolder(DbxPath path) throws DbxException {
		File[] children = file(path).listFiles();
		if (children == null) {
			throw new DbxException("Not a folder: " + path);
		}
		List<DbxFileInfo> list = new ArrayList<DbxFileInfo>();
		for (File child : children) {
			list.add(new DbxFileInfo(new DbxPath(path + "/" + child.getName()), child.length()));
		}
		return list;
	}

	/** Makes a new empty file and opens it. */
	public DbxFile create(DbxPath path) throws DbxException {
		File f = file(path);
		try {
			if (!f.createNewFile()) {
				throw new DbxException.Exists("Already exists: " + path);
			}
		} catch (IOException e) {
			throw new DbxException("Cannot create " + path + ": " + e.getMessage());
		}
		return new DbxFile(f);
	}

	/** Opens a file that is there. */
	public DbxFile open(DbxPath path) throws DbxException {
		File f = file(path);
		if (!f.isFile()) {
			throw new DbxException("Not found: " + path);
		}
		return new DbxFile(f);
	}

	public void delete(DbxPath path) throws DbxException {
		if (!file(path).delete()) {
			throw new DbxException("Cannot delete " + path);
		}
	}

	/** Changes are made in the remote folder directly, so there is nothing to wait for. */
	public void syncNowAndWait() throws DbxException {
	}
}
