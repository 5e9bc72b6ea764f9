package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.util.Utility;

/**
 * Represents an activity task which is defined by a social act (a neighbor visited, a
 * registration, friends invited) on a social network, named in lower case ("kiwi", "facebook").
 * Acts that belong to no network use DEFAULT_TARGET.
 *
 **/
@DatabaseTable(tableName = "social_activity_tasks")
public class SocialActivityTask extends BaseDaoEnabled<SocialActivityTask, Integer> implements IActivityTask<String, SocialActivityTask.SocialActivity> {

    public enum SocialActivity {
        VISIT,
        REGISTER,
        INVITE
    }

    public static final String DEFAULT_TARGET = "default";

    @DatabaseField(columnName = "social_activity_task_id", id = true)
    private int id;

    @DatabaseField(columnName = "network")
    private String network = DEFAULT_TARGET;

    /**
     * Must name a SocialActivity constant, ignoring case.
     */
    @DatabaseField(columnName = "activity")
    private String activity;

    public SocialActivityTask() {
        super();
    }

    @Override
    public String getTarget() {
        return Utility.toLowerCase(network);
    }

    @Override
    public SocialActivity getAction() {
        return SocialActivity.valueOf(Utility.toUpperCase(activity));
    }

    @Override
    public String getTargetId() {
        return getTarget();
    }

    /**
     * Only acts done after activation count.
     */
    @Override
    public int getInitialQuantity(ActivityTaskType activityTaskType) {
        return 0;
    }

    @Override
    public QuestTask.TaskMap<String, SocialActivity> getNewTaskMap() {
        return new QuestTask.TaskMap<String, SocialActivity>();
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
