package com.velribex.vehiclelogbook.vending.utility;

/** Test code alone makes the billing stand-in paid. */
public class TestStore {
	public static void setPaid(boolean paid) {
		IabHelper.sOwnedPurchases.clear();
		if (paid)
			IabHelper.sOwnedPurchases.add(new Purchase("0001"));
	}
}
