package com.draviria.animaltown.ui.quest;

import com.draviria.animaltown.db.quests.QuestDialog;

import java.util.Comparator;

/**
 * Puts a quest's dialogs in their dialog order, lowest first.
 */
public class QuestDialogComparator implements Comparator<QuestDialog> {

    @Override
    public int compare(QuestDialog d1, QuestDialog d2) {
        return Integer.compare(d1.dialogOrder, d2.dialogOrder);
    }
}
