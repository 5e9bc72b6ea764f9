/*
 * Shows a small confirmation popup with a title, a fixed 437 by 233 panel holding the request-sent
 * image, and an OK button. Both close and OK stash this popup, stash the gift-selection popup if
 * one is open, and open the social inbox tab.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class SocialRequestSentPopup extends PopUp {
	
	private String title = UiText.SOCIAL_INVITE_FRIENDS_WIDGET_REQUEST_TEXT.getText();
	
	public SocialRequestSentPopup(String title) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.COMMON);
		// A null title keeps the default text; in either case four leading spaces are prefixed.
		// For example, "Requests Sent!" becomes "    Requests Sent!".
		if(title!=null)
			this.title = title;
		this.title = "    "+this.title;
		initializeLayout();
	}

	private void initializeLayout() {
		initTitleAndCloseButton(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H).padTop(10).padRight(10);
		// The background image is sized to match the container, so it fills the panel exactly.
		Container mainContainer = new Container(437, 233);
		Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = 437;
		backGroundImage.height = 233;
		mainContainer.addActor(backGroundImage);
		mainContainer.addImage(UiAsset.SOCIAL_REQUEST_SENT);
		
		this.add(mainContainer).padBottom(5);
		addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.YES_BUTTON, UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).padBottom(20);
	}
	
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
		// Close and OK share the same handling.
		case YES_BUTTON:
			stash(false);
			PopUp popUp = PopupGroup.findPopUp(WidgetId.SOCIAL_SELECT_GIFT_POPUP);
			if(popUp != null) {
				popUp.stash();
			}
			KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_INBOX);
			break;
		default:
			super.click(widgetId);
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		
	}
}
