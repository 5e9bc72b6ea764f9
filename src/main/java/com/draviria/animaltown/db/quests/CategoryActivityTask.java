/*
 * Maps a category_activity_tasks row to a quest task counting an activity done on any asset of one
 * category. QuestTask files it under the category id and the activity id, both lower-cased. The
 * game must therefore report the action with the category (or its id) as target for it to count,
 * because a report naming an asset is keyed by the asset's id. Every hook is empty and counting
 * starts at 0.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Represents an activity task which is defined by an activity done on any asset of a category
 *
 **/
@DatabaseTable(tableName = "category_activity_tasks")
public class CategoryActivityTask extends BaseDaoEnabled<CategoryActivityTask, Integer> implements IActivityTask<AssetCategory, Activity> {

    @DatabaseField(columnName = "category_activity_task_id", id = true)
    private int id;

    @DatabaseField(columnName = "asset_category_id", foreign = true)
    private AssetCategory assetCategory;

    @DatabaseField(columnName = "activity_id", foreign = true)
    private Activity activity;

    public CategoryActivityTask() {
        super();
    }

    @Override
    public AssetCategory getTarget() {
        // The foreign field holds only the id. The full category comes from AssetHelper, and
        // QuestTask also uses it for the task icon.
        return AssetHelper.getAssetCategory(assetCategory.id);
    }

    @Override
    public Activity getAction() {
        return AssetHelper.getActivity(activity.id);
    }

    @Override
    public String getTargetId() {
        // The location check in QuestTask.activate uses this category id, not an asset id.
        return assetCategory.id;
    }

    /**
     * Only activities done after activation count.
     */
    @Override
    public int getInitialQuantity(ActivityTaskType activityTaskType) {
        return 0;
    }

    @Override
    public QuestTask.TaskMap<AssetCategory, Activity> getNewTaskMap() {
        return new QuestTask.TaskMap<AssetCategory, Activity>();
    }

    @Override
    public boolean activate(ActivityTaskType activityTaskType, int quantity) {
        return true;
    }

    @Override
    public boolean activate(ActivityTaskType activityTaskType, int quantity, QuestTask questTask) {
        return this.activate(activityTaskType, quantity);
    }

    @Override
    public boolean activateOnRestore(ActivityTaskType type, int quantity, QuestTask questTask) {
        // Called only for a task that is already registered.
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
