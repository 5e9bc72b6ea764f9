/*
 * Guides the player through a social action (visiting, registering or inviting) by moving a
 * pointer across social UI widgets, starting at FB_CONNECT. The task's action picks which branch
 * of widgets is followed, and its target string picks the entry widget. getNextWidgetId gives the
 * widget after the current one. nextWidgetNotVisible re-syncs the step to whichever branch widget
 * is on screen. getPointerDirection and getPointerGroup decide where and in which layer the
 * pointer is drawn. The current widget and its id live in WidgetSequenceTask.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility.ActorUtils;

public class GuidedSocialActivityTask extends WidgetSequenceTask{

    
    public GuidedSocialActivityTask(GuidedTask guidedTask, int index) {
        super(guidedTask, index);
    }

    /**
     * With no current widget the base class picks the id. Otherwise the switch maps the current id
     * to the next one. Ids it does not list, and activity values a nested switch does not list,
     * drop through to super.getNextWidgetId().
     */
    @Override
    protected WidgetId getNextWidgetId() {
        WidgetId widgetId = null;
        // getAction() must hold a SocialActivity or the cast throws. getTarget() must be a
        // non-null String wherever the code compares it.
        SocialActivityTask.SocialActivity activity = (SocialActivityTask.SocialActivity) guidedTask.getAction();
        String target = (String) guidedTask.getTarget();
        if (currentWidget == null) {
            widgetId = super.getNextWidgetId();
        } else {
            // Traced per activity, VISIT runs HUD_SOCIAL_BUTTON → SOCIAL_FRIENDS →
            // SOCIAL_VISIT_BUTTON. REGISTER runs HUD_SOCIAL_BUTTON → SOCIAL_INVITES →
            // SOCIAL_REGISTER_BUTTON → SOCIAL_KIWI_REGISTER_INPUT_BUTTON →
            // SOCIAL_REGISTER_CONFIRM_BUTTON → SOCIAL_PROFILE_PIC_CONFIRM_BUTTON. INVITE runs
            // HUD_SOCIAL_BUTTON → SOCIAL_INVITES → SOCIAL_NETWORK_TILE → SOCIAL_NEIGHBOR_RECOMMEND
            // → SOCIAL_INVITE_SELECTED_BUTTON.
            switch (currentWidgetId) {
                case FB_CONNECT:
                    // Only the exact string "kiwi" continues to the HUD social button; any other
                    // target goes to the social login button.
                    if (target.equals("kiwi"))
                        widgetId = WidgetId.HUD_SOCIAL_BUTTON;
                    else
                        widgetId = WidgetId.SOCIAL_LOGIN_BUTTON;
                    return widgetId;
                case HUD_SOCIAL_BUTTON:
                    switch (activity) {
                        case VISIT:
                            widgetId = WidgetId.SOCIAL_FRIENDS;
                            return widgetId;
                        case REGISTER:
                            widgetId = WidgetId.SOCIAL_INVITES;
                            return widgetId;
                        case INVITE:
                            widgetId = WidgetId.SOCIAL_INVITES;
                            return widgetId;
                    }
                    // An activity value not listed here leaves the switch and is resolved by the
                    // base class; the same holds for VISIT at SOCIAL_INVITES.
                    break;
                case SOCIAL_INVITES:
                    switch (activity) {
                        case REGISTER:
                            widgetId = WidgetId.SOCIAL_REGISTER_BUTTON;
                            return widgetId;
                        case INVITE:
                            widgetId = WidgetId.SOCIAL_NETWORK_TILE;
                            return widgetId;
                    }
                    break;
                case SOCIAL_FRIENDS:
                    widgetId = WidgetId.SOCIAL_VISIT_BUTTON;
                    return widgetId;
                // The last widget of each branch maps to itself, so the pointer stays on it
                // instead of advancing. SOCIAL_LOGIN_BUTTON, SOCIAL_PROFILE_PIC_CONFIRM_BUTTON and
                // SOCIAL_INVITE_SELECTED_BUTTON do the same.
                case SOCIAL_VISIT_BUTTON:
                    widgetId = WidgetId.SOCIAL_VISIT_BUTTON;
                    return widgetId;
                case SOCIAL_LOGIN_BUTTON:
                    widgetId = WidgetId.SOCIAL_LOGIN_BUTTON;
                    return widgetId;
                case SOCIAL_REGISTER_BUTTON:
                    widgetId = WidgetId.SOCIAL_KIWI_REGISTER_INPUT_BUTTON;
                    return widgetId;
                case SOCIAL_KIWI_REGISTER_INPUT_BUTTON:
                    widgetId = WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON;
                    return widgetId;
                case SOCIAL_REGISTER_CONFIRM_BUTTON:
                    widgetId = WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON;
                    return widgetId;
                case SOCIAL_PROFILE_PIC_CONFIRM_BUTTON:
                    widgetId = WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON;
                    return widgetId;
                case SOCIAL_NETWORK_TILE:
                    widgetId = WidgetId.SOCIAL_NEIGHBOR_RECOMMEND;
                    return widgetId;
                case SOCIAL_NEIGHBOR_RECOMMEND:
                    widgetId = WidgetId.SOCIAL_INVITE_SELECTED_BUTTON;
                    return widgetId;
                case SOCIAL_INVITE_SELECTED_BUTTON:
                    widgetId = WidgetId.SOCIAL_INVITE_SELECTED_BUTTON;
                    return widgetId;
            }
            widgetId = super.getNextWidgetId();
        }
        return widgetId;
    }

    /**
     * For the task's activity, checks the branch widgets from the furthest step back toward the
     * start and makes the first visible one current. A player who moved ahead or back is picked up
     * where the UI stands. If no branch widget is visible, it falls back to the target's entry
     * widget. If that is hidden too, the current widget stays unchanged.
     */
    @Override
    protected void nextWidgetNotVisible() {
        SocialActivityTask.SocialActivity activity = (SocialActivityTask.SocialActivity) guidedTask.getAction();
        String target = (String) guidedTask.getTarget();
        switch (activity) {
            case REGISTER:
                // With REGISTER and the profile picture confirm button visible, that button is
                // chosen even when earlier register widgets are visible as well.
                if(ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON))){
                    setCurrentWidget(WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON);
                    return;
                }
                else if(ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON))){
                    setCurrentWidget(WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON);
                    return;
                }
                else if(ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_KIWI_REGISTER_INPUT_BUTTON))){
                    setCurrentWidget(WidgetId.SOCIAL_KIWI_REGISTER_INPUT_BUTTON);
                    return;
                }
                else if (target.equals("kiwi")) {
                    if(ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_REGISTER_BUTTON))){
                        setCurrentWidget(WidgetId.SOCIAL_REGISTER_BUTTON);
                        return;
                    }
                }
                else{
                	if(ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_LOGIN_BUTTON))){
                		setCurrentWidget(WidgetId.SOCIAL_LOGIN_BUTTON);
                		return;
                	}
                }
                if (ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_INVITES))) {
                    setCurrentWidget(WidgetId.SOCIAL_INVITES);
                    return;
                }
                break;
            case VISIT:
                if (ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_VISIT_BUTTON))) {
                    setCurrentWidget(WidgetId.SOCIAL_VISIT_BUTTON);
                    return;
                }
                if (ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_FRIENDS))) {
                    setCurrentWidget(WidgetId.SOCIAL_FRIENDS);
                    return;
                }
                break;
            case INVITE:
                if (ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON))) {
                    setCurrentWidget(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);
                    return;
                }
                if (ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_NETWORK_TILE))) {
                    setCurrentWidget(WidgetId.SOCIAL_NETWORK_TILE);
                    return;
                }
                if (ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_INVITES))) {
                    setCurrentWidget(WidgetId.SOCIAL_INVITES);
                    return;
                }
                break;
        }
        // Reached when every widget of the activity's branch is hidden. "facebook" resumes at
        // FB_CONNECT; any other target, including "kiwi", resumes at the HUD social button.
        if(target.equals("facebook")){
            if(ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.FB_CONNECT)))
                setCurrentWidget(WidgetId.FB_CONNECT);
        }
        else{
            if (ActorUtils.isVisible(KiwiGame.uiStage.getWidget(WidgetId.HUD_SOCIAL_BUTTON))) {
                setCurrentWidget(WidgetId.HUD_SOCIAL_BUTTON);
            }
        }
    }

    /**
     * Every run of this task begins at FB_CONNECT, and reset() restarts from here.
     */
    @Override
    protected WidgetId getFirstWidgetId() {
        return WidgetId.FB_CONNECT;
    }

    /**
     * FB_CONNECT and the listed social widgets get RIGHTCENTER, the HUD social button LEFTCENTER,
     * and the confirm, recommend and invite-selected widgets TOPCENTER. Ids not listed, such as
     * SOCIAL_INVITES or SOCIAL_VISIT_BUTTON, take the base class direction.
     */
    @Override
    protected RelativePosition getPointerDirection() {
        RelativePosition position = null;
        switch (currentWidgetId) {
            case FB_CONNECT:
            case SOCIAL_FRIENDS:
            case SOCIAL_REGISTER_CONFIRM_BUTTON:
            case SOCIAL_KIWI_REGISTER_INPUT_BUTTON:
            case SOCIAL_FRIEND_CONTAINER:
                position = RelativePosition.RIGHTCENTER;
                return position;
            case HUD_SOCIAL_BUTTON:
                position = RelativePosition.LEFTCENTER;
                return position;
            case SOCIAL_PROFILE_PIC_CONFIRM_BUTTON:
            case SOCIAL_NEIGHBOR_RECOMMEND:
            case SOCIAL_INVITE_SELECTED_BUTTON:
            case EDIT_CANCEL_BUTTON:
                position = RelativePosition.TOPCENTER;
                return position;
        }
        position = super.getPointerDirection();
        return position;
    }

    /**
     * Social popup widgets place the pointer in GuidedTaskGroup.popupGroup and the HUD social
     * button in hudGroup; other ids use the base class group.
     */
    @Override
    protected Group getPointerGroup() {
        Group pointerParent = null;
        switch (currentWidgetId) {
            case FB_CONNECT:
            case SOCIAL_INVITES:
            case SOCIAL_FRIENDS:
            case SOCIAL_VISIT_BUTTON:
            case SOCIAL_LOGIN_BUTTON:
            case SOCIAL_REGISTER_BUTTON:
            case SOCIAL_KIWI_REGISTER_INPUT_BUTTON:
            case SOCIAL_REGISTER_CONFIRM_BUTTON:
            case SOCIAL_PROFILE_PIC_CONFIRM_BUTTON:
            case SOCIAL_NETWORK_TILE:
            case SOCIAL_NEIGHBOR_RECOMMEND:
            case SOCIAL_INVITE_SELECTED_BUTTON:
            case SOCIAL_FRIEND_CONTAINER:
                pointerParent = GuidedTaskGroup.popupGroup;
                return pointerParent;
            case HUD_SOCIAL_BUTTON:
                pointerParent = GuidedTaskGroup.hudGroup;
                return pointerParent;
        }
        pointerParent = super.getPointerGroup();
        return pointerParent;
    }

    /**
     * Restarts the sequence from the first widget instead of deferring to the base reset.
     */
    @Override
    protected void reset() {
        setCurrentWidget(getFirstWidgetId());
    }

}
