package com.draviria.social;

import android.util.Log;

import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.social.data.SocialUser;

import java.util.HashMap;
import java.util.Map;

/**
 * One request to a social network: where it goes, what it sends, and who hears the answer. The
 * game's own network answers through the game server, so a handler is also a GameServerNotifier
 * whose answer is the text in the response's itemId.
 */
public abstract class SocialNetworkRequestHandler<T> implements GameServerNotifier {
	public static enum RequestMethod {
		GET, POST
	}

	public ISocialNetwork network;
	/** Set by the native handler that carries the request. */
	public INativeSocialHandler socialHandler;
	/** The user the request is made for; null means the signed-in player. */
	public SocialUser socialUser;
	public String requestPath;
	@SuppressWarnings("rawtypes")
	public Map requestParams = new HashMap<String, String>();
	public RequestMethod requestMethod = RequestMethod.GET;
	public SocialNetworkResponseListener<T> resListener;

	public SocialNetworkRequestHandler(ISocialNetwork network) {
		this.network = network;
	}

	public SocialNetworkRequestHandler(ISocialNetwork network, SocialUser socialUser) {
		this(network);
		this.socialUser = socialUser;
	}

	/**
	 * Turns the network's answer into the result the listener gets.
	 */
	protected abstract T parseResponse(String response) throws Exception;

	/**
	 * Sends the request through the native handler of its network.
	 */
	public void startRequest() {
		INativeSocialHandler handler = socialHandler != null ? socialHandler : network.getNativeSocialHandler(null);
		handler.request(this);
	}

	/**
	 * The network answered with the given text; state is whatever the network sent along with it.
	 */
	public void onComplete(String response, Object state) {
		T result;
		try {
			result = parseResponse(response);
		} catch (Exception e) {
			Log.e(BaseSocialNetwork.LOGGING_TAG, "Could not read the answer to " + requestPath + ": " + response, e);
			onError(e);
			return;
		}
		setResponse(result);
	}

	/**
	 * Ends the request and hands the result to the listener, if there is one.
	 */
	public void setResponse(T response) {
		BaseSocialNetwork.onRequestFinish();
		if (resListener != null) {
			resListener.onSuccess(response);
		}
	}

	public void onError(SocialErrors error) {
		Log.w(BaseSocialNetwork.LOGGING_TAG, "Request " + requestPath + " failed: " + error);
		BaseSocialNetwork.onRequestFinish();
		if (resListener != null) {
			resListener.onError(error);
		}
	}

	public void onError(Exception exception) {
		Log.w(BaseSocialNetwork.LOGGING_TAG, "Request " + requestPath + " failed: " + exception);
		BaseSocialNetwork.onRequestFinish();
		if (resListener != null) {
			resListener.onError(exception);
		}
	}

	@Override
	public void onGameServerResponse(GameResponse response) {
		if (response.isSuccess()) {
			onComplete(response.itemId, response);
		} else {
			onError(SocialErrors.UNKNOWN_ERROR);
		}
	}

	@Override
	public void onGameServerRequestFailure() {
		onError(SocialErrors.UNKNOWN_ERROR);
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}
}
