// Stand-in for the InMobi ad tracker SDK: keeps what it is given and logs to logcat; no network.
package com.inmobi.adtracker.androidsdk;

import android.content.Context;
import android.util.Log;

public class IMAdTracker {
	private static final String TAG = "IMAdTracker";
	private static IMAdTracker instance;

	private String appId;
	private boolean downloadGoalReported;

	public static synchronized IMAdTracker getInstance() {
		if (instance == null) {
			instance = new IMAdTracker();
		}
		return instance;
	}

	public void init(Context context, String appId) {
		this.appId = appId;
		Log.i(TAG, "init " + appId);
	}

	public void reportAppDownloadGoal() {
		downloadGoalReported = true;
		Log.i(TAG, "app download goal for " + appId);
	}
}
