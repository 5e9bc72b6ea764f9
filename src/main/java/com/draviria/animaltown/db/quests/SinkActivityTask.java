package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.SinkActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;

/**
 * Represents an activity task which is defined by exploring a sink asset on the task's own terms:
 * the state in which the sink charges its cost, the cost, and the rewards it throws when it
 * reaches the reward state. Costs and rewards are encoded as "item:quantity|item:quantity".
 * The sink actor reports the task itself when the reward state is reached.
 *
 **/
@DatabaseTable(tableName = "sink_activity_tasks")
public class SinkActivityTask extends BaseDaoEnabled<SinkActivityTask, Integer> implements IActivityTask<Asset, String> {

    @DatabaseField(columnName = "sink_activity_task_id", id = true)
    private int id;

    @DatabaseField(columnName = "asset_id", foreign = true)
    private Asset asset;

    @DatabaseField(columnName = "sink_state")
    private String sinkState;

    @DatabaseField(columnName = "cost")
    private String cost;

    @DatabaseField(columnName = "rewards")
    private String rewards;

    @DatabaseField(columnName = "reward_state")
    private String rewardState;

    public SinkActivityTask() {
        super();
    }

    @Override
    public Asset getTarget() {
        return AssetHelper.getAsset(asset.id);
    }

    @Override
    public String getAction() {
        return rewardState;
    }

    @Override
    public String getTargetId() {
        return getTarget().id;
    }

    /**
     * Only explorations after activation count.
     */
    @Override
    public int getInitialQuantity(ActivityTaskType activityTaskType) {
        return 0;
    }

    @Override
    public QuestTask.TaskMap<Asset, String> getNewTaskMap() {
        return new QuestTask.TaskMap<Asset, String>();
    }

    /**
     * Hands the task's sink parameters to every placed sink actor of the asset, so that the next
     * exploration of any of them is done for this quest task.
     */
    public void activateWithQuestData(ActivityTaskType activityTaskType, int quantity, QuestTask questTask) {
        for (PlaceableActor actor : UserAsset.getActors(getTarget(), false)) {
            if (actor instanceof SinkActor) {
                ((SinkActor) actor).populateSinkParams(sinkState, cost, rewards, rewardState, questTask);
            }
        }
    }

    /**
     * Without its quest task the sink cannot be set up, so nothing is done.
     */
    @Override
    public boolean activate(ActivityTaskType activityTaskType, int quantity) {
        return false;
    }

    @Override
    public boolean activate(ActivityTaskType activityTaskType, int quantity, QuestTask questTask) {
        activateWithQuestData(activityTaskType, quantity, questTask);
        return true;
    }

    /**
     * The sink actors keep the parameters they were given, so restoring sets up nothing again.
     */
    @Override
    public boolean activateOnRestore(ActivityTaskType type, int quantity, QuestTask questTask) {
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
