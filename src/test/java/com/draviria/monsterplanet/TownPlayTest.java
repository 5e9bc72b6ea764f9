package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.user.User;
import com.google.gson.JsonElement;

import gameserver.GameServerMain;

import org.junit.Test;

/** J8 look around, J9 shop: after the tutorial's first quest (each test a new player). */
public class TownPlayTest extends NewInstallTestCase {

	/** The first quest as a player plays it: the fountain's move, the quest's intro, task list, outro, reward and level-up popups. */
	static void passTheFirstQuest() throws Exception {
		Town1JobsTest.moveTheFountain();
		waitFor("the tutorial step's end", () -> !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask(), 300);
		Town1JobsTest.tapStill("quest_icon");
		GameConsole.frames(60);
		Town1JobsTest.tapStill("quest_intro_next_button");
		GameConsole.frames(60);
		Town1JobsTest.tapStill("close_button");
		GameConsole.frames(90);
		Town1JobsTest.tapStill("quest_intro_next_button");
		waitFor("the quest's reward", () -> visible("quest_complete_popup:gue_01") != null, 100);
		Town1JobsTest.tapStill("close_button");
		waitFor("the town given back", GuidedTaskGroup::isGameActive, 100);
		waitFor("the level-up popup", () -> visible("xp_popup") != null, 100);
		Town1JobsTest.tapStill("close_button");
		waitFor("the HUD back", () -> visible("xp_popup") == null && KiwiGame.uiStage.activeModeHud.y == 0, 100);
	}

	static ShopItem shopItem(Group g, String assetId) {
		for (Actor a : GameConsole.children(g)) {
			if (a == null || !a.visible) continue;
			if (a instanceof ShopItem && assetId.equals(((ShopItem) a).backedAsset.id)) return (ShopItem) a;
			ShopItem s = a instanceof Group ? shopItem((Group) a, assetId) : null;
			if (s != null) return s;
		}
		return null;
	}

	static void openShop(String category) throws Exception {
		Town1JobsTest.tapStill("hud_market_button");
		GameConsole.frames(60);
		Town1JobsTest.tapStill("market_category_button:" + category);
		GameConsole.frames(60);
	}

	static int serverResource(String id) {
		for (JsonElement row : GameServerMain.playerRows(User.getUserId()).getAsJsonArray("userResources")) {
			if (row.getAsJsonObject().get("id").getAsString().equals(id)) return row.getAsJsonObject().get("quantity").getAsInt();
		}
		return -1;
	}

	static int serverQuestTask(String id) {
		for (JsonElement row : GameServerMain.playerRows(User.getUserId()).getAsJsonArray("userQuestTasks")) {
			if (row.getAsJsonObject().get("questTaskId").getAsString().equals(id)) return row.getAsJsonObject().get("currentCount").getAsInt();
		}
		return -1;
	}

	static MotionEvent twoFingers(long t, long dt, int action, float ax, float bx, float y) {
		MotionEvent.PointerProperties[] pp = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		pp[0].id = 0;
		pp[1].id = 1;
		MotionEvent.PointerCoords[] pc = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		pc[0].x = ax;
		pc[1].x = bx;
		pc[0].y = pc[1].y = y;
		return MotionEvent.obtain(t, t + dt, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Two fingers put down at ax1, bx1 (same height), moved to ax2, bx2 and lifted. */
	static void pinch(float ax1, float bx1, float ax2, float bx2, float y) throws Exception {
		long t = SystemClock.uptimeMillis();
		GameConsole.view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ax1, y, 0));
		GameConsole.view().dispatchTouchEvent(twoFingers(t, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ax1, bx1, y));
		GameConsole.frames(1);
		for (int i = 1; i <= 5; i++) {
			GameConsole.view().dispatchTouchEvent(twoFingers(t, 10 + 20 * i, MotionEvent.ACTION_MOVE, ax1 + (ax2 - ax1) * i / 5, bx1 + (bx2 - bx1) * i / 5, y));
			GameConsole.frames(1);
		}
		GameConsole.view().dispatchTouchEvent(twoFingers(t, 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ax2, bx2, y));
		GameConsole.view().dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, ax2, y, 0));
		GameConsole.frames(2);
	}

	/**
	 * J8 and J9 (one game: a second game in the same run starts where the first left the player). J8: a drag pans the
	 * map, a tap on the fountain shows what it is and counts for the quest's inspect task, a pinch zooms only as far as the limits.
	 */
	@Test
	public void lookAroundThenBuyAndPlaceACottage() throws Exception {
		passTheFirstQuest();
		float cx = KiwiGame.gameStage.camera.position.x, cy = KiwiGame.gameStage.camera.position.y;
		GameConsole.drag(100, 200, 200, 250);
		assertEquals(cx - 100, KiwiGame.gameStage.camera.position.x, 1);
		assertEquals(cy + 50, KiwiGame.gameStage.camera.position.y, 1);
		Town1JobsTest.tapActor(Town1JobsTest.townActor("deco_fountain"));
		waitFor("the fountain's popup", () -> visible("inspectable_asset_popup") != null, 60);
		waitFor("the inspect task on the server", () -> serverQuestTask("q_build_13") == 1, 300);
		Town1JobsTest.tapStill("yes_button");
		waitFor("the popup closed", () -> visible("inspectable_asset_popup") == null, 60);
		// Fingers spread three times apart: closer in, down to the nearest zoom; pinched together: out to the farthest.
		pinch(350, 450, 250, 550, 240);
		assertEquals(0.5f, KiwiGame.gameStage.camera.zoom, 0.01f);
		pinch(200, 600, 380, 420, 240);
		assertEquals(1.6f, KiwiGame.gameStage.camera.zoom, 0.01f);
		// J9: the market's cottage comes onto the map, is dragged, flipped and confirmed; the server charges and keeps it; at the house limit the cottage is locked.
		pinch(350, 450, 320, 480, 240);
		assertEquals(1f, KiwiGame.gameStage.camera.zoom, 0.01f);
		openShop("houses");
		// the Villa, locked at level 2, tells the level it opens at
		assertNotNull(TownCJobsTest.find(shopItem(KiwiGame.uiStage.getRoot(), "house_villa"), a -> a instanceof Label && "LEVEL\n3".equals(((Label) a).getText().toString())));
		Town1JobsTest.tapActor(shopItem(KiwiGame.uiStage.getRoot(), "house_cottage"));
		waitFor("purchase mode", () -> visible("edit_confirm_button") != null, 100);
		PlaceableActor cottage = KiwiGame.gameStage.contextSelectedActor;
		float[] p = Town1JobsTest.at(cottage);
		int x = cottage.userAsset.x, y = cottage.userAsset.y;
		GameConsole.drag(p[0], p[1], p[0] + 192, p[1] + 96);
		Town1JobsTest.tapStill("edit_flip_button");
		Town1JobsTest.tapStill("edit_confirm_button");
		waitFor("the server's cottage", () -> Town1JobsTest.serverAsset(cottage.userAsset.id) != null, 300);
		assertTrue(cottage.userAsset.x != x || cottage.userAsset.y != y);
		assertEquals(cottage.userAsset.x, Town1JobsTest.serverAsset(cottage.userAsset.id).get("x").getAsInt());
		assertEquals(cottage.userAsset.y, Town1JobsTest.serverAsset(cottage.userAsset.id).get("y").getAsInt());
		assertTrue(Town1JobsTest.serverAsset(cottage.userAsset.id).get("flipStatus").getAsBoolean());
		assertEquals(700, serverResource("silver"));
		// Two cottages is the limit: the market's cottage is locked and a tap buys nothing.
		openShop("houses");
		assertTrue(shopItem(KiwiGame.uiStage.getRoot(), "house_cottage").isLocked());
		Town1JobsTest.tapActor(shopItem(KiwiGame.uiStage.getRoot(), "house_cottage"));
		GameConsole.frames(30);
		assertNull(visible("edit_confirm_button"));
		assertNotNull(visible("shop_popup"));
	}

	/** J9 cancel: the market's cottage taken onto the map and cancelled is neither charged nor placed. */
	@Test
	public void cancelledPurchaseChargesNothingAndPlacesNothing() throws Exception {
		comeBack(2, 20, -1, -1, true, "userQuests", quests("q_build", "1", "activated"));
		int silver = serverResource("silver"), assets = GameServerMain.playerRows(User.getUserId()).getAsJsonArray("userAssets").size();
		openShop("houses");
		Town1JobsTest.tapActor(shopItem(KiwiGame.uiStage.getRoot(), "house_cottage"));
		waitFor("purchase mode", () -> visible("edit_confirm_button") != null, 100);
		PlaceableActor cottage = KiwiGame.gameStage.contextSelectedActor;
		Town1JobsTest.tapStill("edit_cancel_button");
		waitFor("purchase mode ended", () -> visible("edit_confirm_button") == null && cottage.parent == null, 100);
		assertEquals(silver, User.getResourceCount(Resource.SILVER));
		GameConsole.frames(90);
		assertEquals(silver, serverResource("silver"));
		assertEquals(assets, GameServerMain.playerRows(User.getUserId()).getAsJsonArray("userAssets").size());
	}
}
