/*
 * Parses the store's purchase data JSON once, in the constructor, into final fields. It also keeps
 * the raw JSON and the signature, which the client verifies against each other.
 */
package com.draviria.billing.android;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the Play store reports it: its item type ("inapp" or "subs"), the purchase
 * data JSON and the store's signature of it.
 */
public class Purchase {
	private final String itemType;
	private final String orderId;
	private final String packageName;
	private final String sku;
	private final long purchaseTime;
	private final int purchaseState;
	private final String developerPayload;
	private final String token;
	private final String originalJson;
	private final String signature;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		this.itemType = itemType;
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		// Malformed JSON throws JSONException. Missing fields do not throw: strings become "" and
		// numbers become 0.
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		orderId = o.optString("orderId");
		packageName = o.optString("packageName");
		sku = o.optString("productId");
		purchaseTime = o.optLong("purchaseTime");
		purchaseState = o.optInt("purchaseState");
		developerPayload = o.optString("developerPayload");
		// The token is read from "token", falling back to "purchaseToken", and is "" when both are
		// absent.
		token = o.optString("token", o.optString("purchaseToken"));
	}

	public String getItemType() {
		return itemType;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getSku() {
		return sku;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	/** 0 purchased, 1 cancelled, 2 refunded. */
	public int getPurchaseState() {
		return purchaseState;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getToken() {
		return token;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		// Shows the raw JSON rather than the parsed fields, so logged text matches exactly what
		// the store sent.
		return "PurchaseInfo(type:" + itemType + "):" + originalJson;
	}
}
