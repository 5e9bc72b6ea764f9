package com.draviria.social;

import com.draviria.social.data.SocialUser;

import java.util.Set;

/**
 * Sends an app request (invite or gift notice) ("/apprequests"). When addressed, the users' ids go
 * in the "to" parameter, comma separated; otherwise the player picks the recipients. The answer is
 * passed on as it is.
 */
public class AppRequestHandler extends SocialNetworkRequestHandler<String> {
	/** True when the request is addressed to socialUsers. */
	public boolean to;
	public Set<SocialUser> socialUsers;

	@SuppressWarnings("unchecked")
	public AppRequestHandler(ISocialNetwork network, boolean to, Set<SocialUser> socialUsers) {
		super(network);
		this.to = to;
		this.socialUsers = socialUsers;
		this.requestPath = "/apprequests";
		this.requestMethod = RequestMethod.POST;
		if (to) {
			StringBuilder ids = new StringBuilder();
			for (SocialUser user : socialUsers) {
				if (ids.length() > 0) {
					ids.append(',');
				}
				ids.append(user.networkUserId);
			}
			requestParams.put("to", ids.toString());
		}
	}

	@Override
	protected String parseResponse(String response) {
		return response;
	}
}
