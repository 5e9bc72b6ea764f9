package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.PanListener;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.popups.GuidedTaskNarrationContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Leads the player through the guided tasks of the tutorial quests: each task points at the
 * widget or the asset it names and shows its narration. Pointers at actors of the town live in
 * this group, pointers at HUD widgets in hudGroup and pointers at popups in popupGroup. While
 * the game is deactivated (a forced task, or a guided quest waiting for its outro) only the
 * widget a task points at can be touched.
 */
public class GuidedTaskGroup extends Group implements PanListener {
	public static Group hudGroup;
	public static Group popupGroup;
	/**
	 * Tasks whose widget sequence has come to its end; they are taken away on the next frame.
	 */
	public static List<WidgetSequenceTask> completedTaskList = new ArrayList<WidgetSequenceTask>();

	private static List<WidgetSequenceTask> tasks = new ArrayList<WidgetSequenceTask>();
	private static boolean gameActive = true;
	/**
	 * Touchable flags as they were before the guided tasks changed them, restored by activateGame.
	 */
	private static Map<Actor, Boolean> savedTouchables = new HashMap<Actor, Boolean>();

	public GuidedTaskNarrationContainer narrationContainer;
	private boolean initialized = false;

	/**
	 * A new group (a new UI stage) starts with no tasks and the game active.
	 */
	public GuidedTaskGroup(String name, CustomSkin skin) {
		super(name);
		hudGroup = new Group("GUIDED_TASK_HUD_GROUP");
		popupGroup = new Group("GUIDED_TASK_POPUP_GROUP");
		tasks.clear();
		completedTaskList.clear();
		savedTouchables.clear();
		gameActive = true;
		narrationContainer = new GuidedTaskNarrationContainer();
		narrationContainer.visible = false;
		hudGroup.addActor(narrationContainer);
	}

	/**
	 * Called once the UI has been drawn: places the narration and starts the tasks added before.
	 */
	public void initialize() {
		narrationContainer.x = Config.UI_VIEWPORT_WIDTH - narrationContainer.width;
		narrationContainer.y = Config.UI_VIEWPORT_HEIGHT - narrationContainer.height;
		initialized = true;
		for (WidgetSequenceTask task : new ArrayList<WidgetSequenceTask>(tasks)) {
			startTask(task);
		}
	}

	/**
	 * The widget sequence that leads through a guided task of its kind.
	 */
	private static WidgetSequenceTask createTask(GuidedTask guidedTask, int quantity) {
		switch (guidedTask.getActivityTaskType()) {
			case ASSET_MOVE:
				return new GuidedAssetMoveTask(guidedTask, quantity);
			case SPEED_UP:
				return new GuidedSpeedUpTask(guidedTask, quantity);
			case SOCIAL_ACTIVITY:
				return new GuidedSocialActivityTask(guidedTask, quantity);
			default:
				return new WidgetSequenceTask(guidedTask, quantity);
		}
	}

	public void addTask(GuidedTask guidedTask, int quantity) {
		WidgetSequenceTask task = createTask(guidedTask, quantity);
		tasks.add(task);
		if (initialized) {
			startTask(task);
		}
	}

	/**
	 * A task that cannot be shown (e.g. nothing to point at) is dropped.
	 */
	private void startTask(WidgetSequenceTask task) {
		if (!task.activate()) {
			removeTask(task);
			return;
		}
		if (task.guidedTask.isFocused || task.guidedTask.isForced) {
			task.focus();
		}
	}

	/**
	 * When the last forced task is done the player may touch everything again.
	 */
	private void removeTask(WidgetSequenceTask task) {
		task.removeAll();
		tasks.remove(task);
		if (task.guidedTask.isForced && !hasForcedTask()) {
			activateGame();
		}
		if (tasks.isEmpty()) {
			narrationContainer.visible = false;
		}
	}

	/**
	 * Units of the guided task were done: the first of its sequences counts them.
	 */
	public void onFinish(GuidedTask guidedTask, int quantity) {
		for (WidgetSequenceTask task : new ArrayList<WidgetSequenceTask>(tasks)) {
			if (task.guidedTask == guidedTask) {
				if (task.update(quantity)) {
					removeTask(task);
				}
				return;
			}
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (!initialized) {
			return;
		}
		if (!completedTaskList.isEmpty()) {
			List<WidgetSequenceTask> completedTasks = new ArrayList<WidgetSequenceTask>(completedTaskList);
			completedTaskList.clear();
			for (WidgetSequenceTask task : completedTasks) {
				removeTask(task);
			}
		}
		for (WidgetSequenceTask task : new ArrayList<WidgetSequenceTask>(tasks)) {
			task.refresh();
		}
	}

	/**
	 * The town moved under the pointers, so they are put back beside their actors.
	 */
	@Override
	public void pan(float deltaX, float deltaY) {
		for (WidgetSequenceTask task : tasks) {
			for (Actor actor : task.getAllActors()) {
				task.directedPointerMap.get(actor).attach(actor);
			}
		}
	}

	/**
	 * A focused task is being led through; other guided tasks wait until it is done.
	 */
	public boolean hasFocusedTask() {
		for (WidgetSequenceTask task : tasks) {
			if (task.guidedTask.isFocused && task.quantity > 0) {
				return true;
			}
		}
		return false;
	}

	public boolean hasForcedTask() {
		for (WidgetSequenceTask task : tasks) {
			if (task.guidedTask.isForced) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Some guided task still has units to be done (a task may stay a moment longer to point at a
	 * last button).
	 */
	public static boolean hasPendingTasks() {
		for (WidgetSequenceTask task : tasks) {
			if (task.quantity > 0) {
				return true;
			}
		}
		return false;
	}

	public void onVisitingNeighbor() {
		for (WidgetSequenceTask task : tasks) {
			task.removeAll();
		}
	}

	public void onReturningHome() {
		for (WidgetSequenceTask task : new ArrayList<WidgetSequenceTask>(tasks)) {
			task.reset();
		}
	}

	public static boolean isGameActive() {
		return gameActive;
	}

	/**
	 * Sets the actor's touchable flag (and with recursive its children's), keeping the flag it had
	 * before the guided tasks first changed it.
	 */
	public static void setTouchable(Actor actor, boolean touchable, boolean recursive) {
		if (actor == null) {
			return;
		}
		if (!savedTouchables.containsKey(actor)) {
			savedTouchables.put(actor, actor.touchable);
		}
		actor.touchable = touchable;
		if (recursive && actor instanceof Group) {
			for (Actor child : new ArrayList<Actor>(((Group) actor).getActors())) {
				setTouchable(child, touchable, true);
			}
		}
	}

	public static void setHudActive(boolean active) {
		setTouchable(KiwiGame.uiStage.activeModeHud, active, true);
	}

	/**
	 * Nothing in the town or on the HUD can be touched any more; popups still work.
	 */
	public static void forceDeactivateGame() {
		if (!gameActive) {
			return;
		}
		gameActive = false;
		setHudActive(false);
		setTouchable(KiwiGame.uiStage.questQueueUI, false, true);
		setTouchable(KiwiGame.gameStage.getRoot(), false, true);
		// The ground tiles stay hittable: a drag or a placement finds its tile through them. With
		// the town's root untouchable, no touch reaches them.
		setTouchable(KiwiGame.gameStage.baseTileGroup, true, true);
	}

	/**
	 * Gives back every touchable flag the guided tasks took.
	 */
	public static void activateGame() {
		gameActive = true;
		for (Map.Entry<Actor, Boolean> entry : savedTouchables.entrySet()) {
			entry.getKey().touchable = entry.getValue();
		}
		savedTouchables.clear();
	}
}
