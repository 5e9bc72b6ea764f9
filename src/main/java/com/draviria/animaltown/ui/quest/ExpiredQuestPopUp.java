/*
 * Shows an expired quest with a countdown and offers to restore it for gold. The base constructor
 * builds the panel, and initializeContent adds a timer image, a countdown and a description.
 * Clicking restore checks the user's gold: if there is too little, it opens JamPopup; otherwise
 * the quest is force-activated through the base class and the popup closes. The popup also closes
 * itself when the countdown ends.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;

public class ExpiredQuestPopUp extends BaseSpecialQuestPopUp implements TimerListenter {

    /**
     * This field is assigned only after the base constructor returns, so it is still null while
     * initializeContent runs. It is read only when the restore button is clicked.
     */
    private QuestIcon questHudIcon = null;

    public ExpiredQuestPopUp(Quest quest, QuestIcon icon) {
        super(quest, quest.name.toUpperCase() + " " + UiText.EXPIRED.getText(), WidgetId.EXPIRED_QUEST_POPUP, "Restore Quest", WidgetId.QUEST_RESTORE_BUTTON);
        questHudIcon = icon;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initializeContent() {
        super.initializeContent();
        TextureAssetImage image = new TextureAssetImage(UiAsset.QUEST_EXPIRED_TIMER.getAsset());
        questTaskContainer.add(image).padTop(Config.scale(10));
        // The countdown targets the later of two times: the user end time plus the delta, or the
        // actual expiry time. For example, 100 plus 20 against 110 counts down to 120.
        TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED), Math.max(backedQuest.getSpecialTime("userEndTime") + backedQuest.getDeltaEndTime(), backedQuest.actualExpiryTime), this);
        // The negative top pad lays the counter over the timer image added just above it.
        questTaskContainer.add(counter).padTop(Config.scale(-40)).padLeft(Config.scale(25));
        String description = UiText.EXPIRED_QUEST_TEXT.getText();
        // When the translated special description contains a double slash, the text after the
        // first one replaces the default text; for example, a//b shows b.
        if (IntlTranslation.getTranslation(backedQuest.specialDescription).contains(DS_SEPERATOR)) {
            description = IntlTranslation.getTranslation(backedQuest.specialDescription).split(DS_SEPERATOR)[1];
        }
        Label desc = new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        // Alignment 1 is center in libgdx, so the wrapped lines are centered both ways within the
        // 400-unit fixed width.
        desc.setAlignment(1, 1);
        desc.setWrap(true);
        questTaskContainer.add(desc).center().minWidth(Config.scale(400)).maxWidth(Config.scale(400)).expand();
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case QUEST_RESTORE_BUTTON:
                restoreQuest();
                break;
        }
    }

    private void restoreQuest() {
        // The comparison is strict, so a user holding exactly the cost in gold can restore the
        // quest.
        if (User.getResourceCount(DbResource.Resource.GOLD) < completionCost) {
            JamPopup.show(null, DbResource.Resource.GOLD, completionCost, JamPopup.JamPopupSource.QUEST_EXPIRED, backedQuest.id, "");
        } else {
            setBackedQuestStatus(QuestStatus.FORCE_ACTIVATED, false, questHudIcon);
            stash(false);
        }
    }

    @Override
    public void notifyTimerUpdate() {

    }

    @Override
    public void endTimer() {
        stash(false);
    }
}
