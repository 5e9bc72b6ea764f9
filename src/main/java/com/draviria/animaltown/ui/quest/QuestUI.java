/*
 * Connects one Quest to its on-screen pieces: a quest icon created on first request, intro and
 * outro dialog popups, a task list popup and a completion popup. The static queue rebuild sorts
 * the shared active quest lists and passes the visible subset to the HUD quest queue. The instance
 * methods choose which popup to show from the quest's dialogs and rewards. Popups go through
 * PopupGroup, and while the helper celebration animation runs they go on its wait queue instead of
 * showing at once.
 */
package com.draviria.animaltown.ui.quest;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.IQuestUI;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestDialog;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.FUEOutroPopUp;
import com.draviria.animaltown.ui.popups.QuestCompletePopup;
import com.draviria.animaltown.ui.popups.QuestTaskListUI;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.intl.IntlObjGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class QuestUI implements IQuestUI {
	
	public Quest quest;
	public QuestIcon questIconUI;
	public QuestIntroPopup questIntroUI;
	public QuestIntroPopup questOutroUI;
	/**
	 * Kept so that showing the outro can tell the task list to hide when the quest completes; it
	 * stays null until showQuestTaskPopup creates one.
	 */
	public QuestTaskListUI questTaskUI;
	
	public QuestUI(Quest quest) {
		super();
		this.quest = quest;
	}

	public void populateQuestQueueUI(){
		populateQuestQueueUIStatic();
	}
	
	public static void populateQuestQueueUIStatic() {
		// Sorts the shared Quest.activeQuests list in place, so the order quests reach the HUD
		// follows Quest.questComparator.
		Collections.sort(Quest.activeQuests, Quest.questComparator);
		int visibleQuestNum = Quest.activeQuests.size();
		List<Quest> activeVisibleQuests = new ArrayList<Quest>();
		Quest quest = null;
		for(int k = 0; k<visibleQuestNum; k++){
			quest = Quest.activeQuests.get(k);
			if(quest != null && quest.isVisible()){
				activeVisibleQuests.add(quest);
			}
			// A hibernating quest that is not yet ACTIVATED is removed again even if it passed the
			// visibility check, so it never reaches the HUD.
			if(quest.isHibernateQuest() && quest.getStatus() != QuestStatus.ACTIVATED) {
				activeVisibleQuests.remove(quest);
			} 
			else if(quest.isLockedQuest()) {
				quest.hasDependentLockQuest();
			}
		}		
		// Conditional quests pass the same filter and must also have the current location set to
		// DEFAULT or support that location.
		visibleQuestNum = Quest.conditionalActiveQuests.size();
		quest = null;
		for(int k = 0; k<visibleQuestNum; k++){
			quest = Quest.conditionalActiveQuests.get(k);
			if(quest != null && quest.isVisible() && (Config.CURRENT_LOCATION == GameLocation.DEFAULT || quest.isLocationSupported())){
				activeVisibleQuests.add(quest);
			}
			if(quest.isHibernateQuest() && quest.getStatus() != QuestStatus.ACTIVATED) {
				activeVisibleQuests.remove(quest);
			} 
			else if(quest.isLockedQuest()) {
				quest.hasDependentLockQuest();
			}
		}
		
		// The HUD is rebuilt from the filtered list: regular quests first, then conditional ones,
		// each group in sorted list order.
		KiwiGame.uiStage.questQueueUI.rePopulateQuestHud(activeVisibleQuests);
	}
	
	public void showQuestOutroPopup(){
		// When an outro dialog exists, any open intro popup is stashed before the outro
		// QuestIntroPopup is added. Without an outro dialog, the flow goes straight to the
		// completion step.
		if(hasQuestPopuup(false)) {
			PopUp popUp = PopupGroup.findPopUp(WidgetId.QUEST_INTRO_POPUP);
			if (popUp != null) {
				popUp.stash();
			}
			questOutroUI = new QuestIntroPopup(quest, false);
			PopupGroup.addPopUp(questOutroUI);
		} else {
			showQuestCompletePopup(500);
		}
		if (questTaskUI != null) questTaskUI.hideOnQuestCompletion();

	}	
	
	public void showQuestCompletePopup(int delayTime){
		// A completion popup is shown only when some reward has a positive quantity. Otherwise the
		// step is skipped and the flow moves on to the dependent quest.
		if (hasQuestCompletePopup()) {
			Object[] objectArr = new Object[1];
			objectArr[0] = quest;
			PopUp questCompletePopup = (PopUp) IntlObjGenerator.getInstance().generateIntlPopupObj(com.draviria.animaltown.ui.popups.QuestCompletePopup.class, objectArr, Quest.class);
			if(KiwiGame.gameStage.helperInCelebrationAnimation) {
				PopupGroup.getInstance().addPopUpToWaitQ(questCompletePopup);
			} else {
				PopupGroup.addPopUp(questCompletePopup);
			}
		} else {
			// Guided tasks are re-enabled only when none are pending and the next quest is not
			// itself guided.
			if(!GuidedTaskGroup.hasPendingTasks() && !(quest.isNextQuestGuided())) {
				GuidedTaskGroup.activateGame();
			}
			quest.activateDependentQuest();
		}
		// The id is lower-cased before the comparison, so any casing of this one quest id also
		// adds the FUEOutroPopUp.
		if (Utility.toLowerCase(quest.id).equals("fue_08") ) {
			PopUp currentPopUp = new FUEOutroPopUp();
			PopupGroup.addPopUp(currentPopUp);	
		}
		 User.deleteFromSeenQuests(quest);
	}
		
	public void showProgressAnimation(){
		// The animation is skipped for quests the user let expire and for quests marked ready for
		// actual expiry.
		if(questIconUI != null && !quest.getStatus().equals(QuestStatus.USER_EXPIRED) && !quest.getStatus().equals(QuestStatus.READY_FOR_ACTUAL_EXPIRY)) {
			questIconUI.startProgressAnimation();
		}
	}
	public static boolean isDelayedQuestCompletePopup(String questId) {
		// Matches one fixed quest id, ignoring case.
		return questId.equalsIgnoreCase("FUE_FINAL_FUEFQ07");
	}
	public void showQuestTaskPopup(){
		// Invisible quests get no task list, and nothing is added if the generator returns null.
		if(quest.isVisible()){
			Object[] objectArr = new Object[1];
			objectArr[0] = quest;
			questTaskUI = (QuestTaskListUI) IntlObjGenerator.getInstance().generateIntlPopupObj(QuestTaskListUI.class, objectArr, Quest.class);
			
			if(questTaskUI != null) {
				PopupGroup.addPopUp(questTaskUI);
			}
		}
	}
	
	public void showQuestIntroPopup(){
		if(hasQuestPopuup(true)) {
			questIntroUI = new QuestIntroPopup(quest, true);
			if(KiwiGame.gameStage.helperInCelebrationAnimation) {
				PopupGroup.getInstance().addPopUpToWaitQ(questIntroUI);
			} else {
				PopupGroup.addPopUp(questIntroUI);
			}
		} else {
			showQuestTaskPopup();
		}
	}
	
	public boolean hasQuestPopuup(boolean IsIntro){
		// Gives true if any dialog's isIntro equals the argument, because hasPopup is never reset
		// once it is true. A null or empty collection gives false. Example: dialogs with isIntro
		// true then false, checked with false, give true.
		boolean hasPopup = false;
		Collection<QuestDialog> questDialogs = quest.getQuestDialogs();
		if(questDialogs != null) {
			for(QuestDialog qd:questDialogs){
				if(hasPopup || qd.isIntro == IsIntro) {
					hasPopup = true;
				} else {
					hasPopup= false;
				}
			}
		}		
		return hasPopup;
	}
	
	public QuestIcon getQuestIconUI(){
		if(questIconUI == null)
			questIconUI = new QuestIcon(quest);
		return questIconUI;
	}
	
	public boolean hasQuestCompletePopup() {
		boolean questPopupPresent = false;
		// Stops at the first reward whose quantity is above zero. Null rewards, an empty list, or
		// only zero or negative quantities give false.
		if( quest.getRewards() != null  && quest.getRewards().size() > 0 ) {
			for (QuestReward reward : quest.getRewards()){
				if( reward.quantity > 0 ){
					questPopupPresent = true;
					break;
        		}
			}
		}
		return questPopupPresent;
	}
	
}
