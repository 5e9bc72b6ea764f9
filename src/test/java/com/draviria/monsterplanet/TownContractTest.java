package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import gameserver.GameServerMain;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J13-J16 on the starting workshop and border plot, for a player back past the tutorial. */
public class TownContractTest extends GameTestCase {

	/**
	 * The player leaves and comes back past the tutorial (the first quest done, the next one
	 * running), as the server holds the game: till the tutorial's quest ends the town takes no touch.
	 */
	void returnPastTheTutorial() throws Exception {
		String id = User.getUserId();
		GameConsole.frames(30);
		controller.pause().stop().destroy();
		JsonObject quest = new JsonObject();
		quest.addProperty("questId", "q_build");
		quest.addProperty("dependsonCompletedCount", 1);
		quest.addProperty("questStatus", "activated");
		quest.addProperty("actualExpiryTime", 0);
		JsonArray quests = new JsonArray();
		quests.add(quest);
		GameServerMain.putPlayerRow(id, "userQuests", quests);
		controller = Robolectric.buildActivity(AndroidGame.class).setup();
		GameConsole.frames(1);
		waitFor("the town again", () -> KiwiGame.gState == KiwiGame.GState.ALL_LOADED && KiwiGame.gameStage != null, 3000);
		// A returning player is told once of the new feature (J42).
		waitFor("the new feature's note", () -> visible("move_asset_to_inventory_popup") != null, 300);
		tapCorner("yes_button");
		waitFor("the town free", () -> visible("move_asset_to_inventory_popup") == null, 100);
		GameConsole.frames(30);
	}

	/** Taps a town actor in its lower left quarter, where a helper at work does not stand. */
	static void tapLow(Actor a) throws Exception {
		float[] p = Town1JobsTest.at(a);
		GameConsole.tap(p[0] - a.width / 4, p[1] + a.height / 4);
	}

	/** Taps a popup's actor once it has opened (scale 1) and stands still, 6 px in from its lower left corner (its pictures take the touches on them). */
	static void tapCorner(String name) throws Exception {
		float[][] last = { null };
		waitFor(name, () -> {
			Actor a = visible(name);
			float[] p = a == null || a.width == 0 ? null : Town1JobsTest.at(a);
			boolean settled = p != null && last[0] != null && p[0] == last[0][0] && p[1] == last[0][1];
			for (Actor c = a; c != null && settled; c = c.parent) settled = c.scaleX == 1 && c.scaleY == 1;
			last[0] = p;
			return settled;
		}, 300);
		Actor a = visible(name);
		float[] p = Town1JobsTest.at(a);
		GameConsole.tap(p[0] - a.width / 2 + 6, p[1] + a.height / 2 - 6);
	}

	/** A tap on a town asset also shows its description (J8): OKAY closes it. */
	static void closeInspection() throws Exception {
		waitFor("the asset's description", () -> visible("inspectable_asset_popup") != null, 100);
		tapCorner("yes_button");
		waitFor("the description closed", () -> visible("inspectable_asset_popup") == null, 100);
	}

	static int serverCount(String table, String key, String id, String value) {
		for (JsonElement r : GameServerMain.playerRows(User.getUserId()).getAsJsonArray(table)) {
			if (r.getAsJsonObject().get(key).getAsString().equals(id)) return r.getAsJsonObject().get(value).getAsInt();
		}
		return -1;
	}

	/** J13: the bread contract costs silver, takes the helper, and its harvest pays the bread's silver; cloth is locked. */
	@Test
	public void contractCostsSilverAndItsHarvestPaysTheItem() throws Exception {
		returnPastTheTutorial();
		PlaceableActor workshop = (PlaceableActor) Town1JobsTest.townActor("generators_workshop");
		int silver = User.getResourceCount(Resource.SILVER);
		tapLow(workshop);
		waitFor("the contract list", () -> visible("contract_item:plank") != null, 100);
		assertFalse("cloth needs workshop level 2", visible("contract_item:cloth").touchable);
		tapCorner("contract_item:bread");
		closeInspection();
		waitFor("the helper at work", () -> workshop.isTransitioning, 600);
		assertEquals(silver - 20, User.getResourceCount(Resource.SILVER));
		waitFor("the bread ready", () -> workshop.userAsset.getState().id == 902, 600);
		// The callout above it takes no touch in the engine stand-in (a Container with a tap listener only): the workshop itself is tapped.
		tapLow(workshop);
		closeInspection();
		// The bread's silver comes down as a doober (collecting it is J11); the server has it already.
		waitFor("the bread's doober", () -> visible("doober:silver") != null, 100);
		assertEquals(901, workshop.userAsset.getState().id);
		waitFor("the server's silver", () -> serverCount("userResources", "id", "silver", "quantity") == silver + 40, 200);
	}
}
