// Stand-in for Google Play services' PlusClient: there is no Play services app here, so it never connects.
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

public class PlusClient {
	private static final String TAG = "PlusClient";

	private final Handler handler;
	private final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks;
	private final GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener;

	private PlusClient(Builder builder) {
		handler = new Handler(builder.context.getMainLooper());
		connectionCallbacks = builder.connectionCallbacks;
		connectionFailedListener = builder.connectionFailedListener;
	}

	/** Fails on the main thread with SERVICE_MISSING and no resolution, as without Play services. */
	public void connect() {
		Log.i(TAG, "connect: Google Play services are missing");
		handler.post(new Runnable() {
			public void run() {
				connectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING, null));
			}
		});
	}

	/** Never connected, so there is nothing to disconnect and no onDisconnected call. */
	public void disconnect() {
		Log.i(TAG, "disconnect: not connected");
	}

	public boolean isConnected() {
		return false;
	}

	public void clearDefaultAccount() {
		Log.i(TAG, "clearDefaultAccount: no account signed in");
	}

	public static class Builder {
		private final Context context;
		private final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks;
		private final GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener;

		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
				GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener) {
			this.context = context;
			this.connectionCallbacks = connectionCallbacks;
			this.connectionFailedListener = connectionFailedListener;
		}

		public PlusClient build() {
			return new PlusClient(this);
		}
	}
}
