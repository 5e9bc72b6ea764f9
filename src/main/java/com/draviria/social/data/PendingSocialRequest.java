package com.draviria.social.data;

/**
 * Something in the player's social inbox that waits for an answer: a neighbour request or a gift.
 */
public interface PendingSocialRequest {
	/**
	 * The request is answered: it leaves the inbox, and an accepted one takes effect.
	 */
	void complete(boolean accept);

	/**
	 * Runs after complete, once the answer is known to the server.
	 */
	void completeExtra(boolean accept);

	/**
	 * The neighbour who sent the request.
	 */
	SocialNeighbor getRequestingNeighbor();
}
