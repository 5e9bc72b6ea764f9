/*
 * Shows a limited-time quest offer with a timer row (label, icon and a countdown started from the
 * quest's "userStartTime" special time) above the first part of the quest's special description.
 * The popup listens to its own countdown and stashes itself when the countdown ends. The
 * pre-activate button checks the player's gold against completionCost: if gold is short it opens a
 * JamPopup for gold and leaves the quest alone, otherwise it marks the quest ACTIVATED and stashes
 * the popup.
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
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;

public class LimitedTimeQuestPopUp extends BaseSpecialQuestPopUp implements TimerListenter{
	private TimeCounter counter;

	public LimitedTimeQuestPopUp(Quest quest) {
		super(quest, "LIMITED TIME QUEST",
				WidgetId.LIMITED_TIME_QUEST_POPUP,
				UiText.LIMITED_TIME_QUEST_TEXT.getText(), WidgetId.QUEST_PRE_ACTIVATE_BUTTON);
	}

	protected void initializeContent() {
		super.initializeContent();		
		// The base content is built first, and the timer row and description are then appended to
		// questTaskContainer, which this method uses but does not create; the row is as wide as
		// that container and as tall as the timer icon.
		Container timerTable = new Container((int)questTaskContainer.width, UiAsset.LIMITED_TIME_ICON.getHeight());

		// Constructing table
		Label startsIn = new Label(UiText.LIMITED_TIME_QUEST_TIMER_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
		startsIn.x = Config.scale(70);
		startsIn.y = Config.scale(5);
		timerTable.addActor(startsIn);
				
		TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
		// The icon sits 60 scaled units left of the row's centre, and the counter is offset 35
		// scaled units from the icon's left edge, so both move together if the row width changes.
		timerIcon.x = timerTable.width/2-Config.scale(60);
		timerTable.addActor(timerIcon);
	
		// Passing this as the listener is what routes notifyTimerUpdate and endTimer back to the
		// popup.
		counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_RED), 
				backedQuest.getSpecialTime("userStartTime"), this);
		counter.x = timerIcon.x + Config.scale(35);
		counter.y = Config.scale(18);
		timerTable.addActor(counter);
	
		questTaskContainer.add(timerTable).left().top().prefHeight(UiAsset.LIMITED_TIME_ICON.getHeight()+Config.scale(30)).padLeft(45);
		
		// Only the text before the first DS_SEPERATOR is shown; String.split reads the separator
		// as a regular expression, and a translation that starts with the separator yields an
		// empty description.
		String description = IntlTranslation.getTranslation(backedQuest.specialDescription);
		if(IntlTranslation.getTranslation(backedQuest.specialDescription).contains(DS_SEPERATOR))
			description = IntlTranslation.getTranslation(backedQuest.specialDescription).split(DS_SEPERATOR)[0];
		Label desc = new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
		desc.setAlignment(1, 1);
		desc.setWrap(true);
		questTaskContainer.add(desc).top().padTop(Config.scale(5)).left().padLeft(Config.scale(43)).minWidth(Config.scale(420)).expandX();
	}
	

	@Override
	public void notifyTimerUpdate() {
	}

	@Override
	public void endTimer() {
		// When the limited time runs out, the offer can no longer be taken, so the popup removes
		// itself.
		stash(false);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId){
			case CLOSE_BUTTON:
				stash(true);
				break;
			case QUEST_PRE_ACTIVATE_BUTTON:
				// Without enough gold the quest status is not touched and the popup stays open
				// behind the JamPopup.
				if(User.getResourceCount(DbResource.Resource.GOLD)<completionCost){
					JamPopup.show(null, DbResource.Resource.GOLD, completionCost, JamPopup.JamPopupSource.QUEST_PREACTIVATE, backedQuest.id, "");
					break;
				}
				// The status is set before stashing so the quest is already ACTIVATED when the
				// popup goes away.
				setBackedQuestStatus(QuestStatus.ACTIVATED, true, null);
				stash(false);
				break;
		}
	}
	
}
