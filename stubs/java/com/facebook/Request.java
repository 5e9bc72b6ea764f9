// Stand-in for the Facebook Android SDK 3.x Request: no network and nobody signed in, so every request answers with an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.model.GraphUser;

import java.util.List;

public class Request {
	private static final String TAG = "FacebookSDK.Request";
	// The Graph API's answer to a request without an access token.
	private static final int NO_ACCESS_TOKEN_ERROR = 2500;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final HttpMethod httpMethod;
	private final Callback callback;
	private Bundle parameters;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? parameters : new Bundle();
		this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, null, new Callback() {
			public void onCompleted(Response response) {
				if (callback != null) {
					callback.onCompleted(null, response);
				}
			}
		});
	}

	public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
		return new Request(session, "me/friends", null, null, new Callback() {
			public void onCompleted(Response response) {
				if (callback != null) {
					callback.onCompleted(null, response);
				}
			}
		});
	}

	public final Bundle getParameters() {
		return parameters;
	}

	public final void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	/** Answers at once: no session opens here, so there is no access token to send. */
	public Response executeAndWait() {
		Log.i(TAG, httpMethod + " " + graphPath + " " + parameters + ": not signed in to Facebook");
		FacebookRequestError error = new FacebookRequestError(NO_ACCESS_TOKEN_ERROR,
				"An active access token must be used to query information about the current user.");
		return new Response(null, error);
	}

	/** Runs the request and calls the callback on the main thread, as the SDK does. */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Response response = executeAndWait();
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}
}
