package com.draviria.social.data;

import java.util.Locale;

/**
 * Words a player's id may not contain, for a game young players play.
 */
public class InappropriateNames {
	private static final String[] NAMES = { "fuck", "shit", "bitch", "cunt", "pussy", "whore", "slut", "bastard",
			"asshole", "nigger", "faggot", "penis", "vagina", "porn", "nazi" };

	/**
	 * Matches anywhere in the text, in any case, with underscores ignored: "Sh_it99" matches.
	 */
	public static boolean isInappropriate(String text) {
		String name = text.toLowerCase(Locale.US).replace("_", "");
		for (String word : NAMES) {
			if (name.contains(word)) {
				return true;
			}
		}
		return false;
	}
}
