package com.draviria.animaltown.user;

import com.draviria.animaltown.db.DailyBonusItem;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.List;

/**
 * The player's daily bonus: when the game was last played, when the calendar was last shown, the
 * day of the minigame odds, and the calendar's rewards.
 */
public class UserDailyBonus {
	private long lastAppPlayedTime;
	private long lastBonusShowedTime;
	private int miniGameOdd;
	/** The calendar, day 1 first. */
	public List<DailyBonusItem> rewards;

	public UserDailyBonus() {
		initializeDailyBonusItems();
	}

	/**
	 * Reads the calendar from the game data.
	 */
	public void initializeDailyBonusItems() {
		rewards = AssetHelper.getDailyBonusItems();
	}

	public long getLastAppPlayedTime() {
		return lastAppPlayedTime;
	}

	public void setLastAppPlayedTime(long lastAppPlayedTime) {
		this.lastAppPlayedTime = lastAppPlayedTime;
	}

	public long getLastBonusShowedTime() {
		return lastBonusShowedTime;
	}

	public void setLastBonusShowedTime(long lastBonusShowedTime) {
		this.lastBonusShowedTime = lastBonusShowedTime;
	}

	public int getMiniGameOdd() {
		return miniGameOdd;
	}

	public void setMiniGameOdds(int miniGameOdd) {
		this.miniGameOdd = miniGameOdd;
	}
}
