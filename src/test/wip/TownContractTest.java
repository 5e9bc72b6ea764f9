package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.User;

import gameserver.GameServerMain;

import org.junit.Test;

/** J13: contracts on the starting workshop (a generator). */
public class TownContractTest extends GameTestCase {

	/** The town actor of the player's asset with that asset id. */
	static PlaceableActor placed(String assetId) {
		for (Actor a : ((Group) KiwiGame.gameStage.getRoot().findActor("objects_group")).getActors()) {
			if (a instanceof PlaceableActor && ((PlaceableActor) a).userAsset != null && ((PlaceableActor) a).userAsset.getAsset().id.equals(assetId)) return (PlaceableActor) a;
		}
		return null;
	}

	/** Taps a town actor in its lower left quarter, where a helper at work does not stand. */
	static void tapActor(Actor a) throws Exception {
		Actor spot = new Actor() { };
		spot.x = a.x + a.parent.x + a.width / 4;
		spot.y = a.y + a.parent.y + a.height / 4;
		float[] p = GameConsole.toScreen(KiwiGame.gameStage, spot);
		GameConsole.tap(p[0], p[1]);
	}

	/** Taps a popup's tile once it has opened and laid out, near its corner (its pictures take the touches on them). */
	static void tapShown(String name) throws Exception {
		float[][] last = { null };
		waitFor(name, () -> {
			Actor a = visible(name);
			float[] p = a == null ? null : GameConsole.toScreen(a.stage, a);
			boolean settled = p != null && last[0] != null && p[0] == last[0][0] && p[1] == last[0][1] && a.x + a.y != 0;
			for (Actor c = a; c != null && settled; c = c.parent) settled = c.scaleX == 1 && c.scaleY == 1;
			last[0] = p;
			return settled;
		}, 300);
		Actor a = visible(name);
		float[] p = GameConsole.toScreen(a.stage, a);
		GameConsole.tap(p[0] + a.width / 2 - 6, p[1] + a.height / 2 - 6);
	}

	static int serverSilver() {
		for (com.google.gson.JsonElement r : GameServerMain.playerRows(User.getUserId()).getAsJsonArray("userResources")) {
			if (r.getAsJsonObject().get("id").getAsString().equals("silver")) return r.getAsJsonObject().get("quantity").getAsInt();
		}
		return -1;
	}

	@Test
	public void contractCostsSilverTakesTheHelperAndItsHarvestPaysTheItem() throws Exception {
		waitFor("the welcome", () -> visible("fue_okay_button") != null, 600);
		tap("fue_okay_button");
		GameConsole.frames(30);
		PlaceableActor workshop = placed("generators_workshop");
		tapActor(workshop);
		waitFor("the contract list", () -> visible("contract_item:plank") != null, 100);
		assertFalse("cloth needs workshop level 2", visible("contract_item:cloth").touchable);
		tapShown("contract_item:bread");
		assertTrue(workshop.isTransitioning);
		assertEquals(480, User.getResourceCount(Resource.SILVER));
		waitFor("the bread ready", () -> workshop.userAsset.getState().id == 902, 600);
		tap("activity_status_callout_button");
		waitFor("the harvest", () -> User.getResourceCount(Resource.SILVER) == 540, 200);
		waitFor("the server's silver", () -> serverSilver() == 540, 200);
	}
}
