/*
 * Serves as a base popup for mini games: it records a mini-game id and source and logs analytics
 * when shown or closed. Activation goes through PopupGroup, which may refuse it, and an event is
 * logged only when the lower-cased widget name starts with a prefix configured in GameParameter.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;

public class GenericMiniGamePopup extends PopUp {
	
	protected String mini_game_id;
	protected String mini_game_source;
	/**
	 * Sent with every event; stays 0 unless a subclass sets it.
	 */
	protected Long sessionId = 0L;
	
	public GenericMiniGamePopup(UiAsset background, WidgetId popupWidget, String miniGameId, String miniGameSource) {
		super(background, popupWidget);
		mini_game_id = miniGameId;
		mini_game_source = miniGameSource;
	}

	@Override
	public boolean activate() {
		boolean isAdded = true;
		// If PopupGroup declines, neither super.activate nor any event logging runs and false is
		// returned.
		if (PopupGroup.getInstance().checkAndActivatePopUp(this)) {
			setFirstDraw(true);
			isAdded = super.activate();
			String eventSource  = Utility.toLowerCase(popupWidgetName());
			// A null or empty prefix list skips logging; otherwise the first matching prefix logs
			// once and the loop stops, so prefix "fish" matches name "fishpopup".
			if (GameParameter.genericPopupActivatedEvents != null && GameParameter.genericPopupActivatedEvents.size() > 0) {
				for (String source : GameParameter.genericPopupActivatedEvents) {
					if (eventSource.startsWith(source)){
						EventManager.logMiniGameEvent(User.getLevel(DbResource.Resource.XP), "shown", widgetId.getName(), mini_game_id, mini_game_source, sessionId);
						break;
					}
				}
			}
		} else {
			isAdded = false;
		}
		return isAdded;
	}

	@Override
	public void stash(boolean triggerCloseActivity) {
		// The popup is deactivated whatever the flag; the close event, whose payload comes from
		// getEventPayloadOnClose, is considered only when triggerCloseActivity is true.
		deactivate(true);
		if (triggerCloseActivity) {
			String eventSource  = Utility.toLowerCase(popupWidgetName());
			if (GameParameter.genericPopupCloseEvents != null && GameParameter.genericPopupCloseEvents.size() > 0) {
				for (String source : GameParameter.genericPopupCloseEvents) {
					if (eventSource.startsWith(source)){
						EventManager.logMiniGameEvent(User.getLevel(DbResource.Resource.XP), getEventPayloadOnClose(), widgetId.getName(), mini_game_id, mini_game_source, sessionId);
						break;
					}
				}
			}
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
