/*
 * Gives Facebook request listeners one shared handling for the three connection failures. Each
 * handler logs the exception's text, then prints its stack trace. The state object passed with the
 * request is ignored.
 */
package com.velribex.vehiclelogbook.facebook;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner.RequestListener;

/**
 * The connection failures are only logged under the "facebook" tag. Subclasses supply
 * onComplete and onFacebookError.
 */
public abstract class BaseRequestListener implements RequestListener {

	@Override
	public void onIOException(IOException e, Object state) {
		// toString gives only the exception class and message; the trace comes from the next line.
		Log.e("facebook", e.toString());
		e.printStackTrace();
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		Log.e("facebook", e.toString());
		e.printStackTrace();
	}

	@Override
	public void onMalformedURLException(MalformedURLException e, Object state) {
		Log.e("facebook", e.toString());
		e.printStackTrace();
	}
}
