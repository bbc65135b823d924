package com.velribex.vehiclelogbook.utils;

import com.velribex.vehiclelogbook.R;

public class Constant {
	/**
	 * The car icons. A car's image is stored as a decimal index into this array.
	 */
	public static final int[] arrayIconVehicle = { R.drawable.icon1, R.drawable.icon2,
			R.drawable.icon3, R.drawable.icon4, R.drawable.icon5, R.drawable.icon6,
			R.drawable.icon7, R.drawable.icon8 };
}
