package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Row of "asset_citizens": an asset (a house, a helper's home) and the citizen or helper id it
 * brings into town.
 */
@DatabaseTable(tableName = "asset_citizens")
public class AssetCitizen extends BaseDaoEnabled<AssetCitizen, Integer> {

	public static final String ASSET_COLUMN = "asset_id";
	public static final String CITIZEN_COLUMN = "citizen_id";

	@DatabaseField(columnName = "asset_citizen_id", id = true)
	public int id;
	@DatabaseField(columnName = ASSET_COLUMN, foreign = true)
	public Asset asset;
	/** Id of a Citizen, or of a Helper for helper homes. */
	@DatabaseField(columnName = CITIZEN_COLUMN)
	public String citizenId;

	public AssetCitizen() {
	}

	/**
	 * Reloads the asset by id, replacing the foreign stub.
	 */
	public Asset getAsset() {
		if (asset != null && asset.name == null) {
			asset = AssetHelper.getAsset(asset.id);
		}
		return asset;
	}

	public Citizen getCitizen() {
		return AssetHelper.getCitizen(citizenId);
	}
}
