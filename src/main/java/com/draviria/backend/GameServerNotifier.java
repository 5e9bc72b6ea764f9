package com.draviria.backend;

/**
 * Receives the server's answer to one request.
 */
public interface GameServerNotifier {
	public void onGameServerResponse(GameResponse response);

	public void onGameServerRequestFailure();

	/**
	 * Called just before the request goes out, so an id known only by then can be put into the url.
	 */
	public String updateUserAssetIdInUrl(String url);
}
