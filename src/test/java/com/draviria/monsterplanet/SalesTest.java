package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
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

/** J33, J41, J42: the sales and features a returning player past level 2 meets at the start. */
public class SalesTest extends GameTestCase {

	/** J33: a new player at level 1 gets no sale; back another day at level 3 the running sales stand on the HUD. */
	@Test
	public void runningSalesShowAsHudIconsOnlyPastLevelTwo() throws Exception {
		GameConsole.frames(100);
		assertNull(visible("base_sale_hud_icon"));
		assertTrue(!SaleSystem.FeatureClass.bundle_sale.isFeatureOn());
		returnAtLevel3();
		waitFor("the sale icons", () -> visible("golden_seed_sale_hud_icon") != null, 300);
		for (String icon : new String[] { "base_sale_hud_icon", "bundle_sale_hud_icon", "bogo_hud_icon", "subscription_hud_icon" }) {
			assertNotNull(icon, visible(icon));
		}
		assertTrue(SaleSystem.isBogoSaleOn() && SaleSystem.isAssetSaleOn() && SaleSystem.isGoldenSeedSaleOn());
		// no row runs a progressive sale, and the helper sale's row names no helper
		assertTrue(!SaleSystem.isProgressiveSaleOn() && !SaleSystem.isHelperSaleOn());
	}

	/** J41, J42: the themed content popup and the one-off new-feature popup open at the start, each once. */
	@Test
	public void themedContentAndNewFeaturePopupsOpenOnceAtTheStart() throws Exception {
		returnAtLevel3();
		waitFor("the new feature", () -> visible("move_asset_to_inventory_popup") != null, 300);
		assertNotNull(visible("themed_content_popup"));
		assertNotNull(visible("themed_content_hud_icon"));
		assertEquals("1", User.getPreference("bundlePopupSeenCount_spring", "0"));
		tapFront("yes_button");
		waitFor("the new feature closed", () -> visible("move_asset_to_inventory_popup") == null, 100);
		tapFront("close_button");
		waitFor("the themed content closed", () -> visible("themed_content_popup") == null, 100);
	}

	// ---- the player's way there

	/**
	 * The player leaves and comes back another day past the tutorial (the first quest done, the
	 * next one running) at level 3 with 60 XP, as the server holds the game.
	 */
	private void returnAtLevel3() throws Exception {
		String id = User.getUserId();
		GameConsole.frames(30);
		controller.pause().stop().destroy();
		JsonObject rows = GameServerMain.playerRows(id);
		for (JsonElement r : rows.getAsJsonArray("userResources")) {
			if (r.getAsJsonObject().get("id").getAsString().equals("xp")) r.getAsJsonObject().addProperty("quantity", 60);
		}
		GameServerMain.putPlayerRow(id, "userResources", rows.get("userResources"));
		GameServerMain.putPlayerRow(id, "userLevels", new JsonPrimitive("1,3"));
		JsonObject quest = new JsonObject();
		quest.addProperty("questId", "q_build");
		quest.addProperty("dependsonCompletedCount", 1);
		quest.addProperty("questStatus", "activated");
		quest.addProperty("actualExpiryTime", 0);
		JsonArray quests = new JsonArray();
		quests.add(quest);
		GameServerMain.putPlayerRow(id, "userQuests", quests);
		controller = Robolectric.buildActivity(AndroidGame.class).setup();
		waitFor("the town again", () -> KiwiGame.gState == KiwiGame.GState.ALL_LOADED && User.getLevel(Resource.XP) == 3, 3000);
	}

	/** Taps the named button of the popup in front (the last one shown). */
	private static void tapFront(String name) throws Exception {
		Group popups = (Group) visible("visible_popup_group");
		Actor button = null;
		for (int i = popups.getActors().size() - 1; i >= 0 && button == null; i--) {
			Actor a = popups.getActors().get(i);
			if (a.visible && a instanceof Group) button = GameConsole.find((Group) a, name);
		}
		assertNotNull(name + " in front", button);
		float[] p = GameConsole.toScreen(KiwiGame.uiStage, button);
		GameConsole.tap(p[0], p[1]);
	}
}
