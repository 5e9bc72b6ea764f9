package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.google.gson.JsonObject;

import gameserver.GameServerMain;

import org.junit.Test;

/** J25 daily bonus: the first day is stamped; the calendar waits while the tutorial is forced. */
public class DailyTest extends GameTestCase {

	@Test
	public void firstDayIsStampedOnTheServerWithoutTheCalendar() throws Exception {
		String id = User.getUserId();
		waitFor("the first day stamped", () -> bonusRow(id).get("lastBonusShowedTime").getAsLong() > 0, 300);
		assertEquals(1, bonusRow(id).get("miniGameOdd").getAsInt());
		GameConsole.frames(200);
		assertNull(visible("bonus_popup"));
	}

	@Test
	public void nextDayCalendarWaitsWhileTheTutorialIsForced() throws Exception {
		long dayAgo = Utility.getCurrentEpochTimeOnServer() - 25 * 3600;
		User.userDailyBonus.setLastBonusShowedTime(dayAgo);
		User.userDailyBonus.setLastAppPlayedTime(dayAgo);
		User.checkAndShowBonus();
		GameConsole.frames(200);
		assertNull(visible("bonus_popup"));
		assertEquals(1, User.userDailyBonus.getMiniGameOdd());
		assertEquals(dayAgo, User.userDailyBonus.getLastBonusShowedTime());
	}

	static JsonObject bonusRow(String id) {
		return GameServerMain.playerRows(id).getAsJsonObject("userDailyBonus");
	}
}
