/*
 * Holds the settings of the shared game library in static fields and hands each group on to the
 * part that uses it. setAndroidMode, setDownloadParams, initNetworkConfig, initializeBatchParams
 * and the other setters store their arguments and then, where one exists, call the matching setup
 * of GameNotificationManager, CommonStorageManager, CommonDownloadManager or ServerSyncManager.
 * Several setters write appContext and userPreference, so the last call made wins. The rest reads
 * device details and posts JSON for events, mostly giving back a fixed text or null instead of
 * throwing.
 */
package com.draviria.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.draviria.animaltown.user.UserInfo;
import com.draviria.backend.NetworkMonitor;
import com.draviria.backend.ServerSyncManager;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.services.CommonDownloadManager;
import com.draviria.services.CommonStorageManager;
import com.draviria.services.IDownloadListener;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The settings of the shared game library (network, downloads, events, the Android host) and the
 * device details it reports. The settings are kept in the public fields below and handed on to
 * the parts that use them.
 */
public class Utilities {

	/**
	 * The shared-preferences file that getReferrerDetailsFromCommonPrefs reads the install
	 * referrer from.
	 */
	public static final String COMMON_PREFERENCES = "common_params";
	/**
	 * Key under which setIsPayer stores "1"; the cross promotion reads it back with "0" as the
	 * default.
	 */
	public static final String PAYER_FLAG_KEY = "kiwi_payer_flag_007";

	// The Android host
	public static Context appContext;
	public static String activityClassName;
	public static String alarmReceiverClassName;
	public static UserPreference userPreference;
	public static boolean firstTimePlay;
	public static long minSizeForDownloads;
	public static GameNotificationManager notificationManager;

	// Downloads
	public static String packagePath;
	public static String assetsRootPath;
	public static Map<String, String> assetDirectories;
	public static int downloadTimeoutMillis;
	public static int downloadThreads;
	public static IDownloadListener downloadListener;

	// Network
	public static NetworkMonitor networkMonitor;
	public static int networkTimeoutMillis;
	public static int networkRetries;
	public static boolean batchingEnabled;
	public static String batchRequestsUrl;
	public static String friendVisitUserId;
	public static String friendVisitBatchUrl;
	public static String securityKey;
	public static boolean securityEnabled;
	public static Type userDataWrapperType;
	public static String batchUserId;

	// Events
	private static String eventsServerUrl;
	private static String userId;
	public static String appVersion;
	public static String packageName;
	public static boolean fileLogging;
	public static String logLevel;
	public static String payerFlag;
	public static boolean eventsEnabled;
	public static int requestCountToSendCdnMetric;
	public static UserInfo userInfo;

	public static void setAndroidMode(Context context, String activityClass, String alarmReceiverClass, UserPreference preferences,
			boolean isFirstTimePlay, long minSize, GameNotificationManager gameNotificationManager) {
		// The application context, not the activity passed in, is kept.
		appContext = context.getApplicationContext();
		activityClassName = activityClass;
		alarmReceiverClassName = alarmReceiverClass;
		userPreference = preferences;
		firstTimePlay = isFirstTimePlay;
		minSizeForDownloads = minSize;
		notificationManager = gameNotificationManager;
		GameNotificationManager.setGameClasses(preferences, activityClass, alarmReceiverClass);
		CommonStorageManager.setMinSizeForDownloads(minSize);
	}

	public static void setDownloadParams(Context context, String packageFolder, String assetsRoot, Map<String, String> directories) {
		appContext = context.getApplicationContext();
		packagePath = packageFolder;
		assetsRootPath = assetsRoot;
		assetDirectories = directories;
		// The assets root is created on disk, together with any missing parents, before the
		// storage manager is given the paths.
		new File(assetsRoot).mkdirs();
		CommonStorageManager.setStorageParams(packageFolder, assetsRoot, directories);
	}

	public static void initDownloadManagerConfig(int timeoutMillis, int threads) {
		downloadTimeoutMillis = timeoutMillis;
		downloadThreads = threads;
		CommonDownloadManager.initDownloadManagerConfig(timeoutMillis, threads);
	}

	public static void initDownloadManagerConfig(int timeoutMillis, int threads, IDownloadListener listener) {
		// The two-argument form runs first, so CommonDownloadManager is configured once without
		// the listener and then again with it.
		initDownloadManagerConfig(timeoutMillis, threads);
		downloadListener = listener;
		CommonDownloadManager.initDownloadManagerConfig(timeoutMillis, threads, listener);
	}

	public static void initNetworkConfig(NetworkMonitor monitor, int timeoutMillis, int retries, boolean batching, String batchUrl) {
		networkMonitor = monitor;
		networkTimeoutMillis = timeoutMillis;
		networkRetries = retries;
		batchingEnabled = batching;
		batchRequestsUrl = batchUrl;
		ServerSyncManager.initNetworkConfig(monitor, timeoutMillis, retries, batching, batchUrl);
	}

	/**
	 * While visiting a neighbor, batched requests go to the neighbor's game server.
	 */
	public static void initializeFriendVisitParams(String friendUserId, String batchUrl) {
		friendVisitUserId = friendUserId;
		friendVisitBatchUrl = batchUrl;
		ServerSyncManager.initializeFriendVisitParams(friendUserId, batchUrl);
	}

	public static void initializeSecurityKey(String key, boolean enabled) {
		securityKey = key;
		// Only stored here; no other part is told about the key.
		securityEnabled = enabled;
	}

	public static void setUserDataWrapperType(Type type) {
		userDataWrapperType = type;
		ServerSyncManager.setUserDataWrapperType(type);
	}

	public static void initializeBatchParams(UserPreference preferences, String id) {
		userPreference = preferences;
		batchUserId = id;
		ServerSyncManager.initializeBatchParams(preferences, id);
	}

	public static void initializeKiwiLibrary(String eventsUrl, String id, String version, String appPackage, boolean logToFile,
			String level, String payer, boolean enableEvents, UserPreference preferences, IDownloadListener listener,
			int cdnMetricRequestCount, Object context) {
		eventsServerUrl = eventsUrl;
		userId = id;
		appVersion = version;
		packageName = appPackage;
		fileLogging = logToFile;
		logLevel = level;
		payerFlag = payer;
		eventsEnabled = enableEvents;
		userPreference = preferences;
		downloadListener = listener;
		requestCountToSendCdnMetric = cdnMetricRequestCount;
		// The context arrives as an Object and is cast, so anything other than a Context throws
		// ClassCastException.
		appContext = ((Context) context).getApplicationContext();
	}

	public static void setUserInfo(UserInfo info) {
		userInfo = info;
	}

	/**
	 * The events server, once the library is initialized with events enabled; else null.
	 */
	public static String getEventsServerUrl() {
		// Null until initializeKiwiLibrary has run with events enabled, even when a URL was given.
		return eventsEnabled ? eventsServerUrl : null;
	}

	public static String getUserId() {
		return userId;
	}

	/**
	 * Posts a JSON body; failures are logged, not thrown.
	 */
	public static void post(String url, String body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// The connect timeout is the network timeout times 40, or 10000 ms when no positive
			// timeout is set: with networkTimeoutMillis 250 it is also 10000 ms.
			connection.setConnectTimeout(networkTimeoutMillis > 0 ? networkTimeoutMillis * 40 : 10000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Reading the status code is what makes the request complete; the code itself is not
			// checked.
			connection.getResponseCode();
		} catch (Exception e) {
			android.util.Log.e("Utilities", "Unable to post to " + url, e);
		} finally {
			if (connection != null) {
				// The connection is disconnected whether the post worked or not.
				connection.disconnect();
			}
		}
	}

	public static void setIsPayer(UserPreference preferences) {
		preferences.put(PAYER_FLAG_KEY, "1");
	}

	public static String toLowerCase(String text) {
		return text == null ? null : text.toLowerCase(Locale.ENGLISH);
	}

	/**
	 * The install referrer kept in the common preferences, e.g.
	 * "utm_source=ads&utm_campaign=spring", by its utm keys; other parts go to utm_other.
	 */
	public static Map<String, String> getReferrerDetailsFromCommonPrefs(Object context) {
		Map<String, String> details = new HashMap<String, String>();
		SharedPreferences preferences = ((Context) context).getSharedPreferences(COMMON_PREFERENCES, Context.MODE_PRIVATE);
		// A null key means no referrer is looked up and the map comes back empty.
		String referrer = Constants.REFERRER_KEY == null ? null : preferences.getString(Constants.REFERRER_KEY, null);
		if (referrer == null) {
			return details;
		}
		StringBuilder other = new StringBuilder();
		// For "utm_source=ads&utm_campaign=spring&gclid=x&foo" the map holds utm_source "ads" and
		// utm_campaign "spring", and utm_other "gclid=x&foo".
		for (String part : referrer.split("&")) {
			int index = part.indexOf('=');
			// A part that has no "=" or starts with one, such as "=abc", keeps its whole text as
			// the key, so it lands in utm_other.
			String key = index > 0 ? part.substring(0, index) : part;
			String value = index > 0 ? part.substring(index + 1) : "";
			if (key.equals("utm_source") || key.equals("utm_campaign") || key.equals("utm_medium") || key.equals("utm_content")) {
				details.put(key, value);
			} else if (part.length() > 0) {
				other.append(other.length() > 0 ? "&" : "").append(part);
			}
		}
		if (other.length() > 0) {
			details.put("utm_other", other.toString());
		}
		return details;
	}

	/**
	 * Marks the player as a potential hacker when the device has a su binary.
	 */
	public static void recordIfUserIsRoot(UserPreference preferences, Object context) {
		boolean root = false;
		// Every path is checked, and any one of them existing is enough to mark the device.
		for (String path : new String[] {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"}) {
			if (new File(path).exists()) {
				root = true;
			}
		}
		// Written on each call, so a device that no longer has any of the paths goes back to "0".
		preferences.put(Config.POTENTIAL_HACKER, root ? "1" : "0");
	}

	// Device details

	public static String getMailId(Context context) {
		try {
			// The name of the first Google account, or "" when there is none or the account
			// permission is refused.
			Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
			return accounts.length > 0 ? accounts[0].name : "";
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getDeviceId(Context context) {
		return getAndroidID(context);
	}

	public static String getAndroidID(Context context) {
		// The ANDROID_ID setting, which getDeviceId also returns.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any failure to read the package info gives "unknown".
			return "unknown";
		}
	}

	/**
	 * The kind of the active network, e.g. "WIFI", or "none".
	 */
	public static String getConnectionDetails(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a connectivity service or an active network the answer is "none", and so is an
		// active network that is not connected.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getTypeName() : "none";
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getReleaseVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceManufacturerDetails() {
		return Build.MANUFACTURER;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getCarrierDetails(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// An empty text when the device has no telephony service.
		return manager == null ? "" : manager.getNetworkOperatorName();
	}

	public static String getMacAddr(Context context) {
		WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// "UNKNOWN" when there is no Wi-Fi service or no connection info; otherwise the connection
		// info is fetched a second time for the address.
		return manager == null || manager.getConnectionInfo() == null ? "UNKNOWN" : manager.getConnectionInfo().getMacAddress();
	}

	private static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
		// Also records the application context that getGooglePlayServicesVersion reads.
		appContext = context.getApplicationContext();
		try {
			// Any exception thrown by the advertising-id lookup gives null, which both callers
			// below handle.
			return AdvertisingIdClient.getAdvertisingIdInfo(context);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The Google advertising id; null without Google Play services.
	 */
	public static String getGoogleAdId(Context context) {
		AdvertisingIdClient.Info info = getAdvertisingIdInfo(context);
		return info == null ? null : info.getId();
	}

	public static boolean getIsLimitedTrackingEnabled(Context context) {
		AdvertisingIdClient.Info info = getAdvertisingIdInfo(context);
		// Reports false whenever the advertising info cannot be read.
		return info != null && info.isLimitAdTrackingEnabled();
	}

	/**
	 * The installed Google Play services' version, or "unknown".
	 */
	public static String getGooglePlayServicesVersion() {
		try {
			// Reads appContext, so it returns "unknown" until a setter or an advertising-id lookup
			// has stored a context.
			return appContext.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName;
		} catch (Exception e) {
			return "unknown";
		}
	}
}
