package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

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
	/** Particle effect played when the state is left ("particles/<name>.p"), if any. */
	@DatabaseField(columnName = "particle_effect")
	public String particleEffect;
	@DatabaseField(columnName = "particle_additive")
	public boolean particleAdditive = false;

	/**
	 * Script and images of a particle effect.
	 */
	public static class ParticleAnimationAsset {
		public final String scriptFile;
		public final String imagesDirectory;
		public final boolean isAdditive;

		public ParticleAnimationAsset(String scriptFile, String imagesDirectory, boolean isAdditive) {
			this.scriptFile = scriptFile;
			this.imagesDirectory = imagesDirectory;
			this.isAdditive = isAdditive;
		}
	}

	private ParticleAnimationAsset particleAnimationAsset;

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

	public boolean hasParticleEffectAnimation() {
		return particleEffect != null && !particleEffect.equals("");
	}

	public ParticleAnimationAsset getParticleAnimationAsset() {
		if (particleAnimationAsset == null && hasParticleEffectAnimation()) {
			particleAnimationAsset = new ParticleAnimationAsset("particles/" + particleEffect + ".p", "particles", particleAdditive);
		}
		return particleAnimationAsset;
	}

	public boolean isFirstState() {
		return FIRST_STATE_NAME.equals(name);
	}

	/**
	 * The states that follow this one in the chain, this one excluded, up to the end of the chain
	 * or back to a state already seen.
	 */
	public static List<AssetState> getAfterStates(AssetState state) {
		List<AssetState> after = new ArrayList<AssetState>();
		AssetState next = state == null ? null : state.getNextAssetState();
		while (next != null && !next.equals(state) && !after.contains(next)) {
			after.add(next);
			next = next.getNextAssetState();
		}
		return after;
	}

	/**
	 * True when this state comes after the other one in the other's chain.
	 */
	public boolean isAfter(AssetState other) {
		return isAfter(other, false);
	}

	/**
	 * With orSame, the same state also counts.
	 */
	public boolean isAfter(AssetState other, boolean orSame) {
		if (other == null) {
			return false;
		}
		if (orSame && equals(other)) {
			return true;
		}
		return getAfterStates(other).contains(this);
	}

	public boolean isJustAfter(AssetState other) {
		return other != null && other.nextAssetStateId == id;
	}

	/**
	 * True when the player has every collectable the state needs at the level.
	 */
	public boolean areCollectablesSufficient(int level) {
		for (AssetStateCollectable required : getAllCollectables(level)) {
			if (User.getCollectableCount(required.getCollectableId()) < required.quantity) {
				return false;
			}
		}
		return true;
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

	/**
	 * Art path of the state; relative pieces add their position ("_top_left").
	 */
	public String getImagePath(Asset.RelativePosition position, int level, String suffix, boolean isTransitioning) {
		String path = getTiledAssetPath(level, suffix);
		if (position != null && position != Asset.RelativePosition.NONE) {
			path = path.substring(0, path.length() - 4) + "_" + Utility.toLowerCase(position.name()) + ".png";
		}
		return path;
	}

	/**
	 * Art of the asset's last state at the level, as the popups show the finished building.
	 */
	public String getLastImagePathForPopUp(int level, boolean isTransitioning) {
		AssetState lastState = getAsset().getLastState();
		return (lastState != null ? lastState : this).getImagePath(Asset.RelativePosition.NONE, level, null, isTransitioning);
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
