/*
 * Stand-in for the in-app billing helper classes (Google Play in-app billing), which are not served
 * as a package. The items owned at the time of a queryInventoryAsync.
 */
package com.velribex.vehiclelogbook.vending.utility;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
	List<Purchase> mPurchases;

	Inventory(List<Purchase> purchases) {
		mPurchases = new ArrayList<Purchase>(purchases);
	}

	/** True when an item with this SKU is owned. */
	public boolean hasPurchase(String sku) {
		for (Purchase p : mPurchases) {
			if (p.getSku().equals(sku)) {
				return true;
			}
		}
		return false;
	}
}
