// Stand-in for the Tapjoy SDK's TapjoyConnect: keeps what it is given, shows no offers or ads, the balance stays 0.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TapjoyConnect {
	private static final String TAG = "TapjoyConnect";
	// The SDK's failure code when no full-screen ad is available.
	private static final int NO_AD_AVAILABLE = 2;

	private static TapjoyConnect instance;

	private Context context;
	private String appId;
	private String secretKey;
	private String userId;
	private boolean paused;
	private final List<String> completedActions = new ArrayList<String>();

	public static synchronized void requestTapjoyConnect(Context context, String appId, String secretKey) {
		TapjoyConnect connect = getTapjoyConnectInstance();
		connect.context = context;
		connect.appId = appId;
		connect.secretKey = secretKey;
		TapjoyLog.i(TAG, "connect requested for app " + appId);
	}

	public static synchronized TapjoyConnect getTapjoyConnectInstance() {
		if (instance == null) {
			instance = new TapjoyConnect();
		}
		return instance;
	}

	public void appPause() {
		paused = true;
		TapjoyLog.i(TAG, "appPause");
	}

	public void appResume() {
		paused = false;
		TapjoyLog.i(TAG, "appResume");
	}

	public void actionComplete(String actionId) {
		synchronized (completedActions) {
			completedActions.add(actionId);
		}
		TapjoyLog.i(TAG, "actionComplete " + actionId);
	}

	public void setUserID(String userId) {
		this.userId = userId;
		TapjoyLog.i(TAG, "setUserID " + userId);
	}

	/** No offer wall is shown here. */
	public void showOffersWithCurrencyID(String currencyId, boolean enableCurrencySelector) {
		TapjoyLog.i(TAG, "no offers to show for currency " + currencyId + " (user " + userId + ")");
	}

	/** No ad is available here: the notifier hears so on the main thread. */
	public void getFullScreenAdWithCurrencyID(String currencyId, final TapjoyFullScreenAdNotifier notifier) {
		TapjoyLog.i(TAG, "no full-screen ad for currency " + currencyId + " (user " + userId + ")");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				notifier.getFullScreenAdResponseFailed(NO_AD_AVAILABLE);
			}
		});
	}

	public void showFullScreenAd() {
		TapjoyLog.i(TAG, "no full-screen ad loaded to show");
	}
}
