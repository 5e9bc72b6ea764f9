package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

import java.util.List;

/**
 * Row of "asset_categories": a kind of asset (houses, crops, decorations ...), the market tab it
 * shows in and the resource it mainly gives.
 */
@DatabaseTable(tableName = "asset_categories")
public class AssetCategory extends BaseDaoEnabled<AssetCategory, String> {

	@DatabaseField(columnName = "asset_category_id", id = true)
	public String id;
	@DatabaseField
	public String name;
	@DatabaseField
	public String description;
	/** Market tab the category's assets show in. */
	@DatabaseField(columnName = "market_category")
	public String marketCategory;
	@DatabaseField(columnName = "display_order")
	public int displayOrder;
	@DatabaseField(columnName = "main_resource_id")
	public String mainResourceId;
	@DatabaseField(columnName = "speed_up_resource_id")
	public String speedUpResourceId = "gold";
	@DatabaseField(columnName = "is_walkable")
	public boolean walkable = false;
	@DatabaseField(columnName = "hidden_in_market")
	public boolean hiddenInMarket = false;
	@DatabaseField(columnName = "single_asset")
	public boolean singleAsset = false;
	/** Market tab drawn in the yellow style (special offers). */
	@DatabaseField(columnName = "yellow_chiclet")
	public boolean yellowChiclet = false;

	private GameAssetManager.TextureAsset marketCategoryAsset;
	private GameAssetManager.TextureAsset marketCategoryAssetH;

	public AssetCategory() {
	}

	public static AssetCategory getCategory(Config.AssetCategoryName categoryName) {
		return AssetHelper.getAssetCategory(Utility.toLowerCase(categoryName.name()));
	}

	public static List<Asset> getAllAssets(Config.AssetCategoryName categoryName) {
		return AssetHelper.getAllAssetsForCategory(Utility.toLowerCase(categoryName.name()));
	}

	public String getName() {
		return name;
	}

	public boolean equals(Config.AssetCategoryName categoryName) {
		return equals(categoryName, true);
	}

	/**
	 * With exactMatch false, a location's own category ("loc_snow_houses") also matches its base
	 * name (HOUSES).
	 */
	public boolean equals(Config.AssetCategoryName categoryName, boolean exactMatch) {
		String categoryId = Utility.toLowerCase(categoryName.name());
		if (id == null) {
			return false;
		}
		if (exactMatch) {
			return id.equals(categoryId);
		}
		return id.equals(categoryId) || Config.CURRENT_LOCATION.removeLocationPrefix(id).equals(categoryId);
	}

	/**
	 * Null when the category names no main resource.
	 */
	public DbResource.Resource getMainResource() {
		if (mainResourceId == null || mainResourceId.equals("")) {
			return null;
		}
		return DbResource.findByResourceId(mainResourceId);
	}

	/**
	 * Resource that pays for speeding up the category's activities.
	 */
	public DbResource.Resource getSpedResource() {
		DbResource.Resource resource = DbResource.findByResourceId(speedUpResourceId);
		return resource != null ? resource : DbResource.Resource.GOLD;
	}

	public boolean isWalkable() {
		return walkable;
	}

	public boolean isHiddenInMarket() {
		return hiddenInMarket;
	}

	/**
	 * The player may own one asset of such a category at a time.
	 */
	public boolean isSingleAssetCategory() {
		return singleAsset;
	}

	public boolean isYellowChicletCategory() {
		return yellowChiclet;
	}

	/**
	 * The town actor of the category's assets: border plots are expanded through BorderActor.
	 */
	public Class<? extends PlaceableActor> getActorClass() {
		return "borders".equals(id) ? BorderActor.class : DraggableActor.class;
	}

	/**
	 * Market tab art: "ui/market/houses.png" and the pressed "ui/market/houses_h.png".
	 */
	public GameAssetManager.TextureAsset getMarketCategoryAsset() {
		if (marketCategoryAsset == null) {
			marketCategoryAsset = GameAssetManager.TextureAsset.get("ui/market/" + id + ".png", 0, 0, Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT, false);
		}
		return marketCategoryAsset;
	}

	public GameAssetManager.TextureAsset getMarketCategoryAsset_H() {
		if (marketCategoryAssetH == null) {
			marketCategoryAssetH = GameAssetManager.TextureAsset.get("ui/market/" + id + "_h.png", 0, 0, Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT, false);
		}
		return marketCategoryAssetH;
	}

	/**
	 * Single-asset categories change what the market offers after each purchase or sale.
	 */
	public void checkAndRepopulateShopCategory() {
		if (isSingleAssetCategory() && KiwiGame.uiStage != null && KiwiGame.uiStage.market != null) {
			KiwiGame.uiStage.market.rePopulateCategory(id);
		}
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof AssetCategory))
			return false;
		AssetCategory other = (AssetCategory) obj;
		return id == null ? other.id == null : id.equals(other.id);
	}

	@Override
	public String toString() {
		return id;
	}
}
