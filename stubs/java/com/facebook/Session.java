// Stand-in for the Facebook Android SDK 3.x Session: nobody can sign in here, so opening ends CLOSED_LOGIN_FAILED.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session {
	private static final String TAG = "FacebookSDK.Session";

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;

	private final Handler handler;
	private final List<StatusCallback> callbacks = new CopyOnWriteArrayList<StatusCallback>();
	private volatile SessionState state = SessionState.CREATED;

	public Session(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public static synchronized Session getActiveSession() {
		return activeSession;
	}

	public static synchronized void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * As in the SDK: without the login UI only a cached token could open a session, and none is
	 * ever cached here, so null is returned. With it, the new session becomes the active one and
	 * its login fails.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		if (!allowLoginUI) {
			return null;
		}
		Session session = new Session(activity);
		setActiveSession(session);
		session.open(callback);
		return session;
	}

	private void open(StatusCallback callback) {
		if (callback != null) {
			addCallback(callback);
		}
		setState(SessionState.OPENING, null);
		Log.i(TAG, "Facebook login is not available here: not signed in");
		setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Log in attempt failed: Facebook is not available"));
	}

	private void setState(final SessionState newState, final Exception exception) {
		state = newState;
		for (final StatusCallback callback : callbacks) {
			handler.post(new Runnable() {
				public void run() {
					callback.call(Session.this, newState, exception);
				}
			});
		}
	}

	public final SessionState getState() {
		return state;
	}

	public final boolean isOpened() {
		return state.isOpened();
	}

	public final boolean isClosed() {
		return state.isClosed();
	}

	/** No session opens here, so there is never a token. */
	public final String getAccessToken() {
		return null;
	}

	public final void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public final void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/** No login activity is ever started by this session, so no result is its own. */
	public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public final void close() {
		if (!state.isClosed()) {
			setState(SessionState.CLOSED, null);
		}
	}

	public final void closeAndClearTokenInformation() {
		close();
	}
}
