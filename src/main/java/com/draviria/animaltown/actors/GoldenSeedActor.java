/*
 * Gives one randomly drawn reward per harvest instead of the harvest state's full reward list.
 * When state transitions are set up, the harvest state's resource rewards and collectable rewards
 * for the user's level are gathered into a weighted model and a matching reward list. Both are
 * cached in static maps shared by every instance and kept until disposeOnFinish clears them. Each
 * harvest draws an index from the model and redraws while the drawn collectable is at its cap. It
 * then returns the chosen reward as the only map entry and queues a popup for it.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.contract.IGameItem;
import com.draviria.animaltown.ui.popups.GoldenSeedRewardPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GoldenSeedActor extends AnimationActor {

	/**
	 * Keyed by asset, while rewardsMap is keyed by that asset's harvest state; model index i
	 * always refers to entry i of the matching reward list.
	 */
	public static Map<Asset, DistributedProbabilityModel> probabilityModels = new HashMap<Asset, DistributedProbabilityModel>();
	public static Map<AssetState, List<Reward>> rewardsMap = new HashMap<AssetState, List<Reward>>();
	private static Random random = new Random();
	public static String GOLDEN_SEED_ASSET_PREFIX = "mpt_goldenseed";
	public static String GAMEPARAM_GOLDEN_SEED_ASSETS_PREFIX = "golden_seed_sale_assets_bundle";

	public GoldenSeedActor(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTile,
			boolean isPreferredTopRight) {
		super(name, asset, fallbackAsset, baseTile, isPreferredTopRight);
	}

	@Override
	public void initializeStateTransitions() {
		super.initializeStateTransitions();
		initializeProbabilityModel();
	}
	
	private void initializeProbabilityModel() {
		// Only the first actor of an asset builds the cache, so its level decides the rewards for
		// every later actor of that asset until disposeOnFinish runs.
		if (!probabilityModels.containsKey(userAsset.getAsset())) {
			AssetState harvestState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.HARVEST);
			List<AssetStateReward> rewards = harvestState.getAllRewards(userAsset.getLevel());
			List<AssetStateRewardCollectable> rewardCollectables = harvestState.getRewardCollectables(userAsset.getLevel());
			List<Float> rewardProbabilities = new ArrayList<Float>();
			List<Reward> stateRewards = new ArrayList<Reward>();
			// Resources are added before collectables, in the same order as their probabilities;
			// e.g. two resources and one collectable give model indices 0 and 1 to the resources
			// and 2 to the collectable.
			for (AssetStateReward reward : rewards) {
				rewardProbabilities.add(reward.probability);
				stateRewards.add(new Reward(reward.getDbResource(), reward.quantity));
			}
			for (AssetStateRewardCollectable rewardCollectable: rewardCollectables) {
				rewardProbabilities.add(rewardCollectable.getProbability());
				stateRewards.add(new Reward(rewardCollectable.getReward(), rewardCollectable.quantity));
			}
			probabilityModels.put(userAsset.getAsset(), new DistributedProbabilityModel(rewardProbabilities, true));
			rewardsMap.put(harvestState, stateRewards);
		}
	}

	@Override
	public Map<IGameItem, Integer> getAllStateRewards(AssetState aState, int level) {
		Map<IGameItem, Integer> map;

		if (aState.getActivity().isHarvest()) {
			map = new HashMap<IGameItem, Integer>();
			Reward nextReward = getNextReward(aState);
			// Collectables the user already holds at or above maxCount are redrawn rather than
			// shown. If every reward of the state is such a collectable, nothing is given.
			if (hasUncappedReward(aState)) {
				while (isCapped(nextReward)) {
					//User has already crossed the upper limit for this reward, do not show this
					nextReward = getNextReward(aState);
				}
				// The harvest map holds exactly one entry, the drawn reward.
				map.put(nextReward.item, nextReward.quantity);
				PopupGroup.addPopUp(new GoldenSeedRewardPopup(nextReward.item, nextReward.quantity, WidgetId.GOLDEN_SEED_REWARD_POPUP));
			}
		} else {
			// Non-harvest states keep the parent's reward map unchanged.
			map = super.getAllStateRewards(aState, level);
		}

		return map;
	}
	
	private class Reward {
		IGameItem item;
		Integer quantity;
		
		public Reward(IGameItem item, int quantity) {
			this.item = item;
			this.quantity = quantity;
		}
	}
	
	/**
	 * Only collectables can be capped; the && stops before the cast for any other item type. E.g.
	 * maxCount 3 with 3 already held is capped.
	 */
	private boolean isCapped(Reward reward) {
		return reward.item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE) &&
				User.getCollectableCount(reward.item.getId()) >= ((Collectable) reward.item).maxCount;
	}

	/**
	 * Expects the state to have been cached by initializeProbabilityModel.
	 */
	private boolean hasUncappedReward(AssetState aState) {
		for (Reward reward : rewardsMap.get(aState)) {
			if (!isCapped(reward)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A negative index from the model falls back to a uniform pick over the cached rewards.
	 */
	private Reward getNextReward(AssetState aState) {
		DistributedProbabilityModel model = probabilityModels.get(userAsset.getAsset());
		List<Reward> stateRewards =  rewardsMap.get(aState);
		int index = model.getNextIndex();
		if (index < 0) {
			index = random.nextInt(stateRewards.size());
		} 
		return stateRewards.get(index);
	}
	
	/**
	 * Empties both shared caches, so the next initializeStateTransitions rebuilds them from
	 * current data.
	 */
	public static void disposeOnFinish() {
		probabilityModels.clear();
		rewardsMap.clear();
	}
}
