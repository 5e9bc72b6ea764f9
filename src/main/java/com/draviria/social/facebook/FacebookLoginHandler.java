package com.draviria.social.facebook;

import com.draviria.animaltown.user.User;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.LoginHandler;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

/**
 * Asks Facebook who the player is. Signing in as someone other than the Facebook user already
 * registered in the game answers with a DifferentUserException.
 */
public class FacebookLoginHandler extends LoginHandler implements Request.GraphUserCallback {

	/**
	 * The signed-in Facebook user is not the one registered in the game.
	 */
	@SuppressWarnings("serial")
	public static class DifferentUserException extends Exception {
		public SocialNetworkSource networkSource;
		public SocialUser existingUser;
		public SocialUser newUser;

		public DifferentUserException(SocialNetworkSource networkSource, SocialUser existingUser, SocialUser newUser) {
			super("Signed in to " + networkSource.getName() + " as " + newUser.networkUserId + ", registered as " + existingUser.networkUserId);
			this.networkSource = networkSource;
			this.existingUser = existingUser;
			this.newUser = newUser;
		}
	}

	public FacebookLoginHandler(ISocialNetwork network) {
		super(network);
	}

	@Override
	public void startRequest() {
		((FacebookNetworkSocialHandler_SDK3) this.socialHandler).getMe(this);
	}

	/**
	 * The picture is the user's Graph API picture, kept on the card as "<id>.png".
	 */
	@Override
	protected SocialUser parseResponse(String response) throws Exception {
		SocialUser user = super.parseResponse(response);
		user.picture = user.networkUserId + ".png";
		SocialUser registered = User.socialProfiles.get(SocialNetworkSource.FACEBOOK);
		if (registered != null && registered.networkUserId != null && !registered.networkUserId.equals(user.networkUserId)) {
			throw new DifferentUserException(network.getNetworkSource(), registered, user);
		}
		return user;
	}

	@Override
	public void onCompleted(GraphUser user, Response response) {
		if (response.getError() != null) {
			onError(response.getError().getException());
		} else if (response.getGraphObject() == null) {
			onError(SocialErrors.UNKNOWN_ERROR);
		} else {
			onComplete(response.getGraphObject().getInnerJSONObject().toString(), response);
		}
	}
}
