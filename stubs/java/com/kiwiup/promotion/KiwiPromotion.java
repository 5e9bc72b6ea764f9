// Stand-in for the cross-promotion library's KiwiPromotion: sends the device's installed apps to the server base URL it is handed.
package com.kiwiup.promotion;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class KiwiPromotion {
	private static final String TAG = "KiwiPromotion";
	private static final String PREFS_NAME = "kiwi_promotion";
	private static final String LAST_SENT_KEY = "installed_apps_sent_at";

	/**
	 * Keeps serverBaseUrl for the library's requests and, when send is true and intervalSeconds
	 * have passed since the last list reached the server, posts the installed package names.
	 */
	public static void sendInstalledApps(Context context, String serverBaseUrl, String userId, boolean send,
			Integer intervalSeconds) {
		XpromoServerApi.setServerBaseUrl(serverBaseUrl);
		if (!send) {
			return;
		}
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		final long now = System.currentTimeMillis() / 1000;
		long lastSent = prefs.getLong(LAST_SENT_KEY, 0);
		if (lastSent > 0 && now - lastSent < intervalSeconds) {
			Log.i(TAG, "installed apps sent " + (now - lastSent) + "s ago, interval " + intervalSeconds + "s");
			return;
		}
		StringBuilder apps = new StringBuilder();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			if (apps.length() > 0) {
				apps.append(',');
			}
			apps.append(info.packageName);
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put(XpromoUtil.getXpromoUserIdKey(), userId);
		params.put("package_name", context.getPackageName());
		params.put("installed_apps", apps.toString());
		XpromoServerApi.postInBackground(XpromoServerApi.INSTALLED_APPS_PATH, params, new Runnable() {
			public void run() {
				prefs.edit().putLong(LAST_SENT_KEY, now).commit();
			}
		});
	}
}
