package com.draviria.social;

/**
 * A request whose answer carries nothing to read, such as a logout; the answer text is passed on
 * as it is.
 */
public class SocialNetworkEmptyRequestHandler extends SocialNetworkRequestHandler<Object> {
	public SocialNetworkEmptyRequestHandler(ISocialNetwork network) {
		super(network);
	}

	@Override
	protected Object parseResponse(String response) {
		return response;
	}
}
