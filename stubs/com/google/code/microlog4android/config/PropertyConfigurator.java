/*
 * Stand-in for microlog4android (not served as a package). The app adds its appender in code and
 * ships no logging properties, so configure has nothing to read.
 */
package com.google.code.microlog4android.config;

import android.content.Context;

public class PropertyConfigurator {
	private PropertyConfigurator() {
	}

	public static PropertyConfigurator getConfigurator(Context context) {
		return new PropertyConfigurator();
	}

	/** No properties to apply. */
	public void configure() {
	}
}
