/*
 * A tracker takes page views, payer status, level-ups, purchases with or without a category and
 * Tapjoy transactions, plus hooks named for resume, pause, destroy and ad network start-up.
 */
package com.draviria.adnetwork;

/**
 * Analytics and ad-network events the game reports.
 */
public interface IAnalyticsTracker {

	public void trackPageView(String pageName);

	public void trackPayerFlag();

	public void trackLevelUpgrade(int level);

	public void trackInappPurchase(String orderId, String name, double cost);

	public void trackInappPurchase(String orderId, String category, String name, double cost);

	public void trackTapjoyTransaction(String category, double cost);

	public void onResumeEvents();

	public void onPauseEvents();

	public void initializeAdNetworks();

	public void onDestroyEvents();
}
