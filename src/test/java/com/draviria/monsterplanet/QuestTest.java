package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.user.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import gameserver.GameServerMain;

import org.junit.Test;

/** J29-J32: quests and the guided tasks. */
public class QuestTest extends GameTestCase {

	@Test
	public void guidedTaskNarratesAndLeadsThroughEditModeToTheFountainOnly() throws Exception {
		welcomeClosed();
		assertTrue(KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask());
		waitFor("the narration", () -> visible("guided_task_narration_popup") != null, 100);
		assertEquals("Drag the fountain to a new spot", ((Label) ((com.badlogic.gdx.scenes.scene2d.Group) visible("guided_task_narration_popup")).getActors().get(0)).getText().toString());
		tap("hud_vertical_toggle_button");
		GameConsole.frames(30);
		tap("hud_edit_button");
		waitFor("edit mode", () -> KiwiGame.gameStage.editMode, 30);
		GameConsole.frames(30);
		// the forced task leaves only the fountain touchable: the quest icon and the cottage do not take the tap
		tap("quest_icon");
		assertNull(visible("quest_intro_popup"));
		tapActor("house_cottage_0");
		assertNull(KiwiGame.gameStage.contextSelectedActor);
		tapActor("deco_fountain_1");
		assertSame(KiwiGame.gameStage.getRoot().findActor("deco_fountain_1"), KiwiGame.gameStage.contextSelectedActor);
	}

	@Test
	public void questIconShowsTheIntroThenTheTaskList() throws Exception {
		String id = User.getUserId();
		tutorialDone(id);
		DailyTest.relaunch(this);
		waitFor("the quest icon", () -> visible("quest_icon") != null && visible("quest_icon").width > 0, 300);
		tap("quest_icon");
		GameConsole.frames(40);
		GameConsole.show();
		tap("quest_intro_next_button");
		GameConsole.frames(40);
		GameConsole.show();
	}

	/** The server holds the player as having finished the first quest (the tutorial): the next one is on. */
	static void tutorialDone(String id) {
		JsonArray quests = new JsonArray();
		for (String[] q : new String[][] { { "gue_01", "completed" }, { "q_build", "activated" } }) {
			JsonObject row = new JsonObject();
			row.addProperty("questId", q[0]);
			row.addProperty("dependsonCompletedCount", q[0].equals("q_build") ? 1 : 0);
			row.addProperty("questStatus", q[1]);
			row.addProperty("actualExpiryTime", 0);
			quests.add(row);
		}
		GameServerMain.putPlayerRow(id, "userQuests", quests);
	}

	static void welcomeClosed() throws Exception {
		waitFor("the welcome", () -> visible("fue_okay_button") != null, 600);
		tap("fue_okay_button");
		waitFor("the HUD laid out", () -> visible("hud_vertical_toggle_button").width > 0, 300);
	}

	static void tapActor(String name) throws Exception {
		Actor a = KiwiGame.gameStage.getRoot().findActor(name);
		float[] at = GameConsole.toScreen(KiwiGame.gameStage, a);
		GameConsole.tap(at[0], at[1]);
		GameConsole.frames(5);
	}
}
