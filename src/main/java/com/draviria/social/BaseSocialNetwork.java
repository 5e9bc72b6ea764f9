package com.draviria.social;

import android.app.Activity;

import com.draviria.social.data.PublishData;
import com.draviria.social.data.SocialUser;

import java.util.Set;

/**
 * Common part of every network, and the one place that tells the waiting popup when a social
 * request starts and ends.
 */
public abstract class BaseSocialNetwork implements ISocialNetwork {
	public static final String LOGGING_TAG = "SocialNetwork";

	/**
	 * Shown while a social request is out.
	 */
	public interface RequestCycleHandler {
		void onRequestStart();

		void onRequestFinish();
	}

	private static RequestCycleHandler requestCycleHandler;

	private final SocialNetworkSource networkSource;
	private INativeSocialHandler nativeSocialHandler;

	protected BaseSocialNetwork(SocialNetworkSource networkSource) {
		this.networkSource = networkSource;
	}

	/**
	 * A null handler (before the stages exist) leaves requests without a waiting popup.
	 */
	public static void initialize(RequestCycleHandler handler) {
		requestCycleHandler = handler;
	}

	public static ISocialNetwork getNetwork(SocialNetworkSource source) {
		return source.getSocialNetwork();
	}

	public static void onRequestStart() {
		RequestCycleHandler handler = requestCycleHandler;
		if (handler != null) {
			handler.onRequestStart();
		}
	}

	public static void onRequestFinish() {
		RequestCycleHandler handler = requestCycleHandler;
		if (handler != null) {
			handler.onRequestFinish();
		}
	}

	/**
	 * A request given up by the player ends the same way as a finished one.
	 */
	public static void onRequestCancel() {
		onRequestFinish();
	}

	/**
	 * Makes the device side of this network when none is set yet.
	 */
	protected abstract INativeSocialHandler createNativeSocialHandler(Activity activity);

	@Override
	public SocialNetworkSource getNetworkSource() {
		return networkSource;
	}

	@Override
	public synchronized INativeSocialHandler getNativeSocialHandler(Activity activity) {
		if (nativeSocialHandler == null) {
			nativeSocialHandler = createNativeSocialHandler(activity);
		}
		return nativeSocialHandler;
	}

	@Override
	public synchronized void setNativeSocialHandler(INativeSocialHandler nativeSocialHandler) {
		this.nativeSocialHandler = nativeSocialHandler;
	}

	@Override
	public LoginHandler getLoginHandler() {
		return new LoginHandler(this);
	}

	@Override
	public FriendHandler getSocialFriendsHandler() {
		return new FriendHandler(this);
	}

	@Override
	public FriendHandler getSocialFriendsHandler(SocialUser socialUser) {
		return new FriendHandler(this, socialUser);
	}

	@Override
	public PublishHandler getPublishHandler(PublishData data) {
		return new PublishHandler(this, data);
	}

	@Override
	public AppRequestHandler getAppRequestHandler(boolean to, Set<SocialUser> socialUsers) {
		return new AppRequestHandler(this, to, socialUsers);
	}

	/**
	 * Drops the device side, which belongs to the activity being destroyed; the next activity
	 * makes or sets its own.
	 */
	@Override
	public synchronized void onDispose() {
		nativeSocialHandler = null;
	}

	@Override
	public String toString() {
		return "SocialNetwork[" + networkSource.getName() + "]";
	}
}
