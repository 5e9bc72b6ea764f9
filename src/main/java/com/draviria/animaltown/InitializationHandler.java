package com.draviria.animaltown;

import com.draviria.animaltown.db.GameParameter;

/**
 * Reads the game settings that come from the loaded game data into the static fields that use
 * them, once the data is in place.
 */
public class InitializationHandler {

	public static void initializeOnCreate() {
		GameParameter.initializeOnCreate();
	}
}
