package com.velribex.vehiclelogbook.facebook;

import java.util.LinkedList;

/**
 * Passes Facebook login results to every registered AuthListener. Listeners are kept for the
 * life of the process and are never removed.
 */
public class SessionEvents {

	private static LinkedList<AuthListener> mAuthListeners = new LinkedList<AuthListener>();

	public static void addAuthListener(AuthListener listener) {
		mAuthListeners.add(listener);
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : mAuthListeners) {
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : mAuthListeners) {
			listener.onAuthFail(error);
		}
	}

	/**
	 * Told when a login finishes, with the error message when it fails.
	 */
	public static interface AuthListener {

		public void onAuthSucceed();

		public void onAuthFail(String error);
	}
}
