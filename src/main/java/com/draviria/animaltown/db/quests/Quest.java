/*
 * Quest is an ORMLite row from the "quests" table that also carries each quest's runtime
 * lifecycle, while static lists and maps hold the game-wide sets of active, conditional,
 * initialized, pending-outro and pending-completion quests. Activation moves a quest into
 * activeQuests, fills pendingQuestTasks and activates its tasks; each finished task reports back
 * through notifyQuestTaskCompletion, and once none remain questCompleted grants rewards, informs
 * the server and advances dependent quests through setStatusForDependentQuests. Special quests
 * gate their status on three epoch times plus a delta end time, bundled quests on their content
 * bundle, and locked or hibernating quests on id substrings and user prefs. Tasks, rewards,
 * dialogs and dependency lists load lazily from AssetHelper on first use.
 */
package com.draviria.animaltown.db.quests;

import com.badlogic.gdx.Gdx;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.quest.QuestUI;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserQuest;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.StringToEpochMap;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@DatabaseTable(tableName = "quests")
public class Quest extends BaseDaoEnabled<Quest, String> {

	/**
	 * getName lowercases the constant name, so LE yields "le"; showLECharacterPopup compares this
	 * against getType.
	 */
	public enum QuestType {
		LE, BUNDLE, REGULAR;
		public String getName() {
			return Utility.toLowerCase(name());
		};
	}

	
	/**
	 * These keys match the three string time fields and are passed to specialTimesMap, through
	 * which getSpecialTime reads each time as an epoch value.
	 */
	public static final String ACTUAL_START_TIME = "actualStartTime";
	public static final String USER_END_TIME = "userEndTime";
	public static final String USER_START_TIME = "userStartTime";
	public static final QuestComparator questComparator = new QuestComparator();
	/**
	 * Membership checks use equals, which compares only id, so two instances with the same id
	 * count as one entry.
	 */
	public static List<Quest> activeQuests = new ArrayList<Quest>(); // quests
																			// lists
																			// which
																			// are
																			// visible
																			// for
																			// user
	public static List<Quest> conditionalActiveQuests = new ArrayList<Quest>(); // quests
																			// list
																			// which
																			// has
																			// to
																			// be
																			// activated
																			// based
																			// on
																			// additional
																			// quests
	private static Map<String, Quest> initializedQuests = new HashMap<String, Quest>(); // quests
																							// whose
																							// one
																							// or
																							// more
																							// dependent
																							// quests
																							// completed
	public static Map<Quest, Long> pendingOutroQuests = new HashMap<Quest, Long>();
	/**
	 * questCompleted adds visible, unseen quests here instead of completing them, and
	 * pendingOutroQuests maps deferred outros to the millisecond time they were queued; this class
	 * only adds to both and clears them in disposeOnFinish.
	 */
	public static List<Quest> pendingCompletionQuests = new ArrayList<Quest>();
	/**
	 * -1 means not yet loaded; getDeltaEndTime caches the parsed game parameter here for every
	 * quest, storing 0 if parsing fails.
	 */
	public static long globalLeQuestDeltaEndTime = -1;
	// Quest related elements in databases
	@DatabaseField(columnName = "quest_id", id = true)
	public String id;

	@DatabaseField
	public String name;

	@DatabaseField(dataType = DataType.LONG_STRING)
	public String description;

	/**
	 * activate and activateQuestTasks rewrite this at runtime, so it can differ from the stored
	 * column.
	 */
	@DatabaseField(columnName = "visible")
	private boolean visible; // to determine if this quest is part of visible
								// quests (players quest log)

	@DatabaseField
	private int priority;

	@DatabaseField(columnName = "quest_icon")
	private String questIcon;

	@DatabaseField(columnName = "quest_announcer")
	private String questAnnouncer;
	
	@DatabaseField(columnName = "quest_outro_announcer")
	private String questOutroAnnouncer;

	@DatabaseField(columnName = "subtitle")
	public String subtitle;

	@DatabaseField(columnName = "quest_complete_text")
	public String questCompleteText;

	@DatabaseField(columnName = "finished_description", dataType = DataType.LONG_STRING)
	public String finishedDescription;

	// list of dependent quests
	private List<Quest> dependentQuestList;
	/**
	 * Ids of the quests that must complete first; its size is the threshold that
	 * setStatusForDependentQuests compares the completion count against.
	 */
	private List<String> dependsOnQuestIdList;

	/**
	 * Tasks, rewards and special rewards stay null until their getters load them once from
	 * AssetHelper.
	 */
	private List<QuestTask> questTasks;
	private List<QuestReward> rewards;
	private List<QuestSpecialReward> specialRewards;
	// quest indicator ui (which shows dialog text)
	private IQuestUI questUI;
	private GameAssetManager.TextureAsset iconAsset;
	private GameAssetManager.TextureAsset announcerAsset;

	public List<QuestDialog> questDialogs = null;
	
	/**
	 * The three times are stored as strings and read as epoch values only through getSpecialTime.
	 */
	@DatabaseField(columnName = "actual_start_time")
	public String actualStartTime = null;

	@DatabaseField(columnName = "user_start_time")
	public String userStartTime = null;

	@DatabaseField(columnName = "user_end_time")
	public String userEndTime = null;

	/**
	 * Stored in hours; getDeltaEndTime turns it into a span, and 0 means fall back to the global
	 * value.
	 */
	@DatabaseField(columnName = "delta_end_time")
	private int deltaEndTime = 0;

	@DatabaseField(columnName = "special_description", dataType = DataType.LONG_STRING)
	public String specialDescription = "";

	@DatabaseField(columnName = "special_gold_cost")
	public String specialGoldCost = "";

	@DatabaseField(columnName = "bundle_id")
	public String bundleid;

	/**
	 * Starts NONINITIALIZED and is changed by setStatusForDependentQuests, questCompleted and
	 * updateHibernateStatus.
	 */
	private QuestStatus status = QuestStatus.NONINITIALIZED;
	// quest status (based on dependent quests status)

	private int numberOfDependsOnQuestCompleted = 0;
	// quest expiration time
	public long actualExpiryTime = 0; // actual expiry time calculated based on
										// server time
	private boolean questTasksActivated = false;
	/**
	 * When true a locked quest waits on its precursor, and activateDependentQuest puts it on the
	 * conditional list instead of activating it.
	 */
	public boolean questLockStatus = false;
	/**
	 * Tasks not yet finished: filled in activate and drained by notifyQuestTaskCompletion, which
	 * completes the quest once it is empty.
	 */
	private Set<QuestTask> pendingQuestTasks = new HashSet<QuestTask>();

	private StringToEpochMap specialTimesMap;

	/**
	 * ORMLite builds loaded rows through this no-arg constructor, so questUI and the dependency
	 * ids stay null until their lazy getters fill them.
	 */
	public Quest() {
		super();
		specialTimesMap = new StringToEpochMap(this, ACTUAL_START_TIME, USER_START_TIME, USER_END_TIME);
	}

	/**
	 * constructor for quest entity instance
	 */
	public Quest(String id, String name, String description, boolean isVisible, int priority, String questIcon,
			String questAnnouncer) {
		// The outro announcer starts equal to the intro announcer, and the dependency ids load
		// eagerly here, unlike the lazy path.
		super();
		this.id = id;
		this.name = name;
		this.description = description;
		this.visible = isVisible;
		this.priority = priority;
		this.questIcon = questIcon;
		this.questAnnouncer = questAnnouncer;
		this.questOutroAnnouncer = questAnnouncer;
		dependsOnQuestIdList = AssetHelper.getDependsOnQuests(this.id);
		questUI = new QuestUI(this);
		specialTimesMap = new StringToEpochMap(this, ACTUAL_START_TIME, USER_START_TIME, USER_END_TIME);
	}

	public void showIntro() {
		getQuestUI().showQuestIntroPopup();
	}
	
	/**
	 * Created lazily because rows built by the no-arg constructor have no UI.
	 */
	public IQuestUI getQuestUI(){
		if (questUI == null) {
			questUI = new QuestUI(this);
		}
		return questUI;
	}
	
	public List<QuestDialog> getQuestDialogs() {
		if (questDialogs == null) {
			questDialogs = AssetHelper.getQuestDialogs(id);
		}
		return questDialogs;
	}

	public int getPriority() {
		return priority;
	}

	public QuestStatus getStatus() {
		return status;
	}

	/**
	 * With sendNotification false only the local status changes; otherwise the server receives a
	 * QUEST_UPDATE_STATE action.
	 */
	public void setStatus(QuestStatus qStatus, boolean sendNotification) {
		this.status = qStatus;
		if (sendNotification)
			ServerApi.takeAction(ServerAction.QUEST_UPDATE_STATE, this, 0L, true);
	}

	/**
	 * @param numberOfDependsOnQuestCompleted
	 * the numberOfDependsOnQuestCompleted to set
	 */
	public void setNumberOfDependsOnQuestCompleted(int numberOfDependsOnQuestCompleted) {
		this.numberOfDependsOnQuestCompleted = numberOfDependsOnQuestCompleted;
	}

	public int getNumDependsOnQuestCompleted() {
		return numberOfDependsOnQuestCompleted;
	}

	public List<QuestTask> getQuestTasks() {
		if (questTasks == null) {
			questTasks = AssetHelper.getQuestTaskFC(this);
		}
		return questTasks;
	}

	public List<QuestReward> getRewards() {
		if (rewards == null) {
			rewards = AssetHelper.getQuestRewardFC(this);
		}
		return rewards;
	}

	public List<QuestSpecialReward> getSpecialRewards() {
		if (specialRewards == null) {
			specialRewards = AssetHelper.getQuestSpecialRewardFC(this);
		}
		return specialRewards;
	}
	
	public String getQuestAnnouncer() {
		return questAnnouncer;
	}
	
	public String getQuestOutroAnnouncer () {
		return questOutroAnnouncer;
	}

	/**
	 * The path is QUEST_ICON_FOLDER + questIcon + ".png", with QUEST_ICON_DEFAULT as fallback; the
	 * result is cached after the first call.
	 */
	public GameAssetManager.TextureAsset getIconAsset() {
		if (iconAsset == null) {
			String imagePath = Config.QUEST_ICON_FOLDER + questIcon + ".png";
			iconAsset = GameAssetManager.TextureAsset.get(imagePath, Config.QUEST_ICON_DEFAULT, 0, 0,
					Config.scale(Config.QUEST_ICON_IMAGE_WIDTH), Config.scale(Config.QUEST_ICON_IMAGE_HEIGHT), false);
		}
		return iconAsset;
	}

	/**
	 * Same lookup as getIconAsset but keyed on the announcer name and falling back to
	 * QUEST_ANNOUNCER_DEFAULT.
	 */
	public GameAssetManager.TextureAsset getAnnouncerIconAsset() {
		if (announcerAsset == null) {
			String imagePath = Config.QUEST_ICON_FOLDER + getQuestAnnouncer() + ".png";
			announcerAsset = GameAssetManager.TextureAsset.get(imagePath, Config.QUEST_ANNOUNCER_DEFAULT, 0, 0,
					Config.scale(Config.QUEST_ICON_IMAGE_WIDTH), Config.scale(Config.QUEST_ICON_IMAGE_HEIGHT), false);
		}
		return announcerAsset;
	}

	/**
	 * Removing a task not in the set changes nothing, but if the set is already empty
	 * questCompleted runs again, where its COMPLETED check returns early.
	 */
	public void notifyQuestTaskCompletion(QuestTask questTask, boolean isExpired) {
		pendingQuestTasks.remove(questTask);
		if (pendingQuestTasks.isEmpty()) {
			questCompleted(isExpired);
		}
	}


	/**
	 * Reloads whenever the list is null or empty, so a quest without prerequisites queries
	 * AssetHelper on every call.
	 */
	public List<String> getDependsOnQuestIdList() {
		if (dependsOnQuestIdList == null || dependsOnQuestIdList.size() == 0) {
			dependsOnQuestIdList = AssetHelper.getDependsOnQuests(this.id);
		}
		return dependsOnQuestIdList;
	}
	
	public int getDependsOnQuestCount () {
		return getDependsOnQuestIdList() != null ? getDependsOnQuestIdList().size () : 0;
	}

	private boolean hasGuidedTasks() {

		for (QuestTask task : getQuestTasks()) {
			if (task.getActivityTaskType() == ActivityTaskType.GUIDED) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Both overloads default sendNotification and activateQuestTasks to true.
	 */
	public void activate(boolean gameStart) {
		activate(true, gameStart);
	}
	
	public void activate(boolean sendNotification, boolean gameStart) {
		activate(sendNotification, true, gameStart);
	}

	/**
	 * activates the quest, adds to list of active quests and registers all the
	 * quest relevant actions to game event observer.
	 */
	public boolean activate(boolean sendNotification, boolean activateQuestTasks, boolean gameStart) {
		// Order matters: the quest leaves the conditional list before entering activeQuests, and
		// addToActiveQuest returns false if it is already active, which sends the run to the
		// failure branch.
		EventLogger.QUESTS.info("Activating Quest : " + this.id);
		showLECharacterPopup();
		removeFromConditionalQuest(this);
		boolean success = addToActiveQuest(this);

		if (success) {
			// Invisible quests show their intro popup at once, before any task activates.
			if (!isVisible()) 
				showIntro();
			// A quest with no tasks completes immediately; if it is visible and unseen,
			// questCompleted only defers it to pendingCompletionQuests.
			if (getQuestTasks() == null || getQuestTasks().isEmpty()) {
				questCompleted(false); // this will mark quest completed is quest has no tasks
			}else{
				// Initializing list of pending quest tasks
				pendingQuestTasks.addAll(getQuestTasks());
			}				
			
			// isInvisibleQuest holds the visible flag from before task activation. Outside the
			// default location visible is cleared first, so only a task that activates can set it
			// again; afterwards it stays true only if it is true now and was true before, so an
			// originally invisible quest stays invisible.
			if (activateQuestTasks) {
				boolean isInvisibleQuest = this.visible;
				if (Config.CURRENT_LOCATION != GameLocation.DEFAULT) {
					this.visible = false;
				}
				this.questTasksActivated = activateQuestTasks(sendNotification);
				if (this.visible && isInvisibleQuest) {
					this.visible = true;
				} else {
					this.visible = false;
				}
			}
			
			// At game start the HUD queue is not rebuilt for each quest.
			if (!gameStart && isVisible()) {
				getQuestUI().populateQuestQueueUI();
			} 
			// An activated quest no longer waits on prerequisites, so it leaves the initialized
			// map.
			removeFromInitializedQuest(id);
			// This quest id also sends a GAME_EVENT notification to the task system.
			if (id.equals("hovercraft_start_quest")) {
				QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "hovercraft_active");
			}
		} else {
			// Activating a quest that is already active is reported to the custom logger as an
			// exception.
			KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Quest Not Activated :" + this.id));
			String activatedQuests = "";
			for (Quest quest : activeQuests) {
				activatedQuests += "," + quest.id;
			}
		}
		return success;
	}

	/**
	 * Always returns true; visible becomes true if any task reports it activated.
	 */
	public boolean activateQuestTasks(boolean sendNotification) {
		for (QuestTask questTask : getQuestTasks()) {
			if (questTask.activate(sendNotification)) {
				this.visible = true;
			}
		}
		return true;
	}

	public void activateQuestTasksOnRestore() {
		for (QuestTask questTask : getQuestTasks()) {
			questTask.activateOnRestore();
		}
	}

	/**
	 * Reacts to the statuses set by setStatusForDependentQuests; other statuses such as
	 * INITIALIZED or PRE_ACTUAL_START are skipped.
	 */
	public void activateDependentQuest() {
		for (Quest dependentQuest : getDependentQuestsList()) {
			switch(dependentQuest.status) {
			case ACTUAL_EXPIRED:
				dependentQuest.questCompleted(true);
				break;
			
			case PRE_ACTIVATED:
				dependentQuest.showHudIconIfAny();
				break;
				
			case ACTIVATED:
			case FORCE_ACTIVATED:
				// For a locked quest hasDependentLockQuest sets questLockStatus if its precursor
				// is active or initialized, and a locked quest then waits on the conditional list.
				if (dependentQuest.isLockedQuest()) {
					dependentQuest.hasDependentLockQuest();
				}
				if (!dependentQuest.questLockStatus) {
					dependentQuest.activate(false);
				} else{
					addToConditionalQuest(dependentQuest, false);
				}
				break;
			}
		}
	}
	
	public void showHudIconIfAny() {
		if (isVisible()) {
			getQuestUI().populateQuestQueueUI();
		}
	}
	
	/**
	 * Runs only for LE quests with a positive silhouette timer. An empty stored time counts as 0,
	 * and ids need at least five characters because substring(0, 5) throws otherwise. It scans
	 * quests sharing the first five id characters and shows the popup for the first citizen of a
	 * house asset target the user owns none of, then returns; the stored shown time is not updated
	 * here.
	 */
	public void showLECharacterPopup() {
		if (this.getType().equals(QuestType.LE.getName()) && GameParameter.characterSilhouetteTimer > 0) {
			String timeString = IUserPrefs.PREVIOUS_CHARACTER_SILHOUETTER_IMAGE_SHOWN_TIME.getPrefsValue("", "");
			long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
			long timeOfPopup = 0;
			if (!timeString.equals("")) {
				timeOfPopup = Long.parseLong(timeString);
			}
			if (currentEpochTime - timeOfPopup > GameParameter.characterSilhouetteTimer) {
				List<Quest> quests = AssetHelper.getQuestsStartWith(this.id.substring(0, 5));
				if (quests != null && quests.size() > 0) {
					for (Quest quest : quests) {
						List<QuestTask> questTasks = quest.getQuestTasks();
						if (questTasks != null && questTasks.size() > 0) {
							for (QuestTask questTask : questTasks) {
								ActivityTaskType activityTaskType = questTask.getActivityTaskType();
								IActivityTask activityTask = activityTaskType.getActivityTask(questTask.taskActivity);
								if (activityTask == null) continue;
								if ((activityTask.getTarget() instanceof Asset)) {
									Asset asset = (Asset) activityTask.getTarget();
									if (asset.isHouse() && UserAsset.getUserAssetsbyAssetId(asset.id).size() == 0) {
										Citizen citizen = Citizen.getCitizen(asset);
										if (citizen != null) {
											GameParameter.leCharacterName = citizen.id;
											KiwiGame.showLimitedEditonCharacterPopup();
											return;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * True if any quest that depends on this one has a GUIDED task.
	 */
	public boolean isNextQuestGuided() {
		for (Quest dependentQuest : getDependentQuestsList()) {
			if (dependentQuest.hasGuidedTasks()) {
			return true;
		}
	}
		return false;
	}

	public boolean isSeen() {
		return User.getSeenQuests().contains(id);
	}

	/**
	 * Synchronized so that concurrent task completions cannot run completion twice; the COMPLETED
	 * check below also stops repeat calls.
	 */
	public synchronized void questCompleted(boolean isExpired) {

		if (QuestStatus.COMPLETED == this.status) {
			Gdx.app.debug(this.getClass().getName(), "Quest was already completed !!!!!. Being called two times");
			return;
		}

		// Quests that are user-expired or ready for actual expiry are left unchanged here.
		if(getStatus().equals(QuestStatus.USER_EXPIRED) || getStatus().equals(QuestStatus.READY_FOR_ACTUAL_EXPIRY)) {
			return;
		}
		
		Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();

		// Visible quests the user has not seen yet are parked without a status change, so a later
		// call can still complete them.
		if (isVisible() && !isSeen() && !getStatus().equals(QuestStatus.ACTUAL_EXPIRED)) {
			addToPendingCompletionQuests(this);
		} else {
			removeFromActiveQuests(this);
			KiwiGame.deviceApp.checkWebView("questcomplete" + this.id, true);
			// Condition for updating locked status on quest complete
			if (this.id.startsWith(Config.INVISIBLE_PREFIX_LOCKED_QUEST)) {
				updateLockedStatusFlag(this);
			}
			if (isVisible()) {
				getQuestUI().populateQuestQueueUI();
			}
			// Dependents are advanced before the outro and COMPLETED is set after it. Reward
			// quantities go into one map that the server action receives before User applies it;
			// put replaces, so if two rewards name the same resource only the later quantity
			// stays.
			if (!isExpired) {
				setStatusForDependentQuests();
				// For an invisible quest with a popup and guided tasks, the outro is queued with
				// its time and the guided task group is force-deactivated instead of showing the
				// outro now.
				if (getQuestUI().hasQuestPopuup(false) && !visible && hasGuidedTasks() ) {
					addToPendingOutroQuests(this);
					GuidedTaskGroup.forceDeactivateGame();
				} else {
					getQuestUI().showQuestOutroPopup();
				}
				this.status = QuestStatus.COMPLETED;

				for (QuestReward reward : getRewards()) {
					if (reward.quantity > 0) {
						resourcesDifference.put(reward.getResource(), reward.quantity);
					}
				}

				for (QuestSpecialReward specialReward : getSpecialRewards()) {
					if (specialReward.quantity > 0) {
						// Only collectable special rewards are granted here, tagged with quest_id
						// in the extra params.
						if (Utility.toLowerCase(specialReward.itemType).equals("collectable")) {
							Map<String, String> extraparams = new HashMap<String, String>();
							if (id != null) {
								extraparams.put("quest_id", id);
							}
							User.addCollectableCount(Collectable.findById(specialReward.itemId), specialReward.quantity,
									null, extraparams);
						}
					}
				}
				ServerApi.takeAction(ServerAction.QUEST_UPDATE, this, getDependentQuestsList(), resourcesDifference,
						true);
				KiwiGame.tapjoyInstance.displayTapjoyFeatureWall(id);
				User.updateResourceCount(resourcesDifference);
			} else {
				// The expiry path grants nothing and advances no dependents; the server gets an
				// empty dependent list.
				this.status = QuestStatus.ACTUAL_EXPIRED;
				ServerApi.takeAction(ServerAction.QUEST_UPDATE, this, new ArrayList<Quest>(), resourcesDifference,
						true);
			}
		}
	}
	

	private static void addToPendingOutroQuests(Quest quest) {
		pendingOutroQuests.put(quest, System.currentTimeMillis());
	}
	
	private static void addToPendingCompletionQuests(Quest quest) {
		pendingCompletionQuests.add(quest);
	}
	
	private List<Quest> getDependentQuestsList () {
		if (dependentQuestList == null) {
			dependentQuestList = AssetHelper.getDependentQuests(this.id);
		}
		return dependentQuestList;
	}
	
	/**
	 * to set the status of the dependent quests based on already completed
	 * 
	 */
	private void setStatusForDependentQuests() {
		// initializedQuests keeps one instance per dependent id, so completions from several
		// prerequisites add to the same counter. Example: a dependent with two prerequisites gets
		// count 1, below 2, so it is INITIALIZED and stays mapped; the second completion reaches 2
		// and its status is evaluated.
		for (Quest dependentQuest : getDependentQuestsList()) {
			Quest quest = initializedQuests.get(dependentQuest.id);
			if (quest == null) {
				initializedQuests.put(dependentQuest.id, dependentQuest);
				quest = dependentQuest;
			}
			quest.numberOfDependsOnQuestCompleted++;

			long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
			if (quest.numberOfDependsOnQuestCompleted >= quest.getDependsOnQuestIdList().size()) {

				if (quest.isSpecialQuest()) {
					// This status check is on the completing quest, whose FORCE_ACTIVATED status
					// passes on to the dependent.
					if (getStatus().equals(QuestStatus.FORCE_ACTIVATED)) {
						quest.status = QuestStatus.FORCE_ACTIVATED;
						continue;
					}
					// Time windows are checked in order: before actual start, before user start,
					// past user end plus delta, past user end. Example: userEnd 1000, delta 7200,
					// now 5000 gives 5000 - 8200 < 0, not actually expired, but 5000 - 1000 >= 0,
					// so the later branch applies.
					if (currentEpochTime - quest.getSpecialTime(ACTUAL_START_TIME) < 0) {
						quest.status = QuestStatus.PRE_ACTUAL_START;
						addToInitializedQuest(quest);
						continue;
					} else if (currentEpochTime - quest.getSpecialTime(USER_START_TIME) < 0) {
						quest.status = QuestStatus.PRE_ACTIVATED;
						addToConditionalQuest(quest, false);
						continue;
					} else if (currentEpochTime - (quest.getSpecialTime(USER_END_TIME) + quest.getDeltaEndTime()) >= 0) { 
						quest.status = QuestStatus.ACTUAL_EXPIRED;
						removeFromInitializedQuest(quest.id);
						continue;
					} else if (currentEpochTime - quest.getSpecialTime(USER_END_TIME) >= 0) {
						// This isSpecialQuest is called on the completing quest, not on the
						// dependent.
						if (isSpecialQuest()) {
						quest.status = QuestStatus.USER_EXPIRED;
						} else {
							quest.status = QuestStatus.ACTUAL_EXPIRED;
						}
						removeFromInitializedQuest(quest.id);
						continue;
					}
				}
				// A bundled quest whose bundle is not live expires if the bundle expired,
				// otherwise it waits in PRE_ACTUAL_START.
				if ((quest.bundleid != null && !quest.bundleid.equals("") && !ContentBundle.isLiveBundle(quest.bundleid))) {
					if (ContentBundle.isExpiredBundle(quest.bundleid)) {
						quest.status = QuestStatus.ACTUAL_EXPIRED;
						removeFromInitializedQuest(quest.id);
						continue;
					} else {
						quest.status = QuestStatus.PRE_ACTUAL_START;
						continue;
					}
				}
				// ACTIVATED dependents stay in initializedQuests until activate removes them.
				quest.status = QuestStatus.ACTIVATED;
			} else {
				quest.status = QuestStatus.INITIALIZED;
			}
		}

	}

	/**
	 * If tasks were never activated the quest completes directly; otherwise each task is finished,
	 * through finishOnActualExpired when the current location does not support its target.
	 */
	public void forceComplete(boolean isExpired) {
		if (!questTasksActivated) {
			questCompleted(isExpired);
		} else {
			for (QuestTask questTask : getQuestTasks()) {
				if (!Config.CURRENT_LOCATION.isSupported(questTask.activityTask.getTargetId(),
						questTask.getActivityTaskType())) {
					questTask.finishOnActualExpired();
				} else {
					questTask.forceFinishQuestTask(true, isExpired);
				}
			}
		}
	}

	public boolean isVisible() {
		return visible;
	}

	@Deprecated
	public static void activateInitialQuests() {
		List<Quest> initialQuests = AssetHelper.getFirstQuests();

		for (Quest quest : initialQuests) {
			quest.activate(true);
		}
	}

	private static void removeFromActiveQuests(Quest quest) {
		activeQuests.remove(quest);
	}
	
	/**
	 * Returns false for a duplicate by id, which activate treats as failure.
	 */
	public static boolean addToActiveQuest(Quest quest) {
		boolean added = false;
		if (!activeQuests.contains(quest)) {
			activeQuests.add(quest);
			added = true;
		}
		return added;
	}
	
	/**
	 * The HUD icon is shown only when the quest is newly added outside game start.
	 */
	public static boolean addToConditionalQuest(Quest quest, boolean gameStart) {
		boolean added = false;
		if (!conditionalActiveQuests.contains(quest)) {
			conditionalActiveQuests.add(quest);
			if (!gameStart) {
				quest.showHudIconIfAny();
			}
			added = true;
		}
		return added;
	}
	
	private static void removeFromConditionalQuest(Quest quest) {
		conditionalActiveQuests.remove(quest);
	}

	public static void addToInitializedQuest(Quest quest) {
		initializedQuests.put(quest.id, quest);
	}

	private static void removeFromInitializedQuest(String questId) {
		initializedQuests.remove(questId);
	}

	/**
	 * The default location supports everything; elsewhere a quest needs at least one task whose
	 * target the location supports, so a quest without tasks returns false.
	 */
	public boolean isLocationSupported() {
		if (Config.CURRENT_LOCATION != GameLocation.DEFAULT) {
			List<QuestTask> currentTasks = getQuestTasks();
			if (currentTasks == null || currentTasks.isEmpty()) {
				return false;
			}
			for (QuestTask questTask : currentTasks) {
				ActivityTaskType activityTaskType = questTask.getActivityTaskType();
				IActivityTask activityTask = activityTaskType.getActivityTask(questTask.taskActivity);
				if (Config.CURRENT_LOCATION.isSupported(activityTask.getTargetId(), activityTaskType)) {
					return true;
				}
			}

			return false;
		} else {
			return true;
		}

	}

	/**
	 * globalLeQuestDeltaEndTime is not reset here and keeps its cached value.
	 */
	public static void disposeOnFinish() {
		activeQuests.clear();
		initializedQuests.clear();
		pendingOutroQuests.clear();
		pendingCompletionQuests.clear();
		conditionalActiveQuests.clear();
	}

	/**
	 * Hashes only id, matching equals, so quests with equal ids share one key in
	 * pendingOutroQuests.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Quest other = (Quest) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	/**
	 * False for non-special quests; otherwise true once server time reaches the user start time.
	 */
	public boolean isStartedIfSpecialQuest() {
		if (isSpecialQuest()) {
			long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
			if(currentEpochTime >= getSpecialTime(USER_START_TIME)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Any of the three times being positive makes a quest special.
	 */
	public boolean isSpecialQuest() {
		return (getSpecialTime(ACTUAL_START_TIME) > 0 || getSpecialTime(USER_START_TIME) > 0 || getSpecialTime(USER_END_TIME) > 0);
	}
	
	/**
	 * Unlike getType, this has no bundle case: "le" or "normal".
	 */
	public String getQuestType() {
		return isSpecialQuest() ? "le" : "normal";
	}

	public boolean isHibernateQuest(){
		return Utilities.toLowerCase(id).startsWith(Config.HIBERNATE_QUEST_PREFIX);
	}

	public boolean showFBbanner() {
		String toLower = Utilities.toLowerCase(id);
		return toLower.startsWith(Config.HIBERNATE_QUEST_PREFIX+"fb_") || toLower.startsWith("fb_") || toLower.startsWith("lt_fb_");
	}

	/**
	 * Lowercases the id before the substring check, while updateHibernateStatus and
	 * isNotLockedQuest check the id as stored.
	 */
	public boolean isLockedQuest(){
		return Utilities.toLowerCase(id).contains(Config.LOCKED_QUEST_SUBSTRING);
	}

	/**
	 * The precursor id replaces everything up to and including the locked substring with the
	 * invisible prefix: for id A + L + B it becomes P + B. Matching a user quest record that
	 * resolves to a quest locks this one.
	 */
	public void updateHibernateStatus() {
		
		// check for locked status
		boolean checkForForceActivate = false;
		if (id.contains(Config.LOCKED_QUEST_SUBSTRING)) {
			checkForForceActivate = true;
		}
		if (checkForForceActivate) {
			int index = id.indexOf(Config.LOCKED_QUEST_SUBSTRING);
			String questIdBeforeIndex = id.substring(0, index);
			String precursorQuestId = id.replace(questIdBeforeIndex + Config.LOCKED_QUEST_SUBSTRING, Config.INVISIBLE_PREFIX_LOCKED_QUEST);
			for(UserQuest userquest : User.userDataWrapper.userQuests) {
				if (Utilities.toLowerCase(userquest.getQuestId()).equals(precursorQuestId)) {
					if (AssetHelper.getQuest(userquest.getQuestId()) != null) { // checking for not getting quest from initialisedQuests map
						this.questLockStatus = true;
					}
				}
			}
		}
		
		// A locked quest without a precursor record is activated and the hibernate cycle is
		// skipped.
		if (!questLockStatus && checkForForceActivate) {
			setStatus(QuestStatus.ACTIVATED, true);
			return;
		}
		
		// Per-quest timestamps live in user prefs keyed by id; a missing value (0) is set to the
		// current server time before use.
		long current_time = Utility.getCurrentEpochTimeOnServer();
		String currentTime = current_time +"";
		String last_active_timeStr = IUserPrefs.LAST_ACTIVE_TIME.getPrefsValue(id,"0");
		long last_active_time = Long.parseLong(last_active_timeStr);
		String last_hibernate_timeStr = IUserPrefs.LAST_HIBERNATE_TIME.getPrefsValue(id,"0");
		long last_hibernate_time = Long.parseLong(last_hibernate_timeStr);
		if (last_active_time == 0) {
			IUserPrefs.LAST_ACTIVE_TIME.setPrefsValue(id, currentTime);
			last_active_time = current_time;
		}
		if (last_hibernate_time == 0) {
			IUserPrefs.LAST_HIBERNATE_TIME.setPrefsValue(id, currentTime);
			last_hibernate_time = current_time;
		}
		
		int activateCount = Integer.parseInt(IUserPrefs.DISPLAY_COUNT.getPrefsValue(id, "0"));
		 
		// ACTIVATED hibernates after activeFbDuration since the last hibernate stamp; HIBERNATE
		// reactivates after hibernateFbDuration and raises the display count. With a limit of 3, a
		// count of 3 still reactivates (to 4), and the next check expires the quest and resets the
		// count to 0.
		switch(status) {
		case ACTIVATED:
			if (activateCount > GameParameter.fbQuestActivateCount) {
				activateCount = 0;
				IUserPrefs.DISPLAY_COUNT.setPrefsValue(id, activateCount+"");
				setStatus(QuestStatus.ACTUAL_EXPIRED, true);
			} else if (current_time - last_hibernate_time > GameParameter.activeFbDuration) {
				setStatus(QuestStatus.HIBERNATE, true);
				IUserPrefs.LAST_ACTIVE_TIME.setPrefsValue(id, currentTime);
			}
			break;
		case HIBERNATE:
			if (activateCount > GameParameter.fbQuestActivateCount) {
				activateCount = 0;
				IUserPrefs.DISPLAY_COUNT.setPrefsValue(id, activateCount+"");
				setStatus(QuestStatus.ACTUAL_EXPIRED, true);
			} else if (current_time - last_active_time > GameParameter.hibernateFbDuration) { // time exceeds
				if (Integer.parseInt(IUserPrefs.DISPLAY_COUNT.getPrefsValue(id, "0")) <= GameParameter.fbQuestActivateCount) {
					setStatus(QuestStatus.ACTIVATED, true);
					activateCount++;
					IUserPrefs.DISPLAY_COUNT.setPrefsValue(id, activateCount+"");
					IUserPrefs.LAST_ACTIVE_TIME.setPrefsValue(id, currentTime);
					IUserPrefs.LAST_HIBERNATE_TIME.setPrefsValue(id, currentTime);
				}
			}
			break;
		default:
			break;
		}
	}
	

	
	/**
	 * Special quests whose second underscore segment is "01", for example "le_01_x", count as
	 * first.
	 */
	public boolean isFirstSpecialQuest() {
		if (isSpecialQuest()) {
			String[] splited = id.split("_");
			if (splited != null && splited.length >= 2 && splited[1].equals("01")) {
				return true;
			}
		}
		return false;
	}

	public boolean hasSpecialIntroPopUp() {
		PopupDefinition def = AssetHelper.getInstance(PopupDefinition.class, id);
		return (def != null);
	}

	/**
	 * Returns the live map itself, cast from the declared Map type.
	 */
	public static HashMap<String, Quest> getInitializedQuestMap() {
		return (HashMap<String, Quest>) initializedQuests;
	}
	
	public long getSpecialTime(String key) {
		return specialTimesMap.getValue(key);
	}
	
	/**
	 * A per-quest value is multiplied by 3600, so 2 gives 7200; the global fallback is returned
	 * without conversion.
	 */
	public long getDeltaEndTime() {
		if (deltaEndTime != 0) {
			return deltaEndTime * 60 * 60;
		}
		if (globalLeQuestDeltaEndTime != -1) {
			return globalLeQuestDeltaEndTime;
		}
		try {
			globalLeQuestDeltaEndTime = Integer.parseInt(GameParameter.GameParam.GLOBAL_LE_QUESTS_DELTA_END_TIME.getValue());

		} catch (Exception e) {
			e.printStackTrace();
			globalLeQuestDeltaEndTime = 0;
		}
		return globalLeQuestDeltaEndTime;
	}

	/**
	 * Restores task state first; an empty task list leaves allCompleted true, so such a quest
	 * completes.
	 */
	public void checkAndComplete() {
		activateQuestTasksOnRestore();
		List<QuestTask> questTasks = getQuestTasks();
		boolean allCompleted = true;
		for (QuestTask questTask : questTasks) {
			if (!questTask.isCompleted()) {
				allCompleted = false;
			}
		}
		if (allCompleted) {
			questCompleted(false);
		}
	}
	
	/**
	 * Matches are collected first because questCompleted can remove quests from activeQuests while
	 * it would otherwise be iterating.
	 */
	public static void onBundleExpire(ContentBundle bundle) {
		List<Quest> expiredQuests = new ArrayList<Quest>();
		for (Quest activeQuest : activeQuests) {
			if(activeQuest.bundleid != null && activeQuest.bundleid.equals(bundle.id)) {
				expiredQuests.add(activeQuest);
			}
		}
		
		for (Quest expiredQuest : expiredQuests) {
			expiredQuest.questCompleted(true);
		}
	}
	
	public boolean isBundledQuest() {
		return (bundleid != null && !bundleid.equals("") );
	}
	
	public static boolean isQuestSystemActivated() {
		return (activeQuests.size() > 0 || initializedQuests.size() > 0 || conditionalActiveQuests.size() > 0);
	}
	
	/**
	 * LE takes precedence over bundle, and bundle over regular.
	 */
	public String getType () {
		return isSpecialQuest() ? QuestType.LE.getName() : isBundledQuest() ? QuestType.BUNDLE.getName() : QuestType.REGULAR.getName();
	}
	
	/**
	 * Expects the id to contain the locked substring, since indexOf returns -1 otherwise and
	 * substring throws. It checks lowercased active quest ids first, then initializedQuests keys
	 * exactly as stored.
	 */
	public void hasDependentLockQuest(){ 
		Quest quest = null;	
		int index = id.indexOf(Config.LOCKED_QUEST_SUBSTRING);
		String questIdBeforeIndex = id.substring(0, index);
		String precursorQuestId = id.replace(questIdBeforeIndex + Config.LOCKED_QUEST_SUBSTRING,Config.INVISIBLE_PREFIX_LOCKED_QUEST);
		int visibleQuestNum = activeQuests.size();
		for (int k = 0; k < visibleQuestNum; k++) {
			quest = activeQuests.get(k);
			if (Utilities.toLowerCase(quest.id).equals(precursorQuestId)) {
				this.questLockStatus = true;
				return;
			}
		}
		boolean lockCheck = initializedQuests.containsKey(precursorQuestId);
		if (lockCheck) {
			this.questLockStatus = true;
		}
	}

	/**
	 * Maps an invisible precursor id back to the locked id, takes the last conditional quest whose
	 * lowercased id contains it, unlocks and activates that quest, then resends progress for the
	 * completing quest's tasks that have a positive quantity.
	 */
	private static void updateLockedStatusFlag(Quest quest) {
		Quest relatedQuest = null;
		String precursorQuestId = quest.id.replace(Config.INVISIBLE_PREFIX_LOCKED_QUEST, Config.LOCKED_QUEST_SUBSTRING);
		int questSize = conditionalActiveQuests.size();
		for (int k = 0; k < questSize; k++) {
			Quest temp = conditionalActiveQuests.get(k);
			if (Utilities.toLowerCase(temp.id).contains(precursorQuestId)) {
				relatedQuest = temp;
			}
		}
		if(relatedQuest != null) {
			relatedQuest.questLockStatus = false;
			boolean questActivated = relatedQuest.activate(false, true, false);
			if (questActivated) {
				List<QuestTask> questTasks = quest.getQuestTasks();
				for (QuestTask questTask : questTasks) {
					if (questActivated && questTask.currentQuantity > 0) {
						ServerApi.takeAction(ServerAction.QUEST_TASK_UPDATE, questTask, null, true);
					}
				}
			}
		}
	}
	/**
	 * True for quests whose id lacks the locked substring, or whose lock has been released.
	 */
	public boolean isNotLockedQuest(){
		return !this.questLockStatus || !id.contains(Config.LOCKED_QUEST_SUBSTRING);
	}
}
