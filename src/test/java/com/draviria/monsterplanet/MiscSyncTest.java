package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.backend.ServerSyncManager;

import gameserver.GameServerMain;

import org.junit.Test;

/** J64 server sync, in its own class (its own process: the host services' tests leave background work behind). */
public class MiscSyncTest extends GameTestCase {

	/** J64: the fountain's move of the first guided task, made while the server is away, is kept, sent again after the player's retry and stored. */
	@Test
	public void actionsMadeWhileTheServerIsAwayAreSentOnRetry() throws Exception {
		Town1JobsTest.closeWelcome();
		Town1JobsTest.openEditMode();
		Actor fountain = Town1JobsTest.townActor("deco_fountain");
		long id = ((PlaceableActor) fountain).userAsset.id;
		GameServerMain.stop();
		try {
			Town1JobsTest.tapActor(fountain);
			float[] p = Town1JobsTest.at(fountain);
			Town1JobsTest.drag(p[0], p[1], p[0] + 96, p[1] - 48);
			Town1JobsTest.tapStill("edit_complete_button");
			waitFor("the connection error", () -> visible("game_connection_error_popup") != null, 3000);
			assertTrue(ServerSyncManager.getInstance().pendingActions() > 0);
			GameServerMain.start(GameServerMain.settingsPort());
			GameConsole.frames(10);
			tap("yes_button");
			waitFor("the error popup gone", () -> visible("game_connection_error_popup") == null, 3000);
		} finally {
			if (!GameServerMain.isRunning()) GameServerMain.start(GameServerMain.settingsPort());
		}
		waitFor("the server's spot", () -> Town1JobsTest.serverAsset(id).get("x").getAsInt() == 27, 300);
		assertEquals(20, Town1JobsTest.serverAsset(id).get("y").getAsInt());
		// actions queued meanwhile wait for the next forced batch, a few frames on
		waitFor("the queue sent", () -> ServerSyncManager.getInstance().pendingActions() == 0, 100);
	}
}
