package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.user.User;
import com.google.gson.JsonElement;

import gameserver.GameServerMain;

import org.junit.Test;

/** J13-J16 on the starting workshop and border plot, for a player back past the tutorial (each test its own player). */
public class TownContractTest extends GameTestCase {

	/** Each test stages its own player before the game starts (returnPastTheTutorial). */
	@Override
	public void startGame() {
	}

	/**
	 * The player comes back past the tutorial (the first quest done, the next one running) at level 1 with that gold
	 * and silver, as the server holds his game (a test's first call: a new player); what opens on its own is closed:
	 * till the tutorial's quest ends the town takes no touch.
	 */
	void returnPastTheTutorial(int gold, int silver) throws Exception {
		comeBack(1, 0, silver, gold, true, "userQuests", quests("q_build", "1", "activated"));
		waitFor("the town taking touches", GuidedTaskGroup::isGameActive, 300);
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

	/** A tap on a town asset may also show its description (J8): OKAY closes it; none within a second, the player goes on. */
	static void closeInspection() throws Exception {
		for (int i = 0; i < 30 && visible("inspectable_asset_popup") == null; i++) GameConsole.frames(1);
		if (visible("inspectable_asset_popup") == null) return;
		tapAt("yes_button", 6);
		waitFor("the description closed", () -> visible("inspectable_asset_popup") == null, 100);
	}

	static int serverCount(String table, String key, String id, String value) {
		for (JsonElement r : GameServerMain.playerRows(User.getUserId()).getAsJsonArray(table)) {
			if (r.getAsJsonObject().get(key).getAsString().equals(id)) return r.getAsJsonObject().get(value).getAsInt();
		}
		return -1;
	}

	/**
	 * J13: the bread contract costs silver, takes the helper, and its harvest pays the bread's silver; cloth is locked;
	 * the plank's tile shows the flour that it needs beside its silver.
	 */
	@Test
	public void contractCostsSilverAndItsHarvestPaysTheItem() throws Exception {
		returnPastTheTutorial(10, 500);
		PlaceableActor workshop = (PlaceableActor) Town1JobsTest.townActor("generators_workshop");
		int silver = User.getResourceCount(Resource.SILVER);
		tapUntil(workshop, () -> visible("contract_item:plank") != null);
		assertFalse("cloth needs workshop level 2", visible("contract_item:cloth").touchable);
		assertNotNull(MiscJobsTest.label((Group) visible("contract_item:plank"), "40"));
		assertNotNull("one flour", MiscJobsTest.label((Group) visible("contract_item:plank"), "1"));
		tapAt("contract_item:bread", 6);
		closeInspection();
		waitFor("the helper at work", () -> workshop.isTransitioning, 600);
		assertEquals(silver - 20, User.getResourceCount(Resource.SILVER));
		waitFor("the bread ready", () -> workshop.userAsset.getState().id == 902, 600);
		// The callout above it takes no touch in the engine stand-in (a Container with a tap listener only): the workshop itself is tapped.
		tapUntil(workshop, () -> workshop.userAsset.getState().id == 901);
		closeInspection();
		// The bread's silver comes down as a doober (collecting it is J11); the server has it already.
		waitFor("the bread's doober", () -> visible("doober:silver") != null, 100);
		waitFor("the server's silver", () -> serverCount("userResources", "id", "silver", "quantity") == silver + 40, 200);
	}

	/** Opens the workshop's upgrade and confirms it: the plank and cloth it needs are missing (J14). */
	static PlaceableActor upgradeLacksCollectables() throws Exception {
		PlaceableActor workshop = (PlaceableActor) Town1JobsTest.townActor("generators_workshop");
		tapUntil(workshop, () -> visible("upgrade_button") != null);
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
		returnPastTheTutorial(5, 500);
		upgradeLacksCollectables();
		tapAt("complete_asset_button", 0);
		waitFor("the jam popup", () -> visible("jam_popup") != null, 300);
		assertEquals(0, User.getCollectableCount("plank"));
		assertEquals(5, User.getResourceCount(Resource.GOLD));

		returnPastTheTutorial(10, 500);
		PlaceableActor workshop = upgradeLacksCollectables();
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
		tapUntil(workshop, () -> visible("contract_item:cloth") != null && visible("contract_item:cloth").touchable);
		assertNull(visible("upgrade_button"));
	}

	/**
	 * J14: with no neighbours the plank's ASK offers only to add some; the plank row bought with its own gold button
	 * (6), BUY ALL pays only the cloth still missing (3).
	 */
	@Test
	public void buyAllPaysOnlyTheRowsStillMissing() throws Exception {
		returnPastTheTutorial(20, 500);
		upgradeLacksCollectables();
		tapAt("social_ask_friend_button", 0);
		waitFor("the ask", () -> visible("social_request_collectables_widget") != null, 100);
		GameConsole.frames(30);
		assertNotNull(visible("social_add_neighbor"));
		assertNull(visible("social_request_collectables_button"));
		Town1JobsTest.tapActor(MiscJobsTest.in("social_request_collectables_widget", "close_button"));
		GameConsole.frames(30);
		tapAt("gold_buy_button", 0);
		waitFor("the plank bought", () -> User.getCollectableCount("plank") == 2, 100);
		assertEquals(14, User.getResourceCount(Resource.GOLD));
		tapAt("complete_asset_button", 0);
		waitFor("the cloth bought", () -> User.getCollectableCount("cloth") == 1, 100);
		assertEquals(11, User.getResourceCount(Resource.GOLD));
		assertEquals(2, User.getCollectableCount("plank"));
	}

	/**
	 * J16: with too little silver the border plot shows the jam popup; with enough, the first tap
	 * selects it, the second pays its silver once, the helper clears the thicket and its 2x2 tiles
	 * join the town on the server, also at the next start. J29: that clears the thicket of "Clear a thicket".
	 */
	@Test
	public void expandTheTownThroughTheBorderPlot() throws Exception {
		returnPastTheTutorial(10, 50);
		tapUntil(Town1JobsTest.townActor("thicket_firstborder"), () -> visible("jam_popup") != null);
		assertEquals(50, User.getResourceCount(Resource.SILVER));

		returnPastTheTutorial(10, 500);
		PlaceableActor border = (PlaceableActor) Town1JobsTest.townActor("thicket_firstborder");
		tapUntil(border, () -> BorderActor.selectedForExpansion == border);
		assertEquals(500, User.getResourceCount(Resource.SILVER));
		tapUntil(border, () -> User.getResourceCount(Resource.SILVER) < 500);
		waitFor("the helper at work", () -> border.isTransitioning, 600);
		assertEquals(400, User.getResourceCount(Resource.SILVER));
		waitFor("the land open", () -> border.parent == null, 900);
		waitFor("the server's expansion", () -> GameServerMain.playerRows(User.getUserId()).getAsJsonArray("userExpansions").size() == 4, 200);
		assertEquals(400, serverCount("userResources", "id", "silver", "quantity"));
		// J29: "Clear a thicket" done, on the server too; no other thicket came with the land
		assertTrue(TownActivityTest.questTask("q_build_11").isCompleted());
		waitFor("the task done on the server", () -> TownPlayTest.serverQuestTask("q_build_11") == 1, 300);
		assertNull(Town1JobsTest.townActor("thicket_border"));
		// the next start: the land stays open
		returnPastTheTutorial(10, 400);
		assertNull(Town1JobsTest.townActor("thicket_firstborder"));
	}
}
