/*
 * Implements a resource-sink hovercraft that floats up and back when a helper reaches it, and
 * hands out one randomly drawn reward for its last state. Per-asset reward weights and per-state
 * reward lists live in static maps shared by all hovercraft actors. initializeStateTransitions
 * builds them once per asset, getAllStateRewards reads them, and disposeOnFinish clears them.
 * Movement works through offsets: helperReached sets vertical and random horizontal speeds, act
 * adds speed divided by the frame rate to the offsets each frame, draw reverses direction halfway
 * and flips the sprites once, and act or the end of a transition zeroes everything again. Costs
 * and the jam popup both scale from the single costCnt value.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.contract.IGameItem;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class HoverCraftActor extends SinkActor {

    public static final String HOVERCRAFT_FEATURE_GAME_EVENT = "hovercraft_active";

    /**
     * <Asset, Object which will generate next reward from first to last as per its probability>
     */
    public static Map<Asset, DistributedProbabilityModel> probabilityModels = new HashMap<Asset, DistributedProbabilityModel>();

    /**
     * <State of HoverCraft, Rewards which could be earned in this state>
     */
    public static Map<AssetState, List<Reward>> rewardsMap = new HashMap<AssetState, List<Reward>>();

    /**
     * Shared by every instance for the horizontal drift and for the fallback reward index.
     */
    private static Random random = new Random();
    /**
     * Horizontal speed chosen in helperReached. Its sign alternates between flights and is negated
     * again for the return leg.
     */
    int randVal;
    /**
     * Ensures the sprites flip only once per flight. Transition end and cancel set it back to
     * true.
     */
    boolean shouldFlip = true;
    /**
     * Direction flag for the next flight. act also uses it to detect when moveX has crossed back
     * over zero.
     */
    boolean isPositiveX = true;

    public HoverCraftActor(String assetName, TiledAsset animationAsset, TiledAsset renderAsset, TileActor targetTile, boolean flipx) {
        super(assetName, animationAsset, renderAsset, targetTile, flipx);
        // Keeps the actor shown at all times.
        showAlways = true;
    }

    @Override
    protected Map<DbResource.Resource, Integer> getResourceCostMap(int stateOuterIndex) {

        // Sets each resource that appears in resourceCostMap to costCnt times the outer state
        // index, replacing the entries of a fresh difference map. For example, a costCnt of 10 and
        // an index of 3 give 30 for each listed resource.
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        Set<DbResource.Resource> resources = resourceCostMap.keySet();
        for (DbResource.Resource res : resources) {
            resourcesDifference.put(res, costCnt * stateOuterIndex);
        }
        return resourcesDifference;

    }

    @Override
    public boolean checkAndShowJamPopUp() {

        // Checks only against costCnt, not against the scaled cost. On the first resource the user
        // has fewer than costCnt of, the jam popup opens and false is returned.
        Set<DbResource.Resource> resources = resourceCostMap.keySet();
        for (DbResource.Resource res : resources) {
            if (User.getResourceCount(res) < costCnt) {
                JamPopup.show(userAsset.getAsset(), res, costCnt, JamPopup.JamPopupSource.RESOURCE_SINK, "", "");
                return false;
            }
        }

        return true;

    }

    @Override
    boolean shouldThrowRewards() {

        // Rewards are thrown only when no resource's entry in resourceCostMap exceeds the current
        // sink expansion index.
        Set<DbResource.Resource> resources = resourceCostMap.keySet();
        for (DbResource.Resource res : resources) {
            if (resourceCostMap.get(res) > getSinkExpansionIndex()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void tap(int count) {
        // In edit mode the tap is handled by the base class. Otherwise it only toggles whether the
        // activity status is visible.
        if (KiwiGame.gameStage.editMode) {
            super.tap(count);
        } else {
            if (activityStatus != null) {
                activityStatus.visible = !activityStatus.visible;
            }
        }
    }

    @Override
    public void placeActivityStatus() {
        if (activityStatus != null) {
            activityStatus.activate();
            activityStatus.attach(this);
            // The status starts out visible only while a transition is running.
            if (isTransitioning) {
                activityStatus.visible = true;
            } else {
                activityStatus.visible = false;
            }
        }
    }

    @Override
    public boolean canFlip() {
        return false;
    }

    @Override
    public void draw(SpriteBatch batch, float alpha) {

        // Once the upward offset passes half of speedY times the activity duration, the flight
        // turns around: vertical speed becomes negative and the horizontal drift reverses. The
        // animation images are flipped on the first pass only.
        if (speedY != 0 && moveY > ((speedY * userAsset.getState().getActivityDuration()) / 2)) {
            speedY = -Config.ANIMATION_SPEED_Y;

            speedX = -(randVal);
            if (shouldFlip) {
                List<TextureAssetImage> animationList = getActiveAnimations();
                for (TextureAssetImage image : animationList) {
                    image.flip();
                }
                shouldFlip = false;
            }
        }
        super.draw(batch, alpha);
    }

    @Override
    public void helperReached(HelperActor helper, Map<DbResource.Resource, Integer> specialRewards) {

        super.helperReached(helper, specialRewards);

        // A new flight starts only from rest. While the hovercraft is still moving, a second
        // arriving helper leaves the flight unchanged.
        if (speedY == 0) {
            speedY = Config.ANIMATION_SPEED_Y;

            // The horizontal speed is drawn from 0 up to, but not including, four times
            // ANIMATION_SPEED_Y. That limit has to be positive, or nextInt throws.
            int limit = (Config.ANIMATION_SPEED_Y * 8) / 2;
            randVal = random.nextInt(limit);
            // Flights alternate direction. With isPositiveX true, the draw stays positive and the
            // flag becomes false. On the next flight the draw is negated and the flag returns to
            // true.
            if (isPositiveX) {
                isPositiveX = false;
            } else {
                randVal = -(randVal);
                isPositiveX = true;
            }
            speedX = randVal;
        }

    }

    @Override
    protected void afterStateTransition(AssetState prevState, AssetState currentState, Map<DbResource.Resource, Integer> specialRewards, int level) {

        // Ends any flight that is still in progress. If the sprites never flipped, isPositiveX is
        // toggled so the next flight's sign is mirrored. Either way the flip is re-armed.
        speedY = 0;
        moveY = 0;
        speedX = 0;
        moveX = 0;
        if (shouldFlip) {
            isPositiveX = !isPositiveX;
        }
        shouldFlip = true;
        super.afterStateTransition(prevState, currentState, specialRewards, level);
    }

    @Override
    public void cancelStateTransition(Map<DbResource.Resource, Integer> specialRewards) {

        super.cancelStateTransition(specialRewards);
        speedY = 0;
        moveY = 0;
        speedX = 0;
        moveX = 0;
        if (shouldFlip) {
            isPositiveX = !isPositiveX;
        }
        shouldFlip = true;
    }

    @Override
    public void act(float delta) {
        // Dividing by frames per second turns speed into a distance for each frame. At 60 fps with
        // a speed of 30, the offset grows by 0.5 per frame.
        moveY = moveY + (speedY / Gdx.graphics.getFramesPerSecond());
        moveX = moveX + (speedX / Gdx.graphics.getFramesPerSecond());
        // Detects the return to the start. For example, after a positive draw isPositiveX is
        // false, moveX grows, draw reverses speedX, and moveX falls below 0, which resets all
        // motion.
        if ((!isPositiveX && moveX < 0) || (isPositiveX && moveX > 0)) {
            speedY = 0;
            moveY = 0;
            speedX = 0;
            moveX = 0;
        }
        super.act(delta);
    }

    private void initializeProbabilityModel() {

        // Each asset gets one cached model, built from the level of whichever actor initializes
        // first. Index i in the model picks element i of the reward list, so both lists have to be
        // filled in the same order.
        if (!probabilityModels.containsKey(userAsset.getAsset())) {
            AssetState harvestState = userAsset.getAsset().getLastState();
            List<AssetStateReward> rewards = harvestState.getAllRewards(userAsset.getLevel());
            List<AssetStateRewardCollectable> rewardCollectables = harvestState.getRewardCollectables(userAsset.getLevel());

            List<Float> rewardProbabilities = new ArrayList<Float>();
            List<Reward> stateRewards = new ArrayList<Reward>();

            for (AssetStateReward reward : rewards) {
                // Resource rewards all get weight 1, while collectables use their configured
                // probability.
                rewardProbabilities.add(1f);
                stateRewards.add(new Reward(reward.getDbResource(), reward.quantity));
            }

            for (AssetStateRewardCollectable rewardCollectable : rewardCollectables) {
                rewardProbabilities.add(rewardCollectable.getProbability());
                stateRewards.add(new Reward((Collectable) rewardCollectable.getReward(), rewardCollectable.quantity));
            }

            probabilityModels.put(userAsset.getAsset(), new DistributedProbabilityModel(rewardProbabilities, true));
            rewardsMap.put(harvestState, stateRewards);
        }
    }

    @Override
    public Map<IGameItem, Integer> getAllStateRewards(AssetState aState, int level) {
        // Only the last state uses the shared draw. It returns an empty map when no reward is
        // listed or every listed collectable is at its max count.
        if (aState.isLastState()) {
            Map<IGameItem, Integer> map = new HashMap<IGameItem, Integer>();
            Reward nextReward = getNextReward(aState);
            if (nextReward != null && hasAvailableReward(aState)) {
                // if next reward is a collectable and has reached its max count, get another
                while (nextReward.item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)
                        && User.getCollectableCount(nextReward.item.getId()) >= ((Collectable) nextReward.item).maxCount) {
                    nextReward = getNextReward(aState);
                }
                map.put(nextReward.item, nextReward.quantity);
            }
            return map;
        }
        return super.getAllStateRewards(aState, level);
    }

    private boolean hasAvailableReward(AssetState aState) {
        // True when at least one entry is a non-collectable, or a collectable the user holds fewer
        // than maxCount of.
        for (Reward reward : rewardsMap.get(aState)) {
            if (!reward.item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)
                    || User.getCollectableCount(reward.item.getId()) < ((Collectable) reward.item).maxCount) {
                return true;
            }
        }
        return false;
    }

    private Reward getNextReward(AssetState aState) {
        DistributedProbabilityModel model = probabilityModels.get(userAsset.getAsset());

        List<Reward> rewards = rewardsMap.get(aState);
        Reward retObject;
        if (rewards != null && rewards.size() > 0) {
            // A negative index from the model falls back to a uniform pick across the list. The
            // result is null when the state has no reward list or the list is empty.
            int index = model.getNextIndex();
            if (index < 0) {
                index = random.nextInt(rewards.size());
            }
            retObject = rewards.get(index);
        } else {
            retObject = null;
        }
        return retObject;
    }

    /**
     * Clears the shared caches so that the next initializeStateTransitions rebuilds them.
     */
    public static void disposeOnFinish() {
        probabilityModels.clear();
        rewardsMap.clear();
    }

    @Override
    public void initializeStateTransitions() {
        super.initializeStateTransitions();
        // Built after the base initialization, so the state data has to be available when this
        // runs.
        initializeProbabilityModel();
    }

    /**
     * Pairs a reward item with its quantity for the shared reward lists.
     */
    private class Reward {
        IGameItem item;
        Integer quantity;

        public Reward(IGameItem _item, int _quantity) {
            this.item = _item;
            this.quantity = _quantity;
        }

    }
}
