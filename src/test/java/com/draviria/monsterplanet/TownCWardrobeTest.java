package com.draviria.monsterplanet;

import static com.draviria.monsterplanet.Town1JobsTest.*;
import static com.draviria.monsterplanet.TownCJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.esotericsoftware.tablelayout.Cell;

import gameserver.GameServerMain;

import org.junit.Test;

/** J18 wardrobe. */
public class TownCWardrobeTest extends GameTestCase {

	/** Each test stages its own player before the game starts. */
	@Override
	public void startGame() {
	}

	/**
	 * The player comes back at that level past the tutorial with the wardrobe (a misc asset; the market sells it from
	 * level 8) in his town, as the server holds it (a test's first call: a new player); with closePopups what opens on
	 * its own is closed.
	 */
	private Actor comeBackWithTheWardrobe(int level, int xp, boolean closePopups) throws Exception {
		if (controller == null) comeBack(level, xp, -1, -1, true, "userQuests", quests("q_build", "1", "activated"));
		JsonArray assets = GameServerMain.playerRows(User.getUserId()).getAsJsonArray("userAssets");
		assets.add(JsonParser.parseString("{\"id\": 91, \"assetStateId\": 1500, \"x\": 28, \"y\": 20, \"level\": 1, \"stateStartTime\": 0, \"activityStartTime\": 0, \"flipStatus\": false, \"isInventoryItem\": false}"));
		comeBack(level, xp, -1, -1, closePopups, "userAssets", assets);
		return townActor("helpersWardrobe");
	}

	/**
	 * J18: the wardrobe in the town opens the costume shop (it has no message of its own to inspect); with
	 * too few coins the outfit is refused (nothing spent or sent), with enough it is bought and worn; the default
	 * outfit is selected back. Worn (issue 40), the helpers' cheers at a rent's end and at a hire leave the game going.
	 */
	@Test
	public void wardrobeOutfitRefusedThenBoughtAndSwitchedBack() throws Exception {
		Actor wardrobe = comeBackWithTheWardrobe(2, 20, true);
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
		// worn: the cottage's rent ends, the Bunny moves in and the helpers cheer; then Ruby is hired (the helpers cheer again)
		int silver = TownPlayTest.serverResource("silver"), gold = TownPlayTest.serverResource("gold");
		Actor cottage = townActor("house_cottage");
		TownContractTest.tapUntil(cottage, () -> ((PlaceableActor) cottage).isTransitioning);
		waitFor("the new citizen's popup", () -> visible("new_animal_citizen_popup") != null, 2500);
		tapStill("new_animal_helper_popup_main_button");
		collectDoobers();
		waitFor("the server's silver", () -> TownPlayTest.serverResource("silver") > silver, 300);
		TownPlayTest.openShop("boundhelpers");
		tapActor(TownPlayTest.shopItem(KiwiGame.uiStage.getRoot(), "ruby"));
		waitFor("the server's Ruby", () -> serverRow("userAnimalHelpers", "helperId", "ruby") != null && TownPlayTest.serverResource("gold") == gold - 8, 300);

		tapOutfit(wardrobe, "heath", "outfit_select_button");
		assertTrue(Helper.getAllHelpers().stream().anyMatch(h -> h.getHelperId().equals("heath")));
		waitFor("the server's default outfit", () -> serverRow("userAnimalHelpers", "helperId", "heath").get("activeOutfitId").getAsInt() == 1, 300);
	}

	/** The tiles of the market tab that show the asset. */
	private static long listed(String tab, String assetId) {
		Table table = (Table) Shop.categoryScrollPanes.get(tab).getWidget();
		return table.getCells().stream().filter(c -> ((ShopItem.ShopItemWrapper) ((Cell) c).getWidget()).asset.id.equals(assetId)).count();
	}

	/** No costume intro shows within 300 frames. */
	private static void noIntro() throws Exception {
		for (int i = 0; i < 300; i++) {
			assertNull(visible("helper_outfit_intro_popup"));
			GameConsole.frames(1);
		}
	}

	/**
	 * J18 intro: a player back at level 5 (the wardrobe's level 8 less the market's look-ahead of 3) without a wardrobe
	 * sees the costume intro at a start (the owners have turned the sales off: their intros would come first); GO TO
	 * MARKET opens the specials: they sell the costume shop (the wardrobe, locked below its level), no helper; neither
	 * they nor the helpers list Heath's outfit (the wardrobe sells it). A second start the same day, at level 8, shows
	 * none; the player buys the wardrobe in the specials, which then no longer list it; a day later he sees no intro.
	 */
	@Test
	public void costumeIntroOnceADayUnlessTheWardrobeIsOwned() throws Exception {
		if (!GameServerMain.isRunning()) GameServerMain.start(GameServerMain.settingsPort());
		GameServerMain.publishGameParameter("features_to_show", "1@0:2@0:3@0:4@0:5@0:6@0:7@0:8@0");
		comeBack(5, 200, -1, -1, false, "userQuests", quests("q_build", "1", "activated"));
		waitFor("the costume intro", () -> visible("helper_outfit_intro_popup") != null, 900);
		tapAt("go_to_shop_button", 0);
		waitFor("the specials", () -> visible("helper_outfit_intro_popup") == null && KiwiGame.uiStage.market.isSelectedCategory(Config.AssetCategoryName.SPECIALS), 100);
		assertEquals(1, listed("specials", "helpersWardrobe"));
		assertEquals(0, listed("specials", "heath"));
		// Heath's outfit is sold in the wardrobe only: neither the specials nor the helpers tab lists it
		assertEquals(0, listed("specials", "heath_2"));
		tapAt("return_button", 0);
		tapStill("market_category_button:boundhelpers");
		waitFor("the helpers", () -> KiwiGame.uiStage.market.isSelectedCategory(Config.AssetCategoryName.BOUNDHELPERS), 100);
		assertEquals(0, listed("boundhelpers", "heath_2"));
		assertEquals(1, listed("boundhelpers", "explorer"));
		comeBack(8, 700, -1, -1, false);
		noIntro();
		closeWhatShows();
		int silver = User.getResourceCount(Resource.SILVER);
		assertNotNull(buyAndPlace("specials", "helpersWardrobe"));
		assertEquals(silver - 150, User.getResourceCount(Resource.SILVER));
		tapStill("hud_market_button");
		tapStill("market_category_button:specials");
		assertEquals(0, listed("specials", "helpersWardrobe"));
		IUserPrefs.HELPER_OUTFIT_INTRO_POPUP_SHOWN_TIME.setPrefsValue("", "" + (Utility.getCurrentEpochTime() - 24 * 60 * 60));
		comeBack(8, 700, -1, -1, false);
		assertNotNull(townActor("helpersWardrobe"));
		noIntro();
	}
}
