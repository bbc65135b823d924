/*
 * Stand-in for the in-app billing helper classes (Google Play in-app billing), which are not served
 * as a package. An owned item, known by its SKU.
 */
package com.velribex.vehiclelogbook.vending.utility;

public class Purchase {
	String mSku;

	/** Only test code makes purchases (see IabHelper.sOwnedPurchases). */
	Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
