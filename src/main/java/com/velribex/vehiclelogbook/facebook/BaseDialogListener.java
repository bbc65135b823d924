/*
 * Gives subclasses default handling for dialog failures, printing the stack trace and logging
 * under the "facebook" tag, and ignores cancellation; as an abstract class, subclasses supply the
 * remaining listener methods.
 */
package com.velribex.vehiclelogbook.facebook;

import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/* @descripton: dialog listener */

public abstract class BaseDialogListener implements Facebook.DialogListener {

	@Override
	public void onFacebookError(FacebookError e) {
		e.printStackTrace();
		Log.e("facebook", e.toString());
	}

	@Override
	public void onError(DialogError e) {
		e.printStackTrace();
		Log.e("facebook", e.toString());
	}

	/**
	 * A cancelled dialog produces no log here; subclasses override this to react to it.
	 */
	@Override
	public void onCancel() {
	}

}
