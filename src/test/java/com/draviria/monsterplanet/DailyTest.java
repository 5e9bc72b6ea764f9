package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.google.gson.JsonObject;

import gameserver.GameServerMain;

import org.junit.Test;

/** J25 daily bonus: the first day is stamped; the calendar waits while the tutorial is forced; later days credit their gift. */
public class DailyTest extends NewInstallTestCase {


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

	/** Back the next day: the calendar comes with day 2's gift credited; after days away the streak starts over at day 1. */
	@Test
	public void nextDayCreditsDayTwoAndMissedDaysStartOver() throws Exception {
		QuestTest.pastTheTutorial();
		String id = User.getUserId();
		long now = Utility.getCurrentEpochTimeOnServer();
		comeBack(now - 25 * 3600, now - 25 * 3600);
		assertEquals(2, bonusRow(id).get("miniGameOdd").getAsInt());
		waitFor("day 2's silver", () -> QuestTest.serverCount("userResources", "id", "silver", "quantity") == 1000, 300);
		Town1JobsTest.tapStill("close_button");
		waitFor("the calendar closed", () -> visible("bonus_popup") == null, 100);
		// three days away: the streak is lost, day 1's 100 silver
		comeBack(now - 72 * 3600, now - 72 * 3600);
		assertEquals(1, bonusRow(id).get("miniGameOdd").getAsInt());
		waitFor("day 1's silver", () -> QuestTest.serverCount("userResources", "id", "silver", "quantity") == 1100, 300);
	}

	/** The game loaded again with the bonus last shown and the game last played at those times. */
	private static void comeBack(long lastShown, long lastPlayed) throws Exception {
		User.userDailyBonus.setLastBonusShowedTime(lastShown);
		User.userDailyBonus.setLastAppPlayedTime(lastPlayed);
		User.checkAndShowBonus();
		// the calendar comes 5 s (the real clock's) later
		waitFor("the calendar", () -> visible("bonus_popup") != null && visible("bonus_popup").visible, 2000);
		waitFor("the day stamped", () -> bonusRow(User.getUserId()).get("lastBonusShowedTime").getAsLong() > lastShown, 300);
	}

	static JsonObject bonusRow(String id) {
		return GameServerMain.playerRows(id).getAsJsonObject("userDailyBonus");
	}
}
