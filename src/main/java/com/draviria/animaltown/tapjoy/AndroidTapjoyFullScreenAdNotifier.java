package com.draviria.animaltown.tapjoy;

import android.util.Log;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFullScreenAdNotifier;

/**
 * Shows the featured full-screen ad as soon as Tapjoy has one loaded.
 */
public class AndroidTapjoyFullScreenAdNotifier implements TapjoyFullScreenAdNotifier {

	@Override
	public void getFullScreenAdResponse() {
		Log.d(TapjoyConfig.TAPJOY_TAG, "Full screen ad loaded");
		TapjoyConnect.getTapjoyConnectInstance().showFullScreenAd();
	}

	@Override
	public void getFullScreenAdResponseFailed(int error) {
		Log.d(TapjoyConfig.TAPJOY_TAG, "No full screen ad: error " + error);
	}
}
