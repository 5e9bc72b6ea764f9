/*
 * Abstract base for in-app purchase clients. Concrete clients supply the purchase and subscription
 * requests and the API tag. The base holds static state that all instances share: the activity,
 * the public key, the billing manager that receives callbacks, preferences and a
 * subscription-order lookup. Lifecycle hooks are empty by default, except onActivityDestroy, which
 * clears the shared billing manager. The two protected replay methods re-send purchases not yet
 * marked processed to appBillingManager. They read either the PlanPurchaseTransaction database or
 * a JSON string in preferences, depending on the local-logging flag.
 */
package com.draviria.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.draviria.billing.android.Purchase;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.util.ISubscriptionOrders;
import com.draviria.util.UserPreference;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class BaseInAppPurchaseClient {
	protected static final String TAG = "IAP_V3 - BaseInAppPurchaseClient";
	
	/**
	 * Gates every Log.d call in the replay methods.
	 */
	public static final boolean DEBUG = true;
	
	/**
	 * Target of all replay callbacks. While it is null, the replay loops still run but deliver
	 * nothing.
	 */
	public static BaseAppBillingManager appBillingManager = null;
	protected static String base64EncodedPublicKey = "";
	protected static Activity mActivity;
	public static String appId = null;
	public static boolean TO_FALLBACK_ON_OLD_GOOGLE_IAP_V2_API = true;

	
	/**
	 * Chooses the replay source: true reads PlanPurchaseTransaction rows, false reads the
	 * "unprocessed_transaction" preference. Access goes through the synchronized accessors below.
	 */
	private static boolean STORE_SUCCESSFUL_TRANSACTIONS_LOCALLY = true;
	
	private static UserPreference preferences = null;
	protected static ISubscriptionOrders subOrders = null;

	protected  Handler mHandler = null;
		
	public BaseInAppPurchaseClient() {
	}
	
	/**
	 * These assignments write static fields, so each new instance replaces the activity and key
	 * that every client and the static getters see.
	 */
	public BaseInAppPurchaseClient(Activity activity, Handler handler,  String base64EncodedPublicKey) {
		this.mActivity = activity;
		this.mHandler = handler;
		this.base64EncodedPublicKey = base64EncodedPublicKey;
	}
	
	/**
	 * Returns null until some instance has been constructed with an activity.
	 */
	public static Context getApplicationContext() {
		return mActivity != null ? mActivity.getApplicationContext() : null;
	}
	
	public static Activity getActivity() {
		return mActivity;
	}

	public abstract String getApiVersionTag();	
	public abstract boolean isSubscriptionSupported();
	
	/**
	 * Both accessors synchronize on the class, so a toggle made on one thread is seen by reads on
	 * another.
	 */
	public static synchronized void setIfLogTransactionsLocally(boolean toStoreTransactionLocally) {
		STORE_SUCCESSFUL_TRANSACTIONS_LOCALLY = toStoreTransactionLocally;
	}
	public static synchronized boolean checkIfLogTransactionsLocally() {
		return STORE_SUCCESSFUL_TRANSACTIONS_LOCALLY;
	}
	
	public static boolean isBillingManagerRegistered() {
		return appBillingManager != null;
	}
	
	/**
	 * The base answer is false, and BaseAppBillingManager passes it through unchanged.
	 */
	public boolean checkBillingSupported() {
		return false;
	}
	
	/**
	 * Sets public key used for IAB purchases
	 * @param publicKey string
	 */
	public static void setMarketPublicKey(String publicKey) {
		base64EncodedPublicKey = publicKey;
	}
	/** 
	 * Returns public key used for IAB purchases
	 */
	public static String getMarketPublicKey() {
		return base64EncodedPublicKey;
	}
		
	public abstract boolean requestPurchase(String productId, String devPayload);
	
	public abstract boolean requestSubscription(String productId, String devPayload);
	
	/**
	 * The base version reports every result as handled without inspecting it.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return true;
	}
		
	public  void onActivityStart(){
		
	}
	
	public void onActivityStop(){
		
	}
	
	public void  onActivityResume(){
		
	}
	
	/**
	 * Clears the callback target that all clients share, so replays after this deliver nothing
	 * until appBillingManager is assigned again.
	 */
	public void onActivityDestroy() {
		appBillingManager = null;
	}
	
	
	/**
	 * Returns if promotion-specific code is to be run during purchase. 
	 * Default is false, unless overridden.
	 */
	public boolean isPromoEligible() {
		return false;
	}
	
	public static UserPreference getPreferences() {
		return preferences;
	}
	
	/**
	 * Optional collaborators stored statically. Replay without local logging reads preferences,
	 * and handleSubscriptionTransaction reads subOrders.
	 */
	public static void setSubscriptionOrders(ISubscriptionOrders subOrders) {
		BaseInAppPurchaseClient.subOrders = subOrders;
	}
	
	public static void setPreferences(UserPreference preferences) {
		BaseInAppPurchaseClient.preferences = preferences;
	}
	
	/**
	 * For each purchase in a subscription inventory, it resolves the order id, looks up or creates
	 * its PlanPurchaseTransaction row, and replays the row if it is unprocessed. Nothing happens
	 * when local logging is off or the list is null or empty.
	 */
	protected void handleSubscriptionTransaction(List<Purchase> subsPurchaseList) {
    	try {
			if(checkIfLogTransactionsLocally()){
				if(subsPurchaseList ==null || subsPurchaseList.isEmpty() ) {
					if (DEBUG) Log.d(TAG," No unprocessed purchase transactions exist!");
					return ;
				}

				for(Purchase purchase : subsPurchaseList) {
					String subsID = purchase.getSku();
					String orderId = purchase.getOrderId();
					// With no subOrders set, or an unexpired subscription, the purchase's own
					// order id is used as is.
					if(subOrders !=null && subOrders.isSubsExpired(subsID)){
						// expired subscription: use the renewed order id
						orderId = subOrders.getRenewedOrderID(subOrders.getOrderID(subsID));
					}

					PlanPurchaseTransaction ppt = PlanPurchaseTransaction.getPlanPurchaseTransactionFromId(orderId);
					// transaction not found in db: create it now
					if (ppt == null) {
						// The new row is built from the purchase fields plus a fixed notification
						// id and nonce. Whether it replays depends on the isProcessed value of the
						// row this returns.
						ppt = PlanPurchaseTransaction.createNewTransactionOrderIfNotExists(
								new PlanPurchaseTransaction(
										purchase.getItemType(),
										orderId,
										purchase.getSku(),
										purchase.getDeveloperPayload(),
										false,
										false,
										purchase.getPackageName(),
										purchase.getToken(),
										"iap_v3_notification_id",
										purchase.getPurchaseTime(),
										-1000L));
					}
					
					if (DEBUG)
						Log.d(TAG, "Reprocess the pending purchase event for orderId = " + ppt.id + " & productId = " + ppt.productId);
					// Skipped when the row is already processed or no manager is registered.
					// Nothing here marks the row as processed.
					if (!ppt.isProcessed && appBillingManager != null) {
						appBillingManager.onSubscriptionPurchaseSuccessful(ppt.productId, ppt.id, ppt.developerPayload, ppt.packageName, ppt.purchaseToken, ppt.notificationId, ppt.purchaseTime, ppt.nonce);
					}
					
				}
			}
		} catch (Exception e) {
			// Any exception ends processing of the remaining purchases. It is printed and reported
			// to AndroidCustomLogger under the in-app purchase event type.
			e.printStackTrace();
			AndroidCustomLogger.getInstance().log(TAG + "Caught exception in handleUnprocessedTransactions.");
			AndroidCustomLogger.getInstance().handleException(e, LogEventType.IN_APP_PURCHASE);
		}		
	}
	
	
	/**
	 * Handles unprocessed transactions.
	 */
	protected void handleUnprocessedTransactions(){
		// With local logging on, every unprocessed database row is replayed and routed by
		// itemType. With it off, a JSON list in preferences is replayed, but only once
		// "plans_initialised" is true.
		try {
			if(checkIfLogTransactionsLocally()){
				List<PlanPurchaseTransaction> ppt = PlanPurchaseTransaction.getUnprocessedPurchaseTransactions();
				if(ppt==null || ppt.isEmpty() ) {
					if (DEBUG) Log.d(TAG," No unprocessed purchase transactions exist!");
				} else {
					for(PlanPurchaseTransaction purchase : ppt) {
						if (DEBUG)
							Log.d(TAG, "Reprocess the pending purchase event for orderId = " + purchase.id + " & productId = " + purchase.productId);
						if (!purchase.isProcessed && appBillingManager != null) {
							// Only itemType "subs" goes to the subscription callback. Every other
							// type goes to onPurchaseSuccessful.
							if(purchase.itemType.equals("subs")){
								appBillingManager.onSubscriptionPurchaseSuccessful(purchase.productId, purchase.id, purchase.developerPayload, purchase.packageName, purchase.purchaseToken, purchase.notificationId, purchase.purchaseTime, purchase.nonce);
							} else {
								appBillingManager.onPurchaseSuccessful(purchase.productId, purchase.id, purchase.developerPayload, purchase.packageName, purchase.purchaseToken, purchase.notificationId, purchase.purchaseTime, purchase.nonce);
							}
						}
					}
				}
			} else {  //unprocessed transactions not logged locally in db, but instead at preferences
				if (DEBUG) Log.d(TAG, "Reprocess the pending purchase event if exist");
				// Requires both a preferences object and the "plans_initialised" flag. Otherwise
				// nothing is replayed.
				if(BaseInAppPurchaseClient.getPreferences() !=null && BaseInAppPurchaseClient.getPreferences().getBoolean("plans_initialised", false)){
					String transStr = BaseInAppPurchaseClient.getPreferences().getString("unprocessed_transaction", "");
					try {
						// The empty default means no transaction string has been stored.
						if(transStr.equals("")) {
							if (BaseInAppPurchaseClient.DEBUG) 
								Log.d(TAG," No unprocessed purchase transactions exist!");
						} else{
							// Expected shape: an object whose "ts" key holds an array of string
							// arrays, one per transaction.
							JSONObject jobj = (JSONObject) new JSONTokener(transStr).nextValue();
							JSONArray tArr = jobj.getJSONArray("ts");

							for(int j = 0; j < tArr.length(); j++) {
								JSONArray tempArr = tArr.getJSONArray(j);
								// Entries of any other length are skipped silently. Indexes read
								// are 0 order id, 1 product id, 3 payload, 4 a flag that blocks
								// replay when "true", 6 package, 7 token, 8 notification id, 9
								// purchase time and 10 nonce. Indexes 2 and 5 are not read.
								if(tempArr.length() == 11) {
									String order_id = tempArr.getString(0);
									String productID = tempArr.getString(1);
									String payLoad = tempArr.getString(3);	

									String packageName = tempArr.getString(6);
				        			String purchaseToken = tempArr.getString(7);
				        			String notificationId = tempArr.getString(8);
				        			// Times are stored as strings. A non-numeric value throws
				        			// NumberFormatException into the inner catch, which abandons
				        			// the remaining entries.
				        			long purchaseTime = Long.parseLong(tempArr.getString(9));
									long nonce = Long.parseLong(tempArr.getString(10));

									if (DEBUG)
										Log.d(TAG, "Reprocess the pending purchase event for orderId = " + order_id + " & productId = " + productID);
									// Boolean.parseBoolean yields false for anything but "true"
									// (ignoring case), so such entries replay. They always go to
									// onPurchaseSuccessful, never to the subscription callback.
									if (!Boolean.parseBoolean(tempArr.getString(4)) && appBillingManager != null) {
										appBillingManager.onPurchaseSuccessful(productID, order_id, payLoad, packageName, purchaseToken, notificationId, purchaseTime, nonce);
									}
				        			
								}
							}
						}
					} catch (Exception e) {
						// Unlike the outer handler, this catch only prints the trace and does not
						// report to AndroidCustomLogger.
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AndroidCustomLogger.getInstance().log(TAG + "Caught exception in handleUnprocessedTransactions.");
			AndroidCustomLogger.getInstance().handleException(e, LogEventType.IN_APP_PURCHASE);
		}
	}
}
