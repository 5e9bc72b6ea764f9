package com.draviria.social.kiwi;

import android.content.Intent;

import com.draviria.animaltown.user.User;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;

/**
 * Device side of the game's own network. The player is signed in while a Kiwi profile is stored;
 * the game's handler answers the requests themselves, through the game server.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class KiwiNetworkSocialHandler implements INativeSocialHandler {

	@Override
	public void request(SocialNetworkRequestHandler reqHandler) {
		reqHandler.socialHandler = this;
	}

	@Override
	public void request(SocialNetworkRequestHandler reqHandler, SocialUser socialUser) {
		reqHandler.socialHandler = this;
		reqHandler.socialUser = socialUser;
	}

	@Override
	public boolean isLoggedIn() {
		return User.socialProfiles.get(SocialNetworkSource.KIWI) != null;
	}

	/**
	 * Forgets the stored Kiwi profile; the answer is Boolean.TRUE.
	 */
	@Override
	public void logout(SocialNetworkRequestHandler reqHandler) {
		reqHandler.socialHandler = this;
		User.socialProfiles.remove(SocialNetworkSource.KIWI);
		reqHandler.setResponse(Boolean.TRUE);
	}

	/**
	 * The game server delivers invites and gift notices with the invite and gift calls, so there
	 * is nothing more to send; a player without a Kiwi profile cannot send any.
	 */
	@Override
	public void sendAppRequest(Object context, SocialNetworkRequestHandler reqHandler) {
		reqHandler.socialHandler = this;
		if (isLoggedIn()) {
			reqHandler.setResponse("Success");
		} else {
			reqHandler.onError(SocialErrors.UNKNOWN_ERROR);
		}
	}

	@Override
	public void onResume() {
		// the game's own network keeps no session on the device to resume
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// the game's own network starts no activity of its own
	}
}
