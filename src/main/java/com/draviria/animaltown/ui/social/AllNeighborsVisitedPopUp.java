/*
 * Builds a small social popup from fixed UI text entries and handles its two buttons: the confirm
 * button hides the popup, slides the HUD down and opens the social widget on the invites tab,
 * while close only hides it.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class AllNeighborsVisitedPopUp extends SocialGenericSmallPopUp{
	public AllNeighborsVisitedPopUp() {
		super(WidgetId.ALL_NEIGHBORS_VISITED_POPUP, UiText.SOCIAL_ALL_NEIGHBORS_VISITED_TITLE.getText(), UiText.SOCIAL_ALL_NEIGHBORS_VISITED_TEXT, UiText.SOCIAL_INVITE.getText());
	}

	@Override
	public void click(WidgetId widget) {
		switch (widget) {
		case YES_BUTTON:
			stash(false);
			KiwiGame.uiStage.activeModeHud.slideDown();
			KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_INVITES);
			break;
		case CLOSE_BUTTON:
			// Any other widget id falls through the switch and does nothing, because super.click
			// is not called here.
			stash(false);			
			break;
		}
		
	}
}
