package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.contract.Contractitem;
import com.draviria.animaltown.ui.contract.IGameItem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Row of quest_tasks: one task of a quest, counting the game events that its activity task (type
 * and task row id) names. An activated task is registered in the TaskMap of its type, where
 * notifyAction finds it by target and action. Every change of the count goes to the server as a
 * quest task update (the user's UserQuestTask row), and a task that reaches its required count
 * tells its quest.
 */
@DatabaseTable(tableName = "quest_tasks")
public class QuestTask extends BaseDaoEnabled<QuestTask, String> {

	/**
	 * What the task's icon shows, which sets its scale in the task list.
	 */
	public enum QuestIconType {
		ASSET, CONTRACT, IGAMEITEM, DEFAULT
	}

	/**
	 * Active tasks of one activity task type, keyed by target and action. Targets and actions are
	 * compared by lower-cased id, so an asset and its id string find the same tasks.
	 */
	public static class TaskMap<T, A> {
		private Map<String, List<QuestTask>> tasks = new HashMap<String, List<QuestTask>>();

		public void add(T target, A action, QuestTask questTask) {
			String key = getKey(target, action);
			List<QuestTask> keyTasks = tasks.get(key);
			if (keyTasks == null) {
				keyTasks = new ArrayList<QuestTask>();
				tasks.put(key, keyTasks);
			}
			if (!keyTasks.contains(questTask)) {
				keyTasks.add(questTask);
			}
		}

		public void remove(QuestTask questTask) {
			Iterator<List<QuestTask>> iterator = tasks.values().iterator();
			while (iterator.hasNext()) {
				List<QuestTask> keyTasks = iterator.next();
				keyTasks.remove(questTask);
				if (keyTasks.isEmpty()) {
					iterator.remove();
				}
			}
		}

		/**
		 * A copy, so that tasks may finish (and leave the map) while the caller walks it.
		 */
		public List<QuestTask> get(Object target, Object action) {
			List<QuestTask> keyTasks = tasks.get(getKey(target, action));
			return (keyTasks == null) ? new ArrayList<QuestTask>() : new ArrayList<QuestTask>(keyTasks);
		}

		private static String getKey(Object target, Object action) {
			return QuestTask.getKey(target) + "|" + QuestTask.getKey(action);
		}
	}

	/**
	 * One TaskMap per counted type, created by the first task of that type that is activated.
	 */
	@SuppressWarnings("rawtypes")
	private static Map<ActivityTaskType, TaskMap> taskMaps = new EnumMap<ActivityTaskType, TaskMap>(ActivityTaskType.class);
	private static Set<QuestTask> activeQuestTasks = new LinkedHashSet<QuestTask>();

	@DatabaseField(columnName = "quest_task_id", id = true)
	private String id;

	@DatabaseField(columnName = "quest_id", foreign = true)
	private Quest quest;

	@DatabaseField(columnName = "activity_task_type")
	private String activityTaskType;

	/**
	 * Id of the row in the task table that the activity task type names.
	 */
	@DatabaseField(columnName = "activity_task_id")
	public int taskActivity;

	@DatabaseField(columnName = "required_quantity")
	public int requiredQuantity;

	@DatabaseField(columnName = "front_description")
	public String frontDescription;

	@DatabaseField(columnName = "back_description", dataType = DataType.LONG_STRING)
	public String backDescription;

	/**
	 * Gold that skips the task while it is not completed.
	 */
	@DatabaseField(columnName = "skip_cost")
	private int skipCost;

	/**
	 * The task's GO button opens the market (or the inventory) at its target.
	 */
	@DatabaseField(columnName = "link_to_market")
	public boolean linkToMarket;

	public int currentQuantity = 0;
	public IActivityTask activityTask = null;
	public IQuestTaskUI questTaskUI = null;
	public QuestIconType questIconType = QuestIconType.DEFAULT;

	private ActivityTaskType type = null;
	private boolean activated = false;
	private boolean finished = false;

	public QuestTask() {
		super();
	}

	/**
	 * Binds the row to the quest instance that loaded it and loads its activity task, which stays
	 * null when the task table has no such row.
	 */
	public void initialize(Quest quest) {
		this.quest = quest;
		activityTask = getActivityTaskType().getActivityTask(taskActivity);
	}

	public String getId() {
		return id;
	}

	public Quest getQuest() {
		return quest;
	}

	public String getQuestId() {
		return quest.id;
	}

	public ActivityTaskType getActivityTaskType() {
		if (type == null) {
			type = ActivityTaskType.valueOf(Utility.toUpperCase(activityTaskType));
		}
		return type;
	}

	/**
	 * The type whose notifications the task counts. A guided task counts those of the task it
	 * wraps, and an expansion task (an asset state task of a border) counts asset state changes.
	 */
	private ActivityTaskType getCountedType() {
		ActivityTaskType countedType = (activityTask instanceof GuidedTask) ? ((GuidedTask) activityTask).getActivityTaskType()
				: getActivityTaskType();
		return (countedType == ActivityTaskType.EXPANSION) ? ActivityTaskType.ASSET_STATE : countedType;
	}

	public boolean isActivated() {
		return activated;
	}

	public boolean isCompleted() {
		return currentQuantity >= requiredQuantity;
	}

	/**
	 * A completed or finished task costs nothing to skip.
	 */
	public int getSkipCost() {
		return (finished || isCompleted()) ? 0 : skipCost;
	}

	/**
	 * Icon of the task's target; also sets questIconType for it.
	 */
	public GameAssetManager.TextureAsset getQuestTaskIcon() {
		Object target = (activityTask != null) ? activityTask.getTarget() : null;
		if (target instanceof Asset) {
			questIconType = QuestIconType.ASSET;
			return ((Asset) target).getMarketTextureAsset();
		} else if (target instanceof Contractitem) {
			questIconType = QuestIconType.CONTRACT;
			return ((Contractitem) target).getMarketTextureAsset(Config.ASSET_FOLDER_CONTRACT);
		} else if (target instanceof IGameItem) {
			questIconType = QuestIconType.IGAMEITEM;
			return ((IGameItem) target).getDooberTextureAsset();
		} else if (target instanceof DbResource.Resource) {
			questIconType = QuestIconType.IGAMEITEM;
			return ((DbResource.Resource) target).getDooberTextureAsset();
		}
		questIconType = QuestIconType.DEFAULT;
		if (target instanceof AssetCategory) {
			return ((AssetCategory) target).getMarketCategoryAsset();
		}
		return quest.getIconAsset();
	}

	/**
	 * Starts counting. The count starts from the server's count for this task while the user's
	 * quests are restored, else from the activity task's initial quantity. Outside the default
	 * location a task whose target the location does not support is not activated and false is
	 * returned. A task already done finishes at once.
	 */
	public boolean activate(boolean sendNotification) {
		if (activated) {
			return true;
		}
		if (finished || activityTask == null) {
			return false;
		}
		if (Config.CURRENT_LOCATION != GameLocation.DEFAULT
				&& !Config.CURRENT_LOCATION.isSupported(activityTask.getTargetId(), getActivityTaskType())) {
			return false;
		}
		Integer serverQuantity = User.userQuestTaskMap.get(id);
		int quantity = (serverQuantity != null) ? serverQuantity : activityTask.getInitialQuantity(getActivityTaskType());
		currentQuantity = Math.max(0, Math.min(quantity, requiredQuantity));
		if (sendNotification && currentQuantity > 0) {
			ServerApi.takeAction(ServerAction.QUEST_TASK_UPDATE, this, null, true);
		}
		if (isCompleted()) {
			finishQuestTask(false);
			return true;
		}
		// Registered before the activity task starts, so that what the activity task reports at
		// once is counted.
		register();
		activityTask.activate(getActivityTaskType(), requiredQuantity - currentQuantity, this);
		return true;
	}

	/**
	 * Tasks of a restored (earlier expired) quest count again.
	 */
	public void activateOnRestore() {
		if (finished) {
			return;
		}
		if (!activated) {
			activate(false);
		} else {
			activityTask.activateOnRestore(getActivityTaskType(), requiredQuantity - currentQuantity, this);
		}
	}

	/**
	 * Finishes the task whatever its count, e.g. when it is skipped with gold or its quest is
	 * force-completed. An expired task keeps its count. With notifyQuest the quest is told.
	 */
	public void forceFinishQuestTask(boolean notifyQuest, boolean isExpired) {
		if (!finished) {
			int remaining = requiredQuantity - currentQuantity;
			finished = true;
			deactivate();
			if (!isExpired) {
				currentQuantity = requiredQuantity;
			}
			if (activityTask != null) {
				if (remaining > 0) {
					activityTask.onFinish(remaining);
				}
				activityTask.onComplete(getActivityTaskType());
			}
			if (questTaskUI != null) {
				questTaskUI.updateTaskQuantity(currentQuantity);
			}
		}
		if (notifyQuest) {
			quest.notifyQuestTaskCompletion(this, isExpired);
		}
	}

	/**
	 * A task the current location cannot count finishes as expired.
	 */
	public void finishOnActualExpired() {
		forceFinishQuestTask(true, true);
	}

	private void finishQuestTask(boolean isExpired) {
		finished = true;
		deactivate();
		activityTask.onComplete(getActivityTaskType());
		quest.notifyQuestTaskCompletion(this, isExpired);
	}

	/**
	 * Adds quantity (which may be negative, e.g. for a held amount) to the count, kept between 0
	 * and the required quantity.
	 */
	private void updateQuantity(int quantity) {
		if (!activated || finished) {
			return;
		}
		int previousQuantity = currentQuantity;
		currentQuantity = Math.max(0, Math.min(requiredQuantity, currentQuantity + quantity));
		int done = currentQuantity - previousQuantity;
		if (done == 0) {
			return;
		}
		if (done > 0) {
			activityTask.onFinish(done);
			quest.getQuestUI().showProgressAnimation();
		}
		if (questTaskUI != null) {
			questTaskUI.updateTaskQuantity(currentQuantity);
		}
		ServerApi.takeAction(ServerAction.QUEST_TASK_UPDATE, this, null, true);
		if (isCompleted()) {
			finishQuestTask(false);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void register() {
		ActivityTaskType countedType = getCountedType();
		TaskMap taskMap = taskMaps.get(countedType);
		if (taskMap == null) {
			taskMap = activityTask.getNewTaskMap();
			taskMaps.put(countedType, taskMap);
		}
		taskMap.add(activityTask.getTarget(), activityTask.getAction(), this);
		activeQuestTasks.add(this);
		activated = true;
	}

	private void deactivate() {
		if (activated) {
			TaskMap<?, ?> taskMap = taskMaps.get(getCountedType());
			if (taskMap != null) {
				taskMap.remove(this);
			}
			activeQuestTasks.remove(this);
			activated = false;
		}
	}

	private static List<QuestTask> getTasks(ActivityTaskType type, Object target, Object action) {
		TaskMap<?, ?> taskMap = taskMaps.get(type);
		return (taskMap == null) ? new ArrayList<QuestTask>() : taskMap.get(target, action);
	}

	/**
	 * Lower-cased id of a target or an action: the id of a row (asset, category, activity,
	 * state, collectable, contract item, resource), the name of an enum constant, else the text.
	 */
	private static String getKey(Object object) {
		String key;
		if (object == null) {
			key = "";
		} else if (object instanceof Asset) {
			key = ((Asset) object).id;
		} else if (object instanceof AssetCategory) {
			key = ((AssetCategory) object).id;
		} else if (object instanceof Activity) {
			key = ((Activity) object).id;
		} else if (object instanceof AssetState) {
			key = String.valueOf(((AssetState) object).id);
		} else if (object instanceof Collectable) {
			key = ((Collectable) object).id;
		} else if (object instanceof Contractitem) {
			key = ((Contractitem) object).id;
		} else if (object instanceof DbResource) {
			key = ((DbResource) object).getResource().name();
		} else if (object instanceof Enum) {
			key = ((Enum<?>) object).name();
		} else {
			key = object.toString();
		}
		return Utility.toLowerCase(key);
	}

	/**
	 * The game reports that the action was done once on the target.
	 */
	public static void notifyAction(ActivityTaskType type, Object target, Object action) {
		notifyAction(type, target, action, 1);
	}

	/**
	 * The game reports that the action was done quantity times on the target. Every active task
	 * of the type counting that target and action adds quantity.
	 */
	public static void notifyAction(ActivityTaskType type, Object target, Object action, int quantity) {
		for (QuestTask questTask : getTasks(type, target, action)) {
			questTask.updateQuantity(quantity);
		}
	}

	/**
	 * The action was done once for the given task alone, e.g. a sink reached the reward state
	 * that this task set up.
	 */
	public static void notifyAction(ActivityTaskType type, Object target, Object action, QuestTask questTask) {
		if (activeQuestTasks.contains(questTask) && questTask.getCountedType() == type) {
			questTask.updateQuantity(1);
		}
	}

	public static void onVisitingNeighbor() {
		for (QuestTask questTask : new ArrayList<QuestTask>(activeQuestTasks)) {
			questTask.activityTask.onVisitingNeighbor();
		}
	}

	public static void onReturningHome() {
		for (QuestTask questTask : new ArrayList<QuestTask>(activeQuestTasks)) {
			questTask.activityTask.onReturningHome();
		}
	}

	/**
	 * Drops the registered tasks, which belong to the quests of the finished game.
	 */
	public static void disposeOnFinish() {
		taskMaps.clear();
		activeQuestTasks.clear();
	}
}
