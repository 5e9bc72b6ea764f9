package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.SaleSystem;

/**
 * Row of "asset_costs": the price of an asset in one resource. A positive quantity is taken from
 * the player.
 */
@DatabaseTable(tableName = "asset_costs")
public class AssetCost extends BaseDaoEnabled<AssetCost, Integer> {

	public static final String ASSET_COLUMN = "asset_id";
	public static final String ALTERNATE_COLUMN = "is_alternate";

	@DatabaseField(columnName = "asset_cost_id", id = true)
	public int id;
	@DatabaseField(columnName = ASSET_COLUMN, foreign = true)
	public Asset asset;
	@DatabaseField(columnName = "resource_id", foreign = true)
	public DbResource resource;
	@DatabaseField
	public int quantity;
	@DatabaseField(columnName = ALTERNATE_COLUMN)
	public boolean isAlternate = false;

	public AssetCost() {
	}

	/**
	 * Reloads the resource by id, replacing the foreign stub.
	 */
	public DbResource.Resource getResource() {
		if (resource.name == null) {
			resource = AssetHelper.getDbResource(resource.id);
		}
		return resource.getResource();
	}

	public DbResource getDbResource() {
		getResource();
		return resource;
	}

	/**
	 * The asset's sale discount applies only while an asset sale is on: 100 at 10 percent gives 90.
	 */
	public int getCostAfterAnyDiscount() {
		Asset costAsset = AssetHelper.getAsset(asset.id);
		if (costAsset != null && costAsset.saleDiscount > 0 && SaleSystem.isAssetSaleOn()) {
			return quantity - quantity * costAsset.saleDiscount / 100;
		}
		return quantity;
	}
}
