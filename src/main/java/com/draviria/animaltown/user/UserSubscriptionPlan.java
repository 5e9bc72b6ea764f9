package com.draviria.animaltown.user;

/**
 * A subscription the player bought, as the diff sends it: store product, order and end time
 * (server epoch seconds).
 */
public class UserSubscriptionPlan {
	private String productId;
	private String orderId;
	private long expiryTime;

	public UserSubscriptionPlan() {
	}

	public String getProductId() {
		return productId;
	}

	public String getOrderId() {
		return orderId;
	}

	public long getExpiryTime() {
		return expiryTime;
	}
}
