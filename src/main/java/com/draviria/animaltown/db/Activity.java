package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

/**
 * Row of "activities": what a helper does to move an asset from one state to the next, e.g.
 * "harvest" or "upgrade".
 */
@DatabaseTable(tableName = "activities")
public class Activity extends BaseDaoEnabled<Activity, String> {

	/**
	 * Where the helper stands while doing the activity.
	 */
	public static enum HelperPosition {
		ANY,
		FRONT,
		SIDE
	}

	public static final String UPGRADE = "upgrade";

	@DatabaseField(columnName = "activity_id", id = true)
	public String id;
	@DatabaseField
	public String name;
	@DatabaseField
	public String description;
	@DatabaseField(columnName = "helper_position")
	public String helperPosition;
	/** Sprite the helper plays while doing the activity, e.g. "build". */
	@DatabaseField(columnName = "helper_action")
	public String helperAction;
	/** Limited harvests count towards the asset's regrowth limit. */
	@DatabaseField(columnName = "limited_harvest")
	public boolean limitedHarvest = false;

	private GameAssetManager.TextureAsset speedPopupIcon;

	public Activity() {
	}

	/**
	 * Unknown or empty positions read as ANY.
	 */
	public HelperPosition getHelperPosition() {
		if (helperPosition == null || helperPosition.equals("")) {
			return HelperPosition.ANY;
		}
		try {
			return HelperPosition.valueOf(Utility.toUpperCase(helperPosition));
		} catch (IllegalArgumentException e) {
			return HelperPosition.ANY;
		}
	}

	private boolean is(Config.ActivityName activityName) {
		return Utility.toLowerCase(activityName.name()).equals(id);
	}

	public boolean isLimitedHarvest() {
		return limitedHarvest;
	}

	public boolean isAuto() {
		return is(Config.ActivityName.AUTO);
	}

	public boolean isHarvest() {
		return is(Config.ActivityName.HARVEST);
	}

	public boolean isUpgrade() {
		return UPGRADE.equals(id);
	}

	public boolean isBreak() {
		return is(Config.ActivityName.BREAK);
	}

	/**
	 * Contract activities ("contract", "contract_corn" ...) craft an item on a generator.
	 */
	public boolean isContract() {
		return id != null && id.startsWith("contract");
	}

	public boolean isExplore() {
		return id != null && id.startsWith("explore");
	}

	/**
	 * Callout icon of the activity: "ui/activities/harvest.png", or with an extra code, which the
	 * callers begin with "_", "ui/activities/harvest_corn.png".
	 */
	public GameAssetManager.TextureAsset getActionIconTextureAsset() {
		return getActionIconTextureAsset("");
	}

	public GameAssetManager.TextureAsset getActionIconTextureAsset(String extraCode) {
		String suffix = extraCode == null ? "" : extraCode;
		return GameAssetManager.TextureAsset.get("ui/activities/" + id + suffix + ".png", 0, 0, Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT, false);
	}

	public GameAssetManager.TextureAsset getSpeedPopupActionIconTextureAsset() {
		if (speedPopupIcon == null) {
			speedPopupIcon = GameAssetManager.TextureAsset.get("ui/activities/speedup_" + id + ".png", 0, 0, Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT, false);
		}
		return speedPopupIcon;
	}

	public static Activity findActivity(Config.ActivityName activityName) {
		return AssetHelper.getActivity(Utility.toLowerCase(activityName.name()));
	}

	public static Activity findActivity(String activityId) {
		return AssetHelper.getActivity(activityId);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Activity))
			return false;
		Activity other = (Activity) obj;
		return id == null ? other.id == null : id.equals(other.id);
	}

	@Override
	public String toString() {
		return "Activity : " + id;
	}
}
