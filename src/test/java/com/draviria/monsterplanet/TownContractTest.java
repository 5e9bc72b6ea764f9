package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import gameserver.GameServerMain;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;

/** J13-J16 on the starting workshop and border plot, for a player back past the tutorial (one player for the class: in name order). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TownContractTest extends GameTestCase {

	/**
	 * The player leaves and comes back past the tutorial (the first quest done, the next one
	 * running) at that level with that gold and silver, as the server holds the game: till the tutorial's
	 * quest ends the town takes no touch.
	 */
	void returnPastTheTutorial(int level, int xp, int gold, int silver) throws Exception {
		String id = User.getUserId();
		GameConsole.frames(30);
		controller.pause().stop().destroy();
		JsonObject rows = GameServerMain.playerRows(id);
		for (JsonElement r : rows.getAsJsonArray("userResources")) {
			JsonObject o = r.getAsJsonObject();
			if (o.get("id").getAsString().equals("xp")) o.addProperty("quantity", xp);
			if (o.get("id").getAsString().equals("gold")) o.addProperty("quantity", gold);
			if (o.get("id").getAsString().equals("silver")) o.addProperty("quantity", silver);
		}
		GameServerMain.putPlayerRow(id, "userResources", rows.get("userResources"));
		GameServerMain.putPlayerRow(id, "userLevels", new JsonPrimitive("1," + level));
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
		// A returning player is told once of the new feature (J42), maybe welcomed again: he closes what shows in the first 10 s.
		for (int quiet = -210; quiet < 90; quiet++) {
			Group front = frontPopup();
			if (front == null) {
				GameConsole.frames(1);
				continue;
			}
			String button = "close_button";
			for (String b : new String[] { "yes_button", "fue_okay_button" }) if (GameConsole.find(front, b) != null) button = b;
			tapAt(button, 6);
			waitFor("the popup closed", () -> frontPopup() != front, 100);
			quiet = 0;
		}
	}

	/** The popup in front, or null. */
	static Group frontPopup() {
		Group popups = (Group) visible("visible_popup_group");
		for (int i = popups.getActors().size() - 1; i >= 0; i--) {
			Actor a = popups.getActors().get(i);
			if (a.visible && a instanceof Group && !"faded_popup_group".equals(a.name)) return (Group) a;
		}
		return null;
	}

	/** Taps a town actor in its lower left quarter, where a helper at work does not stand. */
	static void tapLow(Actor a) throws Exception {
		float[] p = Town1JobsTest.at(a);
		GameConsole.tap(p[0] - a.width / 4, p[1] + a.height / 4);
	}

	/** Taps a town actor as a player does until it reacts (a helper walking by may take a tap): at most three times. */
	static void tapUntil(Actor a, Condition reacted) throws Exception {
		for (int i = 0; i < 3 && !reacted.holds(); i++) {
			tapLow(a);
			for (int f = 0; f < 60 && !reacted.holds(); f++) GameConsole.frames(1);
		}
		assertTrue(reacted.holds());
	}

	/** Taps a popup's actor once it has opened (scale 1) and stands still, at the inset from its lower left corner (tiles: their pictures take the touches on them), or at its centre (inset 0). */
	static void tapAt(String name, float inset) throws Exception {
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
		GameConsole.tap(inset == 0 ? p[0] : p[0] - a.width / 2 + inset, inset == 0 ? p[1] : p[1] + a.height / 2 - inset);
	}

	/** A tap on a town asset also shows its description (J8): OKAY closes it. */
	static void closeInspection() throws Exception {
		waitFor("the asset's description", () -> visible("inspectable_asset_popup") != null, 100);
		tapAt("yes_button", 6);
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
		returnPastTheTutorial(1, 0, 10, 500);
		PlaceableActor workshop = (PlaceableActor) Town1JobsTest.townActor("generators_workshop");
		int silver = User.getResourceCount(Resource.SILVER);
		tapLow(workshop);
		waitFor("the contract list", () -> visible("contract_item:plank") != null, 100);
		assertFalse("cloth needs workshop level 2", visible("contract_item:cloth").touchable);
		tapAt("contract_item:bread", 6);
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

	/** Comes back with that gold, opens the workshop's upgrade and confirms it: the plank and cloth it needs are missing (J14). */
	private PlaceableActor upgradeLacksCollectables(int gold) throws Exception {
		returnPastTheTutorial(1, 0, gold, 500);
		PlaceableActor workshop = (PlaceableActor) Town1JobsTest.townActor("generators_workshop");
		tapLow(workshop);
		tapAt("upgrade_button", 0);
		tapAt("upgrade_confirm_button", 0);
		waitFor("the missing collectables", () -> visible("generator_collectable_popup") != null, 100);
		return workshop;
	}

	/**
	 * J14 + J15: with too little gold the missing plank and cloth are not bought ("not enough gold");
	 * with enough they are, the workshop upgrades to level 2 (cloth unlocked), and its next level
	 * waits for game level 3.
	 */
	@Test
	public void upgradeBuysTheMissingCollectablesWithGoldUnlessTooLittle() throws Exception {
		upgradeLacksCollectables(5);
		tapAt("complete_asset_button", 0);
		waitFor("the jam popup", () -> visible("jam_popup") != null, 300);
		assertEquals(0, User.getCollectableCount("plank"));
		assertEquals(5, User.getResourceCount(Resource.GOLD));

		PlaceableActor workshop = upgradeLacksCollectables(10);
		tapAt("complete_asset_button", 0);
		waitFor("the gold paid", () -> User.getResourceCount(Resource.GOLD) == 1, 100);
		assertEquals(2, User.getCollectableCount("plank"));
		tapAt("complete_asset_button", 0);
		waitFor("the upgrade running", () -> workshop.userAsset.getState().id == 903, 600);
		waitFor("level 2", () -> workshop.userAsset.getLevel() == 2, 900);
		assertEquals(0, User.getCollectableCount("plank"));
		waitFor("the server's gold", () -> serverCount("userResources", "id", "gold", "quantity") == 1, 200);
		// Level 3 of the workshop needs game level 3: its upgrade button is the disabled one.
		closeInspection();
		tapLow(workshop);
		waitFor("the contract list", () -> visible("contract_item:cloth") != null && visible("contract_item:cloth").touchable, 100);
		assertNull(visible("upgrade_button"));
	}

	/**
	 * J16: with too little silver the border plot shows the jam popup; with enough, the first tap
	 * selects it, the second pays its silver once, the helper clears the thicket and its 2x2 tiles
	 * join the town on the server.
	 */
	@Test
	public void vExpandTheTownThroughTheBorderPlot() throws Exception {
		returnPastTheTutorial(1, 0, 10, 50);
		tapLow(Town1JobsTest.townActor("thicket_firstborder"));
		waitFor("the jam popup", () -> visible("jam_popup") != null, 300);
		assertEquals(50, User.getResourceCount(Resource.SILVER));

		returnPastTheTutorial(1, 0, 10, 500);
		PlaceableActor border = (PlaceableActor) Town1JobsTest.townActor("thicket_firstborder");
		tapUntil(border, () -> BorderActor.selectedForExpansion == border);
		assertEquals(500, User.getResourceCount(Resource.SILVER));
		tapUntil(border, () -> User.getResourceCount(Resource.SILVER) < 500);
		waitFor("the helper at work", () -> border.isTransitioning, 600);
		assertEquals(400, User.getResourceCount(Resource.SILVER));
		waitFor("the land open", () -> border.parent == null, 900);
		waitFor("the server's expansion", () -> GameServerMain.playerRows(User.getUserId()).getAsJsonArray("userExpansions").size() == 4, 200);
		assertEquals(400, serverCount("userResources", "id", "silver", "quantity"));
	}
}
