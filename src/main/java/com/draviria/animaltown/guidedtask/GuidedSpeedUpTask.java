/*
 * Guides the player to speed up a placed actor of the task's target asset. The pointer goes to the
 * actor, then its progress bar, then the speed-up popup and its finish button, or to the complete
 * button when the actor's completion popup shows. activate binds the first matching actor and
 * records the state it should reach. nextWidgetNotVisible compares the actor's state with that
 * record to finish the task, or else re-syncs the step with the screen. getWidget turns the
 * sequence's ids into actors, while update and nextWidgetNotVisible toggle the actor's
 * touchability around the progress bar step.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility.ActorUtils;

import java.util.List;

class GuidedSpeedUpTask extends WidgetSequenceTask {
    /**
     * Set in activate. getWidget, nextWidgetNotVisible and updateNarrationContainer dereference
     * it, so they rely on activate having found an actor; update checks it for null.
     */
    private PlaceableActor placeableActor;
    /**
     * The state whose name marks the task as done; stays null when the actor had no state at
     * activation.
     */
    private AssetState nextAssetState = null;
    public GuidedSpeedUpTask(GuidedTask guidedTask, int index) {
        super(guidedTask, index);
    }

    /**
     * When no placed actor exists for the asset, reports a SPEED_UP action with the asset's
     * first-state activity to QuestTask and returns false without starting the sequence.
     */
    @Override
    public boolean activate() {
        boolean isActivated = false;
        Asset asset = (Asset)guidedTask.getTarget();
        List<PlaceableActor> actors = UserAsset.getActors(asset, 1, false);
        if(actors.isEmpty()){
            QuestTask.notifyAction(ActivityTaskType.SPEED_UP, asset, asset.getFirstState().getActivity());
        }
        else{
            placeableActor = actors.get(0);
            // Captured before the sequence starts so nextWidgetNotVisible can compare later states
            // against it.
            if(placeableActor.userAsset.getState() != null){
                nextAssetState = placeableActor.userAsset.getState().getNextAssetState();
            }
            
            isActivated = super.activate();
        }
        return isActivated;
    }

    @Override
    protected Group getPointerGroup() {
        Group pointerParent = null;
        switch (currentWidgetId) {
            case SPEED_UP_POPUP:
            case SPEED_POPUP_FINISH_BUTTON:
            case COMPLETE_ASSET_BUTTON:
                pointerParent = GuidedTaskGroup.popupGroup;
                return pointerParent;
        }
        pointerParent = super.getPointerGroup();
        return pointerParent;
    }
    
    /**
     * The two speed-up popup ids come from the base lookup. COMPLETE_ASSET_BUTTON is searched
     * inside the completion popup whose id carries the actor's name as suffix. Both activity ids
     * resolve to the actor itself, and any other id yields null.
     */
    @Override
    protected Actor getWidget(WidgetId widgetId) {
        Actor widget = null;
        switch(widgetId){
            case SPEED_UP_POPUP:
            case SPEED_POPUP_FINISH_BUTTON:
                widget = super.getWidget(widgetId);
                break;
            case COMPLETE_ASSET_BUTTON:{
                Group completePopup = (Group)super.getWidget(WidgetId.COMPLETE_BUILDING_POPUP.setSuffix(placeableActor.name));
                if(completePopup != null){
                    widget = KiwiGame.uiStage.getWidget(completePopup,widgetId);
                }
            }
                break;
            case ACTIVITY_STATUS:
                widget = placeableActor;
                break;
            case ACTIVITY_STATUS_PROGRESS_BAR:
                // The progress bar step resolves only while the actor has an activity status whose
                // bar container is visible; otherwise the result is null.
                if(placeableActor.activityStatus != null && ActorUtils.isVisible(placeableActor.activityStatus.progressBarContainer)){
                    widget = placeableActor;
                }
                break;
        }
        return widget;
    }
    
    @Override
    protected WidgetId getNextWidgetId() {
        WidgetId newWidgetId = null;
        // Sequence: ACTIVITY_STATUS → ACTIVITY_STATUS_PROGRESS_BAR → SPEED_UP_POPUP →
        // SPEED_POPUP_FINISH_BUTTON. The finish button and COMPLETE_ASSET_BUTTON map to
        // themselves, so the pointer stays on them.
        switch (currentWidgetId) {
            case SPEED_UP_POPUP:
            case SPEED_POPUP_FINISH_BUTTON:
                newWidgetId = WidgetId.SPEED_POPUP_FINISH_BUTTON;
                return newWidgetId;
            case COMPLETE_ASSET_BUTTON:
                newWidgetId = WidgetId.COMPLETE_ASSET_BUTTON;
                return newWidgetId;
            case ACTIVITY_STATUS:
                newWidgetId = WidgetId.ACTIVITY_STATUS_PROGRESS_BAR;
                return newWidgetId;
            case ACTIVITY_STATUS_PROGRESS_BAR:   
                newWidgetId = WidgetId.SPEED_UP_POPUP;
                return newWidgetId;
        }
        newWidgetId = super.getNextWidgetId();
        return newWidgetId;
    }

    @Override
    protected void nextWidgetNotVisible() {
        
        AssetState state = placeableActor.userAsset.getState();
        // The task is done once the asset has reached its next state or is regenerating
        if(state == null || (nextAssetState != null && state.state.equals(nextAssetState.state)) ||  state.state.equals("regenerate")){
            GuidedTaskGroup.completedTaskList.add(this);
            return;
        }
        else{
            // A completion popup for this actor takes priority over the speed-up steps.
            Actor completePopup = KiwiGame.uiStage.getWidget(WidgetId.COMPLETE_BUILDING_POPUP.setSuffix(placeableActor.name));
            if(completePopup != null){
                setCurrentWidget(WidgetId.COMPLETE_ASSET_BUTTON);
                return;
            }
        }
        Actor speedUpPopup = KiwiGame.uiStage.getWidget(WidgetId.SPEED_UP_POPUP);
        // While a speed-up popup exists, the current step is kept unchanged.
        if(speedUpPopup == null){
            Actor activityStatusProgressBar = getWidget(WidgetId.ACTIVITY_STATUS_PROGRESS_BAR);
            if(ActorUtils.isVisible(activityStatusProgressBar)){
                setCurrentWidget(WidgetId.ACTIVITY_STATUS_PROGRESS_BAR);
                // Touch on the actor is switched on here and switched off again at the next
                // update.
                GuidedTaskGroup.setTouchable(placeableActor, true, true);
                return;
            }
            else{
                // With neither popup nor a visible progress bar, it falls back to reset() from the
                // base class.
                reset();
            }
        }
    }
    
    @Override
    protected WidgetId getFirstWidgetId() {        
        return WidgetId.ACTIVITY_STATUS;
    }    
    
    @Override
    public boolean update(int actionId) {
        if(placeableActor != null)
            GuidedTaskGroup.setTouchable(placeableActor, false, false);
        return super.update(actionId);
    }
    
    @Override
    protected void updateNarrationContainer() {
        // On the progress bar step the narration updates only while the bar is visible. Every
        // other step sets currentDescriptionIndex back to 0 before the base update.
        switch(currentWidgetId){
            case ACTIVITY_STATUS_PROGRESS_BAR:
                if(ActorUtils.isVisible(placeableActor.activityStatus.progressBarContainer))
                    super.updateNarrationContainer();
                break;
            default:
                currentDescriptionIndex = 0;
                super.updateNarrationContainer();
        }
    }
}
