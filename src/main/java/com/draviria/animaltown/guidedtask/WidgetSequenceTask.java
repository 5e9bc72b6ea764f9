package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GuidedTaskNarrationContainer;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility.ActorUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Walks the player through a guided task as a sequence of widgets: the pointer sits on the
 * current widget, moves on to the next one as soon as that shows, and the narration shows the
 * description line of the step. The plain sequence has one step, the widget or the placed asset
 * that the task names; subclasses chain their own steps.
 */
public class WidgetSequenceTask {
	protected GuidedTask guidedTask;
	/**
	 * Units of the guided task still to be done.
	 */
	protected int quantity;
	protected WidgetId currentWidgetId = null;
	protected Actor currentWidget = null;
	protected int currentDescriptionIndex = 0;
	protected Map<Actor, GuidedTaskDirectedPointer> directedPointerMap = new HashMap<Actor, GuidedTaskDirectedPointer>();

	public WidgetSequenceTask(GuidedTask guidedTask, int quantity) {
		this.guidedTask = guidedTask;
		this.quantity = quantity;
	}

	/**
	 * Starts the sequence at its first widget. Returns false when the task cannot be shown.
	 */
	public boolean activate() {
		setCurrentWidget(getFirstWidgetId());
		return true;
	}

	/**
	 * Called when units of the guided task are done. Returns true once the task is finished; until
	 * then the sequence starts again for the next unit.
	 */
	public boolean update(int quantity) {
		this.quantity -= quantity;
		if (this.quantity <= 0) {
			removeAll();
			return true;
		}
		reset();
		return false;
	}

	/**
	 * Called every frame: the sequence moves on to the next widget once it is visible, else the
	 * task finds its way back (nextWidgetNotVisible). A directed task keeps its pointer on the
	 * current widget while that is visible.
	 */
	public void refresh() {
		WidgetId nextWidgetId = getNextWidgetId();
		Actor nextWidget = (nextWidgetId == null) ? null : getWidget(nextWidgetId);
		if (nextWidget != null && ActorUtils.isVisible(nextWidget)) {
			if (nextWidgetId != currentWidgetId || nextWidget != currentWidget) {
				setCurrentWidget(nextWidgetId);
			}
		} else {
			nextWidgetNotVisible();
		}
		updatePointer();
	}

	private void updatePointer() {
		if (currentWidgetId != null && currentWidget == null) {
			currentWidget = getWidget(currentWidgetId);
		}
		for (Actor actor : getAllActors()) {
			if (actor != currentWidget) {
				remove(actor);
			}
		}
		if (guidedTask.isDirected && currentWidget != null && ActorUtils.isVisible(currentWidget)) {
			attachPointer(currentWidget);
		} else if (currentWidget != null && directedPointerMap.containsKey(currentWidget)) {
			directedPointerMap.get(currentWidget).visible = false;
		}
	}

	/**
	 * Moves the pointer to the widget. While the game is deactivated, the widget (and the way
	 * to it) is the one thing the player can touch.
	 */
	protected void setCurrentWidget(WidgetId widgetId) {
		Actor widget = (widgetId == null) ? null : getWidget(widgetId);
		if (!GuidedTaskGroup.isGameActive()) {
			if (currentWidget != null && currentWidget != widget) {
				GuidedTaskGroup.setTouchable(currentWidget, false, true);
			}
			if (widget != null) {
				GuidedTaskGroup.setTouchable(widget, true, true);
				for (Group parent = widget.parent; parent != null; parent = parent.parent) {
					GuidedTaskGroup.setTouchable(parent, true, false);
				}
			}
		}
		boolean changed = (widgetId != currentWidgetId);
		currentWidgetId = widgetId;
		currentWidget = widget;
		if (changed) {
			updateNarrationContainer();
		}
	}

	/**
	 * The widget of the first step: the widget a widget activity task names, else the target
	 * asset's first placed actor.
	 */
	protected WidgetId getFirstWidgetId() {
		Object target = guidedTask.getTarget();
		if (target instanceof WidgetId) {
			return (WidgetId) target;
		}
		return WidgetId.GUIDED_ASSET_STATE_TASK_GAME_ACTOR;
	}

	/**
	 * The plain sequence stays on its one step.
	 */
	protected WidgetId getNextWidgetId() {
		return currentWidgetId;
	}

	/**
	 * The next widget is not visible: the sequence starts again from its first widget.
	 */
	protected void nextWidgetNotVisible() {
		reset();
	}

	protected void reset() {
		setCurrentWidget(getFirstWidgetId());
	}

	/**
	 * The actor shown for a widget id: the target's placed actor for the game actor step, else
	 * the widget of that name on the UI stage. Null when there is none.
	 */
	protected Actor getWidget(WidgetId widgetId) {
		if (widgetId == WidgetId.GUIDED_ASSET_STATE_TASK_GAME_ACTOR) {
			Object target = guidedTask.getTarget();
			if (target instanceof Asset) {
				List<PlaceableActor> actors = UserAsset.getActors((Asset) target, false);
				return actors.isEmpty() ? null : actors.get(0);
			}
			return null;
		}
		return KiwiGame.uiStage.getWidget(widgetId);
	}

	protected RelativePosition getPointerDirection() {
		return RelativePosition.TOPCENTER;
	}

	/**
	 * Pointers at popup widgets go over the popups, pointers at other UI widgets over the HUD,
	 * and pointers at actors of the town stay in the guided task group.
	 */
	protected Group getPointerGroup() {
		if (currentWidget != null && currentWidget.stage == KiwiGame.uiStage) {
			for (Actor actor = currentWidget; actor != null; actor = actor.parent) {
				if (actor == PopupGroup.getInstance()) {
					return GuidedTaskGroup.popupGroup;
				}
			}
			return GuidedTaskGroup.hudGroup;
		}
		return KiwiGame.uiStage.getGuidedTaskGroup();
	}

	/**
	 * Shows the pointer beside the widget, creating it on first use. Pointers are hidden in edit
	 * mode unless a task shows them.
	 */
	public GuidedTaskDirectedPointer attachPointer(Actor pointingWidget) {
		if (pointingWidget == null) {
			return null;
		}
		GuidedTaskDirectedPointer pointer = directedPointerMap.get(pointingWidget);
		if (pointer == null) {
			pointer = new GuidedTaskDirectedPointer(getPointerDirection());
			directedPointerMap.put(pointingWidget, pointer);
		}
		Group pointerGroup = getPointerGroup();
		if (pointer.parent != pointerGroup) {
			if (pointer.parent != null) {
				pointer.parent.removeActor(pointer);
			}
			pointerGroup.addActor(pointer);
		}
		pointer.attach(pointingWidget);
		if (KiwiGame.gameStage.editMode) {
			pointer.deactivate();
		} else {
			pointer.activate();
		}
		return pointer;
	}

	protected Set<Actor> getAllActors() {
		return new HashSet<Actor>(directedPointerMap.keySet());
	}

	/**
	 * Takes away the pointer at the actor.
	 */
	protected void remove(Actor actor) {
		GuidedTaskDirectedPointer pointer = directedPointerMap.remove(actor);
		if (pointer != null) {
			pointer.remove();
		}
	}

	protected void removeAll() {
		for (Actor actor : getAllActors()) {
			remove(actor);
		}
	}

	/**
	 * Shows the description line of the current step (the last line when there are fewer).
	 */
	protected void updateNarrationContainer() {
		GuidedTaskNarrationContainer narrationContainer = KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer;
		String[] descriptionList = guidedTask.getDescriptionList();
		if (descriptionList == null || descriptionList.length == 0) {
			narrationContainer.visible = false;
			return;
		}
		int index = Math.max(0, Math.min(currentDescriptionIndex, descriptionList.length - 1));
		narrationContainer.setNarration(descriptionList[index]);
		narrationContainer.visible = !guidedTask.isNeighborLocationTask() || KiwiGame.isVisitingNeighbor;
	}

	/**
	 * The task is the one the player is led through now. A forced task leaves the player nothing
	 * else to touch.
	 */
	public void focus() {
		if (guidedTask.isForced) {
			GuidedTaskGroup.forceDeactivateGame();
			setCurrentWidget(currentWidgetId);
		}
		updateNarrationContainer();
	}
}
