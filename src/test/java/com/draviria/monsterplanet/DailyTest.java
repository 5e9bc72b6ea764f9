package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.user.User;
import com.google.gson.JsonObject;

import gameserver.GameServerMain;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J25 daily bonus, J26 daily news. */
public class DailyTest extends GameTestCase {

	@Test
	public void dailyBonusShowsOnTheNextDayAndCreditsTheDaysReward() throws Exception {
		String id = User.getUserId();
		waitFor("the first day stamped", () -> bonusRow(id).get("lastBonusShowedTime").getAsLong() > 0, 300);
		JsonObject bonus = bonusRow(id);
		long dayAgo = bonus.get("lastBonusShowedTime").getAsLong() - 25 * 3600;
		bonus.addProperty("lastBonusShowedTime", dayAgo);
		bonus.addProperty("lastAppPlayedTime", dayAgo);
		GameServerMain.putPlayerRow(id, "userDailyBonus", bonus);
		long silver = resource(id, "silver");
		QuestTest.tutorialDone(id);
		relaunch(this);
		waitFor("the bonus", () -> visible("bonus_popup") != null, 400);
		GameConsole.show();
		assertEquals(2, User.userDailyBonus.getMiniGameOdd());
		waitFor("the reward on the server", () -> resource(id, "silver") == silver + 200, 100);
		tap("close_button");
		waitFor("the bonus closed", () -> visible("bonus_popup") == null, 100);
	}

	static JsonObject bonusRow(String id) {
		return GameServerMain.playerRows(id).getAsJsonObject("userDailyBonus");
	}

	static long resource(String id, String resource) {
		for (var row : GameServerMain.playerRows(id).getAsJsonArray("userResources")) {
			if (row.getAsJsonObject().get("id").getAsString().equals(resource)) return row.getAsJsonObject().get("quantity").getAsLong();
		}
		return 0;
	}

	/** The player closes the game and starts it again. */
	static void relaunch(GameTestCase test) throws Exception {
		Stage old = KiwiGame.gameStage;
		test.controller.pause().stop().destroy();
		test.controller = Robolectric.buildActivity(AndroidGame.class).setup();
		waitFor("the town again", () -> KiwiGame.gState == KiwiGame.GState.ALL_LOADED && KiwiGame.gameStage != null && KiwiGame.gameStage != old, 3000);
	}
}
