/*
 * Shows the visible quests as a vertical column of quest icons inside a step-scrolling pane sized
 * for three icon backgrounds. rePopulateQuestHud clears the column, sorts the given quests with
 * the inner comparator, adds each quest's icon and then activates or deactivates the pane.
 * activate shows the scroll buttons only when the last repopulate counted more than three quests,
 * so numOfVisibleQuests is the state those two methods share and repopulating has to come first.
 * restartAnimation walks the same column to restart each icon's arrow animation.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.StepScrollBox;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QuestQueue extends StepScrollBox {

    /**
     * Room for three icon backgrounds stacked with two scaled 15-unit gaps; activate depends on
     * this three-row fit when it hides the scroll buttons for three or fewer quests.
     */
    public static final int QUEST_HUD_HEIGHT = UiAsset.QUEST_ICON_BG.getHeight() * 3 + Config.scale(15) * 2 - Config.scale(0);
    public static final int QUEST_HUD_WIDTH = UiAsset.QUEST_ICON_BG.getWidth() + Config.scale(98) * 3 / 2;

    private int numOfVisibleQuests = 0;
    /**
     * Ranks special quests by status in compareSeenStatus, earlier position sorting higher in the
     * HUD; a status missing from the list gets indexOf -1 and so sorts ahead of every listed
     * status.
     */
    List<QuestStatus> hudOrder = Arrays.asList(QuestStatus.ACTIVATED, QuestStatus.FORCE_ACTIVATED, QuestStatus.PRE_ACTIVATED, QuestStatus.READY_FOR_ACTUAL_EXPIRY, QuestStatus.USER_EXPIRED);
    public VerticalContainer questIconList;

    public QuestQueue() {
        super(WidgetId.QUEST_BUTTONS_GROUP, WidgetId.QUEST_HUD_PANE, QUEST_HUD_WIDTH, QUEST_HUD_HEIGHT);

        getCell(WidgetId.QUEST_SCROLL_UP_BUTTON.getName()).padBottom(Config.scale(0)).left().padLeft(Config.scale(0));
        getCell(WidgetId.QUEST_SCROLL_DOWN_BUTTON.getName()).padTop(Config.scale(0)).left().padLeft(Config.scale(0));

        width = QUEST_HUD_WIDTH;
        // The widget height adds both scroll-button heights to the pane height, whether or not
        // showScrollButtons later shows the buttons.
        height = QUEST_HUD_HEIGHT + UiAsset.QUEST_SCROLL_DOWN_BUTTON.getHeight() + UiAsset.QUEST_SCROLL_UP_BUTTON.getHeight() + Config.scale(0) * 2;
        questIconList = getScrollBox();
        questIconList.align(2);
        deactivate();
    }

    /**
     * Sorts visibleQuests in place, so the caller's list changes order and must be modifiable; an
     * empty list just clears the column and hides the pane.
     */
    public void rePopulateQuestHud(List<Quest> visibleQuests) {
        numOfVisibleQuests = visibleQuests.size();
        if(numOfVisibleQuests == 0) {
            questIconList.clear();
            deactivate();
        }
        else {
            questIconList.clear();
            Collections.sort(visibleQuests, new QuestHUDComparator());
            List<Quest> orderedQuests = visibleQuests;
            int i = 0;
            for (Quest quest : orderedQuests) {
                // Every icon is spaced 15 units above and shifted 111 scaled units left, and only
                // the last one gets an extra 5-unit bottom pad; with three quests, indices 0 and 1
                // take the plain branch and index 2 the padded one.
                if (i == numOfVisibleQuests - 1) {
                    questIconList.add(quest.getQuestUI().getQuestIconUI()).padTop(Config.scale(15)).padBottom(Config.scale(5)).left().padLeft(Config.scale(-111));
                } else {
                    questIconList.add(quest.getQuestUI().getQuestIconUI()).padTop(Config.scale(15)).left().padLeft(Config.scale(-111));
                }
                i++;
            }

            // While visiting a neighbor neither activate nor deactivate runs, so the pane keeps
            // its earlier visibility; otherwise edit mode hides it.
            if (!(KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage)) {
                if (numOfVisibleQuests > 0 && !KiwiGame.gameStage.editMode) {
                    activate();
                } else {
                    deactivate();
                }
            }
        }
    }

    private List<Quest> sortVisibleQuests(List<Quest> visibleQuests) {
        List<Quest> orderedQuests = new ArrayList<Quest>();
        int questIndex = 0;
        for (Quest quest : visibleQuests) {
            if (quest.isSpecialQuest()) {
                orderedQuests.add(0, quest);
                questIndex++;
            }
            else if (quest.isSeen() == false) {
                orderedQuests.add(questIndex, quest);
            }
            else {
                orderedQuests.add(quest);
            }
        }

        return orderedQuests;
    }

    @Override
    public boolean activate() {
        // Four or more quests overflow the three-row pane and need the scroll buttons; the count
        // comes from the last rePopulateQuestHud.
        if(numOfVisibleQuests > 3) {
            showScrollButtons(true);
        }
        else {
            showScrollButtons(false);
        }
        return super.activate();
    }

    /**
     * Expects every cell in the column to hold a QuestIcon, as rePopulateQuestHud adds them; a
     * cell whose container has no child actors is skipped.
     */
    public void restartAnimation() {
        for (Cell cell : questIconList.getAllCells()) {

            Container container = (Container) cell.getWidget();
            if(container.getActors() != null && container.getActors().size() > 0) {
                QuestIcon questIcon = (QuestIcon) container;
                questIcon.restartArrowAnimation();
            }

        }
    }

    /**
     * Sets touchability along with visibility so that hidden buttons cannot receive taps.
     */
    private void showScrollButtons(boolean activate) {
        Button scrollUpButton = (Button) getCell(WidgetId.QUEST_SCROLL_UP_BUTTON.getName()).getWidget();
        scrollUpButton.visible = activate;
        scrollUpButton.touchable = activate;

        Button scrollDownButton = (Button) getCell(WidgetId.QUEST_SCROLL_DOWN_BUTTON.getName()).getWidget();
        scrollDownButton.visible = activate;
        scrollDownButton.touchable = activate;
    }

    /**
     * Ranks quests into four groups, FB-banner, then special, then bundled, then all others, and
     * compareSeenStatus breaks ties within a group.
     */
    private class QuestHUDComparator implements Comparator<Quest> {

        @Override
        public int compare(Quest o1, Quest o2) {
            // The default of -1 places o1 first in any group mismatch not handled below: a special
            // o1 against a bundled o2 returns -1, while a bundled o1 against a special o2 returns
            // 1.
            int i = -1;
            // Order: FB banner quests, special quests, bundled quests, then the rest
            if(o1.showFBbanner()) {
                if(o2.showFBbanner()) {
                    i = compareSeenStatus(o1, o2);
                }
            }
            else if(o2.showFBbanner()) {
                i = 1;
            }
            else if(o1.isSpecialQuest()) {
                if(o2.isSpecialQuest()) {
                    i = compareSeenStatus(o1, o2);
                }
            }
            else if(o1.isBundledQuest()) {
                if(o2.isSpecialQuest())
                    i = 1;
                else if(o2.isBundledQuest()) {
                    i = compareSeenStatus(o1, o2);
                }
            }
            else{
                if(!o2.isSpecialQuest() && !o2.isBundledQuest()) {
                    i = compareSeenStatus(o1, o2);
                }
                else {
                    i = 1;
                }
            }
            return i;
        }

        /**
         * Tie-break inside one group, returning -1 when o1 should come first.
         */
        private int compareSeenStatus(Quest o1, Quest o2) {
            int i = -1;
            // Special quests are ordered by their status position in hudOrder first
            if(o1.isSpecialQuest() && o2.isSpecialQuest()) {
                if(hudOrder.indexOf(o1.getStatus()) < hudOrder.indexOf(o2.getStatus())) {
                    return i;
                }
                else if(hudOrder.indexOf(o1.getStatus()) > hudOrder.indexOf(o2.getStatus())) {
                    return 1;
                }
            }

            // Unseen quests sort before seen ones, and quests with the same seen state sort by
            // ascending priority, with 0 for equal priority; two seen quests with priorities 2 and
            // 5 give -1, so the priority-2 quest is listed first.
            if(o1.isSeen()) {
                if(o2.isSeen()) {
                    if(o1.getPriority() > o2.getPriority()) {
                        i = 1;
                    } else if (o1.getPriority() >= o2.getPriority()) {
                        i = 0;
                    }
                }
                else {
                    i = 1;
                }
            }
            else {
                if(!o2.isSeen()) {
                    if (o1.getPriority() > o2.getPriority()) {
                        i = 1;
                    } else if (o1.getPriority() >= o2.getPriority()) {
                        i = 0;
                    }
                }
            }
            return i;
        }
    }
}
