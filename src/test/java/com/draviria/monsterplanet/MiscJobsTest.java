package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserGameSettings;

import gameserver.GameServerMain;

import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J55-J64: settings, language, more games, transfer, rating, cross-promotion and the host services. */
public class MiscJobsTest extends GameTestCase {

	/** The player leaves the game and starts it again. */
	private void restart() throws Exception {
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(AndroidGame.class).setup();
		GameConsole.frames(1);
		waitFor("the town", () -> KiwiGame.gState == KiwiGame.GState.ALL_LOADED && KiwiGame.gameStage != null, 3000);
	}

	/** Closes what the start shows: the welcome of a new player, the popups of a returning one (BACK). */
	static void closeWelcome() throws Exception {
		for (int i = 0; i < 300 && visible("fue_okay_button") == null; i++) {
			if (i > 150 && !PopupGroup.hasNoVisiblePopup()) break;
			GameConsole.frames(1);
		}
		if (visible("fue_okay_button") != null) tap("fue_okay_button");
		GameConsole.frames(30);
		for (int i = 0; i < 5 && !PopupGroup.hasNoVisiblePopup(); i++) {
			GameConsole.key(KeyEvent.KEYCODE_BACK);
			GameConsole.frames(30);
		}
	}

	/** The device's MENU key opens the settings (the HUD's menu is held by the tutorial's first task). */
	static void openSettings() throws Exception {
		GameConsole.key(KeyEvent.KEYCODE_MENU);
		GameConsole.frames(30);
		// a settings popup left open and hidden by another screen: the key first puts it away
		if (visible("settings_popup") == null) GameConsole.key(KeyEvent.KEYCODE_MENU);
		waitFor("the settings", () -> visible("settings_popup") != null, 100);
		GameConsole.frames(40);
		GameConsole.show();
	}

	/** The named actor inside the visible actor with that name. */
	static Actor in(String outer, String name) {
		return GameConsole.find((Group) visible(outer), name);
	}

	/** Drags the popup's list by its empty left margin until the actor is on the screen, then taps it. */
	static void tapInList(Actor a) throws Exception {
		for (int i = 0; i < 8; i++) {
			float[] p = GameConsole.toScreen(KiwiGame.uiStage, a);
			if (p[1] > 80 && p[1] < 400) break;
			float dy = p[1] < 80 ? -160 : 160;
			long t = SystemClock.uptimeMillis();
			GameConsole.view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 35, 240, 0));
			GameConsole.frames(1);
			for (int s = 1; s <= 8; s++) {
				GameConsole.view().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * s, MotionEvent.ACTION_MOVE, 35, 240 - dy * s / 8, 0));
				GameConsole.frames(1);
			}
			GameConsole.view().dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 35, 240 - dy, 0));
			GameConsole.frames(30);
		}
		float[] p = GameConsole.toScreen(KiwiGame.uiStage, a);
		GameConsole.tap(p[0], p[1]);
	}

	private static void tap(Actor a) throws Exception {
		float[] p = GameConsole.toScreen(KiwiGame.uiStage, a);
		GameConsole.tap(p[0], p[1]);
	}

	/** Taps the ON/OFF button of a settings row. */
	private static void toggle(String row) throws Exception {
		tapInList(in(row, "settings_button"));
	}

	/** The text of the first label in the actor. */
	static String text(Actor a) {
		while (a instanceof Group && !(a instanceof Label) && ((Group) a).getActors().size() > 0) a = ((Group) a).getActors().get(0);
		return a instanceof Label ? ((Label) a).getText().toString() : null;
	}

	/** The visible label with that text under the group, or null. */
	static Label label(Group g, String text) {
		for (Actor a : GameConsole.children(g)) {
			if (a == null || !a.visible) continue;
			if (a instanceof Label && text.equals(((Label) a).getText().toString())) return (Label) a;
			Label l = a instanceof Group ? label((Group) a, text) : null;
			if (l != null) return l;
		}
		return null;
	}

	/** Another app on the device that answers the intent (a store, a browser, a mail app). */
	private static void install(Intent intent, String app) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = app;
		info.activityInfo.name = app + ".Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static int xpFor(int n) {
		return AssetHelper.getLevelObject(User.getLevel(Resource.XP) + n, Resource.XP).minQuantity - User.getResourceCount(Resource.XP);
	}

	@Test
	public void settingsTogglesAreKeptForTheNextStart() throws Exception {
		closeWelcome();
		openSettings();
		toggle("settings_music_button");
		toggle("settings_reminders_button");
		assertFalse(UserGameSettings.getMusic());
		assertFalse(UserGameSettings.getReminderNotifications());
		assertTrue(UserGameSettings.getSound());
		assertEquals("OFF", text(in("settings_music_button", "settings_button")));
		// not signed in to Facebook: its logout row cannot be pressed and stays OFF
		toggle("settings_social_logout_button:FACEBOOK");
		assertEquals("OFF", text(in("settings_social_logout_button:FACEBOOK", "settings_button")));
		tap("close_button");
		waitFor("the settings closed", () -> visible("settings_popup") == null, 100);
		// reminders off: leaving the game sets none
		controller.pause();
		assertNull(HostServicesTest.reminderSet());
		controller.resume();
		restart();
		openSettings();
		assertFalse(UserGameSettings.getMusic());
		assertEquals("OFF", text(in("settings_music_button", "settings_button")));
		assertEquals("OFF", text(in("settings_reminders_button", "settings_button")));
		assertEquals("ON", text(in("settings_sound_button", "settings_button")));
	}

	@Test
	public void moreGamesAboutAndSupportOpenTheStoreBrowserAndMail() throws Exception {
		install(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=example.skyharbor")), "com.android.vending");
		install(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example/privacy")), "com.android.browser");
		install(Intent.createChooser(new Intent(Intent.ACTION_SEND), "Send email"), "com.android.email");
		closeWelcome();
		openSettings();
		tapInList(visible("more_games_button"));
		waitFor("more games", () -> visible("more_games_popup") != null, 100);
		GameConsole.frames(30);
		assertNotNull(label((Group) visible("more_games_popup"), "FARM FRIENDS"));
		// the second game's install button
		tap(label((Group) visible("more_games_popup"), "SKY HARBOR").parent.parent.findActor("more_games_install_button"));
		assertEquals("market://details?id=example.skyharbor", nextStarted().getDataString());
		// no store for the first on this device: nothing opens
		tap(label((Group) visible("more_games_popup"), "FARM FRIENDS").parent.parent.findActor("more_games_install_button"));
		assertNull(nextStarted());
		tap("close_button");
		waitFor("the settings again", () -> visible("settings_popup") != null, 100);
		GameConsole.frames(30);
		tapInList(visible("about_kiwi_button"));
		waitFor("about", () -> visible("about_kiwi_popup") != null, 100);
		GameConsole.frames(30);
		tap("policy_widget");
		assertEquals("http://www.studio.example/privacy", nextStarted().getDataString());
		openSettings();
		tapInList(visible("about_kiwi_button"));
		waitFor("about", () -> visible("about_kiwi_popup") != null, 100);
		GameConsole.frames(30);
		tap("support_link");
		Intent chooser = nextStarted();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		System.out.println("MAIL " + mail + " " + mail.getExtras());
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(UiText.KIWI_INFO_ADDRESS.getText(), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	/** Enters the text in the device's text box that the game opened and presses OK. */
	private static void typeIntoDialog(String text) throws Exception {
		GameConsole.frames(3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("the text box", dialog);
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameConsole.frames(3);
	}

	/** Opens the transfer from the settings, enters the device id, confirms and waits for the server's answer. */
	private void askTransfer(String deviceId) throws Exception {
		openSettings();
		tapInList(visible("settings_transfergame_button"));
		waitFor("the transfer", () -> visible("transfer_game_popup") != null, 100);
		GameConsole.frames(30);
		tap("transfer_game_input_text_button");
		typeIntoDialog(deviceId);
		tap("transfer_game_confirm_button");
		waitFor("the answer", () -> visible("transfer_game_response_popup") != null, 300);
		GameConsole.frames(30);
	}

	@Test
	public void transferAsksTheServerAndMovesTheGameToTheDeviceThatHasOne() throws Exception {
		closeWelcome();
		openSettings();
		tapInList(visible("settings_transfergame_button"));
		waitFor("the transfer", () -> visible("transfer_game_popup") != null, 100);
		GameConsole.frames(30);
		// no device id yet: confirm does nothing
		assertOnScreen(visible("transfer_game_confirm_button"));
		tap("transfer_game_confirm_button");
		assertNull(visible("transfer_game_response_popup"));
		tap(in("transfer_game_popup", "close_button"));
		GameConsole.frames(30);
		// this device's own id: refused here, the transfer stays open with its confirm spent
		askTransfer(User.getUserPreferences().getDeviceId());
		assertNotNull(in("transfer_game_response_popup", "transfer_game_contact_support_button"));
		tap(in("transfer_game_response_popup", "close_button"));
		tap(in("transfer_game_popup", "close_button"));
		GameConsole.frames(30);
		// a device the server does not know: not allowed
		askTransfer("unknown-phone");
		assertNotNull(label((Group) visible("transfer_game_response_popup"), UiText.GAME_CANNOT_BE_TRANSFERRED.getText().replaceAll("#", "unknown-phone")));
		assertNull(visible("transfer_game_response_confirm_button"));
		tap(in("transfer_game_response_popup", "close_button"));
		// a phone that runs a game of this server: allowed, its game overwritten
		String phone = "new-phone-42";
		String server = "http://127.0.0.1:" + GameServerMain.settingsPort() + "/users/new?device_id=";
		new URL(server + phone).openStream().close();
		askTransfer(phone);
		tap("transfer_game_response_confirm_button");
		waitFor("the game ended", () -> controller.get().isFinishing(), 300);
		// the phone's next start gets this game
		String answer = new String(new URL(server + phone).openStream().readAllBytes());
		assertTrue(answer, answer.contains("\"itemId\":\"" + User.getUserId() + "\""));
	}

	/** Levels up to the next level that asks for a rating (start 3, then every 3) and closes the level-up popup. */
	private void levelUpToARatingLevel() throws Exception {
		int level = User.getLevel(Resource.XP) + 1;
		while ((level - 3) % 3 != 0 || level < 3) level++;
		User.updateResourceCount(Resource.XP, xpFor(level - User.getLevel(Resource.XP)));
		waitFor("the level-up popup", () -> visible("xp_popup") != null, 200);
		// its close button once the popup stands open (the only popup in front)
		tapAt("close_button", 0);
		waitFor("the stars", () -> visible("rate_app_star_5") != null, 300);
		GameConsole.frames(30);
		// the +1 popup of the same level-up lies over the stars: the player closes it first
		if (visible("google_plus_app_popup") != null) tap(in("google_plus_app_popup", "close_button"));
		GameConsole.frames(30);
	}

	/** J59: fewer stars than the threshold only close; the next rating level asks again, five stars open the store. */
	@Test
	public void rateAppAfterLevelUpWithFiveStarsOpensTheStoreOnce() throws Exception {
		install(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Config.APP_PACKAGE_NAME)), "com.android.vending");
		closeWelcome();
		levelUpToARatingLevel();
		tap("rate_app_star_2");
		tap("rate_app_popup_internal_ok");
		GameConsole.frames(30);
		assertNull(visible("rate_app_popup_internal"));
		assertNull(visible("rate_app_popup"));
		assertNull(nextStarted());
		assertFalse(User.getBooleanPreference("kiwi_rated_app_007"));
		levelUpToARatingLevel();
		tap("rate_app_star_5");
		tap("rate_app_popup_internal_ok");
		waitFor("rate us", () -> visible("rate_app_popup") != null, 100);
		GameConsole.frames(30);
		tap("yes_button");
		assertEquals("market://details?id=" + Config.APP_PACKAGE_NAME, nextStarted().getDataString());
		assertTrue(User.getBooleanPreference("kiwi_rated_app_007"));
	}
}
