/*
 * Turns a row of resource_activity_tasks into a quest activity task about one resource. The stored
 * resource id and action name are resolved into a DbResource.Resource and a
 * ResourceActivityTaskType on every call, and neither result is cached. Only a POSSESS task starts
 * from a non-zero count, which it reads from the player. Activation succeeds whether or not a
 * quest task is passed, restoring sets nothing up, and the event hooks do nothing.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

/**
 * Represents an activity task which is defined by earning, spending or holding a resource
 *
 **/
@DatabaseTable(tableName = "resource_activity_tasks")
public class ResourceActivityTask extends BaseDaoEnabled<ResourceActivityTask, Integer> implements IActivityTask<DbResource.Resource, ResourceActivityTaskType> {

    /**
     * Primary key of the row.
     */
    @DatabaseField(columnName = "resource_activity_task_id", id = true)
    private int id;

    /**
     * Kept as text in whatever case the table uses; getTarget resolves it and getTargetId
     * lower-cases it.
     */
    @DatabaseField(columnName = "resource_id")
    private String resourceId;

    /**
     * Must name a ResourceActivityTaskType constant, ignoring case.
     */
    @DatabaseField(columnName = "type")
    private String type = ResourceActivityTaskType.EARN.name();

    public ResourceActivityTask() {
        super();
    }

    @Override
    public DbResource.Resource getTarget() {
        // Looked up again on each call.
        return DbResource.findByResourceId(resourceId);
    }

    @Override
    public ResourceActivityTaskType getAction() {
        // The stored name is upper-cased before matching, so "possess" gives POSSESS; a name that
        // matches no constant makes valueOf throw IllegalArgumentException.
        return ResourceActivityTaskType.valueOf(Utility.toUpperCase(type));
    }

    @Override
    public String getTargetId() {
        return Utility.toLowerCase(resourceId);
    }

    /**
     * A held amount starts from what the player has; earning and spending start from 0.
     */
    @Override
    public int getInitialQuantity(ActivityTaskType activityTaskType) {
        // A POSSESS task for a player holding 120 units starts at 120, while EARN or SPEND starts
        // at 0.
        return (getAction() == ResourceActivityTaskType.POSSESS) ? User.getResourceCount(getTarget()) : 0;
    }

    @Override
    public QuestTask.TaskMap<DbResource.Resource, ResourceActivityTaskType> getNewTaskMap() {
        // Each call returns a new empty map.
        return new QuestTask.TaskMap<DbResource.Resource, ResourceActivityTaskType>();
    }

    @Override
    public boolean activate(ActivityTaskType activityTaskType, int quantity) {
        // There is nothing to prepare, so activation always reports success.
        return true;
    }

    @Override
    public boolean activate(ActivityTaskType activityTaskType, int quantity, QuestTask questTask) {
        // The quest task is not needed and is ignored.
        return this.activate(activityTaskType, quantity);
    }

    @Override
    public boolean activateOnRestore(ActivityTaskType type, int quantity, QuestTask questTask) {
        // Returns false because nothing needs setting up again on restore.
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
