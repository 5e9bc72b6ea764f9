/*
 * Small announcement popup for social flows, showing a title, the social announcer character, a
 * wrapped centred message and a button. The message comes from either a UiText or a plain string,
 * and initializeContent prefers the UiText when it is set. The static getPopup methods re-add an
 * open popup with the same widget id; when they create one, a null button text picks the
 * constructor that fills in OKAY. On the button, a supplied click listener takes over, the
 * invite-slot-exceeded popup opens the slot purchase popup, and anything else goes to the base
 * popup.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.social.SocialInviteSlotBuyPopUp;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.animaltown.ui.popups.JamPopup;

public class SocialGenericSmallPopUp extends GenericSmallPopUp {

	protected Label promptLabel;
	private UiText announcementText;
	private IClickListener parent;
	private String text;

	public SocialGenericSmallPopUp(WidgetId widgetId, String title, UiText _announcementText) {
		this(widgetId, title, _announcementText, "OKAY");
	}

	public SocialGenericSmallPopUp(WidgetId widgetId, String title, UiText _announcementText, String buttonTest) {
		super(widgetId, title, UiAsset.SOCIAL_ANNOUNCER, buttonTest);
		this.announcementText = _announcementText;
		initializeContent();
	}

	public SocialGenericSmallPopUp(WidgetId widgetId, String title, String _text) {
		this(widgetId, title, _text, "OKAY");
	}
	
	public SocialGenericSmallPopUp(WidgetId widgetId, String title, String _text, String buttonTest) {
		super(widgetId, title, UiAsset.SOCIAL_ANNOUNCER, buttonTest);
		this.text = _text;
		initializeContent();
	}
	
	/**
	 * The listener is set after the constructor has built the content, so it changes only click
	 * handling, not the layout.
	 */
	public SocialGenericSmallPopUp(WidgetId widgetId, String title, String _text, String buttonTest, IClickListener _parent) {
		this(widgetId, title, _text, buttonTest);
		this.parent = _parent;
	}

	@Override
	public void initializeContent() {
		getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
		// announcementText wins when set; the string constructors leave it null, so text is shown
		// instead.
		promptLabel = new Label(announcementText != null ? announcementText.getText() : text, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		character.x = 50;
		character.y = 80;
		// centered both ways
		promptLabel.setAlignment(1, 1);
		promptLabel.setWrap(true);
		announcement.add(promptLabel).minWidth(260).padLeft(23).center().expandY().padBottom(15);
	}

	/**
	 * An open popup is re-added unchanged, so a new title or message passed here is not shown.
	 */
	public static void getPopup(WidgetId widgetId, String title, UiText _announcementText, String buttonTest) {
		PopUp popUp = PopupGroup.findPopUp(widgetId);
		if (popUp == null) {
			if(buttonTest != null)
				PopupGroup.addPopUp(new SocialGenericSmallPopUp(widgetId, title,  _announcementText, buttonTest));
			else
				PopupGroup.addPopUp(new SocialGenericSmallPopUp(widgetId, title,  _announcementText));
		} else {
			PopupGroup.addPopUp(popUp);
		}
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
			super.click(widgetId);
			break;

		case YES_BUTTON:
			// With a listener, the listener handles the click and the popup is stashed; the base
			// click is skipped.
			if(parent != null) {
				parent.click(widgetId);
				stash();
				break;
			}
			else
				if(this.widgetId.equals(WidgetId.INVITE_SLOT_EXCEED_POPUP)){
					this.stash(false);
					SocialInviteSlotBuyPopUp.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.SOCIAL_BUY_SLOT, UiText.SOCIAL_INVITE_SLOT_BUY_POPUP_TITLE, "inviteslot_refill", null, null);
					break;
				}
			super.click(widgetId);
			break;
		// Any other widget id is ignored.
		default:
			break;
		}

	}
	/**
	 * Same reuse rule as the UiText variant; a null buttonTest picks the constructor that fills in
	 * OKAY.
	 */
	public static void getPopup(WidgetId widgetId, String title, String text,
			String buttonTest) {
		PopUp popUp = PopupGroup.findPopUp(widgetId);
		if (popUp == null) {
			if(buttonTest != null)
				PopupGroup.addPopUp(new SocialGenericSmallPopUp(widgetId, title,  text, buttonTest));
			else
				PopupGroup.addPopUp(new SocialGenericSmallPopUp(widgetId, title,  text));
		} else {
			PopupGroup.addPopUp(popUp);
		}
	}
	
}
