package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.notifications.ATNotificationService;
import com.draviria.animaltown.ui.BogoItem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.ShopPlanItem;
import com.draviria.animaltown.ui.sale.NewBundleSalePopUp;
import com.draviria.animaltown.ui.common.HudContainer;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.google.gson.JsonElement;

import gameserver.GameServerMain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

/** J33-J42: the sales and features that a returning player past level 2 meets in the town. */
public class SalesTest extends GameTestCase {
	@Rule
	public TestName testName = new TestName();

	/**
	 * The player comes back to this device another day past the tutorial (the first quest done,
	 * the next one running) at level 3, as the server holds the game; a test named "...Short..."
	 * comes back with 10 silver and no gold, one named "...Helper..." past level 4 once its level-triggered sales began.
	 */
	@Override
	public void startGame() throws Exception {
		if (!GameServerMain.isRunning()) GameServerMain.start(GameServerMain.settingsPort());
		GameServerMain.publishGameParameter("initial_popups_interval", "300");
		boolean broke = testName.getMethodName().contains("Short"), level4 = testName.getMethodName().contains("Helper");
		comeBack(3, 60, broke ? 10 : -1, broke ? 0 : -1, false, "userQuests", quests("q_build", "1", "activated"));
		if (level4) comeBackOnceTheLevel4SalesBegan(-1, -1, false);
	}

	/** The game's queued work (the sale check's popups) is done before the player leaves: none of it runs into the next game. */
	@Override
	public void finishGame() {
		try {
			for (int i = 0; i < 600 && KiwiGame.runnableQ != null && !KiwiGame.runnableQ.isEmpty(); i++) GameConsole.frames(1);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		super.finishGame();
	}

	/** J33, J41, J42: past level 2 the running sales stand on the HUD and their intro popups come one after another. */
	@Test
	public void runningSalesShowAsHudIconsAndIntroPopups() throws Exception {
		for (String icon : new String[] { "golden_seed_sale_hud_icon", "base_sale_hud_icon", "bundle_sale_hud_icon", "bogo_hud_icon", "themed_content_hud_icon" }) {
			waitFor(icon, () -> visible(icon) != null, 300);
		}
		assertTrue(SaleSystem.isBogoSaleOn() && SaleSystem.isAssetSaleOn() && SaleSystem.isGoldenSeedSaleOn());
		waitFor("the new feature", () -> visible("move_asset_to_inventory_popup") != null, 300);
		assertNotNull(visible("themed_content_popup"));
		assertEquals("1", User.getPreference("bundlePopupSeenCount_spring", "0"));
		String seen = closeStartPopups();
		for (String intro : new String[] { "golden_seed_intro_popup", "bundle_sale_popup", "sale_popup", "update_info_popup" }) {
			assertTrue(intro + " in " + seen, seen.contains(intro + " "));
		}
		assertNull(front());
	}

	/**
	 * J33-J47: the sales a player has at once fit the HUD's row: at level 3, at level 4 (the jackpot too), and past
	 * level 4 once the level-triggered sales have begun, each sale icon lies on the screen and a tap opens its sale.
	 */
	@Test
	public void saleIconsFitTheScreenAndEachOpensItsSale() throws Exception {
		closeStartPopups();
		tapEachSaleIcon();
		comeBack(4, 120, -1, -1, false);
		waitFor("the jackpot", () -> visible("jackpot_hud_icon") != null, 300);
		closeWithBack();
		tapEachSaleIcon();
		comeBack(3, 60, -1, -1, false);
		comeBackOnceTheLevel4SalesBegan(-1, -1, false);
		waitFor("the level-triggered sales", () -> visible("memory_game_hud_icon") != null, 300);
		closeWithBack();
		tapEachSaleIcon();
	}

	/** Taps each icon of the HUD's sale row, which lies on the screen, and closes the sale it opens. */
	private static void tapEachSaleIcon() throws Exception {
		List<HudContainer> rows = new ArrayList<HudContainer>();
		collect(KiwiGame.uiStage.getRoot(), rows, HudContainer.class);
		List<Actor> icons = new ArrayList<Actor>();
		for (Actor icon : GameConsole.children(rows.get(0))) if (icon != null) icons.add(icon);
		assertTrue(icons.size() > 5);
		for (Actor icon : icons) {
			assertOnScreen(icon);
			MiniGamesTest.tapIcon(icon.name);
			waitFor(icon.name + "'s sale", () -> front() != null, 100);
			closeWithBack();
		}
	}

	/** Closes the popups in front with the device's back key, till none has come for 2 s. */
	private static void closeWithBack() throws Exception {
		int closed = 0;
		for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 2000;) {
			if (front() == null) {
				GameConsole.frames(1);
				continue;
			}
			assertTrue("popups closed by back: " + front().name, closed++ < 20);
			GameConsole.key(KeyEvent.KEYCODE_BACK);
			GameConsole.frames(30);
			quiet = System.currentTimeMillis();
		}
	}

	/**
	 * J33: the level-up past the pre-program trigger (level 4) makes the player a pre-program one for
	 * its duration: the level-triggered sale (no fixed times, trigger level 4) gets its start time on
	 * the server.
	 */
	@Test
	public void levelUpPastTheTriggerStartsTheLevelTriggeredSale() throws Exception {
		closeStartPopups();
		assertTrue(!SaleSystem.isPreProgramUser());
		User.updateResourceCount(Resource.XP, 120 - User.getResourceCount(Resource.XP));
		waitFor("the level-up popup", () -> visible("xp_popup") != null, 100);
		assertEquals(4, User.getLevel(Resource.XP));
		assertTrue(SaleSystem.isPreProgramUser());
		waitFor("the sale's start on the server", () -> GameServerMain.playerRows(User.getUserId()).getAsJsonArray("userFeaturesAndSales").toString().contains("\"featuresAndSaleId\":15,"), 300);
	}

	/**
	 * J33: the level-triggered sale starts two hours after the level-up. When the player leaves,
	 * its reminder is set as an alarm for that start; when it fires (the game away) the
	 * notification shows, and tapping it brings the game back from it.
	 */
	@Test
	public void levelTriggeredSaleReminderIsScheduledAndDelivered() throws Exception {
		closeStartPopups();
		User.updateResourceCount(Resource.XP, 120 - User.getResourceCount(Resource.XP));
		waitFor("the sale's start on the server", () -> GameServerMain.playerRows(User.getUserId()).getAsJsonArray("userFeaturesAndSales").toString().contains("\"featuresAndSaleId\":15,"), 300);
		controller.pause();
		GameConsole.frames(2);
		Context app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm reminder = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if ("game_pre_program".equals(Shadows.shadowOf(alarm.operation).getSavedIntent().getStringExtra("notificationType"))) reminder = alarm;
		}
		assertNotNull("the sale's reminder", reminder);
		Intent alarm = Shadows.shadowOf(reminder.operation).getSavedIntent();
		assertEquals(1015, alarm.getIntExtra("ID", -1));
		int delay = Integer.parseInt(alarm.getStringExtra("notificationSubType"));
		assertTrue("fires at the sale's start: " + delay, delay > 7000 && delay <= 7200);
		alarms.fireAlarm(reminder);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Intent service = Shadows.shadowOf((android.app.Application) app).getNextStartedService();
		while (service != null && (service.getComponent() == null || !service.getComponent().getClassName().equals(ATNotificationService.class.getName()))) service = Shadows.shadowOf((android.app.Application) app).getNextStartedService();
		assertNotNull("the notification service started", service);
		Robolectric.buildService(ATNotificationService.class, service).create().startCommand(0, 1);
		Notification shown = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1015);
		assertEquals("The market sale has begun!", shown.extras.getString(Notification.EXTRA_TEXT));
		controller.newIntent(Shadows.shadowOf(shown.contentIntent).getSavedIntent()).resume();
		assertTrue(Config.fromNotification);
		assertEquals("game_pre_program", Config.notificationType);
	}

	/** J34: the sale icon opens the sale list; the discounted bench (20 silver, 20% off) is bought for 16 and placed; its
	 * coolness (2) reaches the server. */
	@Test
	public void premiumAssetSaleSellsAtTheDiscount() throws Exception {
		closeStartPopups();
		tap("base_sale_hud_icon");
		waitFor("the sale popup", () -> visible("asset_sale_item:deco_bench") != null, 100);
		GameConsole.frames(5);
		tap("asset_sale_item:deco_bench");
		waitFor("the bench to place", () -> visible("edit_confirm_button") != null, 100);
		assertNull(visible("sale_popup"));
		GameConsole.frames(5);
		tap("edit_confirm_button");
		waitFor("the bench on the server", () -> serverAssets(700) == 1, 300);
		assertEquals(484, User.getResourceCount(Resource.SILVER));
		waitFor("the server's silver", () -> serverCount("silver") == 484, 300);
		waitFor("the bench's coolness on the server", () -> serverCount("happiness") == 2, 300);
	}

	/** J34: a purchase in the premium sale refreshes the market's featured tab: the villa, featured since the tab was last opened, is listed. */
	@Test
	public void premiumAssetSalePurchaseRefreshesTheFeaturedTab() throws Exception {
		closeStartPopups();
		Asset villa = AssetHelper.getAsset("house_villa");
		villa.expiryTime = -1;
		Town1JobsTest.tapStill("hud_market_button");
		Town1JobsTest.tapStill("market_category_button:featureds");
		waitFor("the featured tab", () -> visible("shop_item") != null, 100);
		closeFront();
		villa.expiryTime = Utility.getCurrentEpochTimeOnServer() + 3600;
		Condition villaTile = () -> ((Table) Shop.categoryScrollPanes.get("featureds").getWidget()).getCells().stream().anyMatch(c -> ((ShopItem.ShopItemWrapper) ((Cell) c).getWidget()).asset.id.equals("house_villa"));
		assertFalse(villaTile.holds());
		tap("base_sale_hud_icon");
		waitFor("the sale popup", () -> visible("asset_sale_item:deco_bench") != null, 100);
		GameConsole.frames(5);
		tap("asset_sale_item:deco_bench");
		waitFor("the bench to place", () -> visible("edit_confirm_button") != null, 100);
		assertTrue(villaTile.holds());
		villa.expiryTime = -1;
	}

	/**
	 * J35: past a starter pack's end the bundle sale's check shows its last chance, once. The sale system calls the
	 * check only while a sale runs: the test calls it as it would with the end passed.
	 */
	@Test
	public void starterPackPastItsEndShowsItsLastChanceOnce() throws Exception {
		closeStartPopups();
		long ended = Utility.getCurrentEpochTimeOnServer() - 60;
		NewBundleSalePopUp.checkandActivate("starter_pack", ended);
		waitFor("the last chance", () -> visible("last_chance_bundle_sale_popup") != null, 300);
		closeFront();
		NewBundleSalePopUp.checkandActivate("starter_pack", ended);
		GameConsole.frames(150);
		assertNull(visible("last_chance_bundle_sale_popup"));
	}

	/** J34: with too little silver the bench is not bought: the "not enough" popup shows. */
	@Test
	public void premiumAssetSaleShortOfSilverShowsTheJamPopup() throws Exception {
		closeStartPopups();
		tap("base_sale_hud_icon");
		waitFor("the sale popup", () -> visible("asset_sale_item:deco_bench") != null, 100);
		GameConsole.frames(5);
		tap("asset_sale_item:deco_bench");
		waitFor("the jam popup", () -> visible("jam_popup") != null, 100);
		assertEquals(10, User.getResourceCount(Resource.SILVER));
	}

	/** J35: the bundle shows its items; buying asks the store, which answers unpaid: nothing is given. */
	@Test
	public void bundleSaleBoughtUnpaidGivesNothing() throws Exception {
		closeStartPopups();
		int gold = User.getResourceCount(Resource.GOLD);
		tap("bundle_sale_hud_icon");
		waitFor("the bundle popup", () -> visible("buy_now") != null, 100);
		GameConsole.frames(5);
		tap("buy_now");
		GameConsole.frames(100);
		GameConsole.show();
		assertEquals(gold, User.getResourceCount(Resource.GOLD));
	}

	/**
	 * J37: the golden seed icon opens its intro; "plant" opens the shop's featured tab, where the
	 * golden seeds are for sale. One is bought and placed, planted and grown; its harvest pays one
	 * prize drawn from its rewards, which GoldenSeedRewardPopup names; its "Plant More" opens the featured tab again, also
	 * after a helper was hired (J17) meanwhile.
	 */
	@Test
	public void goldenSeedFromTheFeaturedShopHarvestsARandomPrize() throws Exception {
		closeStartPopups();
		tap("golden_seed_sale_hud_icon");
		waitFor("the golden seed intro", () -> visible("plant_button") != null, 100);
		GameConsole.frames(5);
		tap("plant_button");
		waitFor("the shop", () -> visible("shop_popup") != null, 100);
		assertNull(visible("golden_seed_intro_popup"));
		GameConsole.frames(30);
		Actor tile = TownCJobsTest.find(KiwiGame.uiStage.getRoot(), a -> a instanceof ShopItem && "mpt_goldenseed_purple_crop".equals(((ShopItem) a).backedAsset.id));
		float[] p = Town1JobsTest.at(tile);
		GameConsole.tap(p[0], p[1] - tile.height / 2 + 12);
		waitFor("purchase mode", () -> visible("edit_confirm_button") != null, 100);
		// moved off the spot where it first stands, inside the cottage's picture
		float[] q = Town1JobsTest.at(KiwiGame.gameStage.contextSelectedActor);
		Town1JobsTest.drag(q[0], q[1], q[0] + 192, q[1] + 96);
		Town1JobsTest.tapStill("edit_confirm_button");
		GameConsole.frames(30);
		// a crop is sown again and again: the next one is not wanted
		Town1JobsTest.tapStill("edit_cancel_button");
		GameConsole.frames(30);
		assertEquals(9, User.getResourceCount(Resource.GOLD));
		PlaceableActor crop = (PlaceableActor) Town1JobsTest.townActor("mpt_goldenseed_purple_crop");
		Town1JobsTest.tapActor(crop);
		waitFor("planted", () -> crop.userAsset.getState().id == 1802, 100);
		GameConsole.frames(30);
		Town1JobsTest.tapActor(crop);
		// meanwhile the busy helper's offer (J17) hires Ruby, which stashes the market
		TownPlayTest.openShop("houses");
		Town1JobsTest.tapActor(TownPlayTest.shopItem(KiwiGame.uiStage.getRoot(), "house_cottage"));
		Town1JobsTest.tapStill("everyone_busy_popup_button");
		waitFor("Ruby hired", () -> KiwiGame.gameStage.getRoot().findActor("Ruby") != null, 100);
		Resource[] prizes = { Resource.SILVER, Resource.GOLD, Resource.BINOCULARS };
		int[] paid = { 100, 2, 1 }, before = new int[3];
		for (int i = 0; i < 3; i++) before[i] = User.getResourceCount(prizes[i]);
		waitFor("the prize", () -> visible("golden_seed_reward_popup") != null, 1500);
		assertEquals(1803, crop.userAsset.getState().id);
		String prize = labels(visible("golden_seed_reward_popup"));
		// "Plant More" opens the featured tab again
		tap("plant_button");
		waitFor("the featured tab", () -> visible("shop_popup") != null && KiwiGame.uiStage.market.isSelectedCategory(Config.AssetCategoryName.FEATUREDS), 100);
		closeFront();
		TownCJobsTest.collectDoobers();
		int drawn = 0;
		for (int i = 0; i < 3; i++) {
			int n = prize.contains("You harvested " + paid[i] + " " + prizes[i].getAbsoluteName() + "!") ? paid[i] : 0, expected = before[i] + n;
			drawn += n > 0 ? 1 : 0;
			assertEquals(prize, expected, User.getResourceCount(prizes[i]));
			String id = prizes[i].getAbsoluteName();
			waitFor("the prize on the server", () -> serverCount(id) == expected, 300);
		}
		assertEquals(prize, 1, drawn);
		assertTrue(prize, prize.contains("Plant More"));
	}

	/** J9, J37: a featured tile shows the time its asset stays featured (the villa, for 90 s), and the tab drops it at the end. */
	@Test
	public void featuredTileCountsDownAndLeavesTheTabAtItsEnd() throws Exception {
		closeStartPopups();
		// the owners feature the villa for 90 s: its row as the game holds it (and as the market's kept tiles hold it)
		long end = Utility.getCurrentEpochTimeOnServer() + 90;
		AssetHelper.getAsset("house_villa").expiryTime = end;
		Map<String, ShopItem.ShopItemWrapper> tiles = ReflectionHelpers.getStaticField(Shop.class, "assetShopItemsMap");
		for (ShopItem.ShopItemWrapper tile : tiles.values()) if (tile.asset.id.equals("house_villa")) tile.asset.expiryTime = end;
		Town1JobsTest.tapStill("hud_market_button");
		Town1JobsTest.tapStill("market_category_button:featureds");
		Condition villa = () -> TownCJobsTest.find(KiwiGame.uiStage.getRoot(), a -> a instanceof ShopItem && "house_villa".equals(((ShopItem) a).backedAsset.id)) != null;
		waitFor("the villa's tile", villa, 100);
		assertNotNull("its time left", TownCJobsTest.find(KiwiGame.uiStage.getRoot(), a -> a instanceof TimeCounter && "2m".equals(((TimeCounter) a).getText().toString())));
		waitFor("the villa gone from the tab", () -> !villa.holds(), 4500);
		assertNotNull(visible("shop_popup"));
	}

	/** J36: the resource sale (more gold in a plan) and the progressive sale show at the start. */
	@Test
	public void resourceAndProgressiveSalesShowAtTheStart() throws Exception {
		String seen = closeStartPopups();
		assertTrue(seen, seen.contains("resource_sale_popup ") && seen.contains("progressive_sale_popup "));
		assertTrue(SaleSystem.isResourceSaleOn() && SaleSystem.isProgressiveSaleOn());
		assertNotNull(visible("progressive_sale_hud_icon"));
	}

	/** J36: a tap where the resource sale's announcer picture lies over its info tile opens the market (a picture takes no touch). */
	@Test
	public void resourceSaleTileUnderTheAnnouncerOpensTheMarket() throws Exception {
		waitFor("the new feature", () -> visible("move_asset_to_inventory_popup") != null, 300);
		Vector2 point = new Vector2();
		KiwiGame.uiStage.toStageCoordinates(526, 294, point);
		for (int i = 0; i < 1000 && (front() == null || !"resource_sale_popup".equals(front().name)); i++) {
			if (closeFront() == null) GameConsole.frames(1);
		}
		waitFor("the announcer under the finger", () -> KiwiGame.uiStage.getRoot().hit(point.x, point.y) instanceof TextureAssetImage
			&& KiwiGame.uiStage.getRoot().hit(point.x, point.y).parent == front(), 100);
		GameConsole.tap(526, 294);
		waitFor("the market's gold plans", () -> visible("resource_plan_item_panel:6") != null, 100);
	}

	/** J39: past the helper's level the limited-edition helper is offered for gold: confirmed, it is bought on the server. */
	@Test
	public void limitedEditionHelperIsBoughtForGold() throws Exception {
		closeStartPopups();
		tap("helper_sale_hud_icon");
		waitFor("the helper sale", () -> visible("helper_buy_button") != null, 100);
		GameConsole.frames(5);
		tap("helper_buy_button");
		waitFor("the confirmation", () -> visible("confirm_ok_button") != null, 100);
		GameConsole.frames(5);
		tap("confirm_ok_button");
		waitFor("the helper bought", () -> User.getResourceCount(Resource.GOLD) == 5, 100);
		waitFor("the server's gold", () -> serverCount("gold") == 5, 300);
		assertNull(visible("helper_sale_hud_icon"));
	}

	/** J39: a helper for binoculars with too few of them (3 of 4) is not bought: the "not enough" popup shows. */
	@Test
	public void binocularHelperWithTooFewOfThemShowsTheJamPopup() throws Exception {
		closeStartPopups();
		tap("helper_axe_sale_hud_icon");
		waitFor("the helper list", () -> visible("helper_axe_sale_item:explorer") != null, 100);
		GameConsole.frames(5);
		tap("helper_axe_sale_item:explorer");
		waitFor("the jam popup", () -> visible("jam_popup") != null, 100);
		assertEquals(3, User.getResourceCount(Resource.BINOCULARS));
	}

	/**
	 * J40: two gold items picked from the BOGO category: the dearer is paid, both go to the inventory; a locked one is
	 * not picked. One placed from the storage is counted once in its category.
	 */
	@Test
	public void bogoSalePaysForTheDearerOfTwoPicks() throws Exception {
		closeStartPopups();
		tap("bogo_hud_icon");
		waitFor("the bogo popup", () -> visible("bogo_popup") != null, 100);
		GameConsole.frames(10);
		List<BogoItem> items = new ArrayList<BogoItem>();
		collect((Group) visible("bogo_popup"), items, BogoItem.class);
		// a locked item (the statue, level 5) is not picked
		BogoItem locked = items.stream().filter(BogoItem::isLocked).findFirst().get();
		Town1JobsTest.tapActor(locked);
		GameConsole.frames(10);
		assertFalse(locked.fadeContainer.visible);
		items.removeIf(BogoItem::isLocked);
		assertTrue("two items", items.size() >= 2);
		int first = items.get(0).backedAsset.getCost(Resource.GOLD).quantity, second = items.get(1).backedAsset.getCost(Resource.GOLD).quantity;
		int gold = User.getResourceCount(Resource.GOLD);
		for (int i = 0; i < 2; i++) {
			float[] p = GameConsole.toScreen(KiwiGame.uiStage, items.get(i));
			GameConsole.tap(p[0], p[1]);
			GameConsole.frames(10);
		}
		waitFor("the bogo popup closed", () -> visible("bogo_popup") == null, 100);
		assertEquals(gold - Math.max(first, second), User.getResourceCount(Resource.GOLD));
		waitFor("the server's gold", () -> serverCount("gold") == gold - Math.max(first, second), 300);
		Town1JobsTest.tapStill("hud_vertical_toggle_button");
		Town1JobsTest.tapStill("hud_storage_button");
		Town1JobsTest.tapStill("inventory_storage_button");
		GameConsole.frames(30);
		TownCJobsTest.tapRightEdge("inventory_place_button");
		PlaceableActor placed = KiwiGame.gameStage.contextSelectedActor;
		Town1JobsTest.tapStill("edit_confirm_button");
		GameConsole.frames(30);
		assertEquals(1, Collections.frequency(UserAsset.getUserAssetForCategory(placed.userAsset.getAsset().getAssetCategory()), placed.userAsset));
	}

	/** J38: the lost cargo sale puts its crates on free tiles of the town (and on the server); its intro shows. */
	@Test
	public void lostCargoCratesAppearOnFreeTiles() throws Exception {
		String seen = closeStartPopups();
		assertTrue(seen, seen.contains("lost_cargo_intro_popup "));
		assertNotNull(visible("lost_cargo_hud_icon"));
		List<LostCargoActor> crates = new ArrayList<LostCargoActor>();
		collect(KiwiGame.gameStage.getRoot(), crates, LostCargoActor.class);
		assertEquals(3, crates.size());
		waitFor("the server's crates", () -> serverAssets(1901) == 3, 300);
	}

	/**
	 * J38: "search" pans to a crate; with one binocular of two it is not broken (the jam popup);
	 * with three, breaking takes two, and opening it pays its reward in a popup.
	 */
	@Test
	public void lostCargoCrateIsBrokenForBinocularsAndPaysAReward() throws Exception {
		closeStartPopups();
		tap("lost_cargo_hud_icon");
		waitFor("the lost cargo intro", () -> visible("plant_button") != null, 100);
		GameConsole.frames(5);
		tap("plant_button");
		GameConsole.frames(30);
		LostCargoActor crate = null;
		List<LostCargoActor> crates = new ArrayList<LostCargoActor>();
		collect(KiwiGame.gameStage.getRoot(), crates, LostCargoActor.class);
		for (LostCargoActor c : crates) if (c.userAsset == UserAssetRenderer.lostCargoAssetList.get(0)) crate = c;
		float[] p = GameConsole.toScreen(KiwiGame.gameStage, crate);
		assertTrue("the crate in view", p[0] > 0 && p[0] < 800 && p[1] > 0 && p[1] < 480);
		User.updateResourceCount(Resource.BINOCULARS, 1 - User.getResourceCount(Resource.BINOCULARS));
		GameConsole.tap(p[0], p[1]);
		waitFor("the jam popup", () -> visible("jam_popup") != null, 100);
		assertEquals(1901, crate.userAsset.getState().id);
		closeFront();
		User.updateResourceCount(Resource.BINOCULARS, 2);
		// a helper walking by may take a tap: the player taps again till the break is paid
		for (int i = 0; i < 3 && User.getResourceCount(Resource.BINOCULARS) == 3; i++) {
			GameConsole.tap(p[0], p[1]);
			for (int f = 0; f < 60 && User.getResourceCount(Resource.BINOCULARS) == 3; f++) GameConsole.frames(1);
		}
		LostCargoActor broken = crate;
		waitFor("the crate open", () -> broken.userAsset.getState() != null && broken.userAsset.getState().id == 1902, 200);
		assertEquals(1, User.getResourceCount(Resource.BINOCULARS));
		waitFor("the server's binoculars", () -> serverCount("binoculars") == 1, 300);
		int silver = User.getResourceCount(Resource.SILVER), gold = User.getResourceCount(Resource.GOLD);
		GameConsole.tap(p[0], p[1]);
		waitFor("the reward popup", () -> visible("golden_seed_reward_popup") != null, 100);
		waitFor("the reward on the server", () -> serverCount("silver") == silver + 50 || serverCount("gold") == gold + 1, 300);
	}

	/** J42: while the "what's new" feature runs, the settings list offers it again. */
	@Test
	public void whatsNewOpensFromTheSettings() throws Exception {
		closeStartPopups();
		Town1JobsTest.tapStill("hud_vertical_toggle_button");
		Town1JobsTest.tapStill("hud_settings_button");
		waitFor("the settings", () -> visible("update_info_button") != null, 100);
		GameConsole.frames(30);
		for (int i = 0; i < 6 && Town1JobsTest.at(visible("update_info_button"))[1] > 400; i++) {
			Town1JobsTest.drag(40, 380, 40, 130);
			GameConsole.frames(30);
		}
		Town1JobsTest.tapStill("update_info_button");
		waitFor("what's new", () -> visible("update_info_popup") != null, 100);
	}

	/**
	 * J41: the themed bundle's icon shows its popup; the days pass while the player is away (the
	 * bundle's end comes near, then passes): back in the game, the popup shows its "hurry" art in
	 * the last week; once expired, the icon is gone.
	 */
	@Test
	public void themedContentHurriesInItsLastWeekAndExpires() throws Exception {
		closeStartPopups();
		assertEquals("ui/themed_content/spring_popupbg.png ", themedArtAfterTappingItsIcon());
		ContentBundle bundle = ContentBundle.getFirstLiveBundle();
		bundle.expiryTime = Utility.getCurrentEpochTimeOnServer() + 3 * 24 * 3600;
		controller.pause().resume();
		GameConsole.frames(60);
		assertEquals("ui/themed_content/spring_hurry_popupbg.png ", themedArtAfterTappingItsIcon());
		bundle.expiryTime = Utility.getCurrentEpochTimeOnServer() - 1;
		controller.pause().resume();
		waitFor("the themed content icon gone", () -> visible("themed_content_hud_icon") == null, 100);
		assertTrue(!ContentBundle.isLiveBundle("spring"));
	}

	/** The art of the themed content popup (its images' files of the bundle's own), which it closes. */
	private static String themedArtAfterTappingItsIcon() throws Exception {
		Town1JobsTest.tapStill("themed_content_hud_icon");
		waitFor("the themed content popup", () -> visible("themed_content_popup") != null, 100);
		List<TextureAssetImage> images = new ArrayList<TextureAssetImage>();
		collect((Group) visible("themed_content_popup"), images, TextureAssetImage.class);
		String art = "";
		for (TextureAssetImage i : images) {
			String file = ReflectionHelpers.getField(ReflectionHelpers.getField(i, "asset"), "fileName");
			if (file.contains("spring")) art += file + " ";
		}
		closeFront();
		return art;
	}

	/**
	 * J36: while the resource sale runs, the market's gold plan wears its sale bubble; the
	 * progressive sale's icon lists its gold plans, each with its "more" bubble.
	 */
	@Test
	public void resourceAndProgressiveSalesShowTheirPlansWithSaleBubbles() throws Exception {
		closeStartPopups();
		Town1JobsTest.tapStill("gold_button");
		waitFor("the market's gold plans", () -> visible("resource_plan_item_panel:6") != null, 100);
		GameConsole.frames(10);
		assertTrue(labels(visible("resource_plan_item_panel:6")).contains("20" + UiText.SALE_MORE_TEXT.getText()));
		closeFront();
		Town1JobsTest.tapStill("progressive_sale_hud_icon");
		waitFor("the progressive sale", () -> visible("progressive_sale_popup") != null, 100);
		GameConsole.frames(10);
		List<ShopPlanItem> plans = new ArrayList<ShopPlanItem>();
		collect((Group) visible("progressive_sale_popup"), plans, ShopPlanItem.class);
		assertEquals(2, plans.size());
		for (ShopPlanItem plan : plans) assertTrue(labels(plan), labels(plan).contains("20% MORE! "));
	}

	/**
	 * J36, J33: a player who becomes a pre-program one (level 4) in this session opens the market's
	 * gold tab: the plans on sale are read as the data file holds them, no security breach popup.
	 */
	@Test
	public void goldPlansOnSaleReadCleanAfterTheLevelUpPastTheTrigger() throws Exception {
		closeStartPopups();
		User.updateResourceCount(Resource.XP, 120 - User.getResourceCount(Resource.XP));
		waitFor("the level-up popup", () -> visible("xp_popup") != null, 100);
		assertTrue(SaleSystem.isPreProgramUser());
		while (closeFront() != null) GameConsole.frames(5);
		Town1JobsTest.tapStill("gold_button");
		waitFor("the market's gold plans", () -> visible("resource_plan_item_panel:6") != null, 100);
		GameConsole.frames(30);
		assertNull(visible("dbsecurity_breach_popup"));
	}

	/** The texts of the labels in the actor, one after another. */
	private static String labels(Actor a) {
		List<Label> found = new ArrayList<Label>();
		collect((Group) a, found, Label.class);
		String text = "";
		for (Label l : found) text += l.getText() + " ";
		return text;
	}

	private static <T> void collect(Group g, List<T> found, Class<T> type) {
		for (Actor a : GameConsole.children(g)) {
			if (type.isInstance(a) && a.visible) found.add(type.cast(a));
			else if (a instanceof Group) collect((Group) a, found, type);
		}
	}

	// ---- the player's way there

	private static long serverCount(String resource) {
		for (JsonElement row : GameServerMain.playerRows(User.getUserId()).getAsJsonArray("userResources")) {
			if (row.getAsJsonObject().get("id").getAsString().equals(resource)) return row.getAsJsonObject().get("quantity").getAsLong();
		}
		return -1;
	}

	/** The player's assets in that state, as the server holds them. */
	private static int serverAssets(int stateId) {
		int n = 0;
		for (JsonElement row : GameServerMain.playerRows(User.getUserId()).getAsJsonArray("userAssets")) {
			if (row.getAsJsonObject().get("assetStateId").getAsInt() == stateId) n++;
		}
		return n;
	}

	/** Closes the popups that open at the start (new feature, themed content, sale intros) and names them. */
	private static String closeStartPopups() throws Exception {
		waitFor("the new feature", () -> visible("move_asset_to_inventory_popup") != null, 300);
		StringBuilder seen = new StringBuilder();
		// the intros come one by one (the game parameter initial_popups_interval apart, on the clock)
		for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 2000;) {
			String closed = closeFront();
			assertTrue("popups closed: " + seen, seen.length() < 400);
			if (closed != null) {
				seen.append(closed).append(' ');
				quiet = System.currentTimeMillis();
			} else {
				GameConsole.frames(1);
			}
		}
		return seen.toString();
	}

	/** Closes the popup in front (its okay or close button) and gives its name; null when none is open. */
	private static String closeFront() throws Exception {
		Group front = front();
		if (front == null) return null;
		Actor button = GameConsole.find(front, "yes_button");
		if (button == null) button = GameConsole.find(front, "close_button");
		assertNotNull("a button to close " + front.name, button);
		float[] p = GameConsole.toScreen(KiwiGame.uiStage, button);
		GameConsole.tap(p[0], p[1]);
		GameConsole.frames(30);
		return front.name;
	}

	/** The popup in front (the last one shown), or null. */
	private static Group front() {
		Group popups = (Group) visible("visible_popup_group");
		for (int i = popups == null ? -1 : popups.getActors().size() - 1; i >= 0; i--) {
			Actor a = popups.getActors().get(i);
			if (a.visible && a instanceof Group && !((Group) a).getActors().isEmpty() && ((Group) a).getActors().get(0) instanceof Group) {
				Group popup = (Group) ((Group) a).getActors().get(0);
				if (popup.visible) return popup;
			}
		}
		return null;
	}
}
