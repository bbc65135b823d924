/*
 * Stand-in for the Dropbox Sync API for Android (not served as a package): a path in the remote,
 * "/" being its root, e.g. "/VehicleDB_123".
 */
package com.dropbox.sync.android;

public class DbxPath {
	/** Thrown for a path that does not name a place in the remote. */
	public static class InvalidPathException extends IllegalArgumentException {
		private static final long serialVersionUID = 1L;

		public InvalidPathException(String message) {
			super(message);
		}
	}

	/** Always starts with "/", and ends with it only for the root. */
	private final String mPath;

	/**
	 * @param path a path from the root; ".." and "." parts are refused, so that it stays in the
	 *            remote
	 */
	public DbxPath(String path) {
		if (path == null) {
			throw new InvalidPathException("No path");
		}
		StringBuilder sb = new StringBuilder();
		for (String part : path.split("/")) {
			if (part.equals(".") || part.equals("..")) {
				throw new InvalidPathException("Invalid path: " + path);
			}
			if (part.length() > 0) {
				sb.append('/').append(part);
			}
		}
		mPath = sb.length() == 0 ? "/" : sb.toString();
	}

	/** The last part of the path; "" for the root. */
	public String getName() {
		return mPath.substring(mPath.lastIndexOf('/') + 1);
	}

	@Override
	public String toString() {
		return mPath;
	}
}
