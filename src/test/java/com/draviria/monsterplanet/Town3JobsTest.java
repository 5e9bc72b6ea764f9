package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import gameserver.GameServerMain;

import org.junit.Test;

/** J20 explore a sink, J22 storage, J24 level up. */
public class Town3JobsTest extends GameTestCase {

	private void closeWelcome() throws Exception {
		waitFor("the welcome", () -> visible("fue_okay_button") != null, 600);
		tap("fue_okay_button");
		GameConsole.frames(30);
	}

	private static long serverCount(String table, String key, String id, String field) {
		for (JsonElement row : GameServerMain.playerRows(User.getUserId()).getAsJsonArray(table)) {
			JsonObject o = row.getAsJsonObject();
			if (o.get(key).getAsString().equals(id)) return o.get(field).getAsLong();
		}
		return -1;
	}

	/** J24: XP from a reward fills the bar: the level-up popup lists rewards and unlocked items; the server gets the level. */
	@Test
	public void levelUpShowsRewardsAndUnlockedItemsAndTheServerGetsTheLevel() throws Exception {
		closeWelcome();
		User.updateResourceCount(Resource.XP, 25);
		waitFor("the level-up popup", () -> visible("xp_popup") != null, 100);
		assertEquals(2, User.getLevel(Resource.XP));
		assertEquals(600, User.getResourceCount(Resource.SILVER));
		assertEquals(11, User.getResourceCount(Resource.GOLD));
		waitFor("the server's level", () -> "1,2".equals(GameServerMain.playerRows(User.getUserId()).get("userLevels").getAsString()), 300);
		assertEquals(600, serverCount("userResources", "id", "silver", "quantity"));
		tap("close_button");
		waitFor("the popup closed", () -> visible("xp_popup") == null, 100);
	}

	/** J24 rules: levels skipped at once sum their rewards; a special reward is given only for a collectable the player holds. */
	@Test
	public void skippedLevelsSumRewardsAndSpecialRewardsNeedAHeldCollectable() throws Exception {
		closeWelcome();
		User.updateResourceCount(Resource.XP, 200);
		waitFor("the level-up popup", () -> visible("xp_popup") != null, 100);
		assertEquals(5, User.getLevel(Resource.XP));
		assertEquals(500 + 100 + 150 + 200 + 250, User.getResourceCount(Resource.SILVER));
		assertEquals(7, User.getCollectableCount("inventorycollectable"));
		assertFalse(User.getCollectables().containsKey("axe"));
		waitFor("the server's slots", () -> serverCount("userCollectables", "collectableId", "inventorycollectable", "count") == 7, 300);
	}

	/** J22: Menu → Storage opens the storage popup with its inventory and collectables tabs. */
	@Test
	public void storageOpensFromTheMenu() throws Exception {
		closeWelcome();
		KiwiGame.uiStage.activeModeHud.click(WidgetId.HUD_VERTICAL_TOGGLE_BUTTON);
		waitFor("the menu", () -> visible("hud_storage_button") != null, 60);
		tap("hud_storage_button");
		waitFor("the storage", () -> visible("inventory_combined_popup") != null, 100);
		assertNotNull(visible("inventory_special_items_button"));
		tap("close_button");
		waitFor("the storage closed", () -> visible("inventory_combined_popup") == null, 100);
	}

	/** J20: tapping the cave asks to confirm the explore cost before a helper goes. */
	@Test
	public void tappingASinkAsksForTheExploreCost() throws Exception {
		closeWelcome();
		tap("explore_cave_4");
		waitFor("the explore popup", () -> visible("explore_sinker_popup") != null, 100);
		assertNotNull(visible("silver"));
		assertNull(visible("xp_popup"));
	}
}
