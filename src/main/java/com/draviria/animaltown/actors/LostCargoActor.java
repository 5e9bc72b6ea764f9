/*
 * Implements lost-cargo objects that are scattered on free tiles, cost resources to break open,
 * and on harvest give one randomly drawn reward with a popup. The static generate places a batch
 * when none is on the map. Each placed actor joins UserAssetRenderer.lostCargoAssetList, and a
 * user-preference counter records how many were placed. Harvesting takes the asset off that list
 * and lowers the counter by one. check uses the counter to decide when a new batch is due. As in
 * the hovercraft, reward weights and reward lists sit in static maps shared by all instances, are
 * built once per asset, and are cleared by disposeOnFinish.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.contract.IGameItem;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.LostCargoRewardPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class LostCargoActor extends AnimationActorwithoutStatus {

    /**
     * <Asset, Object which will generate next reward from first to last as per its probability>
     */
    public static Map<Asset, DistributedProbabilityModel> probabilityModels = new HashMap<Asset, DistributedProbabilityModel>();

    /**
     * <State of Treasure, Rewards which could be earned in this state>
     */
    public static Map<AssetState, List<Reward>> rewardsMap = new HashMap<AssetState, List<Reward>>();

    private static Random random = new Random();
    /**
     * Batch size for generate, which overwrites it with GameParameter.LostCargoSize before placing
     * anything.
     */
    public static int LostCargoSize = 5;
    /**
     * Built once, when the class is loaded, from the name of the location current at that moment.
     */
    public static String LOST_CARGO_COUNT_PREFERENCE_KEY = "user_" + Config.CURRENT_LOCATION.getName() + "_lost_cargo";
    /**
     * Break costs for the current state, reloaded each time the precondition check runs.
     */
    private List<AssetStateCost> assetStateCost = null;
    /**
     * The BINOCULARS cost shown on the callout. It defaults to 3 until getstateCostAxe finds an
     * entry.
     */
    public int callOutAxeCost = 3;

    public LostCargoActor(String name, TiledAsset animationAsset, TiledAsset renderAsset, TileActor targetTile, boolean flipx) {
        super(name, animationAsset, renderAsset, targetTile, flipx);
    }


    @Override
    public void initializeStateTransitions() {
        super.initializeStateTransitions();
        initializeProbabilityModel();
    }

    @Override

    protected boolean allPreConditionsCompleted() {

        // Only the step into a break gets special handling here. Every other case goes to the base
        // check.
        if (canTransition) {
            if (!isTransitioning) {
                if (userAsset.getNextActivity().isBreak()) {
                    assetStateCost = AssetHelper.getAssetStateCostFC(userAsset.getState(), 0);
                    Map<IGameItem, Integer> assetStateCostMap = getStateCost(userAsset.getState(), 0);
                    int indicator_flag = 0;
                    int quantity_required = 0;
                    DbResource resource_type = null;
                    // The first cost entry the user cannot cover stops the scan. For example,
                    // needing 2 BINOCULARS while holding 1 opens a jam popup for BINOCULARS with
                    // quantity 2.
                    for (AssetStateCost asc : assetStateCost) {
                        quantity_required = asc.quantity;
                        resource_type = asc.getDbResourceType();
                        int quantity_available = User.getResourceCount(resource_type.getResource());
                        resource_type.getResource();
                        if (quantity_available < (quantity_required)) {
                            indicator_flag = 1;
                            break;
                        }
                    }
                    if (indicator_flag == 0) {
                        Set<IGameItem> itemsRequired = assetStateCostMap.keySet();
                        Map<DbResource.Resource, Integer> stateTransitionCost = User.getNewResourceDifferenceMap();
                        int itemRequiredCount;
                        // checkPreConditionsAndStartStateTransition(false) is called once for each
                        // resource item in the cost map. Any transition is started by those calls.
                        for (IGameItem item : itemsRequired) {
                            itemRequiredCount = assetStateCostMap.get(item);
                            if (item.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
                                stateTransitionCost.put(((DbResource) item).getResource(), -(itemRequiredCount));
                                if (checkPreConditionsAndStartStateTransition(false)) {
                                }
                            }
                        }
                    } else {
                        JamPopup.show(userAsset.getAsset(), resource_type.getResource(), quantity_required, JamPopup.JamPopupSource.LOST_CARGO, "", "");
                    }
                    // Returns false for every break attempt, so the caller never starts the
                    // transition itself.
                    return false;
                } else
                return super.allPreConditionsCompleted();
            }
        }
        return super.allPreConditionsCompleted();
    }

    private void initializeProbabilityModel() {

        if (!probabilityModels.containsKey(userAsset.getAsset())) {
            // Unlike the hovercraft, rewards come from the HARVEST state, and resource rewards use
            // their own probability instead of a fixed weight of 1.
            AssetState harvestState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.HARVEST);
            List<AssetStateReward> rewards = harvestState.getAllRewards(userAsset.getLevel());
            List<AssetStateRewardCollectable> rewardCollectables = harvestState.getRewardCollectables(userAsset.getLevel());

            List<Float> rewardProbabilities = new ArrayList<Float>();
            List<Reward> stateRewards = new ArrayList<Reward>();

            for (AssetStateReward reward : rewards) {
                rewardProbabilities.add(reward.probability);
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
        // Only the harvest state draws from the shared model. Besides the reward map, it also
        // updates the on-map list, the popup and the counter.
        if (aState.getActivity().isHarvest()) {
            Map<IGameItem, Integer> map = new HashMap<IGameItem, Integer>();
            // Redraws while a collectable is at its max count and some other reward can still be
            // earned.
            Reward nextReward = getNextReward(aState);
            // if next reward is a collectable and has reached its max count, get another
            while (isMaxedCollectable(nextReward) && hasAvailableReward(aState)) {
                nextReward = getNextReward(aState);
            }
            map.put(nextReward.item, nextReward.quantity);
            if (UserAssetRenderer.lostCargoAssetList.size() > 0) {
                UserAsset ua = userAsset;
                // Once harvested, this asset no longer counts as being on the map, so
                // unusedLostCargoAssets can offer it again.
                UserAssetRenderer.lostCargoAssetList.remove(ua);
            }
            PopupGroup.addPopUp(new LostCargoRewardPopUp(nextReward.item, nextReward.quantity, WidgetId.GOLDEN_SEED_REWARD_POPUP, userAsset.x, userAsset.y));
            String s = User.getUserPreferences().getString(LOST_CARGO_COUNT_PREFERENCE_KEY);
            int curr_key_value = 0;
            // Each harvest lowers the stored count by one, for example from "3" to "2". If no
            // count is stored, "0" is written.
            if (s != null) {
                curr_key_value = Integer.parseInt(s);
                curr_key_value--;
            }
            User.getUserPreferences().put(LOST_CARGO_COUNT_PREFERENCE_KEY, Integer.toString(curr_key_value));
            return map;
        }
        return super.getAllStateRewards(aState, level);
    }

    private boolean isMaxedCollectable(Reward reward) {
        return reward.item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)
                && User.getCollectableCount(reward.item.getId()) >= ((Collectable) reward.item).maxCount;
    }

    private boolean hasAvailableReward(AssetState aState) {
        // True when any entry is not a collectable already at its max count.
        for (Reward reward : rewardsMap.get(aState)) {
            if (!isMaxedCollectable(reward))
                return true;
        }
        return false;
    }

    private Reward getNextReward(AssetState aState) {
        DistributedProbabilityModel model = probabilityModels.get(userAsset.getAsset());

        List<Reward> rewards = rewardsMap.get(aState);
        // A negative index falls back to a uniform pick. The harvest state must already have a
        // reward list, since the list is used without a null check.
        int index = model.getNextIndex();
        System.out.println(rewards.size());
        if (index < 0) {
            index = random.nextInt(rewards.size());
        }
        return rewards.get(index);
    }

    public static void disposeOnFinish() {
        probabilityModels.clear();
        rewardsMap.clear();
    }

    @Override
    public Map<IGameItem, Integer> getStateCost(AssetState aState, int level) {
        Map<IGameItem, Integer> asc_map = new HashMap<IGameItem, Integer>();
        // Costs are always read from the actor's current state at level 0, whatever aState is.
        // They are returned only when aState is a break activity, and an empty map otherwise. If
        // two entries share an item, putAll lets the later one win.
        List<AssetStateCost> assetStateCost = AssetHelper.getAssetStateCostFC(userAsset.getState(), 0);
        if (aState.getActivity().id.equals(Config.ActivityName.BREAK.getName())) {
            for (AssetStateCost asc : assetStateCost) {
                asc_map.putAll(asc.getRequiredGameItems());

            }
        }
        return asc_map;
    }

    public int getstateCostAxe() {
        Activity CargoActivity = AssetHelper.getActivity(Config.DEFAULT_CARGO_ACTIVITY);
        // Reads the level-1 costs of this asset's state for the default cargo activity. The last
        // BINOCULARS entry found sets callOutAxeCost, and if none is found the current value
        // stays.
        List<AssetStateCost> assetStateCost = AssetHelper.getAssetStateCostFC(AssetHelper.getAssetState(userAsset.getAsset().id, CargoActivity.id), 1);

        int quantity_required = 0;
        DbResource.Resource resource_type;
        for (AssetStateCost asc : assetStateCost) {
            quantity_required = asc.quantity;
            resource_type = asc.getDbResourceType().getResource();

            if (resource_type.equals(DbResource.Resource.BINOCULARS)) {
                callOutAxeCost = quantity_required;
            }


        }
        return callOutAxeCost;
    }


    // True if no lost cargo is pending and unused lost cargo assets remain
    public static boolean check(int num_unusedLostCargoAssets) {
        // For example, a stored count of "2" gives false, while "0" with three unused assets gives
        // true. With no stored count, any unused asset is enough.
        if (User.getUserPreferences().getString(LOST_CARGO_COUNT_PREFERENCE_KEY) != null) {

            if (Integer.parseInt(User.getUserPreferences().getString(LOST_CARGO_COUNT_PREFERENCE_KEY)) < 1 && (num_unusedLostCargoAssets > 0))
                return true;
        } else {
            if (num_unusedLostCargoAssets > 0)
                return true;
        }
        return false;

    }

    // check Which Asset if not there on the map
    public static List<Asset> unusedLostCargoAssets(List<Asset> lostCargoAssets) {
        // Matching is done by Asset equality against the assets of lost cargo now on the map.
        List<Asset> remainingLostCargoAsset = new ArrayList<Asset>();
        List<Asset> asset = new ArrayList<Asset>();
        for (UserAsset assetuser : UserAssetRenderer.lostCargoAssetList) {
            asset.add(assetuser.getAsset());
        }
        for (Asset ast : lostCargoAssets) {

            if (!asset.contains(ast)) {

                remainingLostCargoAsset.add(ast);
            }
        }

        return remainingLostCargoAsset;
    }

    public static boolean generate() {

        // Returns false only when cargo is already on the map or free tiles run out partway. With
        // no supported assets, it places nothing and returns true.
        ArrayList<Asset> allLostCargoAssets = new ArrayList<Asset>(AssetCategory.getAllAssets(Config.AssetCategoryName.LOSTCARGOS));
        // create an arraylist of lost cargo assets which are enabled in the current location
        ArrayList<Asset> LostCargoAssets = new ArrayList<Asset>();
        for (Asset asset : allLostCargoAssets) {
            if (Config.CURRENT_LOCATION.isSupported(asset))
                LostCargoAssets.add(asset);
        }
        if (!LostCargoAssets.isEmpty()) {
            LostCargoSize = GameParameter.LostCargoSize;
            if (UserAssetRenderer.lostCargoAssetList.size() > 0) {
                return false;
            }

            // Assets are picked at random for each slot, so the same asset can be placed more than
            // once. An iteration without a free tile places nothing.
            for (int i = 0; i < LostCargoSize; i++) {
                Asset cargoAsset = LostCargoActor.getRandomLostCargoAsset(LostCargoAssets);
                TileActor freeTile = TileActor.getRandomFreeTile();
                if (freeTile != null) {
                    // Stops once the slot index reaches the number of free tiles. Cargo placed
                    // before that point stays on the map.
                    if (i >= TileActor.freeTiles.size())
                        return false;
                    LostCargoActor actor = cargoAsset.place(freeTile, LostCargoActor.class);
                    // Each new actor is set up in order: callout cost, on-map list, state
                    // transitions with the reward model, then the ADD action to the server.
                    actor.callOutAxeCost = actor.getstateCostAxe();
                    UserAssetRenderer.lostCargoAssetList.add(actor.userAsset);
                    actor.initializeStateTransitions();
                    ServerApi.takeAction(ServerAction.ADD, actor, null, true);
                    // Records the number of slots handled so far. After a full batch of 5
                    // successful placements the stored value is "5".
                    User.getUserPreferences().put(LOST_CARGO_COUNT_PREFERENCE_KEY, Integer.toString(i + 1));
                }
            }
        }
        return true;
    }

    protected static Asset getRandomLostCargoAsset(ArrayList<Asset> allLostCargoAssets) {
        // Math.random() lies in [0,1), so the floored product is a valid index from 0 to size-1.
        // The list must not be empty.
        int randIndex = (int) (Math.random() * allLostCargoAssets.size());
        Asset LostCargoAsset = allLostCargoAssets.get(randIndex);
        return LostCargoAsset;
    }

    /*Turn on/Off display of next activity status of a building.(either timer or display callout)
     */
    @Override
    protected boolean toShowActivityStatus() {
        // States are compared by reference, and the status stays hidden while the cargo is in its
        // first state.
        if (userAsset.getState() == userAsset.getAsset().getFirstState())
            return false;
        else
            return true;
    }


    /*Show callout for next activity
     *
     */
    @Override
    protected void showNextActivityCallout() {
        // The count is shown on the callout only when the current state's activity is a break.
        if (userAsset.getState().getActivity().isBreak()) {
            activityStatus.setCountVisibility(true);
        } else {
            activityStatus.setCountVisibility(false);
        }
        super.showNextActivityCallout();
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
