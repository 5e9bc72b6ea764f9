/*
 * Routes social-network requests through the Facebook SDK 3 active Session. request sends at once
 * when the session is open; otherwise it queues the request and asks the SDK to open the session,
 * with its sign-in screen allowed. The SDK reports each state change to call, which empties the
 * queue: an opened state sends every queued request, and a closed one fails each of them. send
 * runs startRequest for sign-in and friend handlers and builds a Graph API request for every other
 * kind; getMe and getFriends run the SDK's own calls against the active session.
 */
package com.draviria.social.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.data.SocialUser;
import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Carries requests to Facebook through the SDK 3 Session. A request made while signed out opens
 * the session first and goes out once it is open; if the sign-in fails, the request fails with it.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class FacebookNetworkSocialHandler_SDK3 implements INativeSocialHandler, Session.StatusCallback {
	private final Activity activity;
	private final UiLifecycleHelper uiHelper;
	// Requests that wait for the session to open; request and call both lock the list, so the
	// copy-and-clear in call hands each queued request on exactly once.
	private final List<SocialNetworkRequestHandler> waitingRequests = new ArrayList<SocialNetworkRequestHandler>();

	public FacebookNetworkSocialHandler_SDK3(Activity activity) {
		this.activity = activity;
		// Passing this as the status callback is what makes session state changes arrive in call.
		this.uiHelper = new UiLifecycleHelper(activity, this);
		uiHelper.onCreate(null);
	}

	@Override
	public void request(SocialNetworkRequestHandler reqHandler) {
		// Set before either branch, so the request holds this handler whether it is sent now or
		// later from call.
		reqHandler.socialHandler = this;
		if (isLoggedIn()) {
			send(reqHandler);
		} else {
			synchronized (waitingRequests) {
				waitingRequests.add(reqHandler);
			}
			// Runs again for each request made while signed out; the request itself goes out only
			// once call sees an opened state.
			Session.openActiveSession(activity, true, this);
		}
	}

	@Override
	public void request(SocialNetworkRequestHandler reqHandler, SocialUser socialUser) {
		reqHandler.socialUser = socialUser;
		request(reqHandler);
	}

	@Override
	public boolean isLoggedIn() {
		Session session = Session.getActiveSession();
		return session != null && session.isOpened();
	}

	/**
	 * Closes the session and forgets its token; the answer is Boolean.TRUE.
	 */
	@Override
	public void logout(SocialNetworkRequestHandler reqHandler) {
		reqHandler.socialHandler = this;
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
		reqHandler.setResponse(Boolean.TRUE);
	}

	@Override
	public void sendAppRequest(Object context, SocialNetworkRequestHandler reqHandler) {
		// The context argument is not used; an app request goes the same way as any other request.
		request(reqHandler);
	}

	@Override
	public void onResume() {
		uiHelper.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The sign-in screen answers through the activity result, so the session only learns the
		// outcome if this is forwarded.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Session changes: once open, the waiting requests go out; once closed, they fail.
	 */
	@Override
	public void call(Session session, SessionState state, Exception exception) {
		// States that are neither open nor closed, such as opening, leave the queue untouched for
		// a later change.
		if (!state.isOpened() && !state.isClosed()) {
			return;
		}
		List<SocialNetworkRequestHandler> requests;
		synchronized (waitingRequests) {
			// The copy is sent outside the lock; a request queued after the clear waits for the
			// next state change.
			requests = new ArrayList<SocialNetworkRequestHandler>(waitingRequests);
			waitingRequests.clear();
		}
		for (SocialNetworkRequestHandler reqHandler : requests) {
			if (state.isOpened()) {
				send(reqHandler);
			} else {
				Log.i(BaseSocialNetwork.LOGGING_TAG, "Facebook session " + state + ": " + reqHandler.requestPath + " not sent");
				// A close that carries no exception still fails each request, with a
				// FacebookException naming the state.
				reqHandler.onError(exception != null ? exception : new FacebookException("Facebook session " + state));
			}
		}
	}

	/**
	 * Sign-in and friend requests use their own SDK calls; any other goes out as a Graph API
	 * request with its path, parameters and method.
	 */
	private void send(final SocialNetworkRequestHandler reqHandler) {
		if (reqHandler instanceof FacebookLoginHandler || reqHandler instanceof FacebookFriendHandler) {
			reqHandler.startRequest();
			return;
		}
		// Every method other than POST is sent as GET.
		HttpMethod method = reqHandler.requestMethod == SocialNetworkRequestHandler.RequestMethod.POST ? HttpMethod.POST : HttpMethod.GET;
		// A leading slash is dropped, so "/me/feed" is sent as "me/feed".
		String graphPath = reqHandler.requestPath.startsWith("/") ? reqHandler.requestPath.substring(1) : reqHandler.requestPath;
		new Request(Session.getActiveSession(), graphPath, toBundle(reqHandler.requestParams), method, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				if (response.getError() != null) {
					reqHandler.onError(response.getError().getException());
				} else {
					// The answer is the raw JSON text, or "" when the response has no graph
					// object; the full Response goes along too.
					String result = response.getGraphObject() != null ? response.getGraphObject().getInnerJSONObject().toString() : "";
					reqHandler.onComplete(result, response);
				}
			}
		}).executeAsync();
	}

	public void getMe(FacebookLoginHandler reqHandler) {
		Request.newMeRequest(Session.getActiveSession(), reqHandler).executeAsync();
	}

	public void getFriends(FacebookFriendHandler reqHandler) {
		Request request = Request.newMyFriendsRequest(Session.getActiveSession(), reqHandler);
		// The handler's own parameters replace those the SDK set on the friends request.
		request.setParameters(toBundle(reqHandler.requestParams));
		request.executeAsync();
	}

	private static Bundle toBundle(Map params) {
		Bundle bundle = new Bundle();
		for (Object key : params.keySet()) {
			// Keys and values pass through String.valueOf, so a null value is sent as the text
			// "null".
			bundle.putString(String.valueOf(key), String.valueOf(params.get(key)));
		}
		return bundle;
	}
}
