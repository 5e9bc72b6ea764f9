/*
 * Persists a guided tutorial step as a row that points, by type name and index, at another
 * activity task, and forwards target, action, quantity and task-map queries to it. Activation runs
 * once per instance. Some types split a multi-unit quantity into single-unit entries. Each entry
 * either goes straight into the guided task group or, while that group holds a focused task, waits
 * in a static queue. A static map counts the units still owed per task; onFinish consumes those
 * counts and drains the queue, and disposeOnFinish empties both statics.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

@DatabaseTable(tableName = "guided_tasks")
public class GuidedTask extends BaseDaoEnabled<GuidedTask, Integer> implements IActivityTask {
    @DatabaseField(id = true, columnName = "guided_task_id")
    private int id;
    /**
     * Stored as text and parsed into the enum by getActivityTaskType; once upper-cased it must
     * match an ActivityTaskType constant name, or Enum.valueOf throws IllegalArgumentException.
     */
    @DatabaseField(columnName = "activity_task_type")
    private String activityTaskType;
    @DatabaseField(columnName = "activity_task_index")
    private int activityTaskIndex;
    @DatabaseField(columnName = "description")
    private String description = "";
    @DatabaseField(columnName = "is_directed")
    public boolean isDirected = false;
    @DatabaseField(columnName = "is_forced")
    public boolean isForced = false;
    @DatabaseField(columnName = "is_focused")
    public boolean isFocused = false;
    @DatabaseField(columnName = "narrator_name")
    public String narratorName = Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME;

    /**
     * Shared by every GuidedTask: tasks waiting while the guided group has a focused task, in
     * arrival order; after a split the same task can appear several times.
     */
    private static Queue<GuidedTask> pendingTasks = new LinkedList<GuidedTask>();
    /**
     * Units still owed per task; an entry is removed when a count of 1 is consumed, so a missing
     * key means nothing is owed.
     */
    private static Map<GuidedTask, Integer> pendingTaskQuantityMap = new HashMap<GuidedTask, Integer>();

    private ActivityTaskType type;
    private IActivityTask activityTask = null;
    private String[] descriptionList = null;
    /**
     * Turns activate into a no-op after its first call; this class never resets it.
     */
    private boolean isActivated = false;
    private String extraInfo = "";

    public GuidedTask() {
        super();
    }

    /**
     * Null flags or a null narrator keep the field defaults.
     */
    public GuidedTask(int id, String activityTaskType, int activityTaskIndex, String description, Boolean isDirected, Boolean isForced, Boolean isFocused, String narratorName) {
        super();
        this.id = id;
        this.activityTaskType = activityTaskType;
        this.activityTaskIndex = activityTaskIndex;
        this.description = description;
        if(isDirected != null) {
            this.isDirected = isDirected;
        }
        if(isForced != null) {
            this.isForced = isForced;
        }
        if(isFocused != null) {
            this.isFocused = isFocused;
        }
        if(narratorName != null) {
            this.narratorName = narratorName;
        }
    }

    public String[] getDescriptionList() {
        // Split once and cached; stays null while description is null.
        if(descriptionList == null && description != null) {
            descriptionList = description.split(Config.QUEST_DESCRIPTION_SPLITTER);
        }

        return descriptionList;
    }

    public ActivityTaskType getActivityTaskType() {
        if(type == null) {
            type = ActivityTaskType.valueOf(Utility.toUpperCase(activityTaskType));
        }
        return type;
    }

    public ActivityTaskType getBaseActivityTaskType() {
        return getActivityTaskType();
    }

    public IActivityTask getActivityTask() {
        if(activityTask == null) {
            // Resolved from the type and index on first use and cached, so later calls reuse the
            // same wrapped task.
            activityTask = getActivityTaskType().getActivityTask(activityTaskIndex);
        }

        return activityTask;
    }

    @Override
    public Object getTarget() {
        return getActivityTask().getTarget();
    }

    @Override
    public Object getAction() {
        return getActivityTask().getAction();
    }

    @Override
    public int getInitialQuantity(ActivityTaskType type) {
        // The argument is ignored; the wrapped task always receives this task's own stored type.
        return getActivityTask().getInitialQuantity(getActivityTaskType());
    }

    @Override
    public QuestTask.TaskMap getNewTaskMap() {
        return getActivityTask().getNewTaskMap();
    }

    private void addToGuidedTaskGroup(ActivityTaskType type, int quantity, boolean splitTask) {
        GuidedTaskGroup guidedGroup = KiwiGame.uiStage.getGuidedTaskGroup();

        // While another task holds focus, this one is queued. Split entries skip the quantity map
        // because splitTask records the full quantity after its loop.
        if(guidedGroup.hasFocusedTask()){
            pendingTasks.add(this);
            if(!splitTask)
                pendingTaskQuantityMap.put(this, quantity);
        }
        else{
            // The wrapped task is activated before the group shows this task; if it reports false,
            // the action is replayed through QuestTask.notifyAction with the same quantity.
            boolean activated = getActivityTask().activate(getActivityTaskType(), quantity);
            guidedGroup.addTask(this,quantity);
            if(!activated){
                QuestTask.notifyAction(getActivityTaskType(), getTarget(), getAction(), quantity);
            }
        }
    }

    private boolean splitTask(ActivityTaskType type, int quantity){
        if(quantity > 1){
            // Example: quantity 3 gives three single-unit entries and a map count of 3. onFinish
            // then reduces the count until calls totalling 3 units reach the finish branch.
            for(int i = 0; i < quantity; i++)
                addToGuidedTaskGroup(type, 1, true);
            pendingTaskQuantityMap.put(this, quantity);
            return true;
        }
        return false;
    }

    @Override
    public boolean activate(ActivityTaskType type, int quantity) {
        if(isActivated){
            return true;
        }

        isActivated = true;
        // Only CATEGORY_ACTIVITY, SPEED_UP, and ASSET_ACTIVITY targets whose id contains the
        // first-border name are split. Every other case, and any quantity of 1 or less, goes to
        // the group as a single entry.
        switch (getActivityTaskType()){
            case CATEGORY_ACTIVITY:
                if(splitTask(type,quantity))
                    return true;
                break;
            case ASSET_ACTIVITY:
                Asset asset = (Asset)getTarget();
                if(Utility.toLowerCase(asset.id).contains(Utility.toLowerCase(Config.FIRST_BORDER_NAME))){
                    if(splitTask(type,quantity))
                        return true;
                }
                break;
            case SPEED_UP:
                if(splitTask(type,quantity))
                    return true;
                break;
        }

        addToGuidedTaskGroup(type, quantity, false);
        return true;
    }

    @Override
    public boolean activate(ActivityTaskType type, int quantity, QuestTask questTask) {
        return activate(type,quantity);
    }

    @Override
    public void onComplete(ActivityTaskType type) {
    }

    @Override
    public void onFinish(int quantity) {
        // Finishes when nothing is owed or this quantity covers the owed count; otherwise the else
        // branch only lowers the count.
        if(!pendingTaskQuantityMap.containsKey(this) || pendingTaskQuantityMap.get(this) <= quantity){
            getActivityTask().onFinish(quantity);
            GuidedTaskGroup guidedGroup = KiwiGame.uiStage.getGuidedTaskGroup();
            guidedGroup.onFinish(this,quantity);

            // When a category task finishes several units, up to quantity minus one queued copies
            // of it are removed together with their counts; this stops early once its map entry is
            // gone.
            switch (getActivityTaskType()){
                case CATEGORY_ACTIVITY:
                    if(quantity > 1){
                        for(int k = 0; k < quantity - 1; k++){
                            pendingTasks.remove(this);

                            if(pendingTaskQuantityMap == null || pendingTaskQuantityMap.get(this) == null)
                                return;
                            if(pendingTaskQuantityMap.get(this) == 1){
                                pendingTaskQuantityMap.remove(this);
                            }
                            else{
                                pendingTaskQuantityMap.put(this, pendingTaskQuantityMap.get(this) - 1);
                            }
                        }
                    }
                    break;
            }

            // n is read before the loop because polling shrinks the queue. While no task is
            // focused, queued tasks are promoted one unit at a time; a polled task without a map
            // entry is dropped.
            for(int i = 0, n = pendingTasks.size(); i < n; i++){
                if(!guidedGroup.hasFocusedTask()){
                    GuidedTask guidedTask = pendingTasks.poll();
                    if(guidedTask != null && pendingTaskQuantityMap.containsKey(guidedTask)){
                        if(pendingTaskQuantityMap.get(guidedTask) == 1){
                            pendingTaskQuantityMap.remove(guidedTask);
                        }
                        else{
                            pendingTaskQuantityMap.put(guidedTask, pendingTaskQuantityMap.get(guidedTask) - 1);
                        }
                        guidedTask.addToGuidedTaskGroup(ActivityTaskType.GUIDED, 1, false);
                    }
                }
                else{
                    // Once something holds focus, this task stays queued if it heads the queue;
                    // otherwise one queued copy of it and one owed unit are discarded, and
                    // draining stops.
                    if(pendingTasks.peek().equals(this)){
                        return;
                    }
                    pendingTasks.remove(this);
                    if(pendingTaskQuantityMap.containsKey(this)){
                        if(pendingTaskQuantityMap.get(this) == 1){
                            pendingTaskQuantityMap.remove(this);
                        }
                        else{
                            pendingTaskQuantityMap.put(this, pendingTaskQuantityMap.get(this) - 1);
                        }
                    }
                    return;
                }
            }
        }
        else{
            pendingTaskQuantityMap.put(this, pendingTaskQuantityMap.get(this) - quantity);
        }
    }

    /**
     * Resets the static queue and map that all instances share.
     */
    public static void disposeOnFinish(){
        pendingTasks.clear();
        pendingTaskQuantityMap.clear();
    }

    @Override
    public String getTargetId(){
        return getActivityTask().getTargetId();
    }

    @Override
    public void onVisitingNeighbor(){
        switch (getActivityTaskType()) {
            case CATEGORY_ACTIVITY:
                // Only tasks targeting the neighbor-gifts category become forced and show the
                // narration while visiting; onReturningHome undoes both.
                if (((AssetCategory) getTarget()).equals(Config.AssetCategoryName.NEIGHBOR_GIFTS, false)) {
                    isForced = true;
                    KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.visible = true;
                }
                break;
        }
    }

    @Override
    public void onReturningHome(){
        switch (getActivityTaskType()) {
            case CATEGORY_ACTIVITY:
                if (((AssetCategory) getTarget()).equals(Config.AssetCategoryName.NEIGHBOR_GIFTS, false)) {
                    isForced = false;
                    KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.visible = false;
                }
                break;
        }
    }

    @Override
    public boolean activateOnRestore(ActivityTaskType type, int quantity, QuestTask questTask) {
        // Always false, so this path never activates a guided task on restore.
        return false;
    }

    public boolean isNeighborLocationTask(){
        switch (getActivityTaskType()) {
            case CATEGORY_ACTIVITY:
                return ((AssetCategory) getTarget()).equals(Config.AssetCategoryName.NEIGHBOR_GIFTS, false);
            default:
                return false;
        }
    }

}
