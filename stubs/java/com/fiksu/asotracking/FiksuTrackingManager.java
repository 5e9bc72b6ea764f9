// Stand-in for the Fiksu SDK's FiksuTrackingManager: keeps the events it is given and logs them to logcat; no network.
package com.fiksu.asotracking;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FiksuTrackingManager {
	private static final String TAG = "FiksuTracking";

	private static Application application;
	private static final List<String> events = new ArrayList<String>();

	/** Throws FiksuIntegrationError, as the SDK does, when given no application. */
	public static synchronized void initialize(Application app) {
		if (app == null) {
			throw new FiksuIntegrationError("FiksuTrackingManager.initialize needs the Application");
		}
		application = app;
		log("initialize " + app.getPackageName());
	}

	public static void uploadRegistrationEvent(Context context, String username) {
		log("registration username=" + username);
	}

	public static void uploadPurchaseEvent(Context context, String username, double price, String currency) {
		log("purchase username=" + username + " price=" + price + " " + currency);
	}

	private static synchronized void log(String event) {
		events.add(event);
		Log.i(TAG, event);
	}
}
