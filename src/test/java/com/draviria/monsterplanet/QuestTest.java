package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.user.User;
import com.google.gson.JsonObject;

import gameserver.GameServerMain;

import org.junit.Test;

/** J29-J32: quests and the guided tasks. */
public class QuestTest extends GameTestCase {

	@Test
	public void guidedTaskWalksThePlayerThroughMovingTheFountain() throws Exception {
		waitFor("the welcome", () -> visible("fue_okay_button") != null, 600);
		tap("fue_okay_button");
		waitFor("the HUD laid out", () -> visible("hud_vertical_toggle_button").width > 0, 300);
		assertTrue(KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask());
		tap("hud_vertical_toggle_button");
		waitFor("the edit button", () -> visible("hud_edit_button") != null, 60);
		tap("hud_edit_button");
		GameConsole.frames(20);
		Actor fountain = KiwiGame.gameStage.getRoot().findActor("deco_fountain_1");
		float x = fountain.x;
		drag(fountain, 128, 0);
		GameConsole.show();
		GameConsole.frames(20);
		tap("edit_complete_button");
		GameConsole.frames(30);
		GameConsole.show();
		System.out.println("ROWS " + GameServerMain.playerRows(User.getUserId()));
		assertFalse(KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask());
	}

	/** A finger's drag from the actor's centre by dx, dy screen pixels. */
	static void drag(Actor a, float dx, float dy) throws Exception {
		float[] p = GameConsole.toScreen(KiwiGame.gameStage, a);
		long t = SystemClock.uptimeMillis();
		GameConsole.view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		GameConsole.frames(2);
		for (int i = 1; i <= 8; i++) {
			GameConsole.view().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, p[0] + dx * i / 8, p[1] + dy * i / 8, 0));
			GameConsole.frames(1);
		}
		GameConsole.view().dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, p[0] + dx, p[1] + dy, 0));
		GameConsole.frames(3);
	}
}
