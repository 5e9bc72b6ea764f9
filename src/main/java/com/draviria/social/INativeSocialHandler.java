package com.draviria.social;

import android.content.Intent;

import com.draviria.social.data.SocialUser;

/**
 * The device side of a network: signs in and carries requests to it.
 */
@SuppressWarnings("rawtypes")
public interface INativeSocialHandler {
	void request(SocialNetworkRequestHandler reqHandler);

	void request(SocialNetworkRequestHandler reqHandler, SocialUser socialUser);

	boolean isLoggedIn();

	void logout(SocialNetworkRequestHandler reqHandler);

	void sendAppRequest(Object context, SocialNetworkRequestHandler reqHandler);

	void onResume();

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
