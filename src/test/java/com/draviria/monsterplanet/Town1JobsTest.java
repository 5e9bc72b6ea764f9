package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.user.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import gameserver.GameServerMain;

import org.junit.Test;

/** J10 edit mode: the first guided task moves the fountain (J8 pan, J9, J11, J12: see src/test/wip/Town1JobsTest.java). */
public class Town1JobsTest extends GameTestCase {

	static float[] at(Actor a) {
		return GameConsole.toScreen(a.stage == KiwiGame.uiStage ? KiwiGame.uiStage : KiwiGame.gameStage, a);
	}

	/** A finger pressed at one point, moved in steps to another and lifted there. */
	static void drag(float x1, float y1, float x2, float y2) throws Exception {
		long t = SystemClock.uptimeMillis();
		GameConsole.view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		GameConsole.frames(1);
		for (int i = 1; i <= 8; i++) {
			GameConsole.view().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8, 0));
			GameConsole.frames(1);
		}
		GameConsole.view().dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x2, y2, 0));
		GameConsole.frames(2);
	}

	/** Taps the named actor once it stands still (popups and HUD parts slide in). */
	static void tapStill(String name) throws Exception {
		waitFor(name, () -> visible(name) != null, 200);
		float[] p = at(visible(name));
		for (int i = 0; i < 100; i++) {
			GameConsole.frames(2);
			float[] q = at(visible(name));
			if (q[0] == p[0] && q[1] == p[1]) break;
			p = q;
		}
		GameConsole.tap(p[0], p[1]);
	}

	static void tapActor(Actor a) throws Exception {
		float[] p = at(a);
		GameConsole.tap(p[0], p[1]);
	}

	/** The first placed actor of the asset (actor names count on across games in one JVM). */
	static Actor townActor(String assetId) {
		for (Actor a : GameConsole.children(KiwiGame.gameStage.objectsGroup)) {
			if (a instanceof PlaceableActor && ((PlaceableActor) a).userAsset != null && assetId.equals(((PlaceableActor) a).userAsset.getAsset().id)) return a;
		}
		return null;
	}

	static JsonObject serverAsset(long id) {
		for (JsonElement row : GameServerMain.playerRows(User.getUserId()).getAsJsonArray("userAssets")) {
			if (row.getAsJsonObject().get("id").getAsLong() == id) return row.getAsJsonObject();
		}
		return null;
	}

	static void closeWelcome() throws Exception {
		waitFor("the welcome", () -> visible("fue_okay_button") != null, 600);
		// The loading screen's last frames pass before the screen takes touches. In a later game of
		// the same run the "move to inventory" news may come up over the welcome: it is closed first.
		for (int i = 0; i < 4 && visible("fue_okay_button") != null; i++) {
			GameConsole.frames(60);
			tapStill(visible("move_asset_to_inventory_popup") != null ? "yes_button" : "fue_okay_button");
			GameConsole.frames(10);
		}
		waitFor("the welcome closed", () -> visible("fue_okay_button") == null, 100);
		GameConsole.frames(30);
	}

	static void openEditMode() throws Exception {
		waitFor("the HUD up", () -> KiwiGame.uiStage.activeModeHud.y == 0, 100);
		tapStill("hud_vertical_toggle_button");
		tapStill("hud_edit_button");
		waitFor("edit mode", () -> KiwiGame.gameStage.editMode && visible("edit_complete_button") != null, 60);
	}

	/** The first guided task: Menu, Edit, select the fountain, drag it one spot right, Done. */
	static Actor moveTheFountain() throws Exception {
		closeWelcome();
		openEditMode();
		Actor fountain = townActor("deco_fountain");
		GameConsole.frames(5);
		tapActor(fountain);
		assertEquals(fountain, KiwiGame.gameStage.contextSelectedActor);
		float[] p = at(fountain);
		drag(p[0], p[1], p[0] + 96, p[1] - 48);
		tapStill("edit_complete_button");
		waitFor("edit mode to end", () -> !KiwiGame.gameStage.editMode, 60);
		return fountain;
	}

	/** J10: the first guided task moves the fountain through edit mode; the server gets its new spot and the town is free again. */
	@Test
	public void editModeMoveEndsTheTutorialAndReachesTheServer() throws Exception {
		Actor fountain = moveTheFountain();
		assertEquals(2112, fountain.x, 1);
		assertEquals(752, fountain.y, 1);
		waitFor("the tutorial's end", () -> !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask(), 100);
		long id = ((PlaceableActor) fountain).userAsset.id;
		waitFor("the server's spot", () -> serverAsset(id).get("x").getAsInt() == 27, 300);
		assertEquals(20, serverAsset(id).get("y").getAsInt());
	}
}
