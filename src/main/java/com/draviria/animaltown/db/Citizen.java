package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;

/**
 * Row of "citizens": an animal that moves into town from a house (its producer asset).
 */
@DatabaseTable(tableName = "citizens")
public class Citizen extends BaseDaoEnabled<Citizen, String> {

	@DatabaseField(columnName = "citizen_id", id = true)
	public String id;
	@DatabaseField
	public String name;
	@DatabaseField
	public String description;
	@DatabaseField
	public String imageZipMd5;

	public Citizen() {
	}

	/**
	 * The citizen the asset produces, or null.
	 */
	public static Citizen getCitizen(Asset asset) {
		AssetCitizen assetCitizen = AssetHelper.getAssetCitizen(asset);
		return assetCitizen == null ? null : assetCitizen.getCitizen();
	}

	/**
	 * The asset whose asset_citizens row brings this citizen, read from the given database.
	 */
	public Asset getProducerAsset(GenericDbHelper.DbType type) {
		AssetCitizen assetCitizen = AssetHelper.getAssetCitizenForCitizen(type, id);
		return assetCitizen == null ? null : assetCitizen.asset;
	}

	public String getName() {
		return name;
	}

	public String getImageMd5() {
		return imageZipMd5 == null ? "" : imageZipMd5;
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Citizen))
			return false;
		Citizen other = (Citizen) obj;
		return id == null ? other.id == null : id.equals(other.id);
	}
}
