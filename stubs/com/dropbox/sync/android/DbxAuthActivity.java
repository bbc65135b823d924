/*
 * Stand-in for the Dropbox Sync API for Android (not served as a package): the link screen.
 * Dropbox's sign-in is not rebuilt; DbxAccountManager.startLink has already linked, so this
 * screen only answers RESULT_OK and closes.
 */
package com.dropbox.sync.android;

import android.app.Activity;
import android.os.Bundle;

public class DbxAuthActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK);
		finish();
	}
}
