/*
 * Turns a row of widget_activity_tasks into a quest activity task about a UI widget. The stored
 * widget id and activity name are resolved into a WidgetId and a WidgetActivity on every call.
 * Counting always starts at zero, activation always succeeds, restoring sets nothing up, and the
 * event hooks do nothing.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

/**
 * Represents an activity task which is defined by an activity (a click) on a UI widget, named by
 * its WidgetId
 *
 **/
@DatabaseTable(tableName = "widget_activity_tasks")
public class WidgetActivityTask extends BaseDaoEnabled<WidgetActivityTask, Integer> implements IActivityTask<WidgetId, WidgetActivity> {

    /**
     * Primary key of the row.
     */
    @DatabaseField(columnName = "widget_activity_task_id", id = true)
    private int id;

    /**
     * Kept as stored; getTarget passes it to WidgetId.getValue unchanged, while getTargetId
     * lower-cases it.
     */
    @DatabaseField(columnName = "widget_id")
    private String widgetId;

    /**
     * Must name a WidgetActivity constant, ignoring case.
     */
    @DatabaseField(columnName = "activity")
    private String activity = WidgetActivity.CLICK.name();

    /**
     * No-argument constructor that ORMLite needs to build rows.
     */
    public WidgetActivityTask() {
        super();
    }

    @Override
    public WidgetId getTarget() {
        // The raw stored text is resolved on every call.
        return WidgetId.getValue(widgetId);
    }

    @Override
    public WidgetActivity getAction() {
        // "click" matches CLICK once upper-cased; any other name makes valueOf throw
        // IllegalArgumentException.
        return WidgetActivity.valueOf(Utility.toUpperCase(activity));
    }

    @Override
    public String getTargetId() {
        // Lower-cased, so "Shop_Button" gives "shop_button".
        return Utility.toLowerCase(widgetId);
    }

    /**
     * Only clicks after activation count.
     */
    @Override
    public int getInitialQuantity(ActivityTaskType activityTaskType) {
        return 0;
    }

    @Override
    public QuestTask.TaskMap<WidgetId, WidgetActivity> getNewTaskMap() {
        // Each call returns a new empty map.
        return new QuestTask.TaskMap<WidgetId, WidgetActivity>();
    }

    @Override
    public boolean activate(ActivityTaskType activityTaskType, int quantity) {
        // There is nothing to prepare, so activation always succeeds.
        return true;
    }

    @Override
    public boolean activate(ActivityTaskType activityTaskType, int quantity, QuestTask questTask) {
        // The quest task is ignored.
        return this.activate(activityTaskType, quantity);
    }

    @Override
    public boolean activateOnRestore(ActivityTaskType type, int quantity, QuestTask questTask) {
        // Returns false because restoring sets nothing up again.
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
