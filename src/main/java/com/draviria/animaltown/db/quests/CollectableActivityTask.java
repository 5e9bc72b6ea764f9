/*
 * Maps a collectable_activity_tasks row to a quest task counting one collectable being earned,
 * spent or held, with the mode read from type. QuestTask files the task under the collectable's id
 * and the constant's name, both lower-cased, so notifyAction must pass the matching
 * ResourceActivityTaskType constant (or its name) as action. For POSSESS the count starts at the
 * player's current holding. QuestTask accepts negative amounts later and keeps the count between 0
 * and the required quantity.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

/**
 * Represents an activity task which is defined by earning, spending or holding a collectable
 *
 **/
@DatabaseTable(tableName = "collectable_activity_tasks")
public class CollectableActivityTask extends BaseDaoEnabled<CollectableActivityTask, Integer> implements IActivityTask<Collectable, ResourceActivityTaskType> {

    @DatabaseField(columnName = "collectable_activity_task_id", id = true)
    private int id;

    @DatabaseField(columnName = "collectable_id", foreign = true)
    private Collectable collectable;

    /**
     * Must name a ResourceActivityTaskType constant, ignoring case.
     */
    @DatabaseField(columnName = "type")
    private String type = ResourceActivityTaskType.EARN.name();

    public CollectableActivityTask() {
        super();
    }

    @Override
    public Collectable getTarget() {
        return AssetHelper.getCollectableById(collectable.id);
    }

    @Override
    public ResourceActivityTaskType getAction() {
        // Parsed on every call; a type that names no constant makes valueOf throw
        // IllegalArgumentException.
        return ResourceActivityTaskType.valueOf(Utility.toUpperCase(type));
    }

    @Override
    public String getTargetId() {
        return collectable.id;
    }

    /**
     * A held count starts from what the player has; earning and spending start from 0.
     */
    @Override
    public int getInitialQuantity(ActivityTaskType activityTaskType) {
        // Used only when the server holds no count for the task, and QuestTask clamps it to the
        // required quantity. For example, 7 held against 5 required starts the task at 5, already
        // completed.
        return (getAction() == ResourceActivityTaskType.POSSESS) ? User.getCollectableCount(collectable.id) : 0;
    }

    @Override
    public QuestTask.TaskMap<Collectable, ResourceActivityTaskType> getNewTaskMap() {
        return new QuestTask.TaskMap<Collectable, ResourceActivityTaskType>();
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
