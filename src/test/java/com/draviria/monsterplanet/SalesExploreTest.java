package com.draviria.monsterplanet;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import gameserver.GameServerMain;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SalesExploreTest extends GameTestCase {
	static void drag(float x0, float y0, float x1, float y1) throws Exception {
		long t = SystemClock.uptimeMillis();
		GameConsole.view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		GameConsole.frames(1);
		for (int i = 1; i <= 8; i++) {
			GameConsole.view().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 8, y0 + (y1 - y0) * i / 8, 0));
			GameConsole.frames(1);
		}
		GameConsole.view().dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
		GameConsole.frames(2);
	}

	static boolean ready(String name) {
		Actor a = visible(name);
		if (a == null || a.width == 0) return false;
		Stage st = a.stage;
		float[] p = GameConsole.toScreen(st, a);
		return p[0] > 0 && p[0] < 800 && p[1] > 0 && p[1] < 480;
	}

	static void tapReady(String name) throws Exception {
		waitFor(name, () -> ready(name), 150);
		GameConsole.frames(5);
		tap(name);
	}

	void returnAtLevel3() throws Exception {
		String id = User.getUserId();
		GameConsole.frames(30);
		JsonObject rows = GameServerMain.playerRows(id);
		for (JsonElement r : rows.getAsJsonArray("userResources")) if (r.getAsJsonObject().get("id").getAsString().equals("xp")) r.getAsJsonObject().addProperty("quantity", 60);
		GameServerMain.putPlayerRow(id, "userResources", rows.get("userResources"));
		GameServerMain.putPlayerRow(id, "userLevels", new JsonPrimitive("1,3"));
		JsonObject q = new JsonObject();
		q.addProperty("questId", "q_build");
		q.addProperty("dependsonCompletedCount", 1);
		q.addProperty("questStatus", "activated");
		q.addProperty("actualExpiryTime", 0);
		JsonArray qs = new JsonArray();
		qs.add(q);
		GameServerMain.putPlayerRow(id, "userQuests", qs);
		controller.pause().stop().destroy();
		System.out.println("gstate after destroy " + KiwiGame.gState);
		controller = Robolectric.buildActivity(AndroidGame.class).setup();
		waitFor("the town again", () -> KiwiGame.gState == KiwiGame.GState.ALL_LOADED && KiwiGame.gameStage != null, 3000);
	}

	/** The popup in front: the last child of the visible popup group. */
	static Group front() {
		Group g = (Group) visible("visible_popup_group");
		if (g == null) return null;
		for (int i = g.getActors().size() - 1; i >= 0; i--) {
			Actor a = g.getActors().get(i);
			if (a.visible && a instanceof Group && a.name == null) return (Group) a;
		}
		return null;
	}

	static void tapIn(Group g, String name) throws Exception {
		Actor a = GameConsole.find(g, name);
		float[] p = GameConsole.toScreen(KiwiGame.uiStage, a);
		GameConsole.tap(p[0], p[1]);
	}

	static void closeAll() throws Exception {
		for (int i = 0; i < 20 && front() != null; i++) {
			Group f = front();
			System.out.println("CLOSING " + f.getActors().get(0).name);
			if (GameConsole.find(f, "close_button") != null) tapIn(f, "close_button"); else if (GameConsole.find(f, "yes_button") != null) tapIn(f, "yes_button"); else break;
			GameConsole.frames(30);
		}
	}

	@Test
	public void explore() throws Exception {
		returnAtLevel3();
		GameConsole.frames(150);
		System.out.println("forced=" + KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask() + " level=" + User.getLevel(Resource.XP) + " user " + User.getUserId());
		System.out.println("ROWS " + GameServerMain.playerRows(User.getUserId()).get("userResources"));
		closeAll();
		String[] icons = { "subscription_hud_icon", "scratchoff_ticket_hud_icon", "themed_content_hud_icon", "base_sale_hud_icon", "bundle_sale_hud_icon", "bogo_hud_icon", "golden_seed_sale_hud_icon", "lost_cargo_sale_hud_icon", "helper_axe_sale_hud_icon" };
		System.out.println("BEFORE ICONS"); GameConsole.show(); System.out.println("END BEFORE ICONS");
		for (String icon : icons) {
			if (visible(icon) == null) { System.out.println("NOICON " + icon); continue; }
			tap(icon);
			GameConsole.frames(40);
			System.out.println("ICON " + icon + " BEGIN");
			GameConsole.print(visible("GLOBAL_POPUP_GROUP"), "");
			System.out.println("ICON " + icon + " END");
			closeAll();
		}
	}
}
