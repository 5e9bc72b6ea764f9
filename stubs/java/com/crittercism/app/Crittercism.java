// Stand-in for the Crittercism crash-report SDK: keeps what it is given and logs to logcat; no network.
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Crittercism {
	private static final String TAG = "Crittercism";

	private static String appId;
	private static JSONObject config;
	private static JSONObject metadata = new JSONObject();
	private static String username;
	private static final List<String> breadcrumbs = new ArrayList<String>();

	/**
	 * The context is ignored and appId and config are only stored, unlike the real SDK, where init
	 * starts crash reporting.
	 */
	public static synchronized void init(Context context, String appId, JSONObject config) {
		Crittercism.appId = appId;
		Crittercism.config = config;
		Log.i(TAG, "init " + appId + " " + config);
	}

	public static synchronized void setMetadata(JSONObject metadata) {
		Crittercism.metadata = metadata;
		Log.i(TAG, "metadata " + metadata);
	}

	public static synchronized void setUsername(String username) {
		Crittercism.username = username;
		Log.i(TAG, "username " + username);
	}

	/**
	 * Only logged here; nothing is sent.
	 */
	public static synchronized void logHandledException(Throwable t) {
		Log.w(TAG, "handled exception (user " + username + ", breadcrumbs " + breadcrumbs.size() + ")", t);
	}

	public static synchronized void leaveBreadcrumb(String breadcrumb) {
		breadcrumbs.add(breadcrumb);
		Log.i(TAG, "breadcrumb " + breadcrumb);
	}
}
