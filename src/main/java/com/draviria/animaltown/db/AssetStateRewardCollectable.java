package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

/**
 * Row of "asset_state_reward_collectables": a collectable (or an asset) given when the activity of
 * a state completes at a level. Probability is in percent; quantity is the number given.
 */
@DatabaseTable(tableName = "asset_state_reward_collectables")
public class AssetStateRewardCollectable extends BaseDaoEnabled<AssetStateRewardCollectable, Integer> {

	public static enum RewardType {
		COLLECTIBLE,
		ASSET
	}

	@DatabaseField(columnName = "asset_state_reward_collectable_id", id = true)
	public int id;
	@DatabaseField(columnName = "asset_state_id", foreign = true)
	public AssetState assetState;
	@DatabaseField
	public int level;
	/** Id of the collectable, or of the asset for ASSET rewards. */
	@DatabaseField(columnName = "reward_id")
	public String rewardId;
	@DatabaseField(columnName = "reward_type")
	public String rewardType = "collectible";
	@DatabaseField
	public int quantity;
	@DatabaseField
	public float probability = 100;
	@DatabaseField(columnName = "min_xp_level")
	public int minXpLevel = 1;

	public AssetStateRewardCollectable() {
	}

	public AssetStateRewardCollectable(int id, AssetState assetState, int level, String rewardId, int quantity, float probability, int minXpLevel) {
		this.id = id;
		this.assetState = assetState;
		this.level = level;
		this.rewardId = rewardId;
		this.quantity = quantity;
		this.probability = probability;
		this.minXpLevel = minXpLevel;
	}

	public float getProbability() {
		return probability;
	}

	/**
	 * Null when the type is not known.
	 */
	public RewardType getRewardType() {
		if (rewardType == null) {
			return null;
		}
		try {
			return RewardType.valueOf(Utility.toUpperCase(rewardType));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * The Collectable or, for ASSET rewards, the Asset the reward names, typed as the caller
	 * takes it.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getReward() {
		RewardType type = getRewardType();
		if (type == RewardType.ASSET) {
			return (T) AssetHelper.getAsset(rewardId);
		}
		return (T) Collectable.findById(rewardId);
	}
}
