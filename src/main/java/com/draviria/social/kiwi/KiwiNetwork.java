package com.draviria.social.kiwi;

import android.app.Activity;

import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.SocialNetworkSource;

/**
 * The game's own network, whose requests are answered by the game server.
 */
public class KiwiNetwork extends BaseSocialNetwork {

	/**
	 * A request to the game server on behalf of the Kiwi network; it can be handed to a server
	 * call as its notifier, and the answer is the text the server sends.
	 */
	public static class KiwiNetworkRequestHandler extends SocialNetworkRequestHandler<String> {
		public KiwiNetworkRequestHandler() {
			super(SocialNetworkSource.KIWI.getSocialNetwork());
		}

		@Override
		protected String parseResponse(String response) {
			return response;
		}
	}

	public KiwiNetwork() {
		super(SocialNetworkSource.KIWI);
	}

	@Override
	protected INativeSocialHandler createNativeSocialHandler(Activity activity) {
		return new KiwiNetworkSocialHandler();
	}
}
