/*
 * Checks, right after a game starts, that loading is complete with the HUD buttons and the cottage
 * in town, and that a new player gets a positive numeric id and a welcome that its OK button
 * closes.
 */
package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.user.User;

import org.junit.Test;

/** J1, J2: the start reaches the town; a new player gets an id and the welcome. */
public class StartTest extends GameTestCase {

	@Test
	public void startReachesTheTownWithHudAndStartingAssets() throws Exception {
		assertEquals(KiwiGame.GState.ALL_LOADED, KiwiGame.gState);
		assertNotNull(visible("silver_button"));
		assertNotNull(visible("hud_market_button"));
		assertNotNull(KiwiGame.gameStage.getRoot().findActor("house_cottage_0"));
	}

	@Test
	public void newPlayerGetsAnIdAndTheWelcomeThatOkCloses() throws Exception {
		// The id is held as a string; parsing it also fails the test if it is not numeric.
		assertTrue(Long.parseLong(User.getUserId()) > 0);
		waitFor("the welcome", () -> visible("fue_okay_button") != null, 600);
		tap("fue_okay_button");
		// Waiting for the popup itself to go, then checking its button, shows the tap closed the
		// whole welcome.
		waitFor("the welcome closed", () -> visible("welcome_screen_pop_up") == null, 100);
		assertNull(visible("fue_okay_button"));
	}
}
