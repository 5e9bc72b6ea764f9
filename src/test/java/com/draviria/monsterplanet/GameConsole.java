package com.draviria.monsterplanet;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import gameserver.GameServerMain;

/**
 * The start: plays the device for AndroidGame under Robolectric. It reads typed commands from
 * standard input and prints what the game shows; it does nothing that the game's code should do.
 * Commands: frames N, tap X Y, tap NAME, drag X1 Y1 X2 Y2, back, menu, type TEXT, show, quit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameConsole {
	static final PrintStream out = System.out;
	ActivityController<AndroidGame> controller;

	public static void main(String[] args) throws Exception {
		GameServerMain.start(GameServerMain.settingsPort());
		System.exit(new JUnitCore().run(GameConsole.class).wasSuccessful() ? 0 : 1);
	}

	/** The device's state: storage mounted with room, Wi-Fi connected and an Android id, as a phone has it. */
	public static void prepareDevice() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Environment.getExternalStorageDirectory().mkdirs();
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
	}

	@Test
	public void play() throws Exception {
		prepareDevice();
		controller = Robolectric.buildActivity(AndroidGame.class).setup();
		out.println("started " + controller.get().getClass().getName());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty()) continue;
			try {
				switch (w[0]) {
				case "frames": frames(Integer.parseInt(w[1])); out.println("ok frames " + w[1]); break;
				case "tap":
					if (w.length == 3) tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
					else tapNamed(w[1]);
					break;
				case "drag": drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
				case "back": key(KeyEvent.KEYCODE_BACK); break;
				case "menu": key(KeyEvent.KEYCODE_MENU); break;
				case "type": type(line.trim().substring(4).trim()); break;
				case "show": show(); break;
				case "quit": out.println("bye"); return;
				default: out.println("? frames N | tap X Y | tap NAME | drag X1 Y1 X2 Y2 | back | menu | type TEXT | show | quit");
				}
			} catch (RuntimeException e) {
				out.println("error: " + e);
				e.printStackTrace();
			}
			out.flush();
		}
	}

	/** Lets N frames pass on the main looper's clock, giving background work real time too. */
	public static void frames(int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(34));
		}
	}

	static View view() {
		return ((AndroidGraphics) Gdx.graphics).getView();
	}

	/** A finger's touch at screen pixels, sent as MotionEvents to the game's view. */
	public static void tap(float x, float y) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		frames(1);
		view().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		frames(2);
		out.println("tapped " + (int) x + " " + (int) y);
	}

	/** A finger put down at one point, moved in ten steps, one a frame, and lifted at the other. */
	public static void drag(float x1, float y1, float x2, float y2) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 10; i++) {
			frames(1);
			view().dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
		}
		frames(1);
		view().dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, x2, y2, 0));
		frames(2);
		out.println("dragged " + (int) x1 + " " + (int) y1 + " " + (int) x2 + " " + (int) y2);
	}

	/** Taps the centre of the visible actor with that name. */
	public static void tapNamed(String name) throws InterruptedException {
		for (Stage stage : new Stage[] { KiwiGame.uiStage, KiwiGame.gameStage }) {
			Actor a = stage == null ? null : find(stage.getRoot(), name);
			if (a != null) {
				float[] p = toScreen(stage, a);
				tap(p[0], p[1]);
				return;
			}
		}
		out.println("no visible actor named " + name);
	}

	static Actor find(Group g, String name) {
		for (Actor a : children(g)) {
			if (a == null || !a.visible) continue;
			if (name.equals(a.name)) return a;
			if (a instanceof Group) {
				Actor f = find((Group) a, name);
				if (f != null) return f;
			}
		}
		return null;
	}

	/**
	 * The group's children as they stand now: the game's own code changes the tree from the server's answer threads
	 * too (e.g. SocialSearchNeighborsPopup), so a read takes a copy (an entry is null when one left meanwhile).
	 */
	static Actor[] children(Group g) {
		return g.getActors().toArray(new Actor[0]);
	}

	/** The actor's centre in screen pixels: the inverse of the stage's own screen-to-stage map. */
	static float[] toScreen(Stage stage, Actor a) {
		return toScreen(stage, a, a.width / 2, a.height / 2);
	}

	/** A point of the actor (in its own coordinates) in screen pixels. */
	static float[] toScreen(Stage stage, Actor a, float x, float y) {
		float sx = x, sy = y;
		for (Actor p = a; p != null && p != stage.getRoot(); p = p.parent) {
			sx += p.x;
			sy += p.y;
		}
		Vector2 o = new Vector2(), e = new Vector2();
		stage.toStageCoordinates(0, 0, o);
		stage.toStageCoordinates(100, 100, e);
		return new float[] { (sx - o.x) * 100 / (e.x - o.x), (sy - o.y) * 100 / (e.y - o.y) };
	}

	/** Types the text into the open text dialog (Input.getTextInput) and presses its OK button. */
	public static void type(String text) throws InterruptedException {
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText field = dialog != null && dialog.isShowing() ? editText(dialog.getWindow().getDecorView()) : null;
		if (field == null) {
			out.println("no text dialog open");
			return;
		}
		field.setText(text);
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames(2);
		out.println("typed " + text);
	}

	static EditText editText(View v) {
		if (v instanceof EditText) return (EditText) v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = editText(((ViewGroup) v).getChildAt(i));
			if (e != null) return e;
		}
		return null;
	}

	static void key(int code) throws InterruptedException {
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		frames(2);
		out.println("key " + KeyEvent.keyCodeToString(code));
	}

	/** The visible stages' actor tree. */
	public static void show() {
		if (KiwiGame.uiStage != null) print(KiwiGame.uiStage.getRoot(), "ui ");
		if (KiwiGame.gameStage != null) print(KiwiGame.gameStage.getRoot(), "town ");
	}

	static void print(Actor a, String indent) {
		if (a == null || !a.visible) return;
		StringBuilder s = new StringBuilder(indent).append(a.getClass().getSimpleName());
		if (a.name != null) s.append(" '").append(a.name).append('\'');
		s.append(String.format(" %.0f,%.0f %.0fx%.0f", a.x, a.y, a.width, a.height));
		if (a instanceof Label) s.append(" \"").append(((Label) a).getText()).append('"');
		out.println(s);
		if (a instanceof Group) for (Actor c : children((Group) a)) print(c, indent + "  ");
	}
}
