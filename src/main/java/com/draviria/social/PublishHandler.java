package com.draviria.social;

import com.draviria.social.data.PublishData;

/**
 * Posts a story to the player's feed ("/me/feed"); the answer is passed on as it is.
 */
public class PublishHandler extends SocialNetworkRequestHandler<Object> {
	public PublishData data;

	public PublishHandler(ISocialNetwork network, PublishData data) {
		super(network);
		this.data = data;
		this.requestPath = "/me/feed";
		this.requestMethod = RequestMethod.POST;
		putParam("message", data.messsage);
		putParam("name", data.linkTitle);
		putParam("link", data.linkURL);
		putParam("picture", data.iconURL);
	}

	@SuppressWarnings("unchecked")
	private void putParam(String key, String value) {
		if (value != null) {
			requestParams.put(key, value);
		}
	}

	@Override
	protected Object parseResponse(String response) {
		return response;
	}
}
