package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

/**
 * Represents an activity task which is defined by reaching a level of a resource (e.g. xp). The
 * quest task's required quantity is the level; the count starts at the current level and grows
 * by the levels gained.
 *
 **/
@DatabaseTable(tableName = "level_up_tasks")
public class LevelUpTask extends BaseDaoEnabled<LevelUpTask, Integer> implements IActivityTask<DbResource.Resource, String> {

    /**
     * The one action of every level up task.
     */
    public static final String ACTION = "level_up";

    @DatabaseField(columnName = "level_up_task_id", id = true)
    private int id;

    @DatabaseField(columnName = "resource_id")
    private String resourceId;

    public LevelUpTask() {
        super();
    }

    /**
     * Reports that the resource's level went up by levels.
     */
    public static void notifyAction(DbResource.Resource resource, int levels) {
        QuestTask.notifyAction(ActivityTaskType.LEVEL_UP, resource, ACTION, levels);
    }

    @Override
    public DbResource.Resource getTarget() {
        return DbResource.findByResourceId(resourceId);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public String getTargetId() {
        return Utility.toLowerCase(resourceId);
    }

    @Override
    public int getInitialQuantity(ActivityTaskType activityTaskType) {
        return User.getLevel(getTarget());
    }

    @Override
    public QuestTask.TaskMap<DbResource.Resource, String> getNewTaskMap() {
        return new QuestTask.TaskMap<DbResource.Resource, String>();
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
