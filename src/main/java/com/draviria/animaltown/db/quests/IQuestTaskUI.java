package com.draviria.animaltown.db.quests;

/**
 * View of one quest task, told when the task's count changes.
 */
public interface IQuestTaskUI {

    public void updateTaskQuantity(int quantity);
}
