package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserGameSettings;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J55-J64: settings, language, more games, transfer, rating, cross-promotion and the host services. */
public class MiscJobsTest extends GameTestCase {

	/** The player leaves the game and starts it again. */
	private void restart() throws Exception {
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(AndroidGame.class).setup();
		GameConsole.frames(1);
		waitFor("the town", () -> KiwiGame.gState == KiwiGame.GState.ALL_LOADED && KiwiGame.gameStage != null, 3000);
	}

	private void closeWelcome() throws Exception {
		waitFor("the welcome", () -> visible("fue_okay_button") != null, 600);
		tap("fue_okay_button");
		GameConsole.frames(30);
	}

	/** The device's MENU key opens the settings (the HUD's menu is held by the tutorial's first task). */
	private void openSettings() throws Exception {
		GameConsole.key(KeyEvent.KEYCODE_MENU);
		waitFor("the settings", () -> visible("settings_popup") != null, 100);
		GameConsole.frames(40);
		GameConsole.show();
	}

	/** The named actor inside the visible actor with that name. */
	private static Actor in(String outer, String name) {
		return GameConsole.find((Group) visible(outer), name);
	}

	/** Drags the popup's list with the finger until the actor is on the screen, then taps it. */
	private static void tapInList(Actor a) throws Exception {
		for (int i = 0; i < 8; i++) {
			float[] p = GameConsole.toScreen(KiwiGame.uiStage, a);
			if (p[1] > 80 && p[1] < 400) break;
			float dy = p[1] < 80 ? -160 : 160;
			long t = SystemClock.uptimeMillis();
			GameConsole.view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 240, 0));
			GameConsole.frames(1);
			for (int s = 1; s <= 8; s++) {
				GameConsole.view().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * s, MotionEvent.ACTION_MOVE, 400, 240 - dy * s / 8, 0));
				GameConsole.frames(1);
			}
			GameConsole.view().dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 400, 240 - dy, 0));
			GameConsole.frames(30);
		}
		float[] p = GameConsole.toScreen(KiwiGame.uiStage, a);
		GameConsole.tap(p[0], p[1]);
	}

	/** Taps the ON/OFF button of a settings row. */
	private static void toggle(String row) throws Exception {
		tapInList(in(row, "settings_button"));
	}

	/** The text of the first label in the actor. */
	private static String text(Actor a) {
		while (a instanceof Group && !(a instanceof Label) && ((Group) a).getActors().size() > 0) a = ((Group) a).getActors().get(0);
		return a instanceof Label ? ((Label) a).getText().toString() : null;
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
		restart();
		openSettings();
		assertFalse(UserGameSettings.getMusic());
		assertEquals("OFF", text(in("settings_music_button", "settings_button")));
		assertEquals("OFF", text(in("settings_reminders_button", "settings_button")));
		assertEquals("ON", text(in("settings_sound_button", "settings_button")));
	}
}
