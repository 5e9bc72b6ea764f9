/*
 * Maps an asset_activity_tasks row, an asset and an activity done on it, to the target and action
 * under which QuestTask files its quest task in the TaskMap of its counted type. QuestTask checks
 * getTargetId against the current location and takes getInitialQuantity as the start count when
 * the server holds none. It then registers the task and calls activate. Every other hook here is
 * empty, so counting happens only through QuestTask.notifyAction.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Represents an activity task which is defined by an activity done on an asset (also read for
 * speed-up and move tasks)
 *
 **/
@DatabaseTable(tableName = "asset_activity_tasks")
public class AssetActivityTask extends BaseDaoEnabled<AssetActivityTask, Integer> implements IActivityTask<Asset, Activity> {

    @DatabaseField(columnName = "asset_activity_task_id", id = true)
    private int id;

    @DatabaseField(columnName = "asset_id", foreign = true)
    private Asset asset;

    @DatabaseField(columnName = "activity_id", foreign = true)
    private Activity activity;

    public AssetActivityTask() {
        super();
    }

    @Override
    public Asset getTarget() {
        // The foreign field holds only the id, so the full asset comes from AssetHelper; its
        // lower-cased id is half of the TaskMap key.
        return AssetHelper.getAsset(asset.id);
    }

    @Override
    public Activity getAction() {
        return AssetHelper.getActivity(activity.id);
    }

    @Override
    public String getTargetId() {
        return asset.id;
    }

    /**
     * Only activities done after activation count.
     */
    @Override
    public int getInitialQuantity(ActivityTaskType activityTaskType) {
        return 0;
    }

    @Override
    public QuestTask.TaskMap<Asset, Activity> getNewTaskMap() {
        return new QuestTask.TaskMap<Asset, Activity>();
    }

    @Override
    public boolean activate(ActivityTaskType activityTaskType, int quantity) {
        // QuestTask.activate ignores this result.
        return true;
    }

    @Override
    public boolean activate(ActivityTaskType activityTaskType, int quantity, QuestTask questTask) {
        return this.activate(activityTaskType, quantity);
    }

    @Override
    public boolean activateOnRestore(ActivityTaskType type, int quantity, QuestTask questTask) {
        // Called only for a task that is already registered, which keeps counting as before.
        return false;
    }

    @Override
    public void onComplete(ActivityTaskType activityTaskType) {
    }

    @Override
    public void onFinish(int cnt) {
    }

    @Override
    public void onVisitingNeighbor() {
    }

    @Override
    public void onReturningHome() {
    }
}
