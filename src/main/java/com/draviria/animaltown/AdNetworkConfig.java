package com.draviria.animaltown;

import java.util.Arrays;
import java.util.List;

/**
 * Names and levels reported to the analytics and ad networks.
 */
public class AdNetworkConfig {
	public static final String GOOGLE_ANALYTICS_ACTIVITY_PAGE_CODE = "/AndroidGame";
	public static final String ANALYTICS_MONETIZATION_CATEGORY = "Monetization";
	public static final String ANALYTICS_PAYER_FLAG_EVENT = "Payer";
	public static final String ANALYTICS_GAME_PLAY_CATEGORY = "GamePlay";
	public static final String ANALYTICS_LEVEL_EVENT = "LevelUp";
	/**
	 * Fiksu counts a player as registered on reaching this level.
	 */
	public static final int FIKSU_REGISTRATION_LEVEL = 5;
	/**
	 * The levels whose reaching is reported to the analytics tracker.
	 */
	public static final List<Integer> ANALYTICS_LEVEL_TRACKED = Arrays.asList(2, 3, 5, 10, 15, 20, 25, 30);
}
