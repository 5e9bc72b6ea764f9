/*
 * Takes one saved quest record of the user and, in populateQuest, applies it to the matching Quest
 * asset, then files that quest into the conditional, initialized or active set, or reports it to
 * the server, according to its resulting status. Special quests first have their status moved on
 * against the server clock. Hibernate quests refresh their own status. A locked quest marks a
 * companion quest that is found among User.userDataWrapper.userQuests. The four fields are only
 * set by the full constructor and are read only by populateQuest.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.Map;

public class UserQuest {
	private String							questId;
	/**
	 * Number of depends-on quests already completed, copied onto the Quest before its status is
	 * restored.
	 */
	private int								dependsonCompletedCount;
	/**
	 * Status kept as text and turned into a QuestStatus with QuestStatus.getValue on each
	 * populateQuest call.
	 */
	private String							questStatus;
	/**
	 * Epoch time that a READY_FOR_ACTUAL_EXPIRY special quest is compared against.
	 */
	private long							actualExpiryTime;
	
	public UserQuest() {
		
	}
	public UserQuest(String questId, int dependsonCompletedCount, String questStatus, long actualExpiryTime) {
		this.questId = questId;
		this.dependsonCompletedCount = dependsonCompletedCount;
		this.questStatus = questStatus;
		this.actualExpiryTime = actualExpiryTime;
	}
	public String getQuestId() {
		return questId;
	}
	public int getDependsOnQuestCompleted() {
		return dependsonCompletedCount;
	}

	public void populateQuest()
	{
		EventLogger.INIT_USER_DATA.debug("Activating User Quest : " + getQuestId());
		// When no quest asset matches the id, populateQuest does nothing at all.
		Quest quest = AssetHelper.getQuest(getQuestId());

		if (quest != null) {
			quest.setNumberOfDependsOnQuestCompleted(getDependsOnQuestCompleted());
			// Restores the saved status passing false, whereas the time-driven transitions below
			// pass true.
			quest.setStatus(QuestStatus.getValue(this.questStatus), false);
			quest.actualExpiryTime = this.actualExpiryTime;
			// A special quest moves at most one status forward per call, and reaching the time
			// exactly counts (time - x >= 0). The second switch then sees the new status. Example:
			// PRE_ACTIVATED with userStartTime 1000 and server time 1000 becomes ACTIVATED, which
			// the second switch then handles through its ACTIVATED branch.
			if(quest.isSpecialQuest()){
				long time = Utility.getCurrentEpochTimeOnServer();
				switch (quest.getStatus()) {
					case PRE_ACTIVATED:
						if (time - quest.getSpecialTime("userStartTime") >= 0) {
							quest.setStatus(QuestStatus.ACTIVATED, true);
						}
						break;
					case ACTIVATED:
						if (time - quest.getSpecialTime("userEndTime") >= 0) {
							quest.setStatus(QuestStatus.USER_EXPIRED, true);
						}
						break;
					case READY_FOR_ACTUAL_EXPIRY:
						if (time - quest.actualExpiryTime >= 0) {
							quest.setStatus(QuestStatus.ACTUAL_EXPIRED, false);
						}
						break;
				}
			}
			if(quest.isHibernateQuest()) {
				quest.updateHibernateStatus();
			}
			
			//chahage quest state based on locked expired quest status.
			if (!quest.isHibernateQuest() && quest.isLockedQuest()){	
				// The base name is everything before the first LOCKED_QUEST_SUBSTRING. The
				// companion id replaces that base name plus the substring with
				// INVISIBLE_PREFIX_LOCKED_QUEST. Example: base "abc" plus the substring plus "x"
				// gives the invisible prefix plus "x".
				String questName = quest.id.substring(0, quest.id.indexOf(Config.LOCKED_QUEST_SUBSTRING));
				String lockedQuestName = quest.id.replace(questName+Config.LOCKED_QUEST_SUBSTRING, Config.INVISIBLE_PREFIX_LOCKED_QUEST);
				// Scans every user quest, and every one whose lower-cased id equals the companion
				// id gets questLockStatus set on its asset.
				for (UserQuest usrQuest : User.userDataWrapper.userQuests) {
					
					if (Utilities.toLowerCase(usrQuest.getQuestId()).equals(lockedQuestName)) {
						Quest lockedQuest = AssetHelper.getQuest(usrQuest.getQuestId());
						if (lockedQuest != null) {
							lockedQuest.questLockStatus = true;
						}
					}
				}			
			}

			switch (quest.getStatus()) {
				case PRE_ACTIVATED:
					Quest.addToConditionalQuest(quest,true);
					break;
				case ACTIVATED:
				case READY_FOR_ACTUAL_EXPIRY:
				case FORCE_ACTIVATED:
				case USER_EXPIRED:
					// An active quest is handled only when it has no bundle or a live bundle. With
					// an expired bundle it is forced to ACTUAL_EXPIRED and sent to the server with
					// a fresh resource-difference map. With any other bundle nothing happens.
					if(quest.bundleid == null || quest.bundleid.equals("") || ContentBundle.isLiveBundle(quest.bundleid)) {
						boolean tActivated = false;
						// A quest for which isNotLockedQuest is false goes to the conditional set
						// rather than being activated, so tActivated stays false and no task
						// updates follow.
						if(!quest.isNotLockedQuest()) {
							Quest.addToConditionalQuest(quest, true);
						}
						else {
							tActivated = quest.activate(false, true, true);
						}
						// A task update is sent only when activation returned true, the task has
						// progress above zero, and User.userQuestTaskMap has no entry for the
						// task's quest id.
						for (QuestTask task : quest.getQuestTasks()) {
							if (!(User.userQuestTaskMap.containsKey(task.getQuestId())) && tActivated && task.currentQuantity > 0 ) {
								ServerApi.takeAction(ServerAction.QUEST_TASK_UPDATE, task, null, true);
							}
						}
					}
					else if (ContentBundle.isExpiredBundle(quest.bundleid)) {
						Map<DbResource.Resource, Integer> resource = User.getNewResourceDifferenceMap();
						quest.setStatus(QuestStatus.ACTUAL_EXPIRED, false);
						ServerApi.takeAction(ServerAction.QUEST_UPDATE, quest, new ArrayList<Quest>(), resource, true);
					}
					
					break;
				case PRE_ACTUAL_START:
					// With a bundle, the quest is activated only once that bundle is live;
					// otherwise it stays PRE_ACTUAL_START. Without a bundle, its place is chosen
					// from the server time.
					if(quest.bundleid != null && !quest.bundleid.equals(""))
					{
						if(ContentBundle.isLiveBundle(quest.bundleid)){
							quest.setStatus(QuestStatus.ACTIVATED,true);
							quest.activate(true);
						}
					}
					else
					{
						long time = Utility.getCurrentEpochTimeOnServer();
						// Example with actualStartTime 100, userStartTime 200 and userEndTime 300:
						// time 150 gives PRE_ACTIVATED and the conditional set, 250 gives
						// ACTIVATED, 300 or later gives USER_EXPIRED (still activated), and before
						// 100 the quest goes to the initialized set.
						if (time - quest.getSpecialTime("actualStartTime") >= 0 && time - quest.getSpecialTime("userStartTime") < 0) {
							quest.setStatus(QuestStatus.PRE_ACTIVATED, true);
							Quest.addToConditionalQuest(quest,true);
						}
						else if (time - quest.getSpecialTime("userStartTime") >= 0 && time - quest.getSpecialTime("userEndTime") < 0) {
							quest.setStatus(QuestStatus.ACTIVATED, true);
							quest.activate(true);
						}
						else if (time - quest.getSpecialTime("userEndTime") >= 0) {
							quest.setStatus(QuestStatus.USER_EXPIRED, true);
							quest.activate(true);
						}
						else {
							Quest.addToInitializedQuest(quest);
						}
						
					}
					
					break;
				case ACTUAL_EXPIRED:
					// An already expired quest is reported with an empty quest list and a null
					// resource map.
					ServerApi.takeAction(ServerAction.QUEST_UPDATE, quest, new ArrayList<Quest>(), null, true);
					break;
				case COMPLETED:
					// A restored user quest must never be COMPLETED; one that is aborts
					// populateQuest with this exception.
					throw new IllegalStateException("User Quests Cannot Contain COMPLETED QUESTS");
				case HIBERNATE:	
					break;
				default:
					// Any other status only places the quest in the initialized set.
					Quest.addToInitializedQuest(quest);
					break;
			}
		}
	}
}
