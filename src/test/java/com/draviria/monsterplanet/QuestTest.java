package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.ui.quest.QuestTaskUI;
import com.draviria.animaltown.user.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import gameserver.GameServerMain;

import org.junit.Test;

/** J32 guided tasks: the tutorial's narration, pointer and forced steps; J29/J30 the quests after it. */
public class QuestTest extends NewInstallTestCase {


	@Test
	public void guidedTaskNarratesAndLeadsThroughEditModeToTheFountainOnly() throws Exception {
		welcomeClosed();
		assertTrue(KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask());
		waitFor("the narration", () -> visible("guided_task_narration_popup") != null, 100);
		assertEquals("Drag the fountain to a new spot", ((Label) ((Group) visible("guided_task_narration_popup")).getActors().get(0)).getText().toString());
		Town1JobsTest.tapStill("hud_vertical_toggle_button");
		Town1JobsTest.tapStill("hud_edit_button");
		waitFor("edit mode", () -> KiwiGame.gameStage.editMode, 30);
		GameConsole.frames(30);
		// in edit mode only the fountain is touchable: the cottage does not take the tap
		Town1JobsTest.tapActor(Town1JobsTest.townActor("house_cottage"));
		GameConsole.frames(5);
		assertNull(KiwiGame.gameStage.contextSelectedActor);
		Actor fountain = Town1JobsTest.townActor("deco_fountain");
		Town1JobsTest.tapActor(fountain);
		GameConsole.frames(5);
		assertSame(fountain, KiwiGame.gameStage.contextSelectedActor);
		float[] p = Town1JobsTest.at(KiwiGame.gameStage.contextSelectedActor);
		Town1JobsTest.drag(p[0], p[1], p[0] + 96, p[1] - 48);
		Town1JobsTest.tapStill("edit_complete_button");
		// the guided task was the tutorial quest's last: it ends once the player has seen the quest (J30)
		waitFor("the tutorial's end", () -> !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask(), 100);
		assertNull(visible("guided_task_narration_popup"));
		waitFor("the task stored", () -> serverCount("userQuestTasks", "questTaskId", "gue_01_1", "currentCount") == 1, 300);
		tapQuestIcon();
		waitFor("the intro", () -> "Welcome to your town!".equals(dialogText()), 100);
		untilTheOutro();
		Town1JobsTest.tapStill("quest_intro_next_button");
		waitFor("the complete popup", () -> visible("quest_complete_popup:gue_01") != null, 100);
		closePopups();
		// 500 + 200 (quest) + 100 (level 2 from the quest's 20 xp); the next quest comes on
		waitFor("the next quest", () -> serverCount("userQuests", "questId", "q_build", "dependsonCompletedCount") == 1, 300);
		assertEquals(-1, serverCount("userQuests", "questId", "gue_01", "dependsonCompletedCount"));
		assertEquals(800, serverCount("userResources", "id", "silver", "quantity"));
		// the game is active again: the menu opens
		Town1JobsTest.tapStill("hud_vertical_toggle_button");
		waitFor("the menu", () -> !KiwiGame.uiStage.activeModeHud.verticalHUD.isHidden(), 30);
	}

	/** Goes through the intro and the task list (closed) until the outro dialog shows. */
	static void untilTheOutro() throws Exception {
		for (int i = 0; i < 20; i++) {
			GameConsole.frames(60);
			if ("Great job!".equals(dialogText())) break;
			if (visible("quest_intro_next_button") != null) Town1JobsTest.tapStill("quest_intro_next_button");
			else if (visible("close_button") != null) Town1JobsTest.tapStill("close_button");
		}
		assertEquals("Great job!", dialogText());
	}

	/** J29: the next quest's intro, its task list, GO to the market for a building, a task skipped with gold. */
	@Test
	public void questIntroTaskListGoAndSkip() throws Exception {
		pastTheTutorial();
		tapQuestIcon();
		waitFor("the intro", () -> "Let's build up the town!".equals(dialogText()), 100);
		GameConsole.frames(60);
		Town1JobsTest.tapStill("quest_intro_next_button");
		waitFor("the task list", () -> visible("quest_tasks_popup") != null, 100);
		GameConsole.frames(30);
		// "Reach level 3" is not done at level 2: it keeps its skip button
		assertNotNull(((Group) visible("q_build_7")).findActor("gold_buy_button"));
		// the first task shown skipped for 2 gold
		Actor shown = visible("gold_buy_button");
		while (!(shown instanceof QuestTaskUI)) shown = shown.parent;
		Group tile = (Group) shown;
		Town1JobsTest.tapStill("gold_buy_button");
		// the task shows done (its skip button gone); the server takes the 2 gold
		waitFor("the skip", () -> tile.findActor("gold_buy_button") == null, 100);
		waitFor("the gold taken", () -> serverCount("userResources", "id", "gold", "quantity") == 9, 300);
		// "Build a bakery" turned over: GO leads to the market
		Town1JobsTest.tapActor(visible("q_build_3"));
		GameConsole.frames(30);
		Town1JobsTest.tapStill("quest_icon_market");
		waitFor("the market", () -> visible("shop_popup") != null, 100);
		assertEquals("the skipped task done on the server", 1, serverCount("userQuestTasks", "questTaskId", "q_build_2", "currentCount"));
	}

	/** J29: a drag that starts on a task tile scrolls the task list, and the tile is not turned. */
	@Test
	public void dragFromATaskTileScrollsTheList() throws Exception {
		pastTheTutorial();
		tapQuestIcon();
		Town1JobsTest.tapStill("quest_intro_next_button");
		waitFor("the task list", () -> visible("q_build_3") != null, 100);
		Actor tile = visible("q_build_3");
		Actor pane = tile;
		while (!(pane instanceof FlickScrollPane)) pane = pane.parent;
		FlickScrollPane list = (FlickScrollPane) pane;
		waitFor("the tasks laid out", () -> tile.height > 0 && list.getWidget().height > list.height, 100);
		float[] p = Town1JobsTest.at(tile);
		GameConsole.drag(p[0], p[1], p[0], p[1] - 150);
		waitFor("the list scrolled", () -> list.getScrollY() > 0, 30);
		GameConsole.frames(30);
		assertNull("the tile not turned", visible("quest_icon_market"));
	}

	/** J29 with too little gold: the skip opens the "not enough" popup (J27) and skips nothing; its market option opens the gold tab. */
	@Test
	public void skipWithTooLittleGoldOpensTheJamPopup() throws Exception {
		pastTheTutorial();
		User.updateResourceCount(DbResource.Resource.GOLD, -10);
		tapQuestIcon();
		GameConsole.frames(60);
		Town1JobsTest.tapStill("quest_intro_next_button");
		Town1JobsTest.tapStill("gold_buy_button");
		waitFor("the jam popup", () -> visible("jam_popup") != null, 100);
		assertEquals(1, User.getResourceCount(DbResource.Resource.GOLD));
		assertEquals("no progress row", -1, serverCount("userQuestTasks", "questTaskId", "q_build_2", "currentCount"));
		Town1JobsTest.tapStill("jampopup_market_option");
		waitFor("the gold tab", () -> visible("shop_popup") != null && ((Group) visible("shop_popup")).findActor("resource_plan_item_panel:tapjoy") != null, 100);
	}

	/** Closes the popups shown (a reward, a level up) with their close buttons. */
	static void closePopups() throws Exception {
		for (int i = 0; i < 5 && visible("close_button") != null; i++) {
			GameConsole.frames(30);
			Town1JobsTest.tapStill("close_button");
			GameConsole.frames(30);
		}
	}

	/**
	 * J32: a guided speed-up (quest q_speed, which the data chains to no quest: the test brings it on once a bakery is
	 * bought): the HUD takes no tap; the narration leads to the bakery's building, the speed-up popup (no abandon) and its
	 * finish button; then the game is given back.
	 */
	@Test
	public void guidedSpeedUpLeadsToTheFinishButtonOnly() throws Exception {
		pastTheTutorial();
		TownPlayTest.openShop("buildings");
		Town1JobsTest.tapActor(TownPlayTest.shopItem(KiwiGame.uiStage.getRoot(), "bakery"));
		waitFor("purchase mode", () -> visible("edit_confirm_button") != null, 100);
		float[] p = Town1JobsTest.at(KiwiGame.gameStage.contextSelectedActor);
		GameConsole.drag(p[0], p[1], p[0] + 192, p[1] + 96);
		Town1JobsTest.tapStill("edit_confirm_button");
		GameConsole.frames(30);
		if (visible("edit_cancel_button") != null) Town1JobsTest.tapStill("edit_cancel_button");
		waitFor("the bakery", () -> Town1JobsTest.townActor("bakery") != null, 100);
		PlaceableActor bakery = (PlaceableActor) Town1JobsTest.townActor("bakery");
		AssetHelper.getQuest("q_speed").activate(true);
		waitFor("the forced speed-up", () -> !GuidedTaskGroup.isGameActive() && visible("guided_task_narration_popup") != null, 100);
		Town1JobsTest.tapStill("hud_market_button");
		GameConsole.frames(60);
		assertNull(visible("shop_popup"));
		tapAsset(bakery);
		waitFor("the bakery being built", () -> bakery.isTransitioning, 300);
		int gold = TownPlayTest.serverResource("gold");
		tapAsset(bakery);
		waitFor("the speed-up popup", () -> visible("speed_popup_finish_button") != null, 100);
		// a forced task leaves no way to abandon the building
		assertNull(visible("speed_popup_abandon_task_button"));
		assertTrue(KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask());
		Town1JobsTest.tapStill("speed_popup_finish_button");
		waitFor("the bakery built", () -> !bakery.isTransitioning && "ready1".equals(bakery.userAsset.getState().state), 300);
		waitFor("the game given back", () -> GuidedTaskGroup.isGameActive() && !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask(), 300);
		waitFor("the gold paid", () -> TownPlayTest.serverResource("gold") < gold, 300);
	}

	/** Taps the town's asset and closes the popup that tells what it is, when it shows. */
	private static void tapAsset(Actor asset) throws Exception {
		Town1JobsTest.tapActor(asset);
		GameConsole.frames(30);
		if (visible("inspectable_asset_popup") != null) Town1JobsTest.tapStill("yes_button");
		GameConsole.frames(30);
	}

	/** Plays the tutorial's guided task: Menu, Edit, the fountain dragged one spot, Done. */
	static void pastTheTutorial() throws Exception {
		Town1JobsTest.moveTheFountain();
		waitFor("the tutorial's end", () -> !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask() && !KiwiGame.gameStage.editMode, 100);
		GameConsole.frames(30);
		tapQuestIcon();
		untilTheOutro();
		Town1JobsTest.tapStill("quest_intro_next_button");
		waitFor("the complete popup", () -> visible("close_button") != null, 100);
		closePopups();
		waitFor("the next quest", () -> serverCount("userQuests", "questId", "q_build", "dependsonCompletedCount") == 1, 300);
	}

	/**
	 * Taps the quest icon on its left edge: the announcer picture covering the rest of it takes a
	 * touch itself (an image takes the touches inside it), so only the edge reaches the icon.
	 */
	static void tapQuestIcon() throws Exception {
		Actor icon = visible("quest_icon");
		float[] p = Town1JobsTest.at(icon);
		GameConsole.tap(p[0] - icon.width / 2 + 1, p[1]);
		GameConsole.frames(30);
	}

	/** The text of the quest dialog shown, or null. */
	static String dialogText() {
		Actor next = visible("quest_intro_next_button");
		if (next == null) return null;
		Group box = next.parent;
		return ((Label) box.getActors().get(3)).getText().toString();
	}

	/** A number from the server's row of the player's table whose key field has that value; -1 without the row. */
	static int serverCount(String table, String key, String value, String field) {
		for (JsonElement e : GameServerMain.playerRows(User.getUserId()).getAsJsonArray(table)) {
			JsonObject row = e.getAsJsonObject();
			if (value.equals(row.get(key).getAsString())) return row.has(field) ? row.get(field).getAsInt() : 0;
		}
		return -1;
	}

	static void welcomeClosed() throws Exception {
		waitFor("the welcome", () -> visible("fue_okay_button") != null, 600);
		GameConsole.frames(60);
		Town1JobsTest.tapStill("fue_okay_button");
		waitFor("the HUD laid out", () -> visible("hud_vertical_toggle_button").width > 0, 300);
	}

}
