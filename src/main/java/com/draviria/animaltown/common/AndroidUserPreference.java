/*
 * Stores settings in the SharedPreferences file named by SHARED_PREFS_NAME and exposes device and
 * app facts that Utilities gathers once, at construction. The constructor fills the instance
 * fields, then starts a background thread that writes the advertising id, the limit-tracking flag
 * and the Play services version into static fields shared by all instances. getADID waits on the
 * volatile isAdIdInitialised flag for that thread. getInstance keeps one shared object, replaces
 * it when createNew is true, and hands each new one to User. Several getters turn spaces into
 * underscores, and clear deletes every stored key, drops the shared instance and clears the user's
 * data.
 */
package com.draviria.animaltown.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.user.User;
import com.draviria.social.facebook.FacebookUtility;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class AndroidUserPreference implements UserPreference {
	/**
	 * Shared instance returned by getInstance; clear sets it back to null.
	 */
	private static AndroidUserPreference userPreference;
	/**
	 * Volatile so the waiting loop in getADID sees the worker thread's write.
	 */
	private static volatile boolean isAdIdInitialised = false;
	/**
	 * Prevents a second fetch thread from starting while one is running; it is set under the class
	 * lock and reset by the worker when it finishes.
	 */
	private static boolean isAdIdInitialisationStarted = false ;
	public static String SHARED_PREFS_NAME = "generalPreferences";
	public static String APP_CRASHED = "appcrashed";
	private String connectionDetails;
	private String deviceId;
	private String appVersion;
	private String packageName;
	private String deviceManufacturer;
	private String deviceModel;
	private String carrierName;
	private String releaseVersion;
	private int sdkVersion;
	private String email;
	private String androidId;
	private Context context;
	/**
	 * Static ad fields are written only by the fetch thread; adid stays null until the first fetch
	 * completes.
	 */
	private static String adid ;
	private static boolean isLimitTrackEnabled;
	private static String googlePlaysServicesVersion;

	/**
	 * Device fields are filled first; the ad data fetch then starts asynchronously, so those
	 * static fields may still be unset when the constructor returns.
	 */
	public AndroidUserPreference(Context context)
	{
		this.context = context;
		initializeUserPreferences(context);
		initialiseAdidData(context);
	}

	/**
	 * Synchronized so concurrent first calls create only one instance; createNew forces a
	 * replacement, and User is given each new object.
	 */
	public static synchronized AndroidUserPreference getInstance(boolean createNew, Context context)
	{
		if(userPreference == null || createNew)
		{
			userPreference = new AndroidUserPreference(context);
			User.setUserPreferences(userPreference);
		}
		return userPreference;
	}

	@Override
	public void put(String key, String value)
	{
		// Mode 0 is Context.MODE_PRIVATE; commit writes synchronously, so the value is stored on
		// disk before the method returns.
		SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
		EventLogger.PREFERENCES.debug("Added String Pref Value for " + key +" : "+ (value == null ? "NULL" : value));
	}

	@Override
	public void put(String key, boolean value)
	{
		SharedPreferences settings =  context.getSharedPreferences(SHARED_PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
		EventLogger.PREFERENCES.debug("Added Boolean Pref Value for " + key +" : "+ value);
	}

	@Override
	public String getString(String key, String defaultValue)
	{
		String value = defaultValue;
		// Any exception, such as a ClassCastException when the key holds a non-string value, makes
		// the method return defaultValue.
		try
		{
			SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, 0);
			value = settings.getString(key, defaultValue);
			EventLogger.PREFERENCES.debug("Pref Value for " + key +" : "+ (value == null ? "NULL" : value));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			value = defaultValue;
		}
		return value;
	}

	@Override
	public String getString(String key)
	{
		return getString(key,null);
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue)
	{
		boolean value = defaultValue;
		// If reading fails, value still holds defaultValue, so the default is returned.
		try
		{
			SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, 0);
			value = settings.getBoolean(key, defaultValue);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return value;
	}

	@Override
	public boolean getBoolean(String key)
	{
		return getBoolean(key , false);
	}

	@Override
	public String getPrimaryEmail()
	{
		return email;
	}

	/**
	 * @param email the email to set
	 */
	public void setEmail(String email)
	{
		this.email = email;
	}

	@Override
	public String getDeviceId()
	{
		return deviceId;
	}

	/**
	 * @param deviceId the deviceId to set
	 */
	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	@Override
	public String getAppVersion()
	{
		return appVersion;
	}

	/**
	 * @param appVersion the appVersion to set
	 */
	public void setAppVersion(String appVersion)
	{
		this.appVersion = appVersion;
	}

	@Override
	public String getConnectionDetails()
	{
		// Spaces are replaced with underscores, so "a b c" is returned as "a_b_c"; the device
		// model, manufacturer and carrier getters do the same.
		return connectionDetails.replace(" ", "_");
	}

	/**
	 * @param connectionDetails the connectionDetails to set
	 */
	public void setConnectionDetails(String connectionDetails)
	{
		this.connectionDetails = connectionDetails;
	}

	@Override
	public String getPackageName()
	{
		return packageName;
	}

	/**
	 * @param packageName the packageName to set
	 */
	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	@Override
	public int getSdkVersion()
	{
		return sdkVersion;
	}

	/**
	 * @param sdkVersion the sdkVersion to set
	 */
	public void setSdkVersion(int sdkVersion)
	{
		this.sdkVersion = sdkVersion;
	}

	@Override
	public String getDeviceManufacturer()
	{
		return deviceManufacturer.replace(" ", "_");
	}

	/**
	 * @param deviceManufacturer the deviceManufacturer to set
	 */
	public void setDeviceManufacturer(String deviceManufacturer)
	{
		this.deviceManufacturer = deviceManufacturer;
	}

	@Override
	public String getDeviceModel()
	{
		return deviceModel.replace(" ", "_");
	}

	/**
	 * @param deviceModel the deviceModel to set
	 */
	public void setDeviceModel(String deviceModel)
	{
		this.deviceModel = deviceModel;
	}

	@Override
	public String getCarrierName()
	{
		return carrierName.replace(" ", "_");
	}

	/**
	 * @param carrierName the carrierName to set
	 */
	public void setCarrierName(String carrierName)
	{
		this.carrierName = carrierName;
	}

	@Override
	public String getReferrerDetails(String KEY)
	{
		// Returns the value stored under KEY, or "organic" when nothing is stored, with spaces
		// turned into underscores.
		return getString(KEY, "organic").replace(" ", "_");
	}

	/**
	 * Stores the argument but returns the platform's Build.VERSION.RELEASE rather than the stored
	 * value; initializeUserPreferences ignores this return value.
	 */
	public String setReleaseVersion(String version)
	{
		this.releaseVersion = version;
		return Build.VERSION.RELEASE;
	}

	@Override
	public String getReleaseVersion()
	{
		return releaseVersion;
	}

	private void setCountry(String country)
	{
		// Persists the country under the same key that getUserLocation reads.
		put("kiwi_country_name_007",country);
	}

	@Override
	public String getUserLocation()
	{
		// Returns "" when no country has been stored.
		return getString("kiwi_country_name_007" ,"").replace(" ", "_");
	}

	@Override
	public String getAndroidId()
	{
		return androidId;
	}

	private void setAndroidId(String androidId)
	{
		this.androidId = androidId;
	}

	/**
	 * Public, so callers can run it again to refresh every device field from the given context.
	 */
	public void initializeUserPreferences(Context ctx)
	{
		setEmail(Utilities.getMailId(ctx));
		setDeviceId(Utilities.getDeviceId(ctx));
		setAppVersion(Utilities.getAppVersion(ctx));
		setConnectionDetails(Utilities.getConnectionDetails(ctx));
		setPackageName(ctx.getApplicationContext().getPackageName());
		setSdkVersion(Utilities.getSdkVersion());
		setReleaseVersion(Utilities.getReleaseVersion());
		setDeviceManufacturer(Utilities.getDeviceManufacturerDetails());
		setDeviceModel(Utilities.getDeviceModel());
		setCarrierName(Utilities.getCarrierDetails(ctx));
		setAndroidId(Utilities.getAndroidID(ctx));
	}

	@Override
	public void addUnprocessedTransaction(String orderId, String lProductId, String lDeveloperPayload,
			boolean isProcessed, boolean isConsumed, String packageName, String purchaseToken, String notificationId,
			long purchaseTime, long nonce) {
		
	}

	@Override
	public void removeProcessedTransaction(String orderId) {

	}

	@Override
	public void updateProcessedTransactionIsConsumed(String orderId, boolean isConsumed) {
		
	}

	@Override
	public void updateProcessedTransactionIsProcessed(String orderId, boolean isProcessed) {
					
	}
	
	@Override
	public boolean isPlanPurchaseTransactionEntryExists(String orderId) {
		return false;
	}

	@Override
	public void remove(String key)
	{
		try
		{
			SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME,0);
			// Only an existing key triggers an edit, a commit and a log entry; removing a missing
			// key writes nothing.
			if (settings.contains(key))
			{
				SharedPreferences.Editor editor = settings.edit();
				editor.remove(key);
				editor.commit();
				EventLogger.PREFERENCES.debug("Removed Pref Value for " + key);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public int appMetricSampleSize()
	{
		return 10;
	}

	@Override
	public void removeAll() {

	}

	@Override
	public String getFBAttributionId()
	{
		String fbattributionId = null;

		try {
			// Any exception from the Facebook lookup leaves the result null.
			fbattributionId =  FacebookUtility.getAttributionId(context.getContentResolver());
		} catch (Exception e)
		{

			e.printStackTrace();
		}

		return fbattributionId;
	}

	@Override
	public boolean clear()
	{
		boolean res = false;
		try
		{
			// Each key is deleted through remove, which commits once per key; afterwards the
			// static instance is nulled so getInstance builds a new one, and true is returned only
			// if no exception occurred.
			SharedPreferences pref = context.getSharedPreferences(SHARED_PREFS_NAME, 0);
			Map<String, ?> entries = pref.getAll();
			int size = entries.size();
			if(size >= 0)
			{
				Set<?> arr = entries.entrySet();
				Iterator<?> iter = arr.iterator();
				while(iter.hasNext())
				{
					Entry<?,?> entry = (Entry<?,?>) iter.next();
					String key = (String)entry.getKey();
					remove(key);
				}
			}
			userPreference = null;
			User.clearUserData();
			res = true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return res;
	}

	@Override
	public String getMacAddr()
	{
		String MAC = "UNKNOWN";
		try
		{
			// If Utilities throws, the placeholder "UNKNOWN" is returned.
			MAC = Utilities.getMacAddr(context);
		}
		catch(Exception ex)
		{

		}
		return MAC;
	}

	@Override
	public String getADID() {
		// Starts a fetch if needed, then blocks the calling thread until isAdIdInitialised becomes
		// true. A completed fetch with a usable id leaves the flag true, so in that case the
		// method returns at once.
		initialiseAdidData(context);
		while(!isAdIdInitialised);
		return adid;
	}

	@Override
	public boolean getIsLimitTrackingEnabled()
	{
		return isLimitTrackEnabled;
	}

	@Override
	public String getGooglePlayServicesVersion()
	{
		return googlePlaysServicesVersion;
	}

	private static void setIsLimitTrackingEnabled( boolean istrackingEnabled)
	{
		isLimitTrackEnabled = istrackingEnabled;
	}

	private static void setGooglePlayServicesVersion( String version)
	{
		googlePlaysServicesVersion = version;
	}
	private static void setADID( String ad_id)
	{
		adid = ad_id;
	}

	private static synchronized void initialiseAdidData(final Context context)
	{
		// A new fetch starts only when none is running and the id is missing or starts with
		// "NOTFOUND_"; being static and synchronized, this check is shared by all instances.
		if (!isAdIdInitialisationStarted && (adid == null || adid.startsWith("NOTFOUND_")))
		{
			isAdIdInitialisationStarted = true;
			// Resetting the flag makes getADID wait for this fetch instead of returning the stale
			// value.
			isAdIdInitialised = false;
			Thread t = new Thread(new Runnable() {
				public void run() {
					setADID(Utilities.getGoogleAdId(context));
					setIsLimitTrackingEnabled(Utilities.getIsLimitedTrackingEnabled(context));
					setGooglePlayServicesVersion(Utilities.getGooglePlayServicesVersion());
					// The three values are written before the volatile flag, so a thread that
					// reads the flag as true also sees them.
					isAdIdInitialised = true;
					isAdIdInitialisationStarted = false;
				}
			});
			t.start();
		}
	}
}
