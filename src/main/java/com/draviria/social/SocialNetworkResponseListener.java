/*
 * Gets a request's parsed result, or its failure as an error kind or an exception.
 */
package com.draviria.social;

public interface SocialNetworkResponseListener<T> {
	void onSuccess(T result);

	void onError(SocialErrors error);

	void onError(Exception exception);
}
