package com.draviria.animaltown.db.quests;

/**
 * Row of a task table: what a quest task counts, as a target (an asset, a category, a resource
 * ...) and an action done on it (an activity, a state, an event ...).
 *
 * @param <T> target type
 * @param <A> action type
 */
public interface IActivityTask<T, A> {

    public T getTarget();

    public A getAction();

    /**
     * Id of the target, used to decide which location supports the task.
     */
    public String getTargetId();

    /**
     * Count the task starts with when it is activated, e.g. what the player already has.
     */
    public int getInitialQuantity(ActivityTaskType activityTaskType);

    /**
     * An empty map for the tasks of this kind, filled by QuestTask on activation.
     */
    public QuestTask.TaskMap<T, A> getNewTaskMap();

    /**
     * Called when the quest task starts counting, with the quantity still to be done. Returns
     * true when the task took an action of its own.
     */
    public boolean activate(ActivityTaskType activityTaskType, int quantity);

    public boolean activate(ActivityTaskType activityTaskType, int quantity, QuestTask questTask);

    /**
     * Called when an expired quest is restored and its tasks count again.
     */
    public boolean activateOnRestore(ActivityTaskType activityTaskType, int quantity, QuestTask questTask);

    /**
     * Called once when the quest task has reached its required count.
     */
    public void onComplete(ActivityTaskType activityTaskType);

    /**
     * Called each time cnt more units of the task are done.
     */
    public void onFinish(int cnt);

    public void onVisitingNeighbor();

    public void onReturningHome();
}
