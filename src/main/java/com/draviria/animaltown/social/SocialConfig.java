/*
 * Holds static social-sharing settings: the Facebook app key and permissions, a share icon scale,
 * a neighbor compression flag and the default news feed link, icon and messages. Every field is
 * public and mutable.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.util.Utility;

public class SocialConfig {
	static public int NeighBorCompressionFlag = 1;
	static public class FacebookConfig {
		/**
		 * Chosen once when the class initializes, so a later change in the server environment does
		 * not change the key.
		 */
		static public String APP_KEY = ServerConfig.isProduction()? "YOUR_PRODUCTION_FACEBOOK_APP_ID": "YOUR_DEV_FACEBOOK_APP_ID";
		static public String[] PERMISSIONS = {"publish_actions"};
	}
	static public String[] FACEBOOK_PERMISSIONS = {"publish_actions"};
	static public float SHARE_BUTTON_ICON_SCALE = 0.38f;
	
	static public String NEWS_FEED_DEFAULT_LINK_TITLE = "Join the fun!";
	static public String NEWS_FEED_DEFAULT_LINK_URL = "https://play.google.com/store/apps/details?id=com.draviria.monsterplanet";
	/**
	 * Built from LOCAL_ASSET_URL at class initialization.
	 */
	static public String NEWS_FEED_DEFAULT_ICON_URL = ServerConfig.LOCAL_ASSET_URL + "misc/icon.png";
	static public String NEWS_FEED_MESSAGE_INVITE_FRIENDS = "Oh no! The Creepies are entering the Lost Village! " +
			"Help me, Wally and the rest of the gang in " +
			Config.GAME_NAME + "! ";
	/**
	 * Carries the placeholder token where the level number goes.
	 */
	static public String NEWS_FEED_MESSAGE_XP_LEVELUP = "I have reached level " + Utility.PlaceholderMessage.PLACEHOLDER_TEXT + " in " + Config.GAME_NAME + "!";
	static public String NEWS_FEED_MESSAGE_HAPPINESS_LEVELUP = "My monster town in Monsterama Planet just got cooler!";
	/**
	 * Carries the placeholder token where the quest name goes.
	 */
	static public String NEWS_FEED_MESSAGE_QUEST_COMPLETE = "I just completed the quest " + Utility.PlaceholderMessage.PLACEHOLDER_TEXT + " in " + Config.GAME_NAME + "!";
	static public String NEWS_FEED_DEFAULT_TITLE = "I'm playing the game Monsterama Planet! In this game, you get to build a Monsterama Planet on an alien planet!";
	
	
}
