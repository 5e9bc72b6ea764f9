/*
 * Guides the player through moving an already placed actor of the task's target asset. The player
 * goes from the HUD into edit mode (via the vertical HUD toggle when the HUD is hidden, otherwise
 * the edit button), then onto the actor, then to the edit-complete button. The current step is the
 * inherited currentWidgetId. It is recomputed from editMode, the HUD's hidden state and the
 * context selection, so getFirstWidgetId, getNextWidgetId and nextWidgetNotVisible must apply the
 * same rules. update counts down quantity, and updateNarrationContainer picks the matching
 * narration text.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.ui.ContextMenu;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GuidedTaskNarrationContainer;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

import java.util.List;
import java.util.Set;

class GuidedAssetMoveTask extends WidgetSequenceTask {
	private PlaceableActor targetActor;
	private Asset asset;

	{
		// Runs after super(guidedTask, quantity) returns, so it reads guidedTask as the superclass
		// left it; a target that is not an Asset throws ClassCastException.
		this.asset = (Asset) guidedTask.getTarget();
	}

	public GuidedAssetMoveTask(GuidedTask guidedTask, int quantity) {
		super(guidedTask, quantity);
	}

	/**
	 * Keeps the first actor of the target asset. With none, targetActor keeps its earlier value
	 * (null on a fresh task), and the actor steps have no widget.
	 */
	private void checkForExistingActor() {
		List<PlaceableActor> existingActors = UserAsset.getActors(asset, false);
		for (PlaceableActor existingActor : existingActors) {
			targetActor = existingActor;
			break;
		}
	}
	
	@Override
	public boolean activate() {
		checkForExistingActor();	
		boolean activationStatus = super.activate();
		return activationStatus;
	}

	@Override
	public boolean update(int quantity) {
		boolean finished = false;
		Set<Actor> taskActors = getAllActors();
		for (Actor actor : taskActors) {
			this.quantity--;
			switch (this.quantity) {
			case 0:
				setCurrentWidget(WidgetId.EDIT_COMPLETE_BUTTON);
				return finished;
			case -1:
				remove(actor);
				break;
			}
		}
		if(directedPointerMap.isEmpty())
			finished = true;
		return finished;
	}

	@Override
	protected RelativePosition getPointerDirection() {
		RelativePosition pointerDirection;
		switch (currentWidgetId) {
		case HUD_VERTICAL_TOGGLE_BUTTON:
		case EDIT_COMPLETE_BUTTON:
			pointerDirection = RelativePosition.TOPCENTER;
			break;
		case HUD_EDIT_BUTTON:
			pointerDirection = RelativePosition.LEFTCENTER;
			break;

		default:
			pointerDirection = super.getPointerDirection();
			break;
		}
		return pointerDirection;
	}

	@Override
	protected Group getPointerGroup() {
		Group pointerGroup;
		switch (currentWidgetId) {
		case HUD_VERTICAL_TOGGLE_BUTTON:
		case EDIT_COMPLETE_BUTTON:
		case HUD_EDIT_BUTTON:
			pointerGroup = GuidedTaskGroup.hudGroup;
			break;
		default:
			pointerGroup = super.getPointerGroup();
			break;
		}
		return pointerGroup;
	}

	@Override
	protected Actor getWidget(WidgetId widgetId) {
		Actor widget;
		switch (widgetId) {
		case GUIDED_ASSET_MOVE_TASK_GAME_ACTOR:
			// Outside edit mode the actor steps resolve to no widget, so nothing is pointed at on
			// the map until edit mode is on.
			widget = (!KiwiGame.gameStage.editMode) ? null : targetActor;
			break;
		case GUIDED_ASSET_MOVE_ACTOR_SELECTED:
			widget = (!KiwiGame.gameStage.editMode) ? null : targetActor;
			break;
		default:
			widget = super.getWidget(widgetId);
			break;
		}
		return widget;
	}

	/**
	 * Be sure to synchronize getNextWidgetId() with nextWidgetNotVisible()
	 */
	@Override
	protected WidgetId getNextWidgetId() {
		if (currentWidgetId != null)
			switch (currentWidgetId) {
			case EDIT_COMPLETE_BUTTON:
				// The edit HUD slides away keeping its visible flag: out of edit mode the step is
				// over (nextWidgetNotVisible completes the task).
				return KiwiGame.gameStage.editMode ? WidgetId.EDIT_COMPLETE_BUTTON : null;
			case HUD_VERTICAL_TOGGLE_BUTTON:
			case HUD_EDIT_BUTTON:
				// The HUD steps stay visible once passed (the toggle stays up when the menu opens,
				// the hidden HUD keeps its visible flag in edit mode): the next step is the one the
				// present state starts at.
				return getFirstWidgetId();
			case GUIDED_ASSET_MOVE_TASK_GAME_ACTOR:
			case GUIDED_ASSET_MOVE_ACTOR_SELECTED:
				return (targetAssetSelected()) ? WidgetId.GUIDED_ASSET_MOVE_ACTOR_SELECTED
						: WidgetId.GUIDED_ASSET_MOVE_TASK_GAME_ACTOR;
			}
		return super.getNextWidgetId();
	}

	/**
	 * Be sure to synchronize getNextWidgetId() with nextWidgetNotVisible()
	 */
	@Override
	protected void nextWidgetNotVisible() {
		// Out of edit mode, leaving the edit-complete step queues the task as completed. Any other
		// step restarts at the HUD step matching whether the vertical HUD is hidden. In edit mode,
		// selection picks the actor step, the same rule getNextWidgetId uses.
		if (!KiwiGame.gameStage.editMode) {
			switch (currentWidgetId) {
			case EDIT_COMPLETE_BUTTON:
				GuidedTaskGroup.completedTaskList.add(this);
				break;
			default:
				if (KiwiGame.uiStage.activeModeHud.verticalHUD.isHidden())
					setCurrentWidget(WidgetId.HUD_VERTICAL_TOGGLE_BUTTON);
				else
					setCurrentWidget(WidgetId.HUD_EDIT_BUTTON);
			}
		}
		else {
			if(targetAssetSelected())
				setCurrentWidget(WidgetId.GUIDED_ASSET_MOVE_ACTOR_SELECTED);
			else
				setCurrentWidget(WidgetId.GUIDED_ASSET_MOVE_TASK_GAME_ACTOR);
		}
	}

	@Override
	protected WidgetId getFirstWidgetId() {
		// Example: out of edit mode, a hidden HUD gives HUD_VERTICAL_TOGGLE_BUTTON and a shown one
		// gives HUD_EDIT_BUTTON; in edit mode it is GUIDED_ASSET_MOVE_TASK_GAME_ACTOR.
		return (!KiwiGame.gameStage.editMode) ? 
				(KiwiGame.uiStage.activeModeHud.verticalHUD.isHidden()) ? WidgetId.HUD_VERTICAL_TOGGLE_BUTTON : WidgetId.HUD_EDIT_BUTTON : WidgetId.GUIDED_ASSET_MOVE_TASK_GAME_ACTOR;
	}

	@Override
	public GuidedTaskDirectedPointer attachPointer(Actor pointingWidget) {
		GuidedTaskDirectedPointer pointer = super.attachPointer(pointingWidget);
		// Pointers are activated only in edit mode and only for the actor and edit-complete steps.
		if (pointer != null)
			if (KiwiGame.gameStage.editMode)
				switch (currentWidgetId) {
				case GUIDED_ASSET_MOVE_TASK_GAME_ACTOR:
				case GUIDED_ASSET_MOVE_ACTOR_SELECTED:
				case EDIT_COMPLETE_BUTTON:
					pointer.activate();
					break;
				default:
					break;
				}
		return pointer;
	}
	
	private boolean targetAssetSelected() {
		boolean isAssetSelected = false;
		if (KiwiGame.gameStage.contextSelectedActor != null) {
			// Compares assets, not actors, so any placed actor of the same asset counts. Each
			// match also calls configureButton with false for the sell and store buttons.
			Asset purchaseAsset = KiwiGame.gameStage.contextSelectedActor.userAsset.getAsset();
			isAssetSelected = asset.equals(purchaseAsset);
			if(isAssetSelected){
				ContextMenu contextMenu = KiwiGame.gameStage.getContextMenu();
				contextMenu.configureButton(WidgetId.EDIT_SELL_BUTTON, false);
				contextMenu.configureButton(WidgetId.EDIT_STORE_BUTTON, false);
			}
		}
		return isAssetSelected;
	}
	
	@Override
	protected void updateNarrationContainer() {
		GuidedTaskNarrationContainer narrationContainer = KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer;
		Vector2 targetPosition = new Vector2(Config.UI_VIEWPORT_WIDTH - narrationContainer.width, narrationContainer.y);
		// A move is issued only when the container is more than one unit from the right edge, so
		// repeated calls don't restart it.
		if (Math.abs(targetPosition.x - narrationContainer.x) > 1.0f) {
			narrationContainer.action(MoveTo.$(targetPosition.x, targetPosition.y, Config.HUD_HIDE_DURATION));
		}
		// currentDescriptionIndex picks the narration text: 0 for the toggle, 1 for the edit
		// button, 2 for the actor, 3 for the selected actor and 4 for edit complete.
		switch (currentWidgetId) {
		case HUD_VERTICAL_TOGGLE_BUTTON:
			currentDescriptionIndex = 0;
			break;
		case EDIT_COMPLETE_BUTTON:
			currentDescriptionIndex = 4;
			break;
		case HUD_EDIT_BUTTON:
			currentDescriptionIndex = 1;
			// The threshold is the button's stage bottom y plus scale(510) plus its height; below
			// it, the container moves scale(200) further left. Example, if scale returns its
			// argument: y 100 and height 80 give 690, so a container at y 600 shifts.
			float buttonTopYinStageCood = Utility.ActorUtils.toStageCoordinates(currentWidget, 0, 0).y;
			float offset = Config.scale(510);
			buttonTopYinStageCood += offset;
			float narrationHeight = currentWidget.height;
			// adjust position
			if (narrationContainer.y < narrationHeight + buttonTopYinStageCood) {
				Vector2 shiftedPosition = new Vector2(
						Config.UI_VIEWPORT_WIDTH - narrationContainer.width - Config.scale(200), narrationContainer.y);
				narrationContainer.action(MoveTo.$(shiftedPosition.x, shiftedPosition.y, Config.HUD_HIDE_DURATION));
			}
			break;
		case GUIDED_ASSET_MOVE_TASK_GAME_ACTOR:
			currentDescriptionIndex = 2;
			break;
		case GUIDED_ASSET_MOVE_ACTOR_SELECTED:
			currentDescriptionIndex = 3;
			break;
		default:
			currentDescriptionIndex = 0;
			break;
		}
		super.updateNarrationContainer();
	}
	@Override
	public void focus() {
		super.focus();
		// Forced tasks also switch the HUD on and make the active-mode HUD touchable.
		if (guidedTask.isForced) {
			GuidedTaskGroup.setHudActive(true);
			GuidedTaskGroup.setTouchable(KiwiGame.uiStage.activeModeHud, true, false);
		}
	}
}
