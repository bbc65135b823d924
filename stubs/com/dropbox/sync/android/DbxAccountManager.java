/*
 * Stand-in for the Dropbox Sync API for Android (not served as a package). Dropbox's sign-in is
 * not rebuilt: startLink links at once and shows DbxAuthActivity, which answers RESULT_OK. The
 * linked state is kept in the app's preferences, so it lasts until unlink.
 */
package com.dropbox.sync.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class DbxAccountManager {
	private static final String PREFS = "dropbox_stand_in";
	private static final String KEY_LINKED = "linked";

	final Context mContext;

	private DbxAccountManager(Context context) {
		mContext = context;
	}

	/**
	 * @param appKey and appSecret identify the app to Dropbox; unused by the stand-in
	 */
	public static DbxAccountManager getInstance(Context applicationContext, String appKey, String appSecret) {
		return new DbxAccountManager(applicationContext.getApplicationContext());
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public boolean hasLinkedAccount() {
		return prefs().getBoolean(KEY_LINKED, false);
	}

	/** The linked account, or null when none is linked. */
	public DbxAccount getLinkedAccount() {
		return hasLinkedAccount() ? new DbxAccount(this) : null;
	}

	/**
	 * Links the account and starts the link screen, whose result (RESULT_OK) reaches the
	 * caller's onActivityResult with callerRequestCode.
	 */
	public void startLink(Activity callingActivity, int callerRequestCode) {
		prefs().edit().putBoolean(KEY_LINKED, true).commit();
		callingActivity.startActivityForResult(new Intent(callingActivity, DbxAuthActivity.class), callerRequestCode);
	}

	/** Unlinks the account; the remote files stay. */
	public void unlink() {
		prefs().edit().putBoolean(KEY_LINKED, false).commit();
	}
}
