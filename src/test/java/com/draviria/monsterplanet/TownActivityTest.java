package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.user.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gameserver.GameServerMain;

import org.junit.Test;

/** J11 start an activity and collect, J12 speed up or abandon, J17 no free helper, hire one: after the tutorial's first quest, in one game (each test a new player). */
public class TownActivityTest extends NewInstallTestCase {

	/** Taps the cottage (first closing the new citizen's and new helper's popups, when they wait); it has nothing to inspect. */
	static void tapTheCottage() throws Exception {
		for (int i = 0; i < 3; i++) {
			GameConsole.frames(30);
			if (visible("new_animal_helper_popup_main_button") != null) Town1JobsTest.tapStill("new_animal_helper_popup_main_button");
		}
		waitFor("no popup", () -> visible("new_animal_helper_popup_main_button") == null, 60);
		Town1JobsTest.tapActor(Town1JobsTest.townActor("house_cottage"));
		GameConsole.frames(10);
		assertNull(visible("inspectable_asset_popup"));
	}

	/**
	 * J11: a tap on the cottage sends the free helper to harvest it; when the harvest is done its silver and XP fly to
	 * the HUD and the server has them. J17: meanwhile no helper is free for a new building; the player declines to hire one, then hires one. J12: a tap on the busy cottage offers to finish now or to abandon. J27: after the hire a jam's GO opens the gold tab. J29: the two rents leave "Own 2 houses" at 1/2 and "Collect 100 silver" at 40; a second cottage bought makes it 2/2.
	 */
	@Test
	public void harvestCollectThenAbandonAndSpeedUp() throws Exception {
		TownPlayTest.passTheFirstQuest();
		int silver = TownPlayTest.serverResource("silver");
		tapTheCottage();
		PlaceableActor cottage = (PlaceableActor) Town1JobsTest.townActor("house_cottage");
		waitFor("the harvest under way", () -> cottage.isTransitioning, 300);
		// J17: the only helper is busy, so the market's cottage, which needs one, is not sold: the game offers to hire Ruby for gold.
		int gold = TownPlayTest.serverResource("gold");
		TownPlayTest.openShop("houses");
		Town1JobsTest.tapActor(TownPlayTest.shopItem(KiwiGame.uiStage.getRoot(), "house_cottage"));
		waitFor("the offer of a helper", () -> visible("buy_new_helper_popup") != null, 100);
		assertNull(visible("edit_confirm_button"));
		// Declined (its close button): nothing hired, nothing charged, no cottage placed; then asked again and hired.
		GameConsole.frames(30);
		Town1JobsTest.tapActor(TownCJobsTest.find(visible("buy_new_helper_popup"), a -> "close_button".equals(a.name)));
		waitFor("the offer closed", () -> visible("buy_new_helper_popup") == null, 100);
		GameConsole.frames(60);
		assertTrue(KiwiGame.gameStage.getRoot().findActor("Ruby") == null && !KiwiGame.gameStage.purchaseMode && TownPlayTest.serverResource("gold") == gold);
		Town1JobsTest.tapActor(TownPlayTest.shopItem(KiwiGame.uiStage.getRoot(), "house_cottage"));
		waitFor("the offer again", () -> visible("buy_new_helper_popup") != null, 100);
		Town1JobsTest.tapStill("everyone_busy_popup_button");
		waitFor("Ruby on the map", () -> KiwiGame.gameStage.getRoot().findActor("Ruby") != null, 100);
		waitFor("the server's Ruby", () -> GameServerMain.playerRows(User.getUserId()).toString().contains("\"helperId\":\"ruby\"") && TownPlayTest.serverResource("gold") == gold - 8, 300);
		waitFor("the rewards", () -> visible("doober:silver") != null, 2500);
		waitFor("the rewards at the HUD", () -> visible("doober:silver") == null && visible("doober:xp") == null, 2500);
		assertEquals(String.valueOf(silver + 20), ((TextButton) visible("silver_button")).getText().toString());
		waitFor("the server's silver", () -> TownPlayTest.serverResource("silver") == silver + 20, 300);
		assertEquals(22, TownPlayTest.serverResource("xp"));
		// J12: abandon the next harvest.
		tapTheCottage();
		waitFor("the harvest under way", () -> cottage.isTransitioning, 300);
		tapTheCottage();
		Town1JobsTest.tapStill("speed_popup_abandon_task_button");
		Town1JobsTest.tapStill("abandon_task_popup_finish");
		waitFor("the harvest abandoned", () -> !cottage.isTransitioning, 100);
		// J12: finish the next one now for a gold.
		int goldLeft = TownPlayTest.serverResource("gold");
		tapTheCottage();
		waitFor("the harvest under way", () -> cottage.isTransitioning, 300);
		tapTheCottage();
		Town1JobsTest.tapStill("speed_popup_finish_button");
		waitFor("the harvest finished", () -> !cottage.isTransitioning, 100);
		waitFor("the server's gold and silver", () -> TownPlayTest.serverResource("gold") == goldLeft - 1 && TownPlayTest.serverResource("silver") == silver + 40, 600);
		// J29: two rents of the one cottage leave "Own 2 houses" at 1/2, on the server too.
		assertEquals(1, questTask("q_build_4").currentQuantity);
		assertEquals(1, TownPlayTest.serverQuestTask("q_build_4"));
		waitFor("the rewards", () -> visible("doober:silver") != null, 2500);
		waitFor("the rewards at the HUD", () -> visible("doober:silver") == null && visible("doober:xp") == null, 2500);
		// J29: the 40 silver the rents earned leave "Collect 100 silver" at 40, on the server too.
		assertEquals(40, questTask("q_build_8").currentQuantity);
		waitFor("the server's count", () -> TownPlayTest.serverQuestTask("q_build_8") == 40, 300);
		// J27 after the hire, the market not opened again: with no gold the next finish jams, and its GO opens the gold tab.
		User.updateResourceCount(Resource.GOLD, -User.getResourceCount(Resource.GOLD));
		tapTheCottage();
		waitFor("the harvest under way", () -> cottage.isTransitioning, 300);
		tapTheCottage();
		Town1JobsTest.tapStill("speed_popup_finish_button");
		waitFor("the jam popup", () -> visible("jam_popup") != null, 100);
		Town1JobsTest.tapStill("jampopup_market_option");
		waitFor("the gold tab", () -> visible("shop_popup") != null && ((Group) visible("shop_popup")).findActor("resource_plan_item_panel:tapjoy") != null, 100);
		// J29: the market and the speed-up offer behind it closed, a second house bought from the market and placed (Ruby is free) makes it 2/2.
		Town1JobsTest.tapActor(TownCJobsTest.find(visible("shop_popup"), a -> "close_button".equals(a.name)));
		waitFor("the market closed", () -> visible("shop_popup") == null, 100);
		Town1JobsTest.tapActor(TownCJobsTest.find(visible("speed_up_popup"), a -> "close_button".equals(a.name)));
		waitFor("the speed-up offer closed", () -> visible("speed_up_popup") == null, 100);
		TownPlayTest.openShop("houses");
		Town1JobsTest.tapActor(TownPlayTest.shopItem(KiwiGame.uiStage.getRoot(), "house_cottage"));
		waitFor("purchase mode", () -> visible("edit_confirm_button") != null, 100);
		PlaceableActor second = KiwiGame.gameStage.contextSelectedActor;
		Town1JobsTest.tapStill("edit_confirm_button");
		waitFor("the server's second cottage", () -> Town1JobsTest.serverAsset(second.userAsset.id) != null, 300);
		assertEquals(2, questTask("q_build_4").currentQuantity);
		waitFor("the task done on the server", () -> TownPlayTest.serverQuestTask("q_build_4") == 2, 300);
	}

	/** An active quest's task. */
	static QuestTask questTask(String id) {
		for (Quest quest : Quest.activeQuests) {
			for (QuestTask task : quest.getQuestTasks()) {
				if (task.getId().equals(id)) return task;
			}
		}
		return null;
	}

	/** J12 with too little gold: finishing the running harvest now shows the jam popup; nothing is charged, the harvest runs on. */
	@Test
	public void speedUpWithTooLittleGoldChargesNothing() throws Exception {
		comeBack(2, 20, -1, 0, true, "userQuests", quests("q_build", "1", "activated"));
		PlaceableActor cottage = (PlaceableActor) Town1JobsTest.townActor("house_cottage");
		TownContractTest.tapLow(cottage);
		TownContractTest.closeInspection();
		waitFor("the harvest under way", () -> cottage.isTransitioning, 300);
		TownContractTest.tapUntil(cottage, () -> visible("speed_popup_finish_button") != null || visible("inspectable_asset_popup") != null);
		TownContractTest.closeInspection();
		Town1JobsTest.tapStill("speed_popup_finish_button");
		waitFor("the jam popup", () -> visible("jam_popup") != null, 100);
		assertEquals(0, User.getResourceCount(Resource.GOLD));
		assertTrue(cottage.isTransitioning);
		GameConsole.frames(60);
		assertEquals(0, TownPlayTest.serverResource("gold"));
	}

	/** The count on a crop's callout, which shows close up (the player zooms in): the regrowths it has left. */
	static String regrowthsLeft(Actor crop) throws Exception {
		TownPlayTest.pinch(350, 450, 250, 550, 240);
		waitFor("the callout", () -> ((PlaceableActor) crop).activityStatus != null, 100);
		return ((Label) TownCJobsTest.find(((PlaceableActor) crop).activityStatus.calloutContainer, a -> a instanceof Label)).getText().toString();
	}

	/**
	 * J21: the starting carrot grows its last regrowth of 3 (2 used); it stays used up at the next start (the server
	 * counts the harvest): the callout shows 0 and the tap that would grow it again opens the refill popup: nothing
	 * charged, nothing grows. The dearest plan (12 gold) with 10 opens the jam popup; the cheapest (3) is charged once,
	 * its maximum 5 reaches the server, and the carrot grows again; after that harvest the next start shows 4 left.
	 * J29: the first harvest's 15 silver complete "Collect 100 silver" staged at 90.
	 */
	@Test
	public void usedUpCropOffersARefill() throws Exception {
		JsonArray assets = GameServerMain.playerRows(User.getUserId()).getAsJsonArray("userAssets");
		for (JsonElement row : assets) {
			JsonObject a = row.getAsJsonObject();
			if (a.get("id").getAsInt() == 3) {
				a.addProperty("assetStateId", 501);
				a.addProperty("regenerateCount", 2);
			}
		}
		comeBack(2, 20, -1, 10, true, "userQuests", quests("q_build", "1", "activated"), "userAssets", assets,
				"userQuestTasks", JsonParser.parseString("[{\"questTaskId\": \"q_build_8\", \"currentCount\": 90}]"));
		assertEquals(90, questTask("q_build_8").currentQuantity);
		PlaceableActor grown = (PlaceableActor) Town1JobsTest.townActor("crop_carrot");
		TownContractTest.tapUntil(grown, () -> grown.isTransitioning);
		waitFor("the last regrowth harvested", () -> !grown.isTransitioning, 1500);
		TownCJobsTest.collectDoobers();
		// J29: its 15 silver make the 90 of "Collect 100 silver" 100: done, on the server too.
		assertTrue(questTask("q_build_8").currentQuantity == 100 && questTask("q_build_8").isCompleted());
		waitFor("the task done on the server", () -> TownPlayTest.serverQuestTask("q_build_8") == 100, 300);
		assertEquals(3, grown.userAsset.getRegenerateCount());
		comeBack(2, -1, -1, -1, true);
		PlaceableActor carrot = (PlaceableActor) Town1JobsTest.townActor("crop_carrot");
		assertEquals("0", regrowthsLeft(carrot));
		TownContractTest.tapUntil(carrot, () -> visible("refill_popup") != null);
		GameConsole.frames(60);
		assertTrue(!carrot.isTransitioning && carrot.userAsset.getState().id == 501 && User.getResourceCount(Resource.GOLD) == 10);
		Town1JobsTest.tapStill("refill_option_button_three");
		waitFor("the jam popup", () -> visible("jam_popup") != null, 100);
		assertEquals(10, User.getResourceCount(Resource.GOLD));
		Town1JobsTest.tapActor(TownCJobsTest.find(visible("jam_popup"), a -> "close_button".equals(a.name)));
		waitFor("the jam popup closed", () -> visible("jam_popup") == null, 100);
		Town1JobsTest.tapStill("refill_option_button_one");
		waitFor("the refill popup closed", () -> visible("refill_popup") == null, 100);
		assertEquals(7, User.getResourceCount(Resource.GOLD));
		waitFor("the server's new maximum", () -> Town1JobsTest.serverAsset(3).get("maxRegenerateCount").getAsInt() == 5 && TownPlayTest.serverResource("gold") == 7, 300);
		TownContractTest.tapUntil(carrot, () -> carrot.isTransitioning);
		waitFor("the first of the 5 harvested", () -> !carrot.isTransitioning, 1500);
		TownCJobsTest.collectDoobers();
		comeBack(2, -1, -1, -1, true);
		assertEquals("4", regrowthsLeft(Town1JobsTest.townActor("crop_carrot")));
	}
}
