package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import gameserver.GameServerMain;

import org.junit.Before;
import org.junit.Test;

/** J32 guided tasks: the tutorial's narration, pointer and forced steps; J29/J30 the quests after it. */
public class QuestTest extends GameTestCase {

	/** Each test a new install: the user id an earlier test's game kept in a static is dropped first. */
	@Before
	@Override
	public void startGame() throws Exception {
		User.resetUserId();
		super.startGame();
	}

	@Test
	public void guidedTaskNarratesAndLeadsThroughEditModeToTheFountainOnly() throws Exception {
		welcomeClosed();
		assertTrue(KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask());
		waitFor("the narration", () -> visible("guided_task_narration_popup") != null, 100);
		assertEquals("Drag the fountain to a new spot", ((Label) ((Group) visible("guided_task_narration_popup")).getActors().get(0)).getText().toString());
		// the forced task blocks the rest: the quest icon does not take the tap
		tap("quest_icon");
		assertNull(visible("quest_intro_popup"));
		tap("hud_vertical_toggle_button");
		GameConsole.frames(30);
		tap("hud_edit_button");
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
		// the guided task is done: no narration, the town and the quests take touches again
		waitFor("the tutorial's end", () -> !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask(), 100);
		assertNull(visible("guided_task_narration_popup"));
		waitFor("the task stored", () -> serverCount("userQuestTasks", "questTaskId", "gue_01_1", "currentCount") == 1, 300);
		tapQuestIcon();
		waitFor("the quest intro", () -> visible("quest_intro_next_button") != null, 100);
	}

	/** J29, J30: intro, task list, a task skipped with gold; the quest ends with its outro, rewards and the next quest. */
	@Test
	public void questIntroTaskListSkipThenCompletionWithRewards() throws Exception {
		pastTheTutorial();
		tapQuestIcon();
		waitFor("the intro", () -> "Welcome to your town!".equals(dialogText()), 100);
		Town1JobsTest.tapStill("quest_intro_next_button");
		waitFor("the task list", () -> visible("quest_tasks_popup") != null, 100);
		assertNotNull(visible("gue_01_1"));
		Town1JobsTest.tapStill("gold_buy_button");
		// the last task skipped for 2 gold ends the quest: the outro dialog, then the reward popup
		waitFor("the outro", () -> "Great job!".equals(dialogText()), 200);
		// the announcer slides in first; the dialog takes no tap before
		GameConsole.frames(60);
		Town1JobsTest.tapStill("quest_intro_next_button");
		waitFor("the complete popup", () -> visible("quest_complete_popup:gue_01") != null, 100);
		Town1JobsTest.tapStill("close_button");
		// 500 + 200 (quest) + 100 (level 2 from the quest's 20 xp); 10 - 2 (skip) + 1 (level 2)
		waitFor("the next quest", () -> serverCount("userQuests", "questId", "q_build", "dependsonCompletedCount") == 1, 300);
		assertEquals(800, serverCount("userResources", "id", "silver", "quantity"));
		assertEquals(9, serverCount("userResources", "id", "gold", "quantity"));
		assertEquals(-1, serverCount("userQuests", "questId", "gue_01", "dependsonCompletedCount"));
	}

	/** J29 with too little gold: the skip opens the "not enough" popup (J27) and skips nothing. */
	@Test
	public void skipWithTooLittleGoldOpensTheJamPopup() throws Exception {
		pastTheTutorial();
		User.updateResourceCount(DbResource.Resource.GOLD, -9);
		tapQuestIcon();
		Town1JobsTest.tapStill("quest_intro_next_button");
		Town1JobsTest.tapStill("gold_buy_button");
		waitFor("the jam popup", () -> visible("jam_popup") != null, 100);
		assertNotNull(visible("jampopup_tapjoy_option"));
		assertEquals(1, User.getResourceCount(DbResource.Resource.GOLD));
		assertEquals("no progress row", -1, serverCount("userQuestTasks", "questTaskId", "gue_01_2", "currentCount"));
	}

	/** Plays the tutorial's guided task: Menu, Edit, the fountain dragged one spot, Done. */
	static void pastTheTutorial() throws Exception {
		waitFor("the welcome", () -> visible("fue_okay_button") != null, 600);
		GameConsole.frames(60);
		Town1JobsTest.tapStill("fue_okay_button");
		GameConsole.frames(30);
		Town1JobsTest.tapStill("hud_vertical_toggle_button");
		Town1JobsTest.tapStill("hud_edit_button");
		waitFor("edit mode", () -> KiwiGame.gameStage.editMode && visible("edit_complete_button") != null, 60);
		Actor fountain = Town1JobsTest.townActor("deco_fountain");
		GameConsole.frames(5);
		Town1JobsTest.tapActor(fountain);
		float[] p = Town1JobsTest.at(fountain);
		Town1JobsTest.drag(p[0], p[1], p[0] + 96, p[1] - 48);
		Town1JobsTest.tapStill("edit_complete_button");
		waitFor("the tutorial's end", () -> !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask() && !KiwiGame.gameStage.editMode, 100);
		GameConsole.frames(60);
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
		tap("fue_okay_button");
		waitFor("the HUD laid out", () -> visible("hud_vertical_toggle_button").width > 0, 300);
	}

}
