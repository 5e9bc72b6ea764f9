package com.draviria.monsterplanet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.downloads.ATStorageManager;
import com.draviria.animaltown.user.User;
import com.google.gson.JsonArray;

import gameserver.GameServerMain;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * J60 cross-promotion and J62 art downloads (each a new player: their level-ups would move the
 * players of MiscJobsTest on).
 */
public class MiscPromoTest extends NewInstallTestCase {

	/** Levels up once and closes the level-up popup (BACK). */
	private void levelUp() throws Exception {
		int xp = AssetHelper.getLevelObject(User.getLevel(Resource.XP) + 1, Resource.XP).minQuantity - User.getResourceCount(Resource.XP);
		User.updateResourceCount(Resource.XP, xp);
		waitFor("the level-up popup", () -> visible("xp_popup") != null, 200);
		GameConsole.frames(30);
		GameConsole.key(KeyEvent.KEYCODE_BACK);
		waitFor("the level-up popup closed", () -> visible("xp_popup") == null, 100);
	}

	/** The owners switch the cross promotion on; the game reads it at its next start. */
	private void crossPromotionOn() throws Exception {
		GameServerMain.publishXpromo(true);
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(AndroidGame.class).setup();
		GameConsole.frames(1);
		waitFor("the town", () -> KiwiGame.gState == KiwiGame.GState.ALL_LOADED && KiwiGame.gameStage != null, 3000);
		MiscJobsTest.closeWelcome();
	}

	/**
	 * Levels up until the cross promotion's popup shows; the popups of the same level-up before it
	 * are closed: a rating gets 2 stars (only closes), the +1 popup its close button.
	 */
	private void levelUpToTheOffer() throws Exception {
		levelUp();
		for (int f = 0; f < 600 && visible("xpromo_new_game_popup") == null; f++) {
			GameConsole.frames(1);
			if (f % 30 != 29) continue;
			if (visible("google_plus_app_popup") != null) {
				float[] close = GameConsole.toScreen(KiwiGame.uiStage, MiscJobsTest.in("google_plus_app_popup", "close_button"));
				GameConsole.tap(close[0], close[1]);
			} else if (visible("rate_app_star_2") != null) {
				tap("rate_app_star_2");
				tap("rate_app_popup_internal_ok");
			}
		}
		GameConsole.show();
	}

	private void answerTheOffer(String button) throws Exception {
		tap(button);
		GameConsole.frames(30);
		assertNull(visible("xpromo_new_game_popup"));
	}

	/**
	 * J60: while the cross promotion is on, a level-up offers the first promoted game that is not
	 * on the device; Play later and Play tell the server (one offer kept), Play opens the store.
	 * When that game's player does the action asked, the server credits this player.
	 */
	@Test
	public void levelUpOffersAPromotedGameAndTheServerCreditsTheSource() throws Exception {
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.android.vending";
		store.activityInfo.name = "com.android.vending.Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=example.farmfriends")), store);
		MiscJobsTest.closeWelcome();
		levelUp();
		GameConsole.frames(60);
		assertNull(visible("xpromo_new_game_popup"));
		try {
			crossPromotionOn();
			for (String button : new String[] { "xpromo_okay_button", "xpromo_install_button" }) {
				levelUpToTheOffer();
				answerTheOffer(button);
			}
		} finally {
			GameServerMain.publishXpromo(false);
		}
		assertEquals("market://details?id=example.farmfriends", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		waitFor("the offer on the server", () -> GameServerMain.deviceRecord(User.getUserId()).getAsJsonArray("xpromoOffers").size() > 0, 300);
		JsonArray offers = GameServerMain.deviceRecord(User.getUserId()).getAsJsonArray("xpromoOffers");
		assertEquals(1, offers.size());
		assertEquals(1, offers.get(0).getAsJsonObject().get("target_game_id").getAsInt());
		assertEquals("gold:5", offers.get(0).getAsJsonObject().get("resources").getAsString());
		// the promoted game's player (this device) does the action there
		User.addResourcesForXPromoSourceGame();
		waitFor("the credit", () -> GameServerMain.deviceRecord(User.getUserId()).getAsJsonObject("sourceResources").size() > 0, 300);
		assertEquals(5, GameServerMain.deviceRecord(User.getUserId()).getAsJsonObject("sourceResources")
				.getAsJsonObject("kiwi:1:example.farmfriends").get("gold").getAsInt());
	}

	/**
	 * J62: art the game does not ship (the picture of the promoted game, here the second one, as
	 * the first is on the device) is asked of the art server through the storage service and kept
	 * in the storage folder.
	 */
	@Test
	public void missingArtIsFetchedFromTheArtServerIntoStorage() throws Exception {
		PackageInfo farmFriends = new PackageInfo();
		farmFriends.packageName = "example.farmfriends";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(farmFriends);
		MiscJobsTest.closeWelcome();
		try {
			crossPromotionOn();
			File stored = new File(Config.ASSET_STORAGE.getAbsoluteAssetPath("ui/xpromo/skyharbor_game.png"));
			assertFalse(stored.exists());
			levelUpToTheOffer();
			Intent[] task = new Intent[1];
			String url = ServerConfig.ASSET_SERVER_URL + "ui/xpromo/skyharbor_game.png";
			waitFor("the download", () -> (task[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
					&& url.equals(task[0].getStringExtra("download_url")), 300);
			assertTrue(url, url.startsWith("http://127.0.0.1:"));
			// the device runs the service the game started
			Robolectric.buildService(ATStorageManager.class, task[0]).create().startCommand(0, 1);
			waitFor("the stored art", () -> stored.length() > 0, 300);
			assertArrayEquals(Files.readAllBytes(new File("stubs/server/art/ui/xpromo/skyharbor_game.png").toPath()), Files.readAllBytes(stored.toPath()));
			answerTheOffer("xpromo_okay_button");
		} finally {
			GameServerMain.publishXpromo(false);
		}
	}
}
