/*
 * Holds the ORMLite row that puts one asset, by its id string, into the featured list at a given
 * display position.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of "featured_assets": an asset listed in the market's featured tab.
 */
@DatabaseTable(tableName = "featured_assets")
public class FeaturedAsset extends BaseDaoEnabled<FeaturedAsset, Integer> {

	/**
	 * The column name used in the field annotation, made public so other code can refer to the
	 * asset column by name.
	 */
	public static final String ASSET_COLUMN = "asset_id";

	@DatabaseField(columnName = "featured_asset_id", id = true)
	public int id;
	@DatabaseField(columnName = ASSET_COLUMN)
	public String assetId;
	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	public FeaturedAsset() {
	}
}
