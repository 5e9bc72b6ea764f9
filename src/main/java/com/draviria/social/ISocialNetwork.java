package com.draviria.social;

import android.app.Activity;

import com.draviria.social.data.PublishData;
import com.draviria.social.data.SocialUser;

import java.util.Set;

/**
 * One social network: hands out the request handlers for its calls and owns the native handler
 * that carries them.
 */
public interface ISocialNetwork {
	SocialNetworkSource getNetworkSource();

	INativeSocialHandler getNativeSocialHandler(Activity activity);

	void setNativeSocialHandler(INativeSocialHandler nativeSocialHandler);

	LoginHandler getLoginHandler();

	FriendHandler getSocialFriendsHandler();

	FriendHandler getSocialFriendsHandler(SocialUser socialUser);

	PublishHandler getPublishHandler(PublishData data);

	AppRequestHandler getAppRequestHandler(boolean to, Set<SocialUser> socialUsers);

	void onDispose();
}
