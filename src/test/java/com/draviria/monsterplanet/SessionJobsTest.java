/*
 * Tests the game's session handling under Robolectric: the optional and forced update prompts,
 * syncing resources on pause, the connection-error retry, exiting with the back key, the guard on
 * edited game data and the no-storage dialog. Each test drives the game through GameConsole
 * frames, key presses and taps, and checks the results in KiwiGame's static state, in visible
 * actors and in the rows held by the local GameServerMain. That server's parameters and running
 * state outlast a single test, so any test that changes them puts them back in a finally block.
 * restart() swaps in a new activity controller, and later asserts in that test act on the new
 * activity.
 */
package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameDbHelper;
import com.draviria.animaltown.user.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import gameserver.GameServerMain;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** J3-J7: update prompt, pause/resume, connection error, exit, data guards. */
public class SessionJobsTest extends GameTestCase {

	/** The count of a resource that the server stand-in holds for this player. */
	private static long onServer(String resource) {
		// Reads the server's copy of the current user's rows, not the game's local count, so a
		// test can see what the game actually sent.
		for (JsonElement row : GameServerMain.playerRows(User.getUserId()).getAsJsonArray("userResources")) {
			if (row.getAsJsonObject().get("id").getAsString().equals(resource)) return row.getAsJsonObject().get("quantity").getAsLong();
		}
		// -1 means no row with that id exists, which is kept apart from a real count of zero.
		return -1;
	}

	/** Waits until the loading screen has given way to the town (the HUD laid out by the stages' first frames). */
	private static void townOnScreen() throws Exception {
		// The null check must come first, because visible() is called a second time before .width
		// is read.
		waitFor("the town on screen", () -> visible("hud_market_button") != null && visible("hud_market_button").width > 0, 600);
	}

	/** The player leaves the game and starts it again. */
	private void restart() {
		// The old activity goes through pause, stop and destroy before setup() builds and resumes
		// a new one, so the new launch starts its loading from the beginning.
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(AndroidGame.class).setup();
	}

	@Test
	public void optionalUpdateShowsAtStartAndCloseGoesOnToTheTown() throws Exception {
		try {
			// The test expects this value to bring up the optional popup and not the forced one;
			// the finally block sets it back to "0" so later tests start without the prompt.
			GameServerMain.publishGameParameter("game_update_optional_min_version", "9.0");
			restart();
			waitFor("the optional update", () -> visible("game_update_popup_optional") != null, 1500);
			assertEquals(KiwiGame.GState.UPDATE_AVAILABLE, KiwiGame.gState);
			assertNull(visible("game_update_popup_forced"));
			// A few frames let the popup lay out before its button is tapped, since an actor with
			// no size yet cannot take the touch.
			GameConsole.frames(10);
			tap("close_button");
			waitFor("the town", () -> KiwiGame.gState == KiwiGame.GState.ALL_LOADED, 3000);
			assertNull(visible("game_update_popup_optional"));
		} finally {
			GameServerMain.publishGameParameter("game_update_optional_min_version", "0");
		}
	}

	@Test
	public void forcedUpdateHasNoCloseKeepsTheGameAtTheUpdateAndOpensTheStore() throws Exception {
		// Registers an app for the market URI with the shadow package manager so the popup's
		// intent can resolve; the test then compares the started intent's data with this URI.
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Config.APP_PACKAGE_NAME));
		ResolveInfo storeApp = new ResolveInfo();
		storeApp.activityInfo = new ActivityInfo();
		storeApp.activityInfo.packageName = "com.android.vending";
		storeApp.activityInfo.name = "com.android.vending.AssetBrowserActivity";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store, storeApp);
		try {
			GameServerMain.publishGameParameter("game_update_force_min_version", "9.0");
			restart();
			waitFor("the forced update", () -> visible("game_update_popup_forced") != null, 1500);
			GameConsole.frames(10);
			Group popup = (Group) visible("game_update_popup_forced");
			assertNull(GameConsole.find(popup, "close_button"));
			// The tappable actor inside the popup has the same name as the popup, so it is looked
			// up within that group.
			Actor update = GameConsole.find(popup, "game_update_popup_forced");
			float[] p = GameConsole.toScreen(KiwiGame.uiStage, update);
			GameConsole.tap(p[0], p[1]);
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertNotNull("the store opened", started);
			assertEquals(store.getData(), started.getData());
			// After 100 more frames the state is still UPDATE_AVAILABLE, so a forced update never
			// lets loading go on.
			GameConsole.frames(100);
			assertEquals(KiwiGame.GState.UPDATE_AVAILABLE, KiwiGame.gState);
		} finally {
			GameServerMain.publishGameParameter("game_update_force_min_version", "0");
		}
	}

	@Test
	public void pauseSendsTheResourcesAndResumeReturnsToTheTown() throws Exception {
		// Overwrites the server's silver with a single row of quantity 1, so the wait below only
		// passes once the game has sent its own count.
		JsonArray stale = new JsonArray();
		JsonObject silver = new JsonObject();
		silver.addProperty("id", "silver");
		silver.addProperty("quantity", 1);
		stale.add(silver);
		GameServerMain.putPlayerRow(User.getUserId(), "userResources", stale);
		long mine = User.getResourceCount(DbResource.Resource.SILVER);
		controller.pause();
		assertTrue(KiwiGame.isPaused);
		waitFor("the player's silver on the server", () -> onServer("silver") == mine, 300);
		controller.resume();
		assertEquals(KiwiGame.GState.RESUMED, KiwiGame.gState);
		waitFor("the town again", () -> KiwiGame.gState == KiwiGame.GState.ALL_LOADED, 300);
		assertNotNull(visible("hud_market_button"));
	}

	@Test
	public void serverDownShowsTheConnectionErrorAndRetryAfterItIsBackLoadsTheTown() throws Exception {
		// With the server stopped before the restart, loading fails and the error popup appears.
		GameServerMain.stop();
		try {
			restart();
			waitFor("the connection error", () -> visible("game_connection_error_popup") != null, 3000);
			GameConsole.frames(10);
			assertNull("no way to close it", visible("close_button"));
			tap("yes_button");
			// The first retry fails while the server is still down; the yes button turning
			// touchable again marks the end of that attempt.
			waitFor("retry on again after the server still failed", () -> visible("yes_button").touchable, 3000);
			assertNotNull(visible("game_connection_error_popup"));
			// Starts again on the settings port, the address the game calls.
			GameServerMain.start(GameServerMain.settingsPort());
			tap("yes_button");
			waitFor("the town", () -> KiwiGame.gState == KiwiGame.GState.ALL_LOADED, 3000);
			waitFor("the error popup gone", () -> visible("game_connection_error_popup") == null, 300);
		} finally {
			// Restarts the server only if the test stopped before doing so, leaving it running for
			// the tests that follow.
			if (!GameServerMain.isRunning()) GameServerMain.start(GameServerMain.settingsPort());
		}
	}

	@Test
	public void backClosesAnOpenPopupFirstThenAsksToExitAndYesEndsTheGame() throws Exception {
		townOnScreen();
		waitFor("the welcome", () -> visible("fue_okay_button") != null, 600);
		// The first back press closes the open welcome popup instead of asking to exit.
		GameConsole.key(KeyEvent.KEYCODE_BACK);
		waitFor("the welcome closed", () -> visible("fue_okay_button") == null, 100);
		assertNull(visible("game_exit_popup"));
		GameConsole.key(KeyEvent.KEYCODE_BACK);
		waitFor("the exit popup", () -> visible("game_exit_popup") != null, 100);
		GameConsole.frames(10);
		tap("close_button");
		waitFor("the exit popup closed", () -> visible("game_exit_popup") == null, 100);
		assertFalse(controller.get().isFinishing());
		GameConsole.key(KeyEvent.KEYCODE_BACK);
		waitFor("the exit popup", () -> visible("yes_button") != null, 100);
		GameConsole.frames(10);
		tap("yes_button");
		waitFor("the game ended", () -> controller.get().isFinishing(), 100);
	}

	@Test
	public void anEditedGameDataRowShowsTheSecurityBreachPopupWhoseExitEndsTheGame() throws Exception {
		townOnScreen();
		waitFor("the welcome", () -> visible("fue_okay_button") != null, 600);
		GameConsole.frames(10);
		tap("fue_okay_button");
		File file = RuntimeEnvironment.getApplication().getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME);
		SQLiteDatabase data = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Edits the game's database file directly; the next market tap is expected to notice the
		// changed rows.
		data.execSQL("UPDATE assets SET max_instances = max_instances + 5");
		data.close();
		tap("hud_market_button");
		waitFor("the security popup", () -> visible("dbsecurity_breach_popup") != null, 300);
		GameConsole.frames(10);
		assertNull(GameConsole.find((Group) visible("dbsecurity_breach_popup"), "close_button"));
		tap("yes_button");
		waitFor("the game ended", () -> controller.get().isFinishing(), 100);
	}

	@Test
	public void noStorageSpaceOnAGameStartedOverTheRunningOneShowsTheDialogWhoseOkEndsIt() throws Exception {
		townOnScreen();
		// With external storage marked as removed, a second activity created over the running one
		// shows the "Oh oh!" dialog, and its neutral button finishes only that second activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		AndroidGame second = Robolectric.buildActivity(AndroidGame.class).create().get();
		GameConsole.frames(2);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Oh oh!", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitFor("the game ended", () -> second.isFinishing(), 100);
	}

}
