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
	 * J22: the fountain moved to storage lies in the storage's inventory tab; a slot bought there costs 3 gold, the
	 * 12-gold offer is refused with 9 gold (nothing charged); the fountain placed back stands in the town again
	 * and pays back its coolness (a doober).
	 */
	@Test
	public void storageKeepsBuysSlotsAndPlacesBack() throws Exception {
		freeTheTown();
		finishTheFirstQuest();
		tapStill("hud_vertical_toggle_button");
		tapStill("hud_edit_button");
		waitFor("edit mode", () -> KiwiGame.gameStage.editMode, 60);
		GameConsole.frames(10);
		PlaceableActor fountain = (PlaceableActor) townActor("deco_fountain");
		tapActor(fountain);
		tapStill("edit_store_button");
		tapStill("move_main_button");
		waitFor("the server's stored fountain", () -> serverAsset(fountain.userAsset.id).get("isInventoryItem").getAsBoolean(), 300);
		tapStill("edit_complete_button");
		GameConsole.frames(30);
		tapStill("hud_vertical_toggle_button");
		tapStill("hud_storage_button");
		tapStill("inventory_storage_button");
		GameConsole.frames(30);
		assertNotNull(visible("inventory_item:Fountain"));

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
		waitFor("the server's placed fountain", () -> !serverAsset(fountain.userAsset.id).get("isInventoryItem").getAsBoolean(), 300);
		assertEquals(fountain.userAsset.id, ((PlaceableActor) townActor("deco_fountain")).userAsset.id);
	}
}
