/*
 * Models a placed asset that the user pays into to run an activity, with all parameters kept per
 * quest task. Cost, reward, sink-state and reward-state strings are stored per QuestTask in
 * sinkParamsExtraMap. The head of questTaskList selects which entry applies, or the null key when
 * that list is empty. populateSinkParams stores an entry and rebuilds resourceCostMap from the
 * selected cost string. The pre-condition check then either opens a purchase popup, deducts costs
 * directly, or starts the transition. On reaching the reward state the rewards are thrown, the
 * quest task is notified and its entries dropped, while a preference-backed expansion counter
 * grows on the last state and resets after a quest task completes.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.EveryonebusyPopup;
import com.draviria.animaltown.ui.popups.ExploreSinkerPopUp;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SinkActor extends AnimationActor {

    /**
     * Preference key holding the expansion counter, stored and read back as a decimal string.
     */
    private static final String SINK_EXPANSION_INDEX = "sinkExpansionCount";

    /**
     * Four per-task tables, one per enum constant, each mapping a QuestTask (null for the default,
     * non-quest entry) to a raw string; they are created lazily in populateSinkParams, so lookups
     * before its first call return null.
     */
    protected Map<SinkParamsWithQuestTask, Map<QuestTask, String>> sinkParamsExtraMap = new HashMap<SinkParamsWithQuestTask, Map<QuestTask, String>>();

    /**
     * Resource costs decoded from the head task's cost string, holding only positive counts;
     * negated when a helper arrives and added back on cancel.
     */
    protected Map<DbResource.Resource, Integer> resourceCostMap = new HashMap<DbResource.Resource, Integer>();

    protected Map<String, Integer> collectableCostMap = new HashMap<String, Integer>();

    /**
     * Quest tasks queued in arrival order; index 0 is the task whose entries are used everywhere.
     * Stays null until populateSinkParams first runs.
     */
    protected List<QuestTask> questTaskList = null;

    /**
     * Count parsed from after '@' in a cost value, e.g. 1 from "binoculars:1@1"; left unchanged
     * when a value has no '@'.
     */
    int costCnt;

    /**
     * Keys of sinkParamsExtraMap, naming which per-task string a table holds.
     */
    protected enum SinkParamsWithQuestTask {
        SINK_STATE, REWARD_STATE, SINK_COST, SINK_REWARDS
    }

    public SinkActor(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTile, boolean isFlipped) {
        super(name, asset, fallbackAsset, baseTile, isFlipped);
    }
    
    /**
     * Returns the stored counter; when none is stored it writes 0 and returns 0. A stored value
     * that is not an integer makes parseInt throw NumberFormatException.
     */
    protected static int getSinkExpansionIndex() {
        int retVal = 0;
        String sinkVal = User.getPreference(SINK_EXPANSION_INDEX);
        if(sinkVal == null) {
            setSinkExpansionIndex(0);
        } else {
            retVal = Integer.parseInt(sinkVal); 
        }
        return retVal;
    }
    
    protected static void setSinkExpansionIndex(int expansionIndex) {
        User.setPreference(SINK_EXPANSION_INDEX, expansionIndex);
    }

    @Override
    public void afterPlace(UserAsset userAsset) {
        super.afterPlace(userAsset);
        // Cost tables are built only after placement because initializeSinkParams reads userAsset.
        initializeSinkParams();
    }
    
    
    /**
     * Builds the default entry under a null task: the sink state comes from the default sink
     * activity's asset state and the cost from the asset's cost list.
     */
    public void initializeSinkParams(){
        clear();
        Activity sinkActivity = AssetHelper.getActivity(Config.DEFAULT_SINK_ACTIVITY);
        String sinkState = AssetHelper.getAssetState(this.userAsset.getAsset().id, sinkActivity.id).state;
        
        String cost = "";
        List<AssetCost> aCosts = userAsset.getAsset().getCosts();
        if(aCosts != null) {
            for(AssetCost aCost : aCosts) {
                // Each cost is prepended as name:quantity plus '|', so costs A then B give
                // "B:qb|A:qa|" with a trailing separator.
                cost = aCost.getResource().getAbsoluteName() + ":" + aCost.quantity + "|" + cost;
            }
        }
        
        // An asset with no costs falls back to one binoculars.
        if(cost.equals("")) {
            cost = "binoculars:1";
        }
        // Hovercrafts always use this cost, whatever the asset lists; the '@1' suffix is what sets
        // costCnt in populateCostMaps.
        if(this instanceof HoverCraftActor){
            cost = "binoculars:1@1";
        }
        // The default entry has empty rewards and an empty reward state.
        String rewards = "";
        String rewardState = "";
        QuestTask questTask = null;

        populateSinkParams(sinkState, cost, rewards, rewardState, questTask);
    }

    /**
     * Stores the four strings under questTask, where null replaces the default entry, then
     * rebuilds the cost maps; those maps reflect the head of questTaskList, which may not be the
     * task just added.
     */
    public void populateSinkParams(String sinkState, String cost, String rewards, String rewardState,
            QuestTask questTask) {
        clearOtherThanSinkParam();

        Map<QuestTask, String> questTaskCost = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_COST);
        Map<QuestTask, String> questTaskReward = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_REWARDS);
        Map<QuestTask, String> questTaskRewardState = sinkParamsExtraMap.get(SinkParamsWithQuestTask.REWARD_STATE);
        Map<QuestTask, String> questTaskSinkState = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_STATE);

        // Each table is created on first use so later lookups in sinkParamsExtraMap find a map.
        if (questTaskCost == null) {
            questTaskCost = new HashMap<QuestTask, String>();
            sinkParamsExtraMap.put(SinkParamsWithQuestTask.SINK_COST, questTaskCost);
        }
        if (questTaskReward == null) {
            questTaskReward = new HashMap<QuestTask, String>();
            sinkParamsExtraMap.put(SinkParamsWithQuestTask.SINK_REWARDS, questTaskReward);

        }
        if (questTaskRewardState == null) {
            questTaskRewardState = new HashMap<QuestTask, String>();
            sinkParamsExtraMap.put(SinkParamsWithQuestTask.REWARD_STATE, questTaskRewardState);

        }
        if (questTaskSinkState == null) {
            questTaskSinkState = new HashMap<QuestTask, String>();
            sinkParamsExtraMap.put(SinkParamsWithQuestTask.SINK_STATE, questTaskSinkState);

        }
        // HashMap accepts a null key, which is how the default non-quest entry is stored.
        questTaskCost.put(questTask, cost);
        questTaskReward.put(questTask, rewards);
        questTaskRewardState.put(questTask, rewardState);
        questTaskSinkState.put(questTask, sinkState);

        if (questTaskList == null) {
            questTaskList = new ArrayList<QuestTask>();
        }
        // A non-null task is appended, so a second task waits behind the first until it completes;
        // the null entry is never queued.
        if (questTask != null) {
            questTaskList.add(questTask);
        }
        populateCostMaps();
    }

    /**
     * Decodes the head task's cost string with Utility.decodeString into resourceCostMap, skipping
     * collectable items whose names contain COLLECTABLE_SUFFIX.
     */
    protected void populateCostMaps() {

        Map<QuestTask, String> questTaskCost = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_COST);
        QuestTask questTaskForCompletion = null;
        if (questTaskList != null && questTaskList.size() > 0) {
            questTaskForCompletion = questTaskList.get(0);
        }
        String cost = questTaskCost.get(questTaskForCompletion);
        Map<String, String> costMap = Utility.decodeString(cost);
        for (String item : costMap.keySet()) {
            if (!item.contains(Config.COLLECTABLE_SUFFIX)) {
                String costValue = costMap.get(item);
                String countText = costMap.get(item);
                // A value of the form count@n is split: for "1@1" the count is 1 and costCnt
                // becomes 1. With idx > 0, an '@' at position 0 is not split.
                int idx = costValue.indexOf("@");
                if (idx > 0) {
                    countText = costValue.substring(0, idx);
                    String costCountText = costValue.substring(idx + 1, costValue.length());
                    costCnt = Integer.parseInt(costCountText);
                }
                // Zero or negative counts are left out, so they are neither charged nor refunded.
                if (Integer.parseInt(countText) > 0) {
                    resourceCostMap.put(com.draviria.animaltown.db.DbResource.findByResourceId(item),
                            Integer.parseInt(countText));
                }
            }
        }
    }

    @Override
    public boolean checkPreConditionsOnly(boolean checkPreConditions) {

        if (super.checkPreConditionsOnly(checkPreConditions)) {
            // Check helper is available
            HelperActor nearestFreeHelper = Helper.getNearestFreeHelper(getBasePrimaryTile());
            if (nearestFreeHelper == null) {
                PopupGroup.addPopUp(new EveryonebusyPopup());
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean checkPreConditionsAndStartStateTransition(boolean checkPreConditions) {
        if (!checkPreConditionsOnly(checkPreConditions)) {
            return false;
        } else {
            QuestTask questTaskForCompletion = null;
            if (questTaskList != null && questTaskList.size() > 0) {
                questTaskForCompletion = questTaskList.get(0);
            }

            Map<QuestTask, String> questTaskSinkState = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_STATE);

            // should show jam pop only if it started with the first click.
            if (Helper.getAssignedHelper(this) == null && checkPreConditions
                    && userAsset.getState().state.equals(questTaskSinkState.get(questTaskForCompletion))) {
                // Hovercrafts skip the popup: if every cost is affordable,
                // deductCostsAndStartStateTransition reruns this method with checkPreConditions
                // false, which bypasses this branch.
                if (this instanceof HoverCraftActor) {
                    if (checkAndShowJamPopUp()) {
                        deductCostsAndStartStateTransition();
                        activityStatus.visible = true;
                    }
                } else {
                    // Other sinks open the explore popup with the current costs.
                    ExploreSinkerPopUp.get(this, resourceCostMap);
                }
                return false;

            } else if (userAsset.getState().name.equals(AssetState.LAST_STATE_NAME)) {
                this.startStateTransition(null);
                return true;
            }
            return super.checkPreConditionsAndStartStateTransition(checkPreConditions);
        }
    }

    /**
     * Reruns the pre-condition check with checkPreConditions false, so the payment branch is
     * skipped and the inherited transition logic runs.
     */
    public void deductCostsAndStartStateTransition() {

        for (final String s : collectableCostMap.keySet()) {
        }

        checkPreConditionsAndStartStateTransition(false);
    }

    @Override
    public void helperReached(HelperActor helper, Map<DbResource.Resource, Integer> dummy) {
        Map<DbResource.Resource, Integer> resourcesDifference = null;
        QuestTask task = (questTaskList != null && questTaskList.size() > 0) ? questTaskList.get(0) : null;
        Map<QuestTask, String> questTaskSinkState = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_STATE);
        if (userAsset.getState().state.equals(questTaskSinkState.get(task))) {
            resourcesDifference = getResourceCostMap(-1);
        }
        super.helperReached(helper, resourcesDifference);
    }

    @Override
    protected void afterStateTransition(AssetState prevState, AssetState currentState,
            Map<DbResource.Resource, Integer> dummy, int dummyLevel) {
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        QuestTask task = null;
        if (questTaskList != null && questTaskList.size() > 0) {
            task = questTaskList.get(0);
        }
        Map<QuestTask, String> questTaskRewardState = sinkParamsExtraMap.get(SinkParamsWithQuestTask.REWARD_STATE);
        
        // Reaching the last state increments the persisted expansion counter.
        if(userAsset.getState().isLastState()) {
            setSinkExpansionIndex(getSinkExpansionIndex()+1);
        }
        // Rewards are thrown only when shouldThrowRewards allows it and the current state equals
        // the head task's reward state.
        if (shouldThrowRewards() && userAsset.getState().state.equals(questTaskRewardState.get(task))) {

            resourcesDifference = throwQuestDrivenItems();

            if (questTaskList != null && questTaskList.size() > 0) {
                task = questTaskList.get(0);
            }
            // Only a real quest task is completed: it is reported, its four entries removed and it
            // leaves the queue; costs are rebuilt from the next task, or from the null entry once
            // the queue is empty, and the counter resets to 0.
            if (task != null) {
                QuestTask.notifyAction(ActivityTaskType.SINK_ACTIVITY, userAsset.getAsset(), userAsset.getState()
                        .getActivity(), task);
                sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_COST).remove(task);
                sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_REWARDS).remove(task);
                sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_STATE).remove(task);
                sinkParamsExtraMap.get(SinkParamsWithQuestTask.REWARD_STATE).remove(task);
                questTaskList.remove(0);
                clear();
                populateCostMaps();
                setSinkExpansionIndex(0);
            }
        }
        
        // The superclass receives the reward difference, never the passed map.
        super.afterStateTransition(prevState, currentState, resourcesDifference, dummyLevel);
    }

    /*
     * override this for the behavior where rewards should not be thrown.
     */
    boolean shouldThrowRewards() {
        return true;
    }

    /**
     * Decodes the head task's reward string: collectables are thrown around the base tile, other
     * resources become doobers and enter the returned difference map.
     */
    protected Map<DbResource.Resource, Integer> throwQuestDrivenItems() {
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        Map<QuestTask, String> questTaskReward = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_REWARDS);
        QuestTask questTaskForCompletion = null;
        if (questTaskList != null && questTaskList.size() > 0) {
            questTaskForCompletion = questTaskList.get(0);
        }
        String reward = questTaskReward.get(questTaskForCompletion);

        Map<String, String> rewardsMap = Utility.decodeString(reward);
        Set<Doober> doobers = new HashSet<Doober>();
        for (String item : rewardsMap.keySet()) {
            if (item.contains(Config.COLLECTABLE_SUFFIX)) {
                Collectable collectable = AssetHelper.getCollectableById(item);
                if (collectable != null) {
                    int quantity = Integer.parseInt(rewardsMap.get(item));
                    Doober doober = collectable.throwAround(getBasePrimaryTile(), quantity);
                    if (doober != null) {
                        doobers.add(doober);
                    }
                }

            } else {
                int quantity = Integer.parseInt(rewardsMap.get(item));
                DbResource.Resource resource;
                resource = DbResource.findByResourceId(item);
                // Non-positive quantities produce no doober and no difference entry.
                if (quantity > 0) {
                    Doober doober = Doober.getDoober(resource.getDooberTextureAsset(), resource, quantity);
                    doobers.add(doober);
                    // Happiness rewards are also added to this asset's own happiness count.
                    if (DbResource.findByResourceId(item).equals(com.draviria.animaltown.db.DbResource.Resource.HAPPINESS)) {
                        userAsset.addHappinessCount(quantity);
                    }
                    resourcesDifference.put(resource, quantity);
                }
            }
        }
        // All gathered doobers are popped out together after the loop.
        popOutDoobers(doobers);
        return resourcesDifference;
    }

    @Override
    public void cancelStateTransition(Map<DbResource.Resource, Integer> dummy) {
        Map<DbResource.Resource, Integer> resourcesDifference = null;
        Map<QuestTask, String> questTaskSinkState = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_STATE);
        QuestTask task = (questTaskList != null && questTaskList.size() > 0) ? questTaskList.get(0) : null;
        if (userAsset.getState().state.equals(questTaskSinkState.get(task))) {
            resourcesDifference = getResourceCostMap(1);
        }
        super.cancelStateTransition(resourcesDifference);
        resetStateAnimations(userAsset.getState());
    }

    /**
     * Returns each cost times multiplier in a fresh difference map; -1 charges and 1 refunds.
     */
    protected Map<DbResource.Resource, Integer> getResourceCostMap(int multiplier) {
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        for (DbResource.Resource res : resourceCostMap.keySet()) {
            resourcesDifference.put(res, resourceCostMap.get(res) * multiplier);
        }
        return resourcesDifference;
    }

    /**
     * Empties both cost maps but keeps the per-task tables in sinkParamsExtraMap.
     */
    private void clear() {
        resourceCostMap.clear();
        collectableCostMap.clear();
    }

    private void clearOtherThanSinkParam() {
        resourceCostMap.clear();
        collectableCostMap.clear();
    }

    // Shows a jam popup for the first resource the user cannot afford
    public boolean checkAndShowJamPopUp() {
        // HashMap order decides which resource counts as first when several are short; true means
        // every cost is affordable.
        for (DbResource.Resource res : resourceCostMap.keySet()) {
            if (User.getResourceCount(res) < resourceCostMap.get(res)) {
                JamPopup.show(userAsset.getAsset(), res, resourceCostMap.get(res), JamPopup.JamPopupSource.RESOURCE_SINK,
                        "", "");
                return false;
            }
        }
        return true;
    }
}
