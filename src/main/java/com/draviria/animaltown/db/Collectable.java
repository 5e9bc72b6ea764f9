/*
 * Serves as both the ORMLite row of one collectable and the IGameItem the UI and reward code use
 * for it. The id is the key of the row and the root of every image path, and it alone decides
 * equality and hashing. Texture assets for doobers and special-item art are built on first use and
 * cached on the instance. Quantity changes are handed to User, which holds the counts, and the
 * player's current count is always read live from there. throwAround credits the player first,
 * then wraps the cached doober texture in a Doober for display.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.contract.IGameItem;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * Row of "collectables": an item the player gathers and spends besides the resources.
 */
@DatabaseTable(tableName = "collectables")
public class Collectable extends BaseDaoEnabled<Collectable, String> implements IGameItem {

	/**
	 * Primary key, the base name of every image path below, and the only field equals and hashCode
	 * compare.
	 */
	@DatabaseField(columnName = "collectable_id", id = true)
	public String id;
	@DatabaseField
	public String name;
	@DatabaseField
	public String description;
	/** Gold price of one, when it can be bought. */
	@DatabaseField(columnName = "purchase_cost")
	public int purchaseCost;
	@DatabaseField(columnName = "max_count")
	public int maxCount;
	@DatabaseField(columnName = "display_order")
	public int displayOrder;
	@DatabaseField
	public int version;
	@DatabaseField
	public String imageZipMd5;

	/**
	 * Filled by the first getDooberTextureAsset call and reused after that; it stays null until
	 * then.
	 */
	private GameAssetManager.TextureAsset dooberAsset;
	/**
	 * Built the same way as dooberAsset, from the same path and size, but cached in its own field.
	 */
	private GameAssetManager.TextureAsset specialItemAsset;

	public Collectable() {
	}

	public static Collectable findById(String collectableId) {
		return AssetHelper.getCollectableById(collectableId);
	}

	public static boolean isCollectable(String itemId) {
		// A null or empty id returns false before any lookup, so only a non-empty id found by
		// AssetHelper counts as a collectable.
		return itemId != null && !itemId.equals("") && findById(itemId) != null;
	}

	/**
	 * "collectables/corn.png".
	 */
	public String getImagePath() {
		return "collectables/" + id + ".png";
	}

	/**
	 * Icons of the collectable in three sizes: "collectables/corn_small.png" ...
	 */
	public GameAssetManager.TextureAsset getSmallCollectableIcon() {
		// Sizes come from the market item size by integer division; with a width of 90 the small
		// icon is 45 wide.
		return GameAssetManager.TextureAsset.get("collectables/" + id + "_small.png", 0, 0, Config.MARKET_ITEM_IMAGE_WIDTH / 2, Config.MARKET_ITEM_IMAGE_HEIGHT / 2, false);
	}

	public GameAssetManager.TextureAsset getMedCollectableIcon() {
		// Multiplying before dividing keeps precision: a width of 90 gives 270 / 4 = 67, where
		// dividing first would give 22 * 3 = 66.
		return GameAssetManager.TextureAsset.get("collectables/" + id + "_med.png", 0, 0, Config.MARKET_ITEM_IMAGE_WIDTH * 3 / 4, Config.MARKET_ITEM_IMAGE_HEIGHT * 3 / 4, false);
	}

	public GameAssetManager.TextureAsset getMiniCollectableIcon() {
		// A quarter of the market size, so a width of 90 gives 22 after truncation.
		return GameAssetManager.TextureAsset.get("collectables/" + id + "_mini.png", 0, 0, Config.MARKET_ITEM_IMAGE_WIDTH / 4, Config.MARKET_ITEM_IMAGE_HEIGHT / 4, false);
	}

	/**
	 * The gift neighbours are asked for when the player requests one of this collectable.
	 */
	public SocialGift getSocialReceivableGift() {
		// Always asks for a quantity of one, with the gift type written as the lowercased enum
		// name.
		return new SocialGift(id, 1, Utility.toLowerCase(SocialGift.SocialGiftType.COLLECTABLE.name()));
	}

	public String getImageMd5() {
		return imageZipMd5 == null ? "" : imageZipMd5;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public GameAssetManager.TextureAsset getDooberTextureAsset() {
		if (dooberAsset == null) {
			dooberAsset = GameAssetManager.TextureAsset.get(getImagePath(), 0, 0, Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT, false);
		}
		return dooberAsset;
	}

	@Override
	public GameAssetManager.TextureAsset getSpecialItemAsset() {
		if (specialItemAsset == null) {
			specialItemAsset = GameAssetManager.TextureAsset.get(getImagePath(), 0, 0, Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT, false);
		}
		return specialItemAsset;
	}

	@Override
	public GameItemType getGameItemType() {
		return IGameItem.GameItemType.COLLECTABLE;
	}

	@Override
	public int getUserCurrentQuantity() {
		// Not stored on the row; every call reads the player's present count from User.
		return User.getCollectableCount(id);
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public double getPurchaseCost() {
		// The int column is widened to double to match the interface.
		return purchaseCost;
	}

	/**
	 * Adds to the player's count and tells the server; the resource map is returned as given.
	 */
	@Override
	public Map<DbResource.Resource, Integer> addToUserGameItem(int quantity, Map<DbResource.Resource, Integer> resourcesDifference,
			JamPopup.JamPopupSource source, String assetId, String category, String activityType, int levelUp) {
		// Only non-null arguments become extra parameters, but level_up is always sent, even when
		// it is 0.
		Map<String, String> extraParams = new HashMap<String, String>();
		if (source != null) {
			extraParams.put("source", source.name());
		}
		if (assetId != null) {
			extraParams.put("asset_id", assetId);
		}
		if (category != null) {
			extraParams.put("category", category);
		}
		if (activityType != null) {
			extraParams.put("activity_type", activityType);
		}
		extraParams.put("level_up", String.valueOf(levelUp));
		// The same map object goes to User and comes back to the caller, so any entries User adds
		// to it reach the caller too.
		User.addCollectableCount(this, quantity, resourcesDifference, extraParams);
		return resourcesDifference;
	}

	@Override
	public Map<DbResource.Resource, Integer> reduceFromUserGameItem(int quantity, Map<DbResource.Resource, Integer> resourcesDifference, boolean syncServer) {
		try {
			// With syncServer the reduction goes through the notifying call with no extra
			// parameters; without it the plain call is passed false.
			if (syncServer) {
				User.reduceCollectableCountAndNotifyServer(this, quantity, new HashMap<String, String>());
			} else {
				User.reduceCollectableCount(this, quantity, false);
			}
		} catch (Exception e) {
			// Any exception, checked or not, is wrapped unchecked, so a caller sees a failed
			// reduction as a RuntimeException.
			throw new RuntimeException(e);
		}
		return resourcesDifference;
	}

	/**
	 * Credits the quantity to the player and returns the doober that shows it coming out of the
	 * tile's asset.
	 */
	public Doober throwAround(TileActor tile, int quantity) {
		// Zero or a negative quantity credits nothing and returns null, so callers must allow for
		// a missing doober.
		if (quantity <= 0) {
			return null;
		}
		// Credits through addToUserGameItem with a fresh difference map and no source, asset,
		// category or activity, and level_up 0.
		addToUserGameItem(quantity, User.getNewResourceDifferenceMap(), null, null, null, null, 0);
		return Doober.getDoober(getDooberTextureAsset(), this, quantity);
	}

	@Override
	public int hashCode() {
		// Consistent with equals: hashing the id alone gives every row with the same id the same
		// bucket, and a null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Collectable))
			return false;
		Collectable other = (Collectable) obj;
		// Two instances loaded separately with the same id are equal, and two instances with null
		// ids are also equal.
		return id == null ? other.id == null : id.equals(other.id);
	}

	@Override
	public String toString() {
		return "Collectable : " + id;
	}
}
