package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.user.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import gameserver.GameServerMain;

import org.junit.Test;

/** J8 look around, J9 shop, J10 edit mode, J11 start and collect, J12 speed up or abandon. */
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
		for (Actor a : KiwiGame.gameStage.objectsGroup.getActors()) {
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

	static long serverSilver() {
		for (JsonElement row : GameServerMain.playerRows(User.getUserId()).getAsJsonArray("userResources")) {
			if (row.getAsJsonObject().get("id").getAsString().equals("silver")) return row.getAsJsonObject().get("quantity").getAsLong();
		}
		return -1;
	}

	static ShopItem shopItem(Group g, String assetId) {
		for (Actor a : g.getActors()) {
			if (!a.visible) continue;
			if (a instanceof ShopItem && assetId.equals(((ShopItem) a).loadedAssetId)) return (ShopItem) a;
			if (a instanceof Group) {
				ShopItem s = shopItem((Group) a, assetId);
				if (s != null) return s;
			}
		}
		return null;
	}

	static String dbgTask() {
		java.util.List<?> tasks = org.robolectric.util.ReflectionHelpers.getStaticField(com.draviria.animaltown.guidedtask.GuidedTaskGroup.class, "tasks");
		String r = "";
		for (Object t : tasks) r += " cur=" + org.robolectric.util.ReflectionHelpers.getField(t, "currentWidgetId") + " q=" + org.robolectric.util.ReflectionHelpers.getField(t, "quantity");
		return r;
	}

	private void closeWelcome() throws Exception {
		waitFor("the welcome", () -> visible("fue_okay_button") != null, 600);
		// The loading screen's last frames pass before the screen takes touches.
		GameConsole.frames(60);
		tapStill("fue_okay_button");
		waitFor("the welcome closed", () -> visible("fue_okay_button") == null, 100);
		GameConsole.frames(30);
	}

	private void openEditMode() throws Exception {
		tapStill("hud_vertical_toggle_button");
		tapStill("hud_edit_button");
		waitFor("edit mode", () -> KiwiGame.gameStage.editMode && visible("edit_complete_button") != null, 60);
	}

	/** The first guided task: Menu, Edit, select the fountain, drag it one spot right, Done. */
	private Actor moveTheFountain() throws Exception {
		closeWelcome();
		openEditMode();
		Actor fountain = townActor("deco_fountain");
		GameConsole.frames(5);
		float[] q = at(fountain);
		com.badlogic.gdx.math.Vector2 v = new com.badlogic.gdx.math.Vector2();
		KiwiGame.gameStage.toStageCoordinates((int) q[0], (int) q[1], v);
		System.out.println("DBG before " + v + " hit " + KiwiGame.gameStage.getRoot().hit(v.x, v.y) + " root " + KiwiGame.gameStage.getRoot().touchable + " og " + KiwiGame.gameStage.objectsGroup.touchable + " f " + fountain.touchable + dbgTask());
		tapActor(fountain);
		System.out.println("DBG after sel " + KiwiGame.gameStage.contextSelectedActor + dbgTask());
		assertEquals(fountain, KiwiGame.gameStage.contextSelectedActor);
		float[] p = at(fountain);
		drag(p[0], p[1], p[0] + 96, p[1] - 48);
		System.out.println("DBG dropped " + fountain.x + "," + fountain.y + " " + dbgTask());
		tapStill("edit_complete_button");
		waitFor("edit mode to end", () -> !KiwiGame.gameStage.editMode, 60);
		GameConsole.frames(5);
		System.out.println("DBG done " + fountain.x + "," + fountain.y + " " + dbgTask());
		return fountain;
	}

	/** J10: the tutorial's move goes through edit mode; the server gets the new spot. */
	@Test
	public void editModeMovesTheFountainAndTheServerGetsItsSpot() throws Exception {
		Actor fountain = moveTheFountain();
		assertEquals(2112, fountain.x, 1);
		assertEquals(752, fountain.y, 1);
		waitFor("the server's spot", () -> serverAsset(2).get("x").getAsInt() != 24, 300);
		System.out.println("DBG server fountain " + serverAsset(2));
		waitFor("the tutorial's end", () -> !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask(), 300);
	}

	/** J8 + J10 probe. */
	@Test
	public void probe() throws Exception {
		moveTheFountain();
		waitFor("the tutorial's end", () -> !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask(), 300);
		GameConsole.frames(30);
		float cx = KiwiGame.gameStage.camera.position.x, zoom = KiwiGame.gameStage.camera.zoom;
		drag(100, 200, 200, 250);
		System.out.println("DBG camera " + cx + " -> " + KiwiGame.gameStage.camera.position.x + " zoom " + zoom);
		tapActor(townActor("house_cottage"));
		GameConsole.frames(30);
		System.out.println("DBG server cottage " + serverAsset(1));
		// edit: flip, sell
		openEditMode();
		Actor fountain = townActor("deco_fountain");
		tapActor(fountain);
		GameConsole.frames(5);
		tapStill("edit_flip_button");
		GameConsole.frames(5);
		tapStill("edit_sell_button");
		GameConsole.frames(30);
		tapStill("sell_main_button");
		GameConsole.frames(30);
		tapStill("edit_complete_button");
		GameConsole.frames(60);
		System.out.println("DBG after sell silver " + User.getResourceCount(Resource.SILVER) + " server " + serverSilver() + " fountain " + serverAsset(2));
		// shop
		tapStill("hud_market_button");
		GameConsole.frames(60);
		tapStill("market_category_button:decorations");
		GameConsole.frames(60);
	}
}
