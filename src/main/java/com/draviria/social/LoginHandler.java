package com.draviria.social;

import com.draviria.social.data.SocialUser;

import org.json.JSONObject;

/**
 * Asks the network who the player is ("/me"). The answer is a JSON object with "id", "name" and
 * an optional "picture".
 */
public class LoginHandler extends SocialNetworkRequestHandler<SocialUser> {
	public LoginHandler(ISocialNetwork network) {
		super(network);
		this.requestPath = "/me";
	}

	@Override
	protected SocialUser parseResponse(String response) throws Exception {
		JSONObject object = new JSONObject(response);
		SocialUser user = new SocialUser();
		user.networkUserId = object.getString("id");
		user.setNetworkUserName(object.optString("name", ""));
		user.picture = object.optString("picture", null);
		user.networkSource = network.getNetworkSource().getName();
		return user;
	}
}
