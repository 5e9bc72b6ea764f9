/*
 * Forwards billing requests and activity lifecycle events to an optional BaseInAppPurchaseClient,
 * and falls back to fixed defaults (false or "iap_default") when none is set. The purchase-outcome
 * callbacks at this level only write debug logs. BaseInAppPurchaseClient calls them when it
 * replays stored purchases. Callers set the client first. onActivityDestroy tears it down and
 * clears it, so later calls take the no-client paths until a new client is set.
 */
package com.draviria.billing;

import android.content.Intent;

import com.draviria.Log.Log;
import com.draviria.billing.android.Purchase;

import java.util.List;

public class BaseAppBillingManager {
	public static final int RC_REQUEST = 10001;
	/**
	 * Null until setInAppPurchaseClient is called and again after onActivityDestroy, which is why
	 * every forwarding method checks it first.
	 */
	private BaseInAppPurchaseClient baseInAppPurchaseClient = null;

	public void setInAppPurchaseClient(BaseInAppPurchaseClient iapClient) {
		this.baseInAppPurchaseClient = iapClient;
	}
	
	public BaseInAppPurchaseClient getBaseInAppPurchaseClient() {
		return baseInAppPurchaseClient;
	}

	public String getBillingApiVersionTag() {
		return baseInAppPurchaseClient != null ? baseInAppPurchaseClient
				.getApiVersionTag() : "iap_default";
	}

	public boolean isSubscriptionSupported() {
		return baseInAppPurchaseClient != null ? baseInAppPurchaseClient
				.isSubscriptionSupported() : false;
	}

	public boolean checkBillingSupported() {
		return baseInAppPurchaseClient != null ? baseInAppPurchaseClient
				.checkBillingSupported() : false;
	}

	/**
	 * Without a client this returns false, the same value a client returns when it refuses the
	 * request.
	 */
	public boolean requestPurchase(String productId, String devPayload) {
		return baseInAppPurchaseClient != null ? baseInAppPurchaseClient
				.requestPurchase(productId, devPayload) : false;
	}

	public boolean requestSubscription(String subscriptionId, String devPayload) {
		return baseInAppPurchaseClient != null ? baseInAppPurchaseClient
				.requestSubscription(subscriptionId, devPayload) : false;
	}

	/**
	 * Called by BaseInAppPurchaseClient when it replays non-subscription purchases. This version
	 * logs only the product and order ids and ignores the other arguments.
	 */
	public void onPurchaseSuccessful(String productId, String orderId,
			String developerPayload, String packageName, String purchaseToken,
			String notificationId, long purchaseTime, long nonce) {
		Log.d("AppllicationBillingManager",
				"Plan purchase successfull for productId=" + productId
						+ ", orderId=" + orderId);
	}

	/**
	 * Receives subscription replays from both replay paths in BaseInAppPurchaseClient. It writes
	 * the same log message as onPurchaseSuccessful.
	 */
	public void onSubscriptionPurchaseSuccessful(String productId,
			String orderId, String developerPayload, String packageName,
			String purchaseToken, String notificationId, long purchaseTime,
			long nonce) {
		Log.d("AppllicationBillingManager",
				"Plan purchase successfull for productId=" + productId
						+ ", orderId=" + orderId);
	}

	/**
	 * Only writes a fixed log line. The list itself is not read.
	 */
	public void onSubscriptionInventoryQuery(List<Purchase> subsPurchaseList) {
		Log.d("AppllicationBillingManager", "List of subscribed plans");
	}

	public void onPurchaseFailed(String productId, String orderId,
			String failureReason) {
		Log.d("AppllicationBillingManager",
				"Plan purchase failed for productId=" + productId
						+ ", orderId=" + orderId + ", failureReason=" + failureReason);
	}

	/**
	 * Delegates to the client's result handler. Without a client it logs at info level and returns
	 * false, meaning the result was not handled.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (baseInAppPurchaseClient != null) {
			return baseInAppPurchaseClient.handleActivityResult(requestCode,
					resultCode, data);

		} else {
			com.draviria.Log.Log
					.i("ANDROID_BILLING_MANAGER",
							"Failed to handle the plan purchase response; InAppPurchaseClient is not initialized");
		}

		return false;
	}

	public void onActivityStart() {
		if (baseInAppPurchaseClient != null) {
			baseInAppPurchaseClient.onActivityStart();
		}
	}

	public void onActivityResume() {
		if (baseInAppPurchaseClient != null) {
			baseInAppPurchaseClient.onActivityResume();
		}
	}

	public void onActivityStop() {
		if (baseInAppPurchaseClient != null) {
			baseInAppPurchaseClient.onActivityStop();
		}
	}

	/**
	 * The client's teardown runs first; the base client's version also clears its static
	 * appBillingManager. The reference is dropped afterwards, so later calls take the no-client
	 * paths.
	 */
	public void onActivityDestroy() {
		if (baseInAppPurchaseClient != null) {
			baseInAppPurchaseClient.onActivityDestroy();
			baseInAppPurchaseClient = null;
		}
	}
}
