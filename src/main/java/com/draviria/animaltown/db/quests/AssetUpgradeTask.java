package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;

import java.util.List;

/**
 * Represents an activity task which is defined by having a certain level in an asset
 * Quantity = No of Assets with that activity Level or Higher
 *
 **/
@DatabaseTable(tableName = "asset_upgrade_tasks")
public class AssetUpgradeTask  extends BaseDaoEnabled<AssetUpgradeTask, Integer> implements IActivityTask<Asset, String> {

    /**
     * No-arg constructor used when rows are built from the table.
     */
    public AssetUpgradeTask() {
        super();
    }
    /**
     * Every activation path of this task returns false.
     */
    @Override
    public boolean activate(ActivityTaskType activityTaskType, int quantity,
                            QuestTask questTask) {
        return false;
    }

    @Override
	public boolean activateOnRestore(ActivityTaskType type, int quantity,
			QuestTask questTask) {
    	return false;
    }

    public AssetUpgradeTask(int id, Asset asset, String activity_level) {
        super();
        this.id = id;
        this.asset = asset;
        this.activity_level = activity_level;
    }

    @DatabaseField(columnName="asset_upgrade_task_id", id = true)
    private int id;

    @DatabaseField(columnName="asset_id", foreign=true)
    private Asset asset;

    @DatabaseField(columnName="activity_level")
    private String activity_level;

    @Override
    public Asset getTarget() {
        // Re-fetches the asset by id through AssetHelper.
        return AssetHelper.getAsset(asset.id);
    }

    @Override
    public String getAction() {
        return activity_level;
    }

    /**
     * Used when the task is created and is counting already added objects
     * for now, it will account for all assets with a level at or above the
     * required level
     * @return initial count
     */
    @Override
    public int getInitialQuantity(ActivityTaskType activityTaskType) {
        // Counts the user's instances of this asset whose level is at or above the required level.
        int count = 0;
        int requiredLevel = getRequiredLevel();
        List<UserAsset> userAssetList = UserAsset.getUserAssetsbyAssetId(asset.id);
        for(UserAsset userAsset : userAssetList) {
            if(userAsset.getLevel() >= requiredLevel)
                count++;
        }
        return count;
    }

    private int getRequiredLevel() {
        // Level is the text after the last colon, e.g. "x:3" gives 3. With no colon the whole
        // string is parsed. Non-numeric text throws NumberFormatException.
        return Integer.parseInt(this.activity_level.substring(activity_level.lastIndexOf(":")+1));
    }
    @Override
    public QuestTask.TaskMap<Asset, String> getNewTaskMap() {
        return new QuestTask.TaskMap<Asset, String>();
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
	public boolean activate(ActivityTaskType type, int quantity) {
		return false;
	}
	@Override
	public void onVisitingNeighbor() {
		
	}
	@Override
	public void onReturningHome() {
		
	}
}
