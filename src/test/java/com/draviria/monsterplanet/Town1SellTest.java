package com.draviria.monsterplanet;

import static com.draviria.monsterplanet.Town1JobsTest.*;
import static com.draviria.monsterplanet.TownCJobsTest.find;
import static com.draviria.monsterplanet.TownPlayTest.serverResource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.User;

import org.junit.Test;

/** J10 edit mode: sell (a class of its own: a second game in one run starts without the welcome). */
public class Town1SellTest extends NewInstallTestCase {

	/** J10 sell: the snow portal (a misc asset) is not sold, from the context menu nor the edit HUD; the fountain sold leaves the town and the server, half its 50 silver paid. */
	@Test
	public void editModeSellPaysAndRemoves() throws Exception {
		PlaceableActor fountain = (PlaceableActor) moveTheFountain();
		waitFor("the tutorial's end", () -> !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask(), 100);
		TownCJobsTest.finishTheFirstQuest();
		long id = fountain.userAsset.id;
		int silver = User.getResourceCount(Resource.SILVER);
		waitFor("the server's silver", () -> serverResource("silver") == silver, 300);
		openEditMode();
		// a helper walking by may take a tap
		TownContractTest.tapUntil(townActor("portal_snow"), () -> KiwiGame.gameStage.contextSelectedActor == townActor("portal_snow"));
		assertNull(find(KiwiGame.uiStage.editModeContextMenu, a -> "edit_sell_button".equals(a.name)));
		tapActor(find(KiwiGame.uiStage.editModeHud, a -> "edit_sell_button".equals(a.name)));
		GameConsole.frames(30);
		assertNull(visible("sell_item_popup"));
		tapActor(fountain);
		GameConsole.frames(10);
		tapActor(find(KiwiGame.uiStage.editModeContextMenu, a -> "edit_sell_button".equals(a.name)));
		tapStill("sell_main_button");
		waitFor("the server's sale", () -> serverAsset(id) == null, 300);
		assertNull(townActor("deco_fountain"));
		assertEquals(silver + 25, User.getResourceCount(Resource.SILVER));
		waitFor("the server's silver", () -> serverResource("silver") == silver + 25, 300);
	}
}
