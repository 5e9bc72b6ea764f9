package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.util.Utility;

/**
 * Represents an activity task which is defined by a named game event, e.g. a minigame played or
 * a collectable count reached ("id:count"). All events share one target.
 *
 **/
@DatabaseTable(tableName = "game_event_tasks")
public class GameEventTask extends BaseDaoEnabled<GameEventTask, Integer> implements IActivityTask<String, String> {

    /**
     * The one target of every game event.
     */
    public static final String TARGET = "game_event";

    @DatabaseField(columnName = "game_event_task_id", id = true)
    private int id;

    @DatabaseField(columnName = "event_name")
    private String eventName;

    public GameEventTask() {
        super();
    }

    /**
     * Reports that the event happened once.
     */
    public static void notifyAction(String eventName) {
        QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, TARGET, eventName);
    }

    @Override
    public String getTarget() {
        return TARGET;
    }

    @Override
    public String getAction() {
        return Utility.toLowerCase(eventName);
    }

    @Override
    public String getTargetId() {
        return TARGET;
    }

    /**
     * Only events that happen after activation count.
     */
    @Override
    public int getInitialQuantity(ActivityTaskType activityTaskType) {
        return 0;
    }

    @Override
    public QuestTask.TaskMap<String, String> getNewTaskMap() {
        return new QuestTask.TaskMap<String, String>();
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
