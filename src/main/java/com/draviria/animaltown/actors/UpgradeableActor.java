/*
 * Adds level upgrades to placeable assets. When a transition finishes out of an upgrade activity,
 * the asset's level is raised, the cached requirement for the next level is reset and an upgrade
 * quest event fires. The base handling then runs with the pre-upgrade level. Contract and shovel
 * states are diverted to the warehouse inventory popup instead of the usual precondition check.
 * isNextLevelExist lazily looks up and caches the game level needed for the next upgrade, and
 * isNextLevelMatured compares that cache with the user's XP level.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.UpgradeBuildingPopUp;
import com.draviria.animaltown.ui.popups.WarehouseInventoryPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpgradeableActor extends PlaceableActor {

    protected static String contractActivity = "contract";
    protected static String shovelActivity = "shovel";
    /**
     * Cache with three states: -1 means not yet looked up, 0 means no further level, and a
     * positive value is the required XP level.
     */
    private int minXpLevelForNextLevelUp = -1;

    public UpgradeableActor(String name, TiledAsset tiledAsset, TiledAsset maleTiledAsset, TileActor baseTiledActor, boolean isWalkable) {
        super(name, tiledAsset, maleTiledAsset, baseTiledActor, isWalkable);
    }

    public UpgradeableActor(String name, TiledAsset tiledAsset, TiledAsset maleTiledAsset, UserAsset userAsset, TileActor baseTiledActor, boolean isWalkable) {
        super(name, tiledAsset, maleTiledAsset, userAsset, baseTiledActor, isWalkable);
    }

    @Override
    public void startStateTransition(Map<DbResource.Resource, Integer> oneTimeRewardsLevels) {
        super.startStateTransition(oneTimeRewardsLevels);
    }

    @Override
    protected void afterStateTransition(final AssetState prevState, AssetState currentState, Map<DbResource.Resource, Integer> oneTimeRewardsLevels, int rewardsLevel) {
        // Overwrites the incoming rewardsLevel with the level before any increment, so rewards for
        // the finished transition use the pre-upgrade level.
        rewardsLevel = userAsset.getLevel();
        if (prevState.getActivity().isUpgrade()) {
            userAsset.setLevel(userAsset.getLevel() + 1);
            resetNextMatureLevelForUpgrade();
            // The quest payload is "activityId:newLevel".
            QuestTask.notifyAction(ActivityTaskType.ASSET_UPGRADE, prevState.getAsset(), prevState.getActivity().id + ":" + userAsset.getLevel());
        }
        super.afterStateTransition(prevState,currentState, oneTimeRewardsLevels, rewardsLevel);
    }

    @Override
    public void tap(int tapCount) {
        super.tap(tapCount);
    }

    public boolean isContractState() {
        return userAsset.getNextActivity().isContract();
    }

    public boolean isBuildingGeneratorState() {
        return userAsset.getNextActivity().isHarvest();
    }

    public boolean isShovelState() {
        return userAsset.getNextActivity().id.equals(Utility.toLowerCase(Config.ActivityName.SHOVEL.name()));
    }

    public boolean isUpgradeState() {
        return userAsset.getNextActivity().id.equals(Utility.toLowerCase(Config.ActivityName.UPGRADE.name()));
    }

    @Override
    protected boolean allPreConditionsCompleted() {
        boolean ret;
        //Contract and shovel states are handled through the warehouse inventory popup
        if (canTransition && !isTransitioning && (isContractState() || isShovelState())) {
            WarehouseInventoryPopup warehouseInventoryPopup = new WarehouseInventoryPopup(this);
            PopupGroup.addPopUp(warehouseInventoryPopup);
            ret = false;
        }
        else {
            ret = super.allPreConditionsCompleted();
        }
        return ret;
    }

    public boolean isUpgradable() {
        // An asset is upgradable when its current state's activity is auto and a further level
        // exists.
        return userAsset != null && userAsset.getState().getActivity().isAuto() && isNextLevelExist();
    }

    public boolean isNextLevelExist() {
        boolean ret = false;
        if(minXpLevelForNextLevelUp > 0)
            ret = true;
        else if (minXpLevelForNextLevelUp == 0)
            ret = false;
        else {
            String assetId = userAsset.getAsset().id;
            int level = userAsset.getLevel();
            String propName = "min_game_level";
            // Looks up the property for the current level; an empty result marks the asset as
            // being at its top level, which is cached as 0.
            List<AssetProperty> lst = AssetProperty.getValue(assetId, level, propName);
            if (lst == null || lst.size() == 0) {
                minXpLevelForNextLevelUp = 0;
            } else {
                // Throws NumberFormatException if the stored value is not an integer.
                minXpLevelForNextLevelUp = Integer.parseInt(lst.get(0).value);
                ret = true;
            }
        }
        return ret;
    }

    public boolean isNextLevelMatured() {
        // While the cache is -1 or 0 this always returns true, so isNextLevelExist should run
        // first.
        return minXpLevelForNextLevelUp <= User.getLevel(DbResource.Resource.XP);
    }

    public void resetNextMatureLevelForUpgrade() {
        minXpLevelForNextLevelUp = -1;
    }

    public int getNextLevelForUpgrade() {
        return minXpLevelForNextLevelUp;
    }

    public static void showUpgradePopUp(PlaceableActor actor) {
        PopUp popUp = PopupGroup.findPopUp(WidgetId.UPGRADE_BUILDING_POPUP);
        // An open upgrade popup that is found is activated as it is, without being pointed at the
        // given actor.
        if (popUp == null) {
            popUp = new UpgradeBuildingPopUp(actor, null);
        }
        popUp.activate();
    }

    public void startUpgrade() {
        AssetState state = userAsset.getAsset().getUpgradeState();
        Map<Collectable, Integer> resMap = new HashMap<Collectable, Integer>();
        Collection<AssetStateCollectable> col = state.getAllCollectables(userAsset.getLevel());

        // Sums the quantities per collectable, so if wood is listed as 5 and 3 for the level, the
        // map holds wood 8.
        for (AssetStateCollectable asc : col) {
            Collectable tmp = asc.getCollectable();
            if (resMap.containsKey(tmp)) {
                resMap.put(tmp, resMap.get(tmp) + asc.quantity);
            } else {
                resMap.put(tmp, asc.quantity);
            }
        }
        // The summed costs for the current level go to the base transition check.
        checkAndStartSpecifiedStateTransition(state, null, resMap);
    }

    @Override
    protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
        super.drawActivityStatus(batch, parentAlpha);
    }
}
