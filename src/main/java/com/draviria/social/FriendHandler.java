/*
 * Turns the network's friends answer into SocialFriend entries. The constructors set only the
 * path; the base class sends the request, calls parseResponse when the text arrives, and hands the
 * list to the listener, or reports a parse exception through onError.
 */
package com.draviria.social;

import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialUser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the network for the player's friends ("/me/friends"). The answer is
 * {"data":[{"id":..,"name":..,"picture":..,"installed":true|false}, ...]}; the requesting user and
 * repeated entries are left out.
 */
public class FriendHandler extends SocialNetworkRequestHandler<List<SocialFriend>> {
	public FriendHandler(ISocialNetwork network) {
		super(network);
		this.requestPath = "/me/friends";
	}

	/**
	 * Asks for friends on behalf of the given user, whose own entry parseResponse then skips.
	 */
	public FriendHandler(ISocialNetwork network, SocialUser socialUser) {
		super(network, socialUser);
		this.requestPath = "/me/friends";
	}

	@Override
	protected List<SocialFriend> parseResponse(String response) throws Exception {
		List<SocialFriend> friends = new ArrayList<SocialFriend>();
		// A missing "data" array throws here, so the listener gets onError instead of an empty
		// list.
		JSONArray data = new JSONObject(response).getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			JSONObject object = data.getJSONObject(i);
			String id = object.getString("id");
			// With a null socialUser, as from the first constructor, nothing is skipped.
			if (socialUser != null && id.equals(socialUser.networkUserId)) {
				continue;
			}
			// Missing fields default to "" name, null picture and not installed; the source is the
			// lowercase network name, such as "facebook".
			SocialFriend friend = new SocialFriend(id, object.optString("name", ""), network.getNetworkSource().getName(),
					object.optString("picture", null), object.optBoolean("installed", false));
			// contains uses SocialFriend's equality, so the first of two equal entries is kept.
			if (!friends.contains(friend)) {
				friends.add(friend);
			}
		}
		return friends;
	}
}
