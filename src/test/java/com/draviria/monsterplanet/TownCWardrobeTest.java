package com.draviria.monsterplanet;

import static com.draviria.monsterplanet.Town1JobsTest.*;
import static com.draviria.monsterplanet.TownCJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.user.User;

import org.junit.Test;

/** J18 wardrobe. */
public class TownCWardrobeTest extends GameTestCase {

	/**
	 * J18: the wardrobe bought in the market opens the costume shop (it has no message of its own to inspect); with
	 * too few coins the outfit is refused (nothing spent or sent), with enough it is bought and worn; the default
	 * outfit is selected back.
	 */
	@Test
	public void wardrobeOutfitRefusedThenBoughtAndSwitchedBack() throws Exception {
		freeTheTown();
		finishTheFirstQuest();
		Actor wardrobe = buyAndPlace("buildings", "helperWardrobe");
		Collectable coins = Collectable.findById("island_dollar_collectable");
		User.reduceCollectableCount(coins, 1);
		tapOutfit(wardrobe, "heath_2", "shop_buy_button");
		assertNull(visible("inspectable_asset_popup"));
		assertNotNull(visible("insufficient_island_dollar_popup"));
		assertEquals(4, User.getCollectableCount(coins.id));
		assertEquals("heath", Helper.getAllHelpers().get(0).getHelperId());
		okay("insufficient_island_dollar_popup");
		User.addCollectableCount(coins, 1, null, null);

		tapOutfit(wardrobe, "heath_2", "shop_buy_button");
		assertEquals(0, User.getCollectableCount(coins.id));
		assertEquals("heath_2", Helper.getAllHelpers().get(0).getHelperId());
		waitFor("the server's outfit", () -> serverRow("userAnimalHelpers", "helperId", "heath").get("activeOutfitId").getAsInt() == 2, 300);
		assertEquals("1,2", serverRow("userAnimalHelpers", "helperId", "heath").get("purchasedOutfits").getAsString());

		tapOutfit(wardrobe, "heath", "outfit_select_button");
		assertEquals("heath", Helper.getAllHelpers().get(0).getHelperId());
		waitFor("the server's default outfit", () -> serverRow("userAnimalHelpers", "helperId", "heath").get("activeOutfitId").getAsInt() == 1, 300);
	}
}
