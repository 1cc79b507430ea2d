/*
 * Holds one static config for the library. init must run before getCurrentConfig. It rejects a
 * config with no registry hostname and logs the getRed5AppName value.
 */
package com.dradavex.secondscreen.client;

import android.util.Log;

public final class SecondScreen {

	public static void init(SecondScreenConfig config) {
		if (config.getRegistryHostname() == null) {
			throw new IllegalArgumentException("Registry hostname is required");
		}
		Log.d("Secondscreen", String.valueOf(config.getRed5AppName()));
		SecondScreen.sConfig = config;
	}

	static SecondScreenConfig getCurrentConfig() {
		if (sConfig == null) {
			throw new IllegalStateException("No config - Make sure to call SecondScreen.init"); //$NON-NLS-1$
		}
		return sConfig;
	}

	private static SecondScreenConfig sConfig;

	private SecondScreen() {
	}
}
