package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.PlayStoreBillingService;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;

import gameserver.GameServerMain;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J27 buying currency and free currency; J28 the subscription offer. The store answers unpaid. */
public class CurrencyTest extends NewInstallTestCase {


	/** J27: the gold tab lists free gold (no offers here) and a plan; unpaid, and paid without the store's signature, nothing is credited; the other tabs' plans show their price, the crystals' ends unpaid. */
	@Test
	public void goldTabFreeOffersAndAPlanBoughtUnpaidCreditNothing() throws Exception {
		QuestTest.pastTheTutorial();
		Town1JobsTest.tapStill("gold_button");
		waitFor("the gold tab", () -> visible("resource_plan_item_panel:tapjoy") != null, 100);
		GameConsole.frames(30);
		Town1JobsTest.tapActor(((Group) visible("resource_plan_item_panel:tapjoy")).findActor("resource_buy_button"));
		GameConsole.frames(30);
		assertNotNull("no offer wall: the shop stays", visible("shop_popup"));
		Group plan = (Group) visible("resource_plan_item_panel:6");
		Town1JobsTest.tapActor(plan.findActor("resource_buy_button"));
		GameConsole.frames(60);
		// the purchase check stays in force: a paid answer the store did not sign is refused too
		PlayStoreBillingService.queuePaidAnswerForTest();
		Town1JobsTest.tapActor(plan.findActor("resource_buy_button"));
		GameConsole.frames(60);
		assertEquals(11, User.getResourceCount(DbResource.Resource.GOLD));
		assertEquals(11, QuestTest.serverCount("userResources", "id", "gold", "quantity"));
		// the silver, binoculars and crystals tabs' plans are the store's too: each shows its price
		for (String[] tabPlan : new String[][] { { "silver_button", "31" }, { "binoculars_button", "32" }, { "crystal_button", "50" } }) {
			Town1JobsTest.tapStill("close_button");
			Town1JobsTest.tapStill(tabPlan[0]);
			waitFor("the plan", () -> visible("resource_plan_item_panel:" + tabPlan[1]) != null, 100);
			assertEquals("$0.99", ((TextButton) ((Group) visible("resource_plan_item_panel:" + tabPlan[1])).findActor("resource_buy_button")).getText().toString());
		}
		// the crystals plan bought ends unpaid too
		Town1JobsTest.tapActor(((Group) visible("resource_plan_item_panel:50")).findActor("resource_buy_button"));
		GameConsole.frames(60);
		assertNotNull(visible("shop_popup"));
		assertEquals(0, User.getResourceCount(DbResource.Resource.CRYSTAL));
		assertEquals(0, QuestTest.serverCount("userResources", "id", "crystal", "quantity"));
	}

	/**
	 * J28: settings offer the subscription; its detail opens; subscribing, paid without the store's signature, leaves no
	 * subscription, neither then nor when the store hands the purchase back at the next start.
	 */
	@Test
	public void subscriptionOfferDetailAndUnsignedPaymentRefused() throws Exception {
		QuestTest.pastTheTutorial();
		Town1JobsTest.tapStill("hud_vertical_toggle_button");
		Town1JobsTest.tapStill("hud_settings_button");
		// the subscription button is at the foot of the settings list: scrolled up to it
		waitFor("the settings", () -> visible("sub_button") != null, 100);
		GameConsole.frames(30);
		for (int i = 0; i < 6 && Town1JobsTest.at(visible("sub_button"))[1] > 400; i++) {
			Town1JobsTest.drag(40, 380, 40, 130);
			GameConsole.frames(30);
		}
		Town1JobsTest.tapStill("sub_button");
		waitFor("the offer", () -> visible("subscription_bundle_sale_popup") != null, 100);
		GameConsole.frames(30);
		Town1JobsTest.tapActor(((Group) visible("subscription_bundle_sale_popup")).findActor("sub_button"));
		waitFor("the detail", () -> visible("subscription_detail_popup") != null, 100);
		Town1JobsTest.tapStill("close_button");
		GameConsole.frames(30);
		PlayStoreBillingService.queuePaidAnswerForTest();
		Town1JobsTest.tapStill("buy_now");
		GameConsole.frames(100);
		assertFalse(Config.isSubscribed);
		assertTrue(GameServerMain.playerRows(User.getUserId()).getAsJsonArray("userSubscriptionPlans").isEmpty());
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(AndroidGame.class).setup();
		GameConsole.frames(1);
		waitFor("the town again", () -> KiwiGame.gState == KiwiGame.GState.ALL_LOADED && KiwiGame.gameStage != null, 3000);
		GameConsole.frames(100);
		assertFalse(Config.isSubscribed);
		assertTrue(GameServerMain.playerRows(User.getUserId()).getAsJsonArray("userSubscriptionPlans").isEmpty());
	}
}
