package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;

import org.junit.Test;

/** J32 guided tasks: the tutorial's narration, pointer and forced steps. */
public class QuestTest extends GameTestCase {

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
		tapActor("house_cottage_0");
		assertNull(KiwiGame.gameStage.contextSelectedActor);
		tapActor("deco_fountain_1");
		assertSame(KiwiGame.gameStage.getRoot().findActor("deco_fountain_1"), KiwiGame.gameStage.contextSelectedActor);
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
