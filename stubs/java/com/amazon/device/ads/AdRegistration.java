// Stand-in for the Amazon Mobile Ads SDK's AdRegistration: keeps what it is given and logs to logcat; no network.
package com.amazon.device.ads;

import android.content.Context;
import android.util.Log;

public final class AdRegistration {
	private static final String TAG = "AmazonAds";

	private static boolean logging;
	private static boolean testing;
	private static String appKey;
	private static boolean registered;

	public static synchronized void enableLogging(Context context, boolean enable) {
		logging = enable;
	}

	public static synchronized void enableTesting(Context context, boolean enable) {
		testing = enable;
	}

	public static synchronized void setAppKey(Context context, String key) {
		appKey = key;
	}

	public static synchronized void registerApp(Context context) {
		registered = true;
		if (logging) {
			Log.i(TAG, "registered app key " + appKey + (testing ? " (testing)" : ""));
		}
	}
}
