package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.List;

/**
 * Row of "asset_state_properties": a named value of an asset state at one level, e.g. the
 * activity time of an upgraded building.
 */
@DatabaseTable(tableName = "asset_state_properties")
public class AssetStateProperty extends BaseDaoEnabled<AssetStateProperty, Integer> {

	@DatabaseField(columnName = "asset_state_property_id", id = true)
	public int id;
	@DatabaseField(columnName = "asset_state_id")
	public int assetStateId;
	@DatabaseField
	public int level;
	@DatabaseField(columnName = "property_name")
	public String propertyName;
	@DatabaseField
	public String value;

	public AssetStateProperty() {
	}

	public static List<AssetStateProperty> getValue(int assetStateId, int level, String propertyName) {
		return AssetHelper.getAssetStateProperties(assetStateId, level, propertyName);
	}
}
