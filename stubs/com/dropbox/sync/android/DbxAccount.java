/*
 * Stand-in for the Dropbox Sync API for Android (not served as a package): the account linked
 * through DbxAccountManager.
 */
package com.dropbox.sync.android;

public class DbxAccount {
	final DbxAccountManager mManager;

	DbxAccount(DbxAccountManager manager) {
		mManager = manager;
	}
}
