package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of "asset_states": one state of an asset, the activity that leaves it, how long that takes
 * and the state it leads to. The rewards, costs and required collectables of the state hang off
 * its id.
 */
@DatabaseTable(tableName = "asset_states")
public class AssetState extends BaseDaoEnabled<AssetState, Integer> {

	public static final String FIRST_STATE_NAME = "first";
	public static final String LAST_STATE_NAME = "last";
	public static final String ACTIVITY_TIME_KEY = "activity_time";
	public static final String ID_COLUMN_NAME = "asset_state_id";
	public static final String ASSET_COLUMN = "asset_id";

	@DatabaseField(columnName = ID_COLUMN_NAME, id = true)
	public int id;
	@DatabaseField(columnName = ASSET_COLUMN, foreign = true)
	public Asset asset;
	/** State as the art and quests know it, e.g. "ready1" or "harvest". */
	@DatabaseField
	public String state;
	/** FIRST_STATE_NAME, LAST_STATE_NAME or the category's name for this state. */
	@DatabaseField
	public String name;
	@DatabaseField(columnName = "activity_id", foreign = true)
	public Activity activity;
	@DatabaseField(columnName = "next_asset_state_id")
	public int nextAssetStateId;
	/** Seconds the activity takes. */
	@DatabaseField(columnName = "activity_duration")
	public int activityDuration;
	@DatabaseField
	public String description;

	public AssetState() {
	}

	public Asset getAsset() {
		if (asset != null && asset.name == null) {
			asset = AssetHelper.getAsset(asset.id);
		}
		return asset;
	}

	public Activity getActivity() {
		if (activity == null) {
			return null;
		}
		if (activity.name == null) {
			activity = AssetHelper.getActivity(activity.id);
		}
		return activity;
	}

	/**
	 * Null at the end of the chain (next id 0).
	 */
	public AssetState getNextAssetState() {
		return nextAssetStateId == 0 ? null : AssetHelper.getAssetState(nextAssetStateId);
	}

	public int getActivityDuration() {
		return activityDuration;
	}

	/**
	 * Art of the state: "houses/h1_ready1.png" at level 1, "houses/h1_ready1_2.png" at level 2, and
	 * with a suffix (e.g. a contract item) "houses/h1_ready1_2_corn.png".
	 */
	public String getTiledAssetPath(int level, String suffix) {
		Asset stateAsset = getAsset();
		String path = stateAsset.getAssetCategory().id + (Config.HIGH_RESOLUTION ? "_highres" : "") + "/" + stateAsset.id + "_" + state;
		if (level > 1) {
			path += "_" + level;
		}
		if (suffix != null && !suffix.equals("")) {
			path += "_" + suffix;
		}
		return path + ".png";
	}

	public TiledAsset getTiledAsset(int level, String suffix, boolean isTransitioning) {
		return getTiledAsset(level, suffix, isTransitioning, true);
	}

	/**
	 * A transitioning state keeps its own art; the activity status shows the progress.
	 */
	public TiledAsset getTiledAsset(int level, String suffix, boolean isTransitioning, boolean checkTransparent) {
		Asset stateAsset = getAsset();
		return TiledAsset.get(getTiledAssetPath(level, suffix), stateAsset.numTilesX, stateAsset.numTilesY, checkTransparent);
	}

	/**
	 * Shown while the state's own art is not yet downloaded: the level 1 art of the last state.
	 */
	public TiledAsset getFallbackAsset() {
		Asset stateAsset = getAsset();
		AssetState lastState = stateAsset.getLastState();
		AssetState source = lastState != null ? lastState : this;
		return TiledAsset.get(source.getTiledAssetPath(1, null), stateAsset.numTilesX, stateAsset.numTilesY, true);
	}

	/**
	 * Places a new user asset in this state on the tile.
	 */
	public <T> T place(TileActor targetBaseTile, Class<T> clazz) {
		UserAsset userAsset = new UserAsset(this, targetBaseTile.isoX, targetBaseTile.isoY);
		return Asset.place(userAsset, targetBaseTile, clazz);
	}

	public List<AssetStateReward> getAllRewards(int level) {
		return AssetHelper.getAssetStateRewards(this, level);
	}

	/**
	 * The reward of this resource at the level, or null.
	 */
	public AssetStateReward getReward(DbResource.Resource resource, int level) {
		for (AssetStateReward reward : getAllRewards(level)) {
			if (reward.getResource() == resource) {
				return reward;
			}
		}
		return null;
	}

	public List<AssetStateRewardCollectable> getRewardCollectables(int level) {
		return AssetHelper.getAssetStateRewardCollectables(this, level);
	}

	/**
	 * Collectable rewards whose minimum XP level the player has reached.
	 */
	public List<AssetStateRewardCollectable> getXpLevelBasedRewardCollectables(int level, int xpLevel) {
		List<AssetStateRewardCollectable> rewards = new ArrayList<AssetStateRewardCollectable>();
		for (AssetStateRewardCollectable reward : getRewardCollectables(level)) {
			if (reward.minXpLevel <= xpLevel) {
				rewards.add(reward);
			}
		}
		return rewards;
	}

	public List<AssetStateCollectable> getAllCollectables(int level) {
		return AssetHelper.getAssetStateCollectables(this, level);
	}

	public List<AssetStateCost> getAssetStateCost(int level) {
		return AssetHelper.getAssetStateCostFC(this, level);
	}

	public boolean isCollectablePresentInRewards(Collectable collectable, int level) {
		return getCollectableRewardCount(collectable, level) > 0;
	}

	public int getCollectableRewardCount(Collectable collectable, int level) {
		int quantity = 0;
		for (AssetStateRewardCollectable reward : getRewardCollectables(level)) {
			if (reward.getRewardType() == AssetStateRewardCollectable.RewardType.COLLECTIBLE && collectable.id.equals(reward.rewardId)) {
				quantity += reward.quantity;
			}
		}
		return quantity;
	}

	public boolean isLastState() {
		return LAST_STATE_NAME.equals(name);
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof AssetState))
			return false;
		return id == ((AssetState) obj).id;
	}

	@Override
	public String toString() {
		return "AssetState : " + id + " " + state;
	}
}
