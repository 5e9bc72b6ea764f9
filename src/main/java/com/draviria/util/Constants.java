package com.draviria.util;

/**
 * Values the shared game library and the game agree on.
 */
public class Constants {

	/**
	 * How a session ended.
	 */
	public static enum GAME_CLOSE_MODE {
		PAUSE, EXIT, CRASH
	}

	/**
	 * The common preference key that holds the install referrer; set from the settings file.
	 */
	public static String REFERRER_KEY = "referrer";
}
