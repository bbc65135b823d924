package com.velribex.vehiclelogbook.facebook;

import com.facebook.android.Facebook;

/**
 * Holds the Facebook object that every ShareFacebookHelper shares.
 */
public class Utility {

	public static Facebook mFacebook;
}
