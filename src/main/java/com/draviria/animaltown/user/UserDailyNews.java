package com.draviria.animaltown.user;

import com.draviria.animaltown.db.DailyNewsItem;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily specials the player can still buy.
 */
public class UserDailyNews {
	private List<DailyNewsItem> items;

	public UserDailyNews(List<DailyNewsItem> items) {
		this.items = items != null ? items : new ArrayList<DailyNewsItem>();
	}

	/**
	 * Items whose offer has not ended, for the daily specials popup.
	 */
	public List<DailyNewsItem> getNewsItems() {
		List<DailyNewsItem> active = new ArrayList<DailyNewsItem>();
		long now = Utility.getCurrentEpochTimeOnServer();
		for (DailyNewsItem item : items) {
			if (item.expiryTime > now) {
				active.add(item);
			}
		}
		return active;
	}
}
