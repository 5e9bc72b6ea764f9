/*
 * ORMLite entity for the asset_contractitems table, linking an Asset to a Contractitem together
 * with the asset level and XP level needed to unlock it. The two foreign fields hold only their
 * ids until refreshed, so the getters either refresh the contract item in place or look the asset
 * up again through AssetHelper by its id.
 */
package com.draviria.animaltown.ui.contract;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;

import java.sql.SQLException;

@DatabaseTable(tableName = "asset_contractitems")
public class AssetContractitem extends BaseDaoEnabled<AssetContractitem, Integer> {
	public static final String ASSET_LEVEL_COLUMN = "asset_level";
	public static final String LEVEL_COLUMN = "level";
	
	@DatabaseField(columnName = "asset_contractitem_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_id", foreign = true)
	private Asset asset;

	@DatabaseField(columnName = "contractitem_id", foreign = true)
	private Contractitem contractitem;

	@DatabaseField(columnName = "asset_level")
	private int assetLevel;
	
	@DatabaseField(columnName = "level")
	private int level;
	
	/**
	 * Refreshes the foreign contract item lazily, using a null item as the sign that it is still
	 * unloaded. If the first refresh fails, the DAO from AssetHelper is attached and the refresh
	 * is tried once more. Errors are only printed, so the caller may still get an unloaded object.
	 */
	public Contractitem getContractitem() {
		if(contractitem.item == null) {
			try {
				contractitem.refresh();
			}
			catch (SQLException e) {
				e.printStackTrace();
				contractitem.setDao(AssetHelper.getContractitemDao());
				try {
					contractitem.refresh();
				}
				catch (SQLException e1) {
					e1.printStackTrace();
				}
			}
		}
		return contractitem;
	}
	
	public Asset getAsset(GenericDbHelper.DbType dbType) {
		// Looks the asset up by id in the given database instead of returning the foreign stub,
		// whose other fields are unset.
		return AssetHelper.getAsset(dbType, asset.id);
	}
	
	public Asset getAsset() {
		return AssetHelper.getAsset(asset.id);
	}
	
	public int getAssetLevel() {
		return assetLevel;
	}

	public int getLevel() {
		return level;
	}
}
