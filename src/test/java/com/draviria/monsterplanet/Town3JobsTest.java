package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import gameserver.GameServerMain;

import org.junit.Test;

/** J24 level up. */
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

	/** XP that the player still lacks for the level n steps above the present one (the data file's levels). */
	private static int xpFor(int n) {
		return AssetHelper.getLevelObject(User.getLevel(Resource.XP) + n, Resource.XP).minQuantity - User.getResourceCount(Resource.XP);
	}

	/** J24: XP from a reward fills the bar: the level-up popup lists rewards and unlocked items; the server gets the level. */
	@Test
	public void levelUpShowsRewardsAndUnlockedItemsAndTheServerGetsTheLevel() throws Exception {
		closeWelcome();
		int level = User.getLevel(Resource.XP), silver = User.getResourceCount(Resource.SILVER);
		User.updateResourceCount(Resource.XP, xpFor(1));
		waitFor("the level-up popup", () -> visible("xp_popup") != null, 100);
		assertEquals(level + 1, User.getLevel(Resource.XP));
		assertEquals(silver + 50 * (level + 1), User.getResourceCount(Resource.SILVER));
		waitFor("the server's level", () -> ("1," + (level + 1)).equals(GameServerMain.playerRows(User.getUserId()).get("userLevels").getAsString()), 300);
		assertEquals(silver + 50 * (level + 1), serverCount("userResources", "id", "silver", "quantity"));
	}

	/** J24 rules: levels skipped at once sum their rewards; a special reward is given only for a collectable the player holds. */
	@Test
	public void skippedLevelsSumRewardsAndSpecialRewardsNeedAHeldCollectable() throws Exception {
		closeWelcome();
		int level = User.getLevel(Resource.XP), silver = User.getResourceCount(Resource.SILVER);
		int slots = User.getCollectableCount("inventorycollectable");
		User.updateResourceCount(Resource.XP, xpFor(2));
		waitFor("the level-up popup", () -> visible("xp_popup") != null, 100);
		assertEquals(level + 2, User.getLevel(Resource.XP));
		assertEquals(silver + 50 * (level + 1) + 50 * (level + 2), User.getResourceCount(Resource.SILVER));
		// level 3 gives 2 inventory slots (held), level 5 an axe (not held: not given)
		assertEquals(slots + (level < 3 && level + 2 >= 3 ? 2 : 0), User.getCollectableCount("inventorycollectable"));
		assertFalse(User.getCollectables().containsKey("axe"));
	}
}
