// Stand-in for the Google Play store's in-app billing service (v3): it answers unpaid; only a test's own call queues a paid answer.
package com.android.vending.billing;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PlayStoreBillingService {
	private static final String TAG = "PlayStoreBillingService";

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";
	/** Extras of the result Intent. */
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

	private static int paidAnswersQueued;
	private static int orders;
	// purchase token -> item type, purchase data (JSON) and its signature, for what is owned and not consumed
	private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

	private PlayStoreBillingService() {
	}

	public static boolean isBillingSupported(String itemType) {
		return ITEM_TYPE_INAPP.equals(itemType) || ITEM_TYPE_SUBS.equals(itemType);
	}

	/**
	 * Opens the store's buy screen for sku (itemType inapp or subs). The answer reaches
	 * activity.onActivityResult(requestCode, resultCode, data) on the main thread: RESULT_CANCELED
	 * with RESPONSE_CODE 1 (the player cancelled, nothing paid), or, only when a test queued a
	 * paid answer, RESULT_OK with RESPONSE_CODE 0, RESPONSE_INAPP_PURCHASE_DATA (orderId,
	 * packageName, productId, purchaseTime, purchaseState, developerPayload, purchaseToken) and
	 * an empty RESPONSE_INAPP_SIGNATURE.
	 */
	public static synchronized void launchPurchaseFlow(final Activity activity, String sku, String itemType,
			String developerPayload, final int requestCode) {
		final Intent data = new Intent();
		final int resultCode;
		if (paidAnswersQueued > 0) {
			paidAnswersQueued--;
			String token = "token-" + (++orders);
			JSONObject purchase = new JSONObject();
			try {
				purchase.put("orderId", "order-" + orders).put("packageName", activity.getPackageName())
						.put("productId", sku).put("purchaseTime", System.currentTimeMillis())
						.put("purchaseState", 0).put("developerPayload", developerPayload)
						.put("purchaseToken", token);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			owned.put(token, new String[] { itemType, purchase.toString(), "" });
			data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
			data.putExtra(RESPONSE_INAPP_PURCHASE_DATA, purchase.toString());
			data.putExtra(RESPONSE_INAPP_SIGNATURE, "");
			resultCode = Activity.RESULT_OK;
			Log.i(TAG, "paid (test answer): " + sku);
		} else {
			data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
			resultCode = Activity.RESULT_CANCELED;
			Log.i(TAG, "cancelled, unpaid: " + sku);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				activity.onActivityResult(requestCode, resultCode, data, new ComponentCaller(null, null));
			}
		});
	}

	/** Purchase data (JSON) of what is owned of itemType and not consumed: nothing, unless a test paid. */
	public static synchronized ArrayList<String> getPurchases(String itemType) {
		ArrayList<String> purchases = new ArrayList<String>();
		for (String[] purchase : owned.values()) {
			if (purchase[0].equals(itemType)) {
				purchases.add(purchase[1]);
			}
		}
		return purchases;
	}

	/** The store's signatures of getPurchases(itemType), in the same order (a test's paid answers are unsigned). */
	public static synchronized ArrayList<String> getPurchaseSignatures(String itemType) {
		ArrayList<String> signatures = new ArrayList<String>();
		for (String[] purchase : owned.values()) {
			if (purchase[0].equals(itemType)) {
				signatures.add(purchase[2]);
			}
		}
		return signatures;
	}

	/** Uses up an owned purchase so it can be bought again. */
	public static synchronized int consumePurchase(String purchaseToken) {
		return owned.remove(purchaseToken) != null ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
	}

	/** For tests only: the next purchase or subscription request answers paid. */
	public static synchronized void queuePaidAnswerForTest() {
		paidAnswersQueued++;
	}
}
