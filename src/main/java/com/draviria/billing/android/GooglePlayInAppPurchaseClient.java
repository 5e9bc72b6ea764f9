/*
 * Handles Play store purchases for the game. The constructor first runs restoreTransactions, which
 * goes through the purchases the store still holds. A purchase then starts in launchPurchaseFlow,
 * which stores the product and item type in the pending fields. handleActivityResult reads and
 * clears those fields, checks the store's answer and its signature, and then calls either
 * onPurchased or purchaseFailed. onPurchased can record a local PlanPurchaseTransaction, tells
 * appBillingManager, and calls consume for in-app items; consume marks that record as consumed
 * once the store confirms.
 */
package com.draviria.billing.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.PlayStoreBillingService;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.db.PlanPurchaseTransaction;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app purchases through the Google Play store's billing service (v3). A purchase request opens
 * the store's buy screen; its answer comes back through the activity's onActivityResult with
 * request code BaseAppBillingManager.RC_REQUEST and is handed to handleActivityResult. A purchase
 * counts only when the store's signature of it verifies against the market public key.
 */
public class GooglePlayInAppPurchaseClient extends BaseInAppPurchaseClient {
	private static final String API_VERSION_TAG = "iap_v3";
	/**
	 * Passed as the notification id both to each recorded transaction and to the billing manager's
	 * success callbacks.
	 */
	private static final String NOTIFICATION_ID = "iap_v3_notification_id";

	/**
	 * Set by launchPurchaseFlow, and read and cleared by handleActivityResult. A second launch
	 * before the answer arrives replaces them, so failures name the last product launched.
	 */
	private String pendingProductId = null;
	private String pendingItemType = null;

	public GooglePlayInAppPurchaseClient(Activity activity, Handler handler, String base64EncodedPublicKey) {
		super(activity, handler, base64EncodedPublicKey);
		// Runs on the calling thread while the client is being built, so constructing it also
		// queries the store and can call the billing manager.
		restoreTransactions();
	}

	@Override
	public String getApiVersionTag() {
		return API_VERSION_TAG;
	}

	@Override
	public boolean isSubscriptionSupported() {
		return PlayStoreBillingService.isBillingSupported(PlayStoreBillingService.ITEM_TYPE_SUBS);
	}

	@Override
	public boolean checkBillingSupported() {
		return PlayStoreBillingService.isBillingSupported(PlayStoreBillingService.ITEM_TYPE_INAPP);
	}

	@Override
	public boolean requestPurchase(String productId, String devPayload) {
		return launchPurchaseFlow(productId, PlayStoreBillingService.ITEM_TYPE_INAPP, devPayload);
	}

	@Override
	public boolean requestSubscription(String productId, String devPayload) {
		// If the store reports no subscription billing, this returns false without opening the buy
		// screen or recording a pending product.
		if (!isSubscriptionSupported()) {
			return false;
		}
		return launchPurchaseFlow(productId, PlayStoreBillingService.ITEM_TYPE_SUBS, devPayload);
	}

	private boolean launchPurchaseFlow(String productId, String itemType, String devPayload) {
		// Without an activity nothing is launched, and the earlier pending product stays as it
		// was.
		if (mActivity == null) {
			return false;
		}
		if (DEBUG) Log.d(TAG, "Launching purchase flow for " + productId + " (" + itemType + ")");
		pendingProductId = productId;
		pendingItemType = itemType;
		// Returns true once the request is handed to the store; the result arrives later through
		// handleActivityResult.
		PlayStoreBillingService.launchPurchaseFlow(mActivity, productId, itemType, devPayload, BaseAppBillingManager.RC_REQUEST);
		return true;
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes return false so the caller can handle them. Every RC_REQUEST answer
		// returns true, whatever the outcome.
		if (requestCode != BaseAppBillingManager.RC_REQUEST) {
			return false;
		}
		String productId = pendingProductId;
		// If no launch was recorded, the answer is treated as an in-app item, so onPurchased will
		// consume it.
		String itemType = pendingItemType != null ? pendingItemType : PlayStoreBillingService.ITEM_TYPE_INAPP;
		// Cleared before any branch, so an old product id can never be attached to a later answer.
		pendingProductId = null;
		pendingItemType = null;
		if (data == null) {
			purchaseFailed(productId, null, "no_result");
			return true;
		}
		// A missing response code counts as OK, so the outcome then depends on resultCode alone.
		int responseCode = data.getIntExtra(PlayStoreBillingService.RESPONSE_CODE, PlayStoreBillingService.BILLING_RESPONSE_RESULT_OK);
		// Cancellation is checked first. RESULT_CANCELED with any response code is reported as
		// "user_cancelled", not "response_code_N".
		if (resultCode == Activity.RESULT_CANCELED || responseCode == PlayStoreBillingService.BILLING_RESPONSE_RESULT_USER_CANCELED) {
			if (DEBUG) Log.d(TAG, "Purchase cancelled: " + productId);
			purchaseFailed(productId, null, "user_cancelled");
			return true;
		}
		// Example: RESULT_OK with response code 7 is reported as "response_code_7".
		if (resultCode != Activity.RESULT_OK || responseCode != PlayStoreBillingService.BILLING_RESPONSE_RESULT_OK) {
			purchaseFailed(productId, null, "response_code_" + responseCode);
			return true;
		}
		String purchaseData = data.getStringExtra(PlayStoreBillingService.RESPONSE_INAPP_PURCHASE_DATA);
		String signature = data.getStringExtra(PlayStoreBillingService.RESPONSE_INAPP_SIGNATURE);
		Purchase purchase;
		try {
			// If the purchase JSON is missing or malformed, the constructor throws. That is
			// reported as "bad_purchase_data", with the pending product id and no order id.
			purchase = new Purchase(itemType, purchaseData, signature);
		} catch (Exception e) {
			purchaseFailed(productId, null, "bad_purchase_data");
			return true;
		}
		// The raw purchaseData string is verified, not a re-serialised copy. A failure reports the
		// sku and order id taken from that data.
		if (!verifyPurchase(purchaseData, signature)) {
			Log.e(TAG, "Purchase signature verification failed: " + purchase);
			purchaseFailed(purchase.getSku(), purchase.getOrderId(), "signature_verification_failed");
			return true;
		}
		onPurchased(purchase);
		return true;
	}

	/**
	 * Records the purchase, tells the billing manager and, for an in-app item, uses it up at the
	 * store so it can be bought again.
	 */
	private void onPurchased(Purchase purchase) {
		PlanPurchaseTransaction transaction = null;
		// The transaction is kept only when local logging is on, so consume can mark it consumed
		// without looking it up again.
		if (checkIfLogTransactionsLocally()) {
			transaction = PlanPurchaseTransaction.createNewTransactionOrderIfNotExists(new PlanPurchaseTransaction(
					purchase.getItemType(), purchase.getOrderId(), purchase.getSku(), purchase.getDeveloperPayload(), false, false,
					purchase.getPackageName(), purchase.getToken(), NOTIFICATION_ID, purchase.getPurchaseTime(), 0L));
		}
		if (appBillingManager != null) {
			// Subscriptions and all other item types go to different manager callbacks; both get
			// the same fields, with 0L as the last value.
			if (PlayStoreBillingService.ITEM_TYPE_SUBS.equals(purchase.getItemType())) {
				appBillingManager.onSubscriptionPurchaseSuccessful(purchase.getSku(), purchase.getOrderId(), purchase.getDeveloperPayload(),
						purchase.getPackageName(), purchase.getToken(), NOTIFICATION_ID, purchase.getPurchaseTime(), 0L);
			} else {
				appBillingManager.onPurchaseSuccessful(purchase.getSku(), purchase.getOrderId(), purchase.getDeveloperPayload(),
						purchase.getPackageName(), purchase.getToken(), NOTIFICATION_ID, purchase.getPurchaseTime(), 0L);
			}
		}
		// Only in-app items are consumed; subscriptions stay owned at the store.
		if (PlayStoreBillingService.ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
			consume(purchase, transaction);
		}
	}

	private void consume(Purchase purchase, PlanPurchaseTransaction transaction) {
		// The local record is marked consumed only when the store answers OK. Otherwise it stays
		// unmarked, and the store keeps listing the purchase for restoreTransactions on a later
		// start.
		if (PlayStoreBillingService.consumePurchase(purchase.getToken()) == PlayStoreBillingService.BILLING_RESPONSE_RESULT_OK) {
			if (transaction == null) {
				// Looks the record up by order id when none was passed in, for example when local
				// logging was off at purchase time.
				transaction = PlanPurchaseTransaction.getPlanPurchaseTransactionFromId(purchase.getOrderId());
			}
			if (transaction != null) {
				transaction.isConsumed = true;
				PlanPurchaseTransaction.updateTransactionEntry(transaction);
			}
		}
	}

	/**
	 * orderId is null for failures that happen before any purchase data was parsed.
	 */
	private void purchaseFailed(String productId, String orderId, String reason) {
		if (appBillingManager != null) {
			appBillingManager.onPurchaseFailed(productId, orderId, reason);
		}
	}

	/**
	 * Purchases the store still holds: in-app items not used up yet are recorded and used up;
	 * subscriptions whose signature verifies are replayed and reported. Then unprocessed
	 * transactions are replayed.
	 */
	private void restoreTransactions() {
		try {
			// Only in-app purchases that already have a local transaction with the same order id
			// are consumed; the others are left as they are.
			for (String purchaseData : PlayStoreBillingService.getPurchases(PlayStoreBillingService.ITEM_TYPE_INAPP)) {
				// No signature is checked here; the local transaction found by order id decides
				// whether the item is consumed.
				Purchase purchase = new Purchase(PlayStoreBillingService.ITEM_TYPE_INAPP, purchaseData, null);
				PlanPurchaseTransaction transaction = PlanPurchaseTransaction.getPlanPurchaseTransactionFromId(purchase.getOrderId());
				if (transaction != null) {
					consume(purchase, transaction);
				}
			}
			if (isSubscriptionSupported()) {
				List<Purchase> subscriptions = new ArrayList<Purchase>();
				List<String> purchases = PlayStoreBillingService.getPurchases(PlayStoreBillingService.ITEM_TYPE_SUBS);
				// Purchases and signatures are paired by list index.
				List<String> signatures = PlayStoreBillingService.getPurchaseSignatures(PlayStoreBillingService.ITEM_TYPE_SUBS);
				for (int i = 0; i < purchases.size(); i++) {
					// a subscription counts only when the store's signature of it verifies
					if (verifyPurchase(purchases.get(i), signatures.get(i))) {
						subscriptions.add(new Purchase(PlayStoreBillingService.ITEM_TYPE_SUBS, purchases.get(i), signatures.get(i)));
					}
				}
				// Only subscriptions that verified are passed on, and the list may be empty.
				handleSubscriptionTransaction(subscriptions);
				if (appBillingManager != null) {
					appBillingManager.onSubscriptionInventoryQuery(subscriptions);
				}
			}
		} catch (Exception e) {
			// An error stops the rest of the store pass, but handleUnprocessedTransactions below
			// still runs because it sits outside the try.
			Log.e(TAG, "Could not read the store's purchases", e);
		}
		handleUnprocessedTransactions();
	}

	/**
	 * True only when signature is the store's SHA1withRSA signature of signedData under the
	 * market public key.
	 */
	private static boolean verifyPurchase(String signedData, String signature) {
		// If the data, signature or key is null or empty, this returns false without running any
		// crypto.
		String publicKey = getMarketPublicKey();
		if (signedData == null || signature == null || signature.length() == 0 || publicKey == null || publicKey.length() == 0) {
			return false;
		}
		try {
			// The key is a base64 X.509 public key, the signature is base64, and the data is
			// signed as UTF-8 bytes. Any decoding or crypto error returns false.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(signedData.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Signature verification error", e);
			return false;
		}
	}
}
