/*
 * Maps an asset_inspect_tasks row to a quest task that counts inspections of one asset. QuestTask
 * files it under the asset's lower-cased id and the fixed action "inspect", so a notifyAction with
 * that asset (or its id) and "inspect" adds to its count. The count always starts at 0, and every
 * hook does nothing.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Represents an activity task which is defined by inspecting an asset
 *
 **/
@DatabaseTable(tableName = "asset_inspect_tasks")
public class AssetInspectTask extends BaseDaoEnabled<AssetInspectTask, Integer> implements IActivityTask<Asset, String> {

    /**
     * The one action of every inspect task.
     */
    public static final String ACTION = "inspect";

    @DatabaseField(columnName = "asset_inspect_task_id", id = true)
    private int id;

    @DatabaseField(columnName = "asset_id", foreign = true)
    private Asset asset;

    public AssetInspectTask() {
        super();
    }

    @Override
    public Asset getTarget() {
        // Loaded by the id of the foreign field, which holds only the id.
        return AssetHelper.getAsset(asset.id);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public String getTargetId() {
        // QuestTask checks this id against the current location before activation.
        return asset.id;
    }

    @Override
    public int getInitialQuantity(ActivityTaskType activityTaskType) {
        return 0;
    }

    @Override
    public QuestTask.TaskMap<Asset, String> getNewTaskMap() {
        return new QuestTask.TaskMap<Asset, String>();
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
        // Called only for a task that is already registered, which keeps counting.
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
