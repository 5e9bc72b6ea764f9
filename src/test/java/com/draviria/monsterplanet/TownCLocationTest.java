package com.draviria.monsterplanet;

import static com.draviria.monsterplanet.Town1JobsTest.tapActor;
import static com.draviria.monsterplanet.Town1JobsTest.tapStill;
import static com.draviria.monsterplanet.Town1JobsTest.townActor;
import static com.draviria.monsterplanet.Town1JobsTest.at;
import static com.draviria.monsterplanet.TownCJobsTest.finishTheFirstQuest;
import static com.draviria.monsterplanet.TownCJobsTest.freeTheTown;
import static org.junit.Assert.assertNull;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.location.GameLocation;

import org.junit.Test;

/** J23 switch location; in a class of its own, since a game that went to another location leaves state behind for the next one in the same process. */
public class TownCLocationTest extends GameTestCase {

	/** J23: the snow portal takes the game to the snow location (its own, empty town); the HUD's switch button brings it home. */
	@Test
	public void portalToSnowAndBackHome() throws Exception {
		freeTheTown();
		finishTheFirstQuest();
		tapActor(townActor("portal_snow"));
		waitFor("the snow location", () -> Config.CURRENT_LOCATION == GameLocation.SNOW && KiwiGame.gState == KiwiGame.GState.ALL_LOADED, 1500);
		assertNull(townActor("house_cottage"));
		// the HUD is laid out anew in the new location: its button takes its place after some frames
		waitFor("the switch button in place", () -> visible("hud_switch_location_button") != null && at(visible("hud_switch_location_button"))[0] > 400, 900);
		tapStill("hud_switch_location_button");
		waitFor("home", () -> Config.CURRENT_LOCATION == GameLocation.DEFAULT && KiwiGame.gState == KiwiGame.GState.ALL_LOADED, 1500);
		waitFor("the home town", () -> townActor("house_cottage") != null, 300);
		assertNull(visible("hud_switch_location_button"));
	}
}
