package com.draviria.monsterplanet;

import static com.draviria.monsterplanet.Town1JobsTest.*;
import static com.draviria.monsterplanet.TownCJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.User;

import org.junit.Test;

/** J22 storage. */
public class TownCStorageTest extends GameTestCase {

	/**
	 * J22: a bench bought and moved to storage lies in the storage's inventory tab; a slot bought there costs 3 gold, the
	 * 12-gold offer is refused with 9 gold (nothing charged); the bench placed back stands in the town again
	 * and pays back the coolness that storing took (a doober): the coolness ends where it was.
	 */
	@Test
	public void storageKeepsBuysSlotsAndPlacesBack() throws Exception {
		freeTheTown();
		finishTheFirstQuest();
		TownPlayTest.openShop("decorations");
		tapActor(TownPlayTest.shopItem(KiwiGame.uiStage.getRoot(), "deco_bench"));
		waitFor("purchase mode", () -> visible("edit_confirm_button") != null, 100);
		PlaceableActor bench = KiwiGame.gameStage.contextSelectedActor;
		float[] p = at(bench);
		drag(p[0], p[1], p[0] + 192, p[1] + 96);
		tapStill("edit_confirm_button");
		waitFor("the server's bench", () -> serverAsset(bench.userAsset.id) != null, 300);
		tapStill("edit_cancel_button");
		collectDoobers();
		int coolness = User.getResourceCount(Resource.HAPPINESS);
		tapStill("hud_vertical_toggle_button");
		tapStill("hud_edit_button");
		waitFor("edit mode", () -> KiwiGame.gameStage.editMode, 60);
		GameConsole.frames(10);
		tapActor(bench);
		tapStill("edit_store_button");
		tapStill("move_main_button");
		waitFor("the server's stored bench", () -> serverAsset(bench.userAsset.id).get("isInventoryItem").getAsBoolean(), 300);
		tapStill("edit_complete_button");
		GameConsole.frames(30);
		tapStill("hud_vertical_toggle_button");
		tapStill("hud_storage_button");
		tapStill("inventory_storage_button");
		GameConsole.frames(30);
		assertNotNull(visible("inventory_item:Bench"));

		int slots = User.getCollectableCount("inventorycollectable"), gold = User.getResourceCount(Resource.GOLD);
		// the slots to buy lie past the free ones: the list is dragged left by its empty bottom strip
		drag(700, 460, 250, 460);
		drag(700, 460, 250, 460);
		GameConsole.frames(30);
		tapRightEdge("inventory_item_buyslot_button");
		tapStill("refill_option_button_three");
		waitFor("the jam popup", () -> visible("jam_popup") != null, 60);
		assertEquals(slots, User.getCollectableCount("inventorycollectable"));
		tapActor(find(visible("jam_popup"), a -> "close_button".equals(a.name)));
		GameConsole.frames(20);
		tapStill("refill_option_button_one");
		GameConsole.frames(20);
		assertEquals(slots + 1, User.getCollectableCount("inventorycollectable"));
		assertEquals(gold - 3, User.getResourceCount(Resource.GOLD));
		waitFor("the server's slots", () -> serverRow("userCollectables", "collectableId", "inventorycollectable").get("count").getAsInt() == slots + 1, 300);

		drag(250, 460, 700, 460);
		drag(250, 460, 700, 460);
		GameConsole.frames(30);
		tapRightEdge("inventory_place_button");
		tapStill("edit_confirm_button");
		waitFor("its coolness doober", () -> visible("doober:coolness") != null, 60);
		waitFor("the server's placed bench", () -> !serverAsset(bench.userAsset.id).get("isInventoryItem").getAsBoolean(), 300);
		assertEquals(bench.userAsset.id, ((PlaceableActor) townActor("deco_bench")).userAsset.id);
		// a store and place-back leaves the coolness where it was
		collectDoobers();
		assertEquals(coolness, User.getResourceCount(Resource.HAPPINESS));
		assertEquals(coolness, QuestTest.serverCount("userResources", "id", "happiness", "quantity"));
	}
}
