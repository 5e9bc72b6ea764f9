package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.ui.quest.QuestIcon;

/**
 * The UI of one quest: its HUD icon and its intro, task list, outro and completion popups.
 */
public interface IQuestUI {

    public void populateQuestQueueUI();

    public void showQuestIntroPopup();

    public void showQuestTaskPopup();

    public void showQuestOutroPopup();

    public void showQuestCompletePopup(int delayTime);

    public void showProgressAnimation();

    public boolean hasQuestPopuup(boolean isIntro);

    public QuestIcon getQuestIconUI();
}
