/*
 * Maps one asset property row for ORMLite; the static lookup passes the asset id, level and
 * property name to AssetHelper and returns the list it gives back.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.List;

/**
 * Row of "asset_properties": a named value of an asset at one level, e.g. "min_game_level".
 */
@DatabaseTable(tableName = "asset_properties")
public class AssetProperty extends BaseDaoEnabled<AssetProperty, Integer> {

	@DatabaseField(columnName = "asset_property_id", id = true)
	public int id;
	/**
	 * A plain id string rather than a foreign Asset, so it carries no stub to reload.
	 */
	@DatabaseField(columnName = "asset_id")
	public String assetId;
	@DatabaseField
	public int level;
	@DatabaseField(columnName = "property_name")
	public String propertyName;
	/**
	 * Stored as text whatever the property holds.
	 */
	@DatabaseField
	public String value;

	public AssetProperty() {
	}

	public static List<AssetProperty> getValue(String assetId, int level, String propertyName) {
		return AssetHelper.getAssetProperties(assetId, level, propertyName);
	}
}
