// Stand-in for the MobileAppTracker SDK: keeps what it is given and logs to logcat; no network.
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class MobileAppTracker {
	private static final String TAG = "MobileAppTracker";
	private static MobileAppTracker instance;

	private String advertiserId;
	private String conversionKey;
	private String referralSource;
	private String userId;
	private boolean existingUser;
	private boolean debugMode;
	private boolean allowDuplicates;
	private String googleAdvertisingId;
	private boolean limitAdTracking;
	private int sessions;

	public static synchronized void init(Context context, String advertiserId, String conversionKey) {
		instance = new MobileAppTracker();
		instance.advertiserId = advertiserId;
		instance.conversionKey = conversionKey;
		Log.i(TAG, "init advertiser " + advertiserId);
	}

	/** The instance made by init (made here if init has not run yet). */
	public static synchronized MobileAppTracker getInstance() {
		if (instance == null) {
			instance = new MobileAppTracker();
		}
		return instance;
	}

	public void setReferralSources(Activity activity) {
		referralSource = activity.getCallingPackage();
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setExistingUser(boolean existing) {
		existingUser = existing;
	}

	public void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/**
	 * Only stored here and read by nothing, unlike the SDK, where it lets the server accept
	 * repeated installs from the same device.
	 */
	public void setAllowDuplicates(boolean allow) {
		allowDuplicates = allow;
	}

	public void measureSession() {
		sessions++;
		Log.i(TAG, "session " + sessions + " user=" + userId + " existing=" + existingUser + " referral=" + referralSource);
	}

	public void setGoogleAdvertisingId(String adId, boolean limitAdTracking) {
		googleAdvertisingId = adId;
		this.limitAdTracking = limitAdTracking;
	}
}
