package com.velribex.vehiclelogbook.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;
import com.velribex.vehiclelogbook.utils.SharePreferences;

/**
 * Keeps the Facebook access token and its expiry in the app's preferences file, so a login
 * survives a restart.
 */
public class SessionStore {

	private static final String KEY_TOKEN = "facebook_access_token";
	private static final String KEY_EXPIRES = "facebook_access_expires";

	public static void save(Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				SharePreferences.PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_TOKEN, session.getAccessToken());
		editor.putLong(KEY_EXPIRES, session.getAccessExpires());
		editor.commit();
	}

	/**
	 * With nothing saved the token is set to null, so the session stays invalid.
	 */
	public static void restore(Facebook session, Context context) {
		SharedPreferences pre = context.getSharedPreferences(SharePreferences.PREFS_NAME, Context.MODE_PRIVATE);
		session.setAccessToken(pre.getString(KEY_TOKEN, null));
		session.setAccessExpires(pre.getLong(KEY_EXPIRES, 0));
	}
}
