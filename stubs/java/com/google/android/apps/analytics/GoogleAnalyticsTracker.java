// Stand-in for the Google Analytics for Android v1 tracker: queues hits and "dispatches" them to logcat; no network.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";
	private static GoogleAnalyticsTracker instance;

	private String accountId;
	private final List<String> pendingHits = new ArrayList<String>();
	private final List<Transaction> transactions = new ArrayList<Transaction>();
	private final List<Item> items = new ArrayList<Item>();

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}

	public synchronized void startNewSession(String accountId, Context context) {
		this.accountId = accountId;
		pendingHits.clear();
	}

	public synchronized void trackPageView(String page) {
		pendingHits.add("pageview " + page);
	}

	public synchronized void trackEvent(String category, String action, String label, int value) {
		pendingHits.add("event " + category + "/" + action + "/" + label + "/" + value);
	}

	public synchronized void addTransaction(Transaction transaction) {
		transactions.add(transaction);
	}

	public synchronized void addItem(Item item) {
		items.add(item);
	}

	/** Moves the added transactions and items into the hits to dispatch. */
	public synchronized void trackTransactions() {
		for (Transaction transaction : transactions) {
			pendingHits.add(transaction.toString());
		}
		for (Item item : items) {
			pendingHits.add(item.toString());
		}
		transactions.clear();
		items.clear();
	}

	/** Writes the pending hits to logcat; false when there was nothing to dispatch. */
	public synchronized boolean dispatch() {
		if (pendingHits.isEmpty()) {
			return false;
		}
		for (String hit : pendingHits) {
			Log.i(TAG, accountId + ": " + hit);
		}
		pendingHits.clear();
		return true;
	}

	public synchronized void stopSession() {
		dispatch();
		accountId = null;
	}
}
