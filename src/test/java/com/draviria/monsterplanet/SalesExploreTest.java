package com.draviria.monsterplanet;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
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

	@Test
	public void explore() throws Exception {
		returnAtLevel3();
		GameConsole.frames(150);
		System.out.println("forced=" + KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask() + " level=" + User.getLevel(Resource.XP) + " user " + User.getUserId());
		for (SaleSystem.FeatureClass fc : SaleSystem.FeatureClass.values()) System.out.println("FC " + fc + " on=" + fc.isFeatureOn() + " " + fc.getStartTime() + "-" + fc.getEndTime());
		System.out.println("SHOW-BEGIN");
		GameConsole.show();
		System.out.println("SHOW-END");
		for (int i = 0; i < 15 && visible("close_button") != null; i++) {
			Actor c = visible("close_button");
			System.out.println("CLOSING in " + c.parent.getClass().getSimpleName() + " " + c.parent.name);
			GameConsole.tapNamed("close_button");
			GameConsole.frames(30);
		}
		System.out.println("SHOW2-BEGIN");
		GameConsole.show();
		System.out.println("SHOW2-END");
	}
}
