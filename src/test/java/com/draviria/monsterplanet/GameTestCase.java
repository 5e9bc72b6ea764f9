package com.draviria.monsterplanet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import gameserver.GameServerMain;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the program as the launcher does: the server stand-in, the device, then AndroidGame,
 * and lets frames pass until the town is up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public abstract class GameTestCase {
	protected ActivityController<AndroidGame> controller;
	private static int nextUserId = 7001;

	@Before
	public void startGame() throws Exception {
		if (!GameServerMain.isRunning()) {
			GameServerMain.start(GameServerMain.settingsPort());
		}
		GameConsole.prepareDevice();
		boot();
	}

	private void boot() throws Exception {
		controller = Robolectric.buildActivity(AndroidGame.class).setup();
		// The first frame creates the game anew; the state left by an earlier test counts only after that.
		GameConsole.frames(1);
		waitFor("the town", () -> KiwiGame.gState == KiwiGame.GState.ALL_LOADED && KiwiGame.gameStage != null, 3000);
	}

	/**
	 * The player comes back past the tutorial as the server holds his game: the running game stops (none running: a
	 * player of another day, whose id the device keeps, on a new id); the server gives him that level and XP, silver
	 * and gold (-1: as they are) and the rows given (a table's name, its rows, ...); the game starts again. With
	 * closePopups he closes what opens on its own in its first seconds.
	 */
	protected void comeBack(int level, int xp, int silver, int gold, boolean closePopups, Object... tableRows) throws Exception {
		String id;
		if (controller != null) {
			GameConsole.frames(30);
			controller.pause().stop().destroy();
			// Pausing sends the player's resources: they reach the server before it is edited.
			GameConsole.frames(60);
			id = User.getUserId();
		} else {
			if (!GameServerMain.isRunning()) GameServerMain.start(GameServerMain.settingsPort());
			GameConsole.prepareDevice();
			id = String.valueOf(nextUserId++);
			User.resetUserId();
			RuntimeEnvironment.getApplication().getSharedPreferences("generalPreferences", 0).edit().putString("kiwi_user_id_007", id).commit();
		}
		GameServerMain.putPlayerRow(id, "userLevels", new JsonPrimitive("1," + level));
		JsonArray resources = GameServerMain.playerRows(id).getAsJsonArray("userResources");
		for (JsonElement r : resources) {
			String name = r.getAsJsonObject().get("id").getAsString();
			int quantity = name.equals("xp") ? xp : name.equals("silver") ? silver : name.equals("gold") ? gold : -1;
			if (quantity >= 0) r.getAsJsonObject().addProperty("quantity", quantity);
		}
		GameServerMain.putPlayerRow(id, "userResources", resources);
		for (int i = 0; i < tableRows.length; i += 2) GameServerMain.putPlayerRow(id, (String) tableRows[i], (JsonElement) tableRows[i + 1]);
		boot();
		if (closePopups) closeWhatShows();
	}

	/**
	 * The player in the game passes level 4 (120 XP, the pre-program trigger): the level-triggered sales start 2 hours
	 * on; the test moves their starts 2 hours back, and he comes back at level 4 with that silver and gold (-1: as
	 * they were before the level-up's rewards).
	 */
	protected void comeBackOnceTheLevel4SalesBegan(int silver, int gold, boolean closePopups) throws Exception {
		int s = silver >= 0 ? silver : User.getResourceCount(Resource.SILVER), g = gold >= 0 ? gold : User.getResourceCount(Resource.GOLD);
		User.updateResourceCount(Resource.XP, 120 - User.getResourceCount(Resource.XP));
		waitFor("the level-triggered sales on the server", () -> GameServerMain.playerRows(User.getUserId()).getAsJsonArray("userFeaturesAndSales").size() >= 7, 300);
		JsonArray sales = GameServerMain.playerRows(User.getUserId()).getAsJsonArray("userFeaturesAndSales").deepCopy();
		for (JsonElement sale : sales) sale.getAsJsonObject().addProperty("startTime", sale.getAsJsonObject().get("startTime").getAsLong() - 7200);
		comeBack(4, 120, s, g, closePopups, "userFeaturesAndSales", sales);
	}

	/** The player's quest rows: id, completed precursors, status, for each quest. */
	protected static JsonArray quests(String... idCountStatus) {
		JsonArray quests = new JsonArray();
		for (int i = 0; i < idCountStatus.length; i += 3) {
			JsonObject quest = new JsonObject();
			quest.addProperty("questId", idCountStatus[i]);
			quest.addProperty("dependsonCompletedCount", Integer.parseInt(idCountStatus[i + 1]));
			quest.addProperty("questStatus", idCountStatus[i + 2]);
			quest.addProperty("actualExpiryTime", 0);
			quests.add(quest);
		}
		return quests;
	}

	/** Closes the popups that open on their own (a feature's news, a welcome), the front one first, till none has come for 3 s. */
	protected static void closeWhatShows() throws Exception {
		for (int quiet = -210; quiet < 90; quiet++) {
			Group front = frontPopup();
			if (front == null) {
				GameConsole.frames(1);
				continue;
			}
			String button = "close_button";
			for (String b : new String[] { "yes_button", "fue_okay_button" }) if (GameConsole.find(front, b) != null) button = b;
			tapAt(button, 6);
			waitFor("the popup closed", () -> frontPopup() != front, 100);
			quiet = 0;
		}
	}

	/** The popup in front, or null. */
	protected static Group frontPopup() {
		Actor[] popups = GameConsole.children((Group) visible("visible_popup_group"));
		for (int i = popups.length - 1; i >= 0; i--) {
			Actor a = popups[i];
			if (a != null && a.visible && a instanceof Group && !"faded_popup_group".equals(a.name)) return (Group) a;
		}
		return null;
	}

	/** Taps a popup's actor once it has opened (scale 1) and stands still, at the inset from its lower left corner (tiles: their pictures take the touches on them), or at its centre (inset 0). */
	protected static void tapAt(String name, float inset) throws Exception {
		float[][] last = { null };
		waitFor(name, () -> {
			Actor a = visible(name);
			float[] p = a == null || a.width == 0 ? null : Town1JobsTest.at(a);
			boolean settled = p != null && last[0] != null && p[0] == last[0][0] && p[1] == last[0][1];
			for (Actor c = a; c != null && settled; c = c.parent) settled = c.scaleX == 1 && c.scaleY == 1;
			last[0] = p;
			return settled;
		}, 300);
		Actor a = visible(name);
		float[] p = Town1JobsTest.at(a);
		GameConsole.tap(inset == 0 ? p[0] : p[0] - a.width / 2 + inset, inset == 0 ? p[1] : p[1] + a.height / 2 - inset);
	}

	/** The player leaves the game: the activity ends as the device ends it, and so does the game's process. */
	@After
	public void finishGame() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		// a level-up past level 4 makes the player a pre-program one: that ends with the game's process
		ReflectionHelpers.setStaticField(SaleSystem.class, "preProgramTriggerReachedTime", 0L);
	}

	/**
	 * Lets frames pass until the condition holds; fails after the given number of frames, and not before the game time
	 * they stand for has passed in real time too: on a busy machine the server's answers and the loading threads take
	 * longer than the frames.
	 */
	protected static void waitFor(String what, Condition condition, int maxFrames) throws Exception {
		long end = System.currentTimeMillis() + maxFrames * 34L;
		for (int i = 0; i < maxFrames || System.currentTimeMillis() < end; i++) {
			if (condition.holds()) return;
			GameConsole.frames(1);
		}
		fail("no " + what + " after " + maxFrames + " frames");
	}

	/** The visible actor with that name on the HUD or town stage, or null. */
	protected static Actor visible(String name) {
		for (Stage stage : new Stage[] { KiwiGame.uiStage, KiwiGame.gameStage }) {
			Actor a = stage == null ? null : GameConsole.find(stage.getRoot(), name);
			if (a != null) return a;
		}
		return null;
	}

	/** The whole actor lies on the 800x480 screen, where a finger can touch it. */
	protected static void assertOnScreen(Actor a) {
		float[] p = Town1JobsTest.at(a);
		assertTrue(a.name + " centred at " + p[0] + "," + p[1] + ", " + a.width + "x" + a.height + ", on the screen",
			p[0] - a.width / 2 >= 0 && p[0] + a.width / 2 <= 800 && p[1] - a.height / 2 >= 0 && p[1] + a.height / 2 <= 480);
	}

	protected static void tap(String name) throws Exception {
		assertNotNull(name + " is shown", visible(name));
		GameConsole.tapNamed(name);
	}

	public interface Condition {
		boolean holds();
	}
}
