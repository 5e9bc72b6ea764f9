package com.draviria.animaltown.db.social;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.contract.IGameItem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.data.PendingSocialGift;

import java.util.HashMap;
import java.util.Map;

/**
 * Row of "social_gifts": an item (collectable or resource) neighbours can send each other. Also
 * built on the fly for a pending gift, to credit it.
 */
@DatabaseTable(tableName = "social_gifts")
public class SocialGift extends BaseDaoEnabled<SocialGift, Integer> {

	public static enum SocialGiftType {
		COLLECTABLE,
		RESOURCE
	}

	/**
	 * Where the gift is offered; the visibility column lists these names, comma separated.
	 */
	public static enum GiftVisibility {
		SOCIAL_GIFT,
		SOCIAL_REQUEST
	}

	@DatabaseField(columnName = "social_gift_id", id = true)
	public int id;
	/** Id of the collectable or resource. */
	@DatabaseField
	public String name;
	/** "collectable" or "resource". */
	@DatabaseField
	public String type;
	@DatabaseField
	public int quantity;
	/** Count the sender needs and spends per gift; -1 when sending costs nothing. */
	@DatabaseField
	public int available = -1;
	@DatabaseField
	public String visibility = "social_gift";
	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	/** Server epoch seconds until which a sent gift or request is open. */
	public int expiryTime;

	public SocialGift() {
	}

	public SocialGift(String name, int quantity, String type) {
		this.name = name;
		this.quantity = quantity;
		this.type = type;
	}

	public SocialGift(String name, int quantity, String type, int expiryTime) {
		this(name, quantity, type);
		this.expiryTime = expiryTime;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public int getQuantity() {
		return quantity;
	}

	public SocialGiftType getSocialGiftType() {
		return SocialGiftType.valueOf(Utility.toUpperCase(type));
	}

	/** The resource or collectable the gift is. */
	public IGameItem getGameItem() {
		if (getSocialGiftType() == SocialGiftType.RESOURCE) {
			return DbResource.findById(Utility.toLowerCase(name));
		}
		return Collectable.findById(Utility.toLowerCase(name));
	}

	public String getDescription() {
		IGameItem item = getGameItem();
		return item == null ? name : item.getDescription();
	}

	/** A resource shows its doober (resources have no special item art), a collectable its special item art. */
	public GameAssetManager.TextureAsset getMarketAsset() {
		if (getSocialGiftType() == SocialGiftType.RESOURCE) {
			return DbResource.findByResourceId(Utility.toLowerCase(name)).getDooberTextureAsset();
		}
		IGameItem item = getGameItem();
		return item == null ? null : item.getSpecialItemAsset();
	}

	public boolean isVisible(GiftVisibility giftVisibility) {
		if (visibility == null) {
			return false;
		}
		for (String v : visibility.split(",")) {
			if (v.trim().equalsIgnoreCase(giftVisibility.name())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The resource the gift brings, with its quantity; empty for collectables.
	 */
	public Map<DbResource.Resource, Integer> getResourceDiff() {
		Map<DbResource.Resource, Integer> resourceDiff = User.getNewResourceDifferenceMap();
		if (getSocialGiftType() == SocialGiftType.RESOURCE) {
			DbResource.Resource resource = DbResource.findByResourceId(Utility.toLowerCase(name));
			if (resource != null) {
				resourceDiff.put(resource, quantity);
			}
		}
		return resourceDiff;
	}

	/**
	 * Only an accepted gift is credited to the player: a resource is added to its count, a
	 * collectable to the player's collectables.
	 */
	public void credit(PendingSocialGift.PendingSocialGiftStatus status) {
		if (status != PendingSocialGift.PendingSocialGiftStatus.GIFTSENDACCEPTED) {
			return;
		}
		if (getSocialGiftType() == SocialGiftType.RESOURCE) {
			User.updateResourceCount(getResourceDiff());
		} else {
			Collectable collectable = Collectable.findById(Utility.toLowerCase(name));
			if (collectable != null) {
				User.addCollectableCount(collectable, quantity, User.getNewResourceDifferenceMap(), new HashMap<String, String>());
			}
		}
	}
}
