/*
 * Stand-in for the Dropbox Sync API for Android (not served as a package): a failed remote
 * operation.
 */
package com.dropbox.sync.android;

public class DbxException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbxException(String message) {
		super(message);
	}

	/** The account is not linked (any more). */
	public static class Unauthorized extends DbxException {
		private static final long serialVersionUID = 1L;

		public Unauthorized(String message) {
			super(message);
		}
	}

	/** DbxFileSystem.create was asked for a file that is already there. */
	public static class Exists extends DbxException {
		private static final long serialVersionUID = 1L;

		public Exists(String message) {
			super(message);
		}
	}
}
