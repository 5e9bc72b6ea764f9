/*
 * Shows a small popup asking the signed-in player to invite friends from the stored network. On
 * YES it hides itself and opens the friends invite list for that network. It reuses an invite
 * popup already in PopupGroup, or builds one with the player's profile on that network and the
 * active HUD's social widget. Any other click goes to GenericSmallPopUp.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;

/**
 * Invites a signed-in player to bring friends over from the given network; the button opens that
 * network's invite list.
 */
public class SocialInviteFriendsNewsWidget extends GenericSmallPopUp {
	private SocialNetworkName socialNetwork;

	public SocialInviteFriendsNewsWidget(SocialNetworkName socialNetwork) {
		super(WidgetId.SOCIAL_NEIGHBOR_RECOMMEND, UiText.SOCIAL_INVITE_FRIENDS_TEXT.getText(), UiAsset.SOCIAL_ANNOUNCER, UiText.FB_INVITE_FRIENDS.getText());
		this.socialNetwork = socialNetwork;
		// The content is built only after the super call and the network field are set.
		initializeContent();
	}

	@Override
	public void initializeContent() {
		Label promptLabel = new Label(UiText.SOCIAL_INVITE_FRIENDS_TEXT_1.getText() + "\n" + UiText.SOCIAL_INVITE_FRIENDS_TEXT_2.getText(),
				KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		promptLabel.setAlignment(1, 1);
		promptLabel.setWrap(true);
		// The minimum width gives the wrapped label a width to wrap within, so its two text lines
		// break inside the popup.
		announcement.add(promptLabel).minWidth(260).padLeft(23).center().expandY().padBottom(15);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
			case YES_BUTTON:
				// The news popup is hidden before the invite list is added.
				stash(false);
				SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.get(socialNetwork.getName()));
				// An invite popup already in the group is shown again rather than a second one
				// being built.
				SocialInviteFriendsWidget friendsInviteWidget = (SocialInviteFriendsWidget) PopupGroup.findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
				if (friendsInviteWidget == null)
					friendsInviteWidget = new SocialInviteFriendsWidget(socialNetwork, socialUser, true, null, KiwiGame.uiStage.activeModeHud.getSocialWidget());
				PopupGroup.addPopUp(friendsInviteWidget);
				break;
			default:
				// Ids not handled here, such as the popup's own close or cancel, are left to the
				// parent popup.
				super.click(widgetId);
				break;
		}
	}
}
