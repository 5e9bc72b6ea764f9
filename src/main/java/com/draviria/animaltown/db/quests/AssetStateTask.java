/*
 * Quest task that counts user assets reaching a given asset state, optionally tied to land
 * expansion through ExpansionHandler. The count mode comes from the count_all column: -1 counts
 * only new arrivals, 0 counts assets already in the state's after states, and other values mark an
 * expansion whose number is passed to ExpansionHandler. activate must run before onFinish, because
 * only activate sets the non-persisted isExpansion flag that onFinish checks before
 * deprioritizing.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.ExpansionHandler;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;

import java.util.List;

/**
 * Represents an activity task which is defined by processing an asset
 *
 **/
@DatabaseTable(tableName="asset_state_tasks")
public class AssetStateTask extends BaseDaoEnabled<AssetStateTask, Integer> implements IActivityTask<Asset, AssetState> {
    @DatabaseField(columnName = "asset_state_task_id", id = true)
    private int id;

    @DatabaseField(columnName="asset_state_id", foreign=true)
    private AssetState assetState;

    @DatabaseField(columnName="count_all")
    private int countAll = 0;
    /**
     * Not a database column, so each loaded instance starts false until activate runs.
     */
    private boolean isExpansion = false;

    private AssetStateTaskType getType() {
        // Example: countAll -1 gives COUNT_NEW, 0 gives COUNT_ALL, and 1 or any other value,
        // including -2, gives EXPANSION.
        return (countAll==-1) ? AssetStateTaskType.COUNT_NEW : (countAll == 0) ? AssetStateTaskType.COUNT_ALL : AssetStateTaskType.EXPANSION;
    }

    private AssetState getAssetState() {
        // Replaces the stored reference with what AssetHelper returns for its id, so getTarget and
        // getAction work on the looked-up object rather than the one mapped from the row.
        assetState = AssetHelper.getAssetState(assetState.id);
        return assetState;
    }

    @Override
    public Asset getTarget() {
        return getAssetState().getAsset();
    }

    @Override
    public AssetState getAction() {
        return getAssetState();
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
        // COUNT_NEW tasks start at 0. The other modes sum UserAsset.getAssetStateCount over each
        // state that AssetState.getAfterStates returns; for example, two after states holding 3
        // and 1 assets give 4.
        if(getType() == AssetStateTaskType.COUNT_ALL || getType() == AssetStateTaskType.EXPANSION ) {
            List<AssetState> afterStates = AssetState.getAfterStates(getAssetState());
            for(AssetState afterState : afterStates)
                quantity +=UserAsset.getAssetStateCount(afterState);
        }
        
        return quantity;
    }

    @Override
    public QuestTask.TaskMap<Asset, AssetState> getNewTaskMap() {
        return new QuestTask.TaskMap<Asset, AssetState>();
    }

    @Override
    public boolean activate(ActivityTaskType activityTaskType, int quantity) {
        isExpansion = (activityTaskType == ActivityTaskType.EXPANSION);
        if(isExpansion) {
            // Raises a count of 0 or -1 to 1 so the expansion asks ExpansionHandler for at least
            // one. After this, getType reports EXPANSION.
            if(countAll<=0){
                countAll=1;
            }
            ExpansionHandler.prioritize(getAssetState(), quantity, countAll );
        }
        return true;
    }

    @Override
    public boolean activate(ActivityTaskType activityTaskType, int quantity, QuestTask questTask) {
    	isExpansion = (activityTaskType == ActivityTaskType.EXPANSION);
    	if(isExpansion) {
    		QuestStatus questStatus = questTask.getQuest().getStatus();
    		// Quests with status USER_EXPIRED or READY_FOR_ACTUAL_EXPIRY keep isExpansion true but
    		// skip prioritize and leave countAll unchanged.
    		switch(questStatus){
    		case USER_EXPIRED:
    		case READY_FOR_ACTUAL_EXPIRY:
    			// Expiring quests are not prioritized
    			break;
    		default:
    			if(countAll<=0){
    				countAll=1;
    			}
    			ExpansionHandler.prioritize(getAction(), quantity, countAll );
    			break;
    		}
    	} else if (questTask.getQuest().isSpecialQuest() && activityTaskType == ActivityTaskType.ASSET_STATE) {
            // Special quests count only newly reached states
            if (countAll == 0) {
                // Switching 0 to -1 makes getType return COUNT_NEW, so getInitialQuantity reports
                // 0 for special quests.
                countAll = -1;
            }
        }
        return true;
    }
    @Override
    public void onComplete(ActivityTaskType activityTaskType) {
    }
    @Override
    public void onFinish(int cnt) {
        // Deprioritizes by cnt only when this instance was activated as EXPANSION.
        if(isExpansion)
            ExpansionHandler.deprioritize(getAssetState(), cnt );
    }

    @Override
    public String getTargetId() {
        return getTarget().id;
    }

    private enum AssetStateTaskType {
        COUNT_NEW,
        COUNT_ALL,
        EXPANSION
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
		// Restoring uses the two-argument activate, which ignores quest status and the
		// special-quest switch. A restored expansion is therefore prioritized whatever the quest's
		// status.
		return this.activate(type, quantity);
	}
}
