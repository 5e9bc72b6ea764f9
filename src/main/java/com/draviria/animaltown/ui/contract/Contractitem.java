package com.draviria.animaltown.ui.contract;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;

import java.util.HashMap;
import java.util.Map;

/**
 * Row of "contractitems": what a generator makes in one contract (item and quantity, optionally a
 * second item), how long it takes, and what it costs to start, as "id:quantity" pairs separated by
 * '|' (e.g. "silver:100|corn:2").
 */
@DatabaseTable(tableName = "contractitems")
public class Contractitem extends BaseDaoEnabled<Contractitem, String> {

	@DatabaseField(columnName = "contractitem_id", id = true)
	public String id;
	@DatabaseField(columnName = "name")
	public String contractitemName;
	@DatabaseField
	public String item;
	@DatabaseField
	public int quantity;
	@DatabaseField
	public String item1 = "";
	@DatabaseField(columnName = "item1_quantity")
	public int item1Quantity;
	/** Seconds. */
	@DatabaseField(columnName = "contract_duration")
	public int contractDuration;
	@DatabaseField(columnName = "required_items")
	public String requiredItems;

	private Map<String, Integer> requiredQuantities;
	private Map<IGameItem, Integer> requiredGameItems;
	private GameAssetManager.TextureAsset marketTextureAsset;
	private GameAssetManager.TextureAsset contractTextureAsset;

	public Contractitem() {
	}

	private Map<String, Integer> getRequiredQuantities() {
		if (requiredQuantities == null) {
			Map<String, Integer> quantities = new HashMap<String, Integer>();
			if (requiredItems != null && requiredItems.length() > 0) {
				for (String pair : requiredItems.split("\\|")) {
					String[] parts = pair.split(":");
					if (parts.length == 2)
						quantities.put(parts[0].trim(), Integer.parseInt(parts[1].trim()));
				}
			}
			requiredQuantities = quantities;
		}
		return requiredQuantities;
	}

	/**
	 * How much of the item (resource or collectable id) starting this contract costs; 0 if none.
	 */
	public int getQuantity(String itemId) {
		Integer quantity = getRequiredQuantities().get(itemId);
		return quantity == null ? 0 : quantity;
	}

	/**
	 * Resources or collectables needed to start this contract; ids naming neither are skipped.
	 */
	public Map<IGameItem, Integer> getRequiredGameItems() {
		if (requiredGameItems == null) {
			Map<IGameItem, Integer> items = new HashMap<IGameItem, Integer>();
			for (Map.Entry<String, Integer> entry : getRequiredQuantities().entrySet()) {
				IGameItem gameItem = Collectable.isCollectable(entry.getKey()) ? Collectable.findById(entry.getKey()) : DbResource.findById(entry.getKey());
				if (gameItem != null)
					items.put(gameItem, entry.getValue());
			}
			requiredGameItems = items;
		}
		return requiredGameItems;
	}

	/**
	 * The contract's own picture, "<contract folder>/<id>.png".
	 */
	public GameAssetManager.TextureAsset getContractTextureAsset() {
		if (contractTextureAsset == null) {
			contractTextureAsset = GameAssetManager.TextureAsset.get(Config.ASSET_FOLDER_CONTRACT + "/" + id + ".png", 0, 0, Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT, false);
		}
		return contractTextureAsset;
	}

	/**
	 * "<folder>/<id>_market.png".
	 */
	public GameAssetManager.TextureAsset getMarketTextureAsset(String folder) {
		if (marketTextureAsset == null) {
			marketTextureAsset = GameAssetManager.TextureAsset.get(folder + "/" + id + "_market.png", 0, 0, Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT, false);
		}
		return marketTextureAsset;
	}

	public static GameAssetManager.TextureAsset getDefaultMarketAsset() {
		return Asset.getDefaultMarketAsset();
	}
}
