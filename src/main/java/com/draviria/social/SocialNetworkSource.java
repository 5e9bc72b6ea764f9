/*
 * Maps each known network to its network object and to the name stored on users. Callers reach the
 * network object through getSocialNetwork, which builds it from the constant's own
 * createSocialNetwork and keeps it. getName and get convert between constants and stored names.
 */
package com.draviria.social;

import android.app.Activity;

import com.draviria.social.data.SocialUser;
import com.draviria.social.facebook.FacebookFriendHandler;
import com.draviria.social.facebook.FacebookLoginHandler;
import com.draviria.social.facebook.FacebookNetworkSocialHandler_SDK3;
import com.draviria.social.kiwi.KiwiNetwork;

import java.util.Locale;

/**
 * The social networks the game knows. Each one owns a single ISocialNetwork, made on first use.
 */
public enum SocialNetworkSource {
	FACEBOOK {
		@Override
		protected ISocialNetwork createSocialNetwork() {
			// Facebook reuses BaseSocialNetwork and replaces only the native handler and the login
			// and friend handlers with its own versions.
			return new BaseSocialNetwork(this) {
				@Override
				protected INativeSocialHandler createNativeSocialHandler(Activity activity) {
					return new FacebookNetworkSocialHandler_SDK3(activity);
				}

				@Override
				public LoginHandler getLoginHandler() {
					return new FacebookLoginHandler(this);
				}

				@Override
				public FriendHandler getSocialFriendsHandler() {
					return new FacebookFriendHandler(this);
				}

				@Override
				public FriendHandler getSocialFriendsHandler(SocialUser socialUser) {
					return new FacebookFriendHandler(this, socialUser);
				}
			};
		}
	},
	KIWI {
		@Override
		protected ISocialNetwork createSocialNetwork() {
			return new KiwiNetwork();
		}
	};

	/**
	 * Stays null until the first getSocialNetwork call on this constant.
	 */
	private ISocialNetwork socialNetwork;

	protected abstract ISocialNetwork createSocialNetwork();

	/**
	 * The lock is the constant, so two threads asking at once share one object instead of each
	 * building one.
	 */
	public synchronized ISocialNetwork getSocialNetwork() {
		if (socialNetwork == null) {
			socialNetwork = createSocialNetwork();
		}
		return socialNetwork;
	}

	/**
	 * Lowercased constant name, "facebook" or "kiwi", the form stored in networkSource.
	 */
	public String getName() {
		// Locale.US keeps the lowercase form the same on devices whose locale changes letters,
		// such as a Turkish "I".
		return name().toLowerCase(Locale.US);
	}

	/**
	 * Case-insensitive; an unknown or null name gives null.
	 */
	public static SocialNetworkSource get(String name) {
		if (name != null) {
			for (SocialNetworkSource source : values()) {
				if (source.name().equalsIgnoreCase(name)) {
					return source;
				}
			}
		}
		return null;
	}
}
