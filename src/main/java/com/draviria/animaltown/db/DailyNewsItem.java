package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Row of "daily_news_items": an asset offered in the daily specials until its expiry time.
 */
@DatabaseTable(tableName = "daily_news_items")
public class DailyNewsItem extends BaseDaoEnabled<DailyNewsItem, Integer> {

	@DatabaseField(columnName = "daily_news_item_id", id = true)
	public int id;
	@DatabaseField(columnName = "asset_id")
	public String assetId;
	/** Server epoch seconds. */
	@DatabaseField(columnName = "expiry_time")
	public long expiryTime;
	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	public DailyNewsItem() {
	}

	public Asset getAsset() {
		return AssetHelper.getAsset(assetId);
	}
}
