package com.draviria.monsterplanet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.animaltown.KiwiGame;

import gameserver.GameServerMain;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Starts the program as the launcher does: the server stand-in, the device, then AndroidGame,
 * and lets frames pass until the town is up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public abstract class GameTestCase {
	protected ActivityController<AndroidGame> controller;

	@Before
	public void startGame() throws Exception {
		if (!GameServerMain.isRunning()) {
			GameServerMain.start(GameServerMain.settingsPort());
		}
		GameConsole.prepareDevice();
		controller = Robolectric.buildActivity(AndroidGame.class).setup();
		// The first frame creates the game anew; the state left by an earlier test counts only after that.
		GameConsole.frames(1);
		waitFor("the town", () -> KiwiGame.gState == KiwiGame.GState.ALL_LOADED && KiwiGame.gameStage != null, 3000);
	}

	/** The player leaves the game: the activity ends as the device ends it. */
	@After
	public void finishGame() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** Lets frames pass until the condition holds; fails after the given number of frames. */
	protected static void waitFor(String what, Condition condition, int maxFrames) throws Exception {
		for (int i = 0; i < maxFrames; i++) {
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

	protected static void tap(String name) throws Exception {
		assertNotNull(name + " is shown", visible(name));
		GameConsole.tapNamed(name);
	}

	public interface Condition {
		boolean holds();
	}
}
