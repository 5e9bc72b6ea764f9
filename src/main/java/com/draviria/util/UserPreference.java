/*
 * Declares one store that serves string and boolean values by key, read-only device and tracking
 * details, and purchase transaction records. The declarations leave storage and persistence to the
 * implementation.
 */
package com.draviria.util;

/**
 * Stored user preferences, device details and pending purchase transactions.
 */
public interface UserPreference {

	/**
	 * The defVal overload sets the result for a missing key; the single-argument form leaves that
	 * to the implementation.
	 */
	public boolean getBoolean(String key, boolean defVal);

	public void put(String key, String value);

	public void put(String key, boolean value);

	public boolean getBoolean(String key);
	
	public String getString(String key);

	public String getString(String key, String defVal);

	/**
	 * clear reports a boolean result, while removeAll returns nothing; the interface does not say
	 * how the two differ.
	 */
	public boolean clear();

	public void removeAll();

	public void remove(String key);
	
	public String getDeviceId();
	public String getReleaseVersion();
	public String getConnectionDetails();
	public String getUserLocation();
	public String getCarrierName();
	public String getDeviceModel();
	public String getDeviceManufacturer();
	public String getPackageName();
	public String getAppVersion();
	public String getGooglePlayServicesVersion();
	public String getPrimaryEmail();
	public int getSdkVersion();
	public String getMacAddr();
	public String getAndroidId();
	public String getADID();
	public boolean getIsLimitTrackingEnabled();
	public int appMetricSampleSize();
	public String getFBAttributionId();
	/**
	 * The deviceType argument selects which referrer details are returned.
	 */
	public String getReferrerDetails(String deviceType);
	/**
	 * These two updates and the removal below find a record by transactionId.
	 */
	public void updateProcessedTransactionIsProcessed(String transactionId, boolean isProcessed);
	public void updateProcessedTransactionIsConsumed(String transactionId, boolean isConsumed);
	public void removeProcessedTransaction(String transactionId);
	/**
	 * Records a purchase together with its processed and consumed flags, its signature, payment
	 * fields and two long values.
	 */
	public void addUnprocessedTransaction(String transaction, String product, String itemData,
			boolean isProcessed, boolean isConsumed, String sign, String billPaySma, String paymentSystem, long twoHrsSma, long twoDaySma);
	public boolean isPlanPurchaseTransactionEntryExists(String transactionId);
}
