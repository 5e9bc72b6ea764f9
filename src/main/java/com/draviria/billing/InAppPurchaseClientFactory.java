package com.draviria.billing;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.draviria.billing.android.GooglePlayInAppPurchaseClient;

/**
 * Makes the in-app purchase client for the store the build is for. Only the Google Play store has
 * a client; other stores get none.
 */
public class InAppPurchaseClientFactory {
	private static final String TAG = "IAP_V3 - InAppPurchaseClientFactory";
	private static InAppPurchaseClientFactory instance = null;

	private InAppPurchaseClientFactory() {
	}

	public static synchronized InAppPurchaseClientFactory getInstance() {
		if (instance == null) {
			instance = new InAppPurchaseClientFactory();
		}
		return instance;
	}

	public BaseInAppPurchaseClient createIAPClient(String buildType, Activity activity, Handler handler, String base64EncodedPublicKey) {
		if (buildType != null && buildType.toLowerCase().contains("amazon")) {
			Log.i(TAG, "No in-app purchase client for build type " + buildType);
			return null;
		}
		return new GooglePlayInAppPurchaseClient(activity, handler, base64EncodedPublicKey);
	}
}
