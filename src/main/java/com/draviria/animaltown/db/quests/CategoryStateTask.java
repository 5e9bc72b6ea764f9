/*
 * Quest task tied to an asset category and a state name, counting the user's assets in that
 * category that have reached the named state. When the count_all column is true,
 * getInitialQuantity seeds progress from assets the user already has; otherwise progress starts at
 * 0. Activation has no side effects: both activate overloads return true, and restore returns
 * false.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;

import java.util.List;

/**
 * Represents an activity task which is defined by action on an AssetCategory
 *
 *
 */
@DatabaseTable(tableName="category_state_tasks")
public class CategoryStateTask extends BaseDaoEnabled<CategoryStateTask, Integer> implements IActivityTask<AssetCategory, String> {

    @DatabaseField(columnName = "category_state_task_id", id = true)
    private int id;

    @DatabaseField(columnName = "asset_category_id", foreign = true)
    private AssetCategory assetCategory;

    @DatabaseField(columnName = "category_state_name")
    private String categoryStateName;

    /**
     * The field default is true, so an instance built without setting it counts existing assets.
     */
    @DatabaseField(columnName="count_all")
    private boolean countAll = true;

    public CategoryStateTask() {
        super();
    }

    public CategoryStateTask(int id, AssetCategory assetCategory, String action, boolean countAll) {
        this.id = id;
        this.assetCategory = assetCategory;
        this.categoryStateName = action;
        this.countAll = countAll;
    }

    private CategoryStateTaskType getType() {
        return countAll ? CategoryStateTaskType.COUNT_ALL : CategoryStateTaskType.COUNT_NEW;
    }

    private AssetCategory getAssetCategory() {
        // Replaces the stored category with the one AssetHelper returns for its id. Both getTarget
        // and getInitialQuantity go through this lookup.
        assetCategory = AssetHelper.getAssetCategory(assetCategory.id);
        return assetCategory;
    }

    @Override
    public AssetCategory getTarget() {
        return getAssetCategory();
    }

    @Override
    public String getAction() {
        return categoryStateName;
    }

    /**
     * Used when the task is created and is counting already added objects
     * Returns the count of objects of this type that were of the set action
     * earlier.
     * @return initial count
     */
    @Override
    public int getInitialQuantity(ActivityTaskType activityTaskType) {
        int quantity = 0;
        if(getType() == CategoryStateTaskType.COUNT_ALL) {
            // A null or empty list yields 0 at once.
            List<UserAsset> userAssetList = UserAsset.getUserAssetForCategory(getAssetCategory());
            if(userAssetList == null || userAssetList.size() == 0)
                return 0;
            for(UserAsset userAsset : userAssetList) {
                AssetState currAssetState = userAsset.getState();
                // Assets with no current state are skipped rather than counted.
                if(currAssetState == null)
                    continue;
                // The state name is resolved separately for each asset, because each asset has its
                // own states. For example, with three assets (one without a state, one after the
                // resolved state and one not), the count is 1.
                AssetState compareAssetState = AssetHelper.getStateFromStateName(userAsset.getAsset(), categoryStateName);
                if(currAssetState.isAfter(compareAssetState, true))
                    quantity++;
            }
        }
        return quantity;
    }

    @Override
    public QuestTask.TaskMap<AssetCategory, String> getNewTaskMap() {
        return new QuestTask.TaskMap<>();
    }

    @Override
    public boolean activate(ActivityTaskType activityTaskType, int quantity) {
        return true;
    }
    @Override
    public boolean activate(ActivityTaskType activityTaskType, int quantity, QuestTask questTask) {
        // Delegates to the two-argument form, so the quest task is never consulted.
        return this.activate(activityTaskType, quantity);
    }
    @Override
    public void onComplete(ActivityTaskType activityTaskType) {
    }
    @Override
    public void onFinish(int cnt) {
    }

    @Override
    public String getTargetId() {
        return getTarget().id;
    }

    @Override
    public void onVisitingNeighbor() {
    }
    @Override
    public void onReturningHome() {
    }

    @Override
	public boolean activateOnRestore(ActivityTaskType type, int quantity,
			QuestTask questTask) {
		// Unlike both activate overloads, restoring reports false.
		return false;
	}

    private enum CategoryStateTaskType {
        COUNT_NEW,
        COUNT_ALL
    }
}
