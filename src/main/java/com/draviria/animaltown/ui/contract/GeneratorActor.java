/*
 * An animation actor for an asset that produces one chosen contract item at a time. It stores that
 * item in contractitem, restores it from the user asset's saved craft item when state transitions
 * are set up, and uses it to choose tile art, activity duration, state cost, harvest rewards, the
 * reward icon and notification text. While the asset is in a contract or shovel state, a tap opens
 * GeneratorAssetPopUp instead of transitioning, and the popup's choice comes back through
 * beginCraftingItem. Several harvest paths recover from a missing item by logging an
 * inconsistent-data error and falling back to the first entry of getAllCraftitems.
 */
package com.draviria.animaltown.ui.contract;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.AnimationActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.ContractActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class GeneratorActor extends AnimationActor
{
    public static String generatorActorCategoryPrefix = "generators";

    /** Craft Item if Crafting */
    private Contractitem contractitem = null;

    /** Cached craft items of this asset */
    List<AssetContractitem> contractItems = null;

    public GeneratorActor(String name, TiledAsset tiledAsset, TiledAsset terrainTiledAsset, TileActor baseTile, boolean isLeftHanded)
    {
        super(name, tiledAsset, terrainTiledAsset, baseTile, isLeftHanded);
    }

    @Override
    public void initializeStateTransitions()
    {
        // The parent sets up its transitions first. The craft item is then restored from the saved
        // user asset, and a null or empty saved value leaves contractitem as it was.
        super.initializeStateTransitions();
        // Initialize Craftitem if applicable
        if (userAsset.getCraftitem() != null && !"".equals(userAsset.getCraftitem())) {
            // Both blocks are independent: a contract or shovel state restores the item as in
            // progress, and a harvest next activity restores it as finished. When both match, the
            // second assignment stores the same looked-up item again.
            if (this.isContractState() || this.isShovelState()) {
                contractitem = AssetHelper.getCraftitem(userAsset.getCraftitem());
                initializeCraftitemDependenciesWhileCrafting(contractitem);
            }

            if (this.isHarvestState()) {
                contractitem = AssetHelper.getCraftitem(userAsset.getCraftitem());
                initializeCraftitemDependenciesAfterCrafting(contractitem);
            }
        }
    }

    @Override
    protected void showNextActivityCallout()
    {
        // In harvest the callout is keyed by the item rather than the parent's default. Here '_' +
        // item yields a String because the right operand is a String.
        if (activityStatus != null && isHarvestState()) {
            // Fallback: the error is logged and the first craftable is used, so the callout still
            // has an item. An empty craftable list would make get(0) throw.
            if (contractitem == null) {
                KiwiGame.deviceApp.getCustomLogger().log("Craft item null for user asset " + userAsset.id);
                KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Craftitem Null"), LogEventType.INCONSISTENT_DATA_ERROR);
                contractitem = getAllCraftitems().get(0).getContractitem();
            }

            activityStatus.showCallout(userAsset.getNextActivity(), '_' + contractitem.item);
            activityStatus.activate();
            activityStatus.attach(this);
        }
        else {
            super.showNextActivityCallout();
        }
    }

    @Override
    protected void setStateAsset(AssetState state)
    {
        // A crop mid-contract and not transitioning looks up art with a null item id, which gives
        // the state's generic tile. A crop with a chosen item outside the upgrade state gets the
        // item-specific tile. Non-crops always use the parent's lookup.
        if (this.isContractState() && userAsset.getAsset().isCrop() && !isTransitioning) {
            setAsset(state.getTiledAsset(userAsset.getLevel(), null, isTransitioning));
        }
        else if (contractitem != null && !isUpgradeState() && userAsset.getAsset().isCrop()) {
            setAsset(state.getTiledAsset(userAsset.getLevel(), contractitem.id, isTransitioning));
        }
        else {
            super.setStateAsset(state);
        }
    }

    /**
     * Opens the contract popup instead of transitioning while in a contract or shovel state
     */
    protected boolean allPreConditionsCompleted()
    {
        // Returning false stops the caller from starting the transition. The popup takes over, and
        // the transition only starts later through beginCraftingItem.
        if (canTransition && !isTransitioning && (this.isContractState() || this.isShovelState())) {
            if (Config.DEBUG) {
                System.out.println("Generator Asset popup Loaded");
            }
            PopupGroup.addPopUp(new GeneratorAssetPopUp(this));
            return false;
        }

        return super.allPreConditionsCompleted();
    }

    /**
     * Gets all the craftables for this asset, in the order required for display
     * @return List of craft items
     */
    public List<AssetContractitem> getAllCraftitems()
    {
        // Lazy cache filled on the first call. Later calls return the same list and never reload
        // it for this actor.
        if (contractItems == null) {
            contractItems = AssetHelper.getAssetCraftitems(this.userAsset.getAsset());
        }
        return contractItems;
    }

    /**
     * Sets the given craftItem as the one being crafted
     * @param craftItem
     */
    private void initializeCraftitemDependenciesWhileCrafting(Contractitem craftItem)
    {
        contractitem = craftItem;
    }

    /**
     * Sets the given craftItem as the one that finished crafting
     * @param craftItem
     */
    private void initializeCraftitemDependenciesAfterCrafting(Contractitem craftItem)
    {
        contractitem = craftItem;
    }

    /**
     * Sets the craftItem for the generator, as well as performs checks to see if it can be crafted
     * @param craftItem
     * @return whether the state transition was started
     */
    public boolean beginCraftingItem(Contractitem craftItem)
    {
        if (Collectable.isCollectable(craftItem.item)) {
        }

        // The item must be set before the precondition check, because getStateCost and
        // getActivityDuration read contractitem.
        initializeCraftitemDependenciesWhileCrafting(craftItem);
        boolean retVal = checkPreConditionsAndStartStateTransition(false);
        // The quest START event fires only when the transition actually began.
        if (retVal) {
            QuestTask.notifyAction(ActivityTaskType.CONTRACT_ACTIVITY, craftItem, ContractActivityTaskType.START);
        }
        // The art is refreshed whether or not the transition started, so the tile matches the
        // current state and item.
        setStateAsset(userAsset.getState());

        return retVal;
    }
    public void setCraftitem(Contractitem craftItem)
    {
        contractitem = craftItem;
    }

    public Contractitem getCraftitem()
    {
        return contractitem;
    }

    private boolean isHarvestState()
    {
        // Tests the next activity, not the current state's activity.
        return userAsset.getNextActivity().isHarvest();
    }

    public Collection<AssetStateReward> getRewards(AssetState assetState, int level)
    {
        // Harvest rewards come from the item's two slots, item and item1. This method returns only
        // the non-collectable slots as resource rewards; collectable slots go through
        // getCollectableRewards. An empty item1 means there is no second product.
        if (assetState.getActivity() != null && assetState.getActivity().isHarvest()) {
            Collection<AssetStateReward> assetStateRewards = new ArrayList<AssetStateReward>();

            if (contractitem == null) {
                KiwiGame.deviceApp.getCustomLogger().log("Craft item null for user asset " + userAsset.id);
                KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Craftitem Null"), LogEventType.INCONSISTENT_DATA_ERROR);
                contractitem = getAllCraftitems().get(0).getContractitem();
            }

            if (!Collectable.isCollectable(contractitem.item)) {
                AssetStateReward asr = new AssetStateReward(100000, assetState, userAsset.getLevel(), DbResource.findByResourceId(contractitem.item), contractitem.quantity);
                assetStateRewards.add(asr);
            }

            if (!contractitem.item1.equals("") && !Collectable.isCollectable(contractitem.item1)) {
                AssetStateReward asr1 = new AssetStateReward(100000, assetState, userAsset.getLevel(), DbResource.findByResourceId(contractitem.item1), contractitem.item1Quantity);
                assetStateRewards.add(asr1);
            }
            // The COMPLETE quest event is sent on every harvest-state call of this method, after
            // the reward list is built.
            QuestTask.notifyAction(ActivityTaskType.CONTRACT_ACTIVITY, contractitem, ContractActivityTaskType.COMPLETE);
            return assetStateRewards;
        }
        else {
            return super.getRewards(assetState, level);
        }
    }

    public GameAssetManager.TextureAsset getPrimaryRewardIcon()
    {
        if (contractitem == null) {
            KiwiGame.deviceApp.getCustomLogger().log("Craft item null for user asset " + userAsset.id);
            KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Craftitem Null"), LogEventType.INCONSISTENT_DATA_ERROR);
            contractitem = getAllCraftitems().get(0).getContractitem();
        }

        GameAssetManager.TextureAsset dooberTextureAsset;
        // Collectables and resources keep their icons in different tables, so the lookup depends
        // on the item type.
        if (Collectable.isCollectable(contractitem.item)) {
            Collectable collectable = AssetHelper.getCollectableById(contractitem.item);
            dooberTextureAsset = collectable.getDooberTextureAsset();
        }
        else {
            DbResource dbResource = AssetHelper.getDbResource(contractitem.item);
            dooberTextureAsset = dbResource.getResource().getDooberTextureAsset();
        }
        return dooberTextureAsset;
    }

    @Override
    public List<AssetStateRewardCollectable> getCollectableRewards(AssetState assetState, int level)
    {
        List<AssetStateRewardCollectable> collectableRewards;
        // This is the mirror of getRewards: only the collectable slots of the item are turned into
        // rewards here.
        if (assetState.getActivity().isHarvest()) {
            collectableRewards = new ArrayList<AssetStateRewardCollectable>();

            if (Collectable.isCollectable(contractitem.item)) {
                AssetStateRewardCollectable asrc = new AssetStateRewardCollectable(100000, assetState, userAsset.getLevel(), contractitem.item, contractitem.quantity, 100.0F, 1);
                collectableRewards.add(asrc);
            }
            if (!contractitem.item1.equals("") && Collectable.isCollectable(contractitem.item1)) {
                AssetStateRewardCollectable asrc = new AssetStateRewardCollectable(100000, assetState, userAsset.getLevel(), contractitem.item1, contractitem.item1Quantity, 100.0F, 1);
                collectableRewards.add(asrc);
            }
        }
        else {
            return super.getCollectableRewards(assetState, level);
        }
        return collectableRewards;
    }

    @Override
    public int getActivityDurationForActivityBeforeHarvest()
    {
        // With no item chosen, the duration before harvest is 0.
        return contractitem != null ? contractitem.contractDuration : 0;
    }

    @Override
    public boolean checkPreConditionsOnly(boolean isInitialization)
    {
        boolean retVal = super.checkPreConditionsOnly(isInitialization);
        // Uses the current state's activity, unlike isHarvestState, which reads the next activity.
        // This makes sure an item is present before harvesting proceeds.
        if (userAsset.getState().getActivity().isHarvest()) {
            if (contractitem == null) {
                KiwiGame.deviceApp.getCustomLogger().log("Craft item null for user asset " + userAsset.id);
                KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Craftitem Null"), LogEventType.INCONSISTENT_DATA_ERROR);
                contractitem = getAllCraftitems().get(0).getContractitem();
            }
        }
        return retVal;
    }

    @Override
    public String getReplacementStringForNotification()
    {
        // The notification names the product only for crops about to be harvested that have an
        // item; all other cases use the parent text.
        if (userAsset.getAsset().isCrop() && isHarvestState() && contractitem != null) {
            return contractitem.contractitemName;
        }
        else {
            return super.getReplacementStringForNotification();
        }
    }

    public void setCraftitem(String item)
    {
        // A null id keeps the current item instead of clearing it.
        if (item != null)
        {
            contractitem = AssetHelper.getCraftitem(item);
        }
    }

    @Override
    public int getActivityDuration(AssetState aState)
    {
        // The item's contract duration replaces the state duration only in a contract state with
        // an item chosen.
        return isContractState() && contractitem != null ?  contractitem.contractDuration : super.getActivityDuration(aState);
    }

    public boolean canBeUpgraded ()
    {
        // Upgrading is offered only from the contract state, and only when a next level is
        // defined.
        return isContractState() ? isNextLevelExist() : false;
    }

    @Override
    public Map<IGameItem, Integer> getStateCost(AssetState aState, int level)
    {
        // The contract activity's cost is the chosen item's required game items. Every other state
        // uses the parent's cost.
        return aState.state.equals(contractActivity) ? contractitem.getRequiredGameItems() :super.getStateCost(aState, level);
    }
}
