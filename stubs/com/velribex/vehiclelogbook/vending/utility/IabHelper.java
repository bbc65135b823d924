/*
 * Stand-in for the in-app billing helper (Google Play in-app billing), which is not served as a
 * package and has no store to talk to here. It answers as a store where nothing was bought:
 * setup succeeds, the inventory holds no purchase, and a purchase flow ends with "billing
 * unavailable". Nothing in the app adds a purchase; only test code may, through sOwnedPurchases.
 */
package com.velribex.vehiclelogbook.vending.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

	/**
	 * The items the stand-in store reports as owned. The app never adds to it; a test in this
	 * package may add e.g. new Purchase("0001") (and clear it afterwards).
	 */
	static final List<Purchase> sOwnedPurchases = new ArrayList<Purchase>();

	/** Set once setup has finished successfully; cleared by dispose. */
	public boolean mSetupDone = false;

	boolean mDebugLog = false;
	/** Callbacks reach the listeners later on the main thread, as from the store on a device. */
	Handler mHandler = new Handler(Looper.getMainLooper());

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * @param base64PublicKey the key purchases would be verified with; the stand-in has no
	 *            signed purchases to verify, so it keeps neither argument
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/** Setup always succeeds; the listener is called on the main thread. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		mHandler.post(new Runnable() {
			public void run() {
				mSetupDone = true;
				if (listener != null) {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
				}
			}
		});
	}

	/** Calls the listener back on the main thread with the owned items (none, in the app). */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		logDebug("Querying inventory.");
		final Inventory inv = new Inventory(sOwnedPurchases);
		mHandler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
			}
		});
	}

	/**
	 * No purchase can be made here: the flow ends with "billing unavailable", or with "item
	 * already owned" when the SKU is owned. No screen is started, so no activity result follows.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener) {
		logDebug("Purchase flow for " + sku + " (request " + requestCode + ").");
		final IabResult result;
		if (new Inventory(sOwnedPurchases).hasPurchase(sku)) {
			result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned: " + sku);
		} else {
			result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable: " + sku + " cannot be bought.");
		}
		mHandler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onIabPurchaseFinished(result, null);
				}
			}
		});
	}

	/**
	 * Since launchPurchaseFlow starts no screen, there is no purchase result to handle.
	 *
	 * @return false: the result was not for a purchase flow of this helper
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		logDebug("handleActivityResult(" + requestCode + "," + resultCode + "): no purchase pending.");
		return false;
	}

	public void dispose() {
		logDebug("Disposing.");
		mSetupDone = false;
	}

	void logDebug(String msg) {
		if (mDebugLog) {
			Log.d("IabHelper", msg);
		}
	}
}
