package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of "daily_bonus_items": the reward of one day of the daily bonus calendar.
 */
@DatabaseTable(tableName = "daily_bonus_items")
public class DailyBonusItem extends BaseDaoEnabled<DailyBonusItem, Integer> {

	@DatabaseField(columnName = "daily_bonus_item_id", id = true)
	public int id;
	@DatabaseField
	public int day;
	/** Resource id, e.g. "silver". */
	@DatabaseField
	public String resource;
	@DatabaseField
	public int quantity;
	/** Plan art shown for the day ("plan-" + bonusIcon). */
	@DatabaseField(columnName = "bonus_icon")
	public String bonusIcon;

	public DailyBonusItem() {
	}
}
