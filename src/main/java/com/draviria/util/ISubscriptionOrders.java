/*
 * Declares lookups of subscription expiry and order ids, each selected by a prefix string.
 */
package com.draviria.util;

public interface ISubscriptionOrders {

	boolean isSubsExpired(String prefix);
	String getOrderID(String prefix);
	String getRenewedOrderID(String prefix);
	
}
