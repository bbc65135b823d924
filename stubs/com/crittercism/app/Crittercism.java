// Stand-in for the Crittercism crash-report SDK (its served agent refuses the app's placeholder id): does nothing.
package com.crittercism.app;

import android.content.Context;

public class Crittercism {
	public static void initialize(Context context, String appId) {
	}
}
