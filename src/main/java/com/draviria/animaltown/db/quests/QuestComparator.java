package com.draviria.animaltown.db.quests;

import java.util.Comparator;

/**
 * Orders quests by priority, lowest value first; equal priorities keep the order of their ids.
 */
public class QuestComparator implements Comparator<Quest> {

    @Override
    public int compare(Quest first, Quest second) {
        if (first.getPriority() != second.getPriority()) {
            return first.getPriority() < second.getPriority() ? -1 : 1;
        }
        return first.id.compareTo(second.id);
    }
}
