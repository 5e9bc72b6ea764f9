/*
 * Shows a logout confirmation for one social network, with an announcer image and the network
 * icon. The logout button calls SocialNetwork.logout with this popup as the listener. On success
 * the popup is stashed and a "logout" analytics event is logged with referral fields, XP level,
 * device data and the stored creation time. Errors leave the popup as it is. The static get reuses
 * an existing popup with the same widget id before it creates a new one.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;
import com.draviria.events.UserDetail;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.util.UserPreference;

public class FbLogoutPopup extends PopUp implements SocialNetworkEmptyResponseListener{

	/**
	 * Supplies the title, the message suffix, the icon shown in the layout and the network that is
	 * logged out.
	 */
	private SocialNetworkName socialNetwork;

	public FbLogoutPopup(SocialNetworkName socialNetwork) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SOCIAL_LOGOUT_POPUP);
		this.socialNetwork = socialNetwork;
		initializeLayout();
	}

	private void initializeLayout() {
		initTitleAndCloseButton(
				Utility.toUpperCase(UiText.SETTINGS_SOCIAL_LOGOUT_FB_LABEL.getText()+socialNetwork.title),
				KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE),
				UiAsset.CLOSE_BUTTON_SMALL,
				UiAsset.CLOSE_BUTTON_SMALL_H
		).padTop(Config.scale(10)).padRight(Config.scale(8)).padLeft(Config.scale(45));

		VerticalContainer mainContainer = new VerticalContainer(Config.scale(437), Config.scale(233));

		// The background is 480 wide against a 437-wide container and is shifted left by 40, so it
		// spills past the container's left edge.
		Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = Config.scale(480);
		backGroundImage.height = Config.scale(233);
		backGroundImage.x = -Config.scale(40);
		mainContainer.addActor(backGroundImage);

		Label text = new Label(UiText.SETTINGS_SOCIAL_LOGOUTSTATEMENT_FB_LABEL.getText()+socialNetwork.title+"?", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));

		mainContainer.add(text).expand().padTop(Config.scale(10));

		Container innerContainer = new Container();

		TextureAssetImage announcerImage = new TextureAssetImage(UiAsset.SOCIAL_LOGIN_ANNOUNCER);
		innerContainer.add(announcerImage).padBottom(Config.scale(-63)).padLeft(Config.scale(-30));

		Container networkContainer = new Container(UiAsset.SOCIAL_LOGIN_BG);
		networkContainer.add(new TextureAssetImage(socialNetwork.getIconAsset())).expand();
		innerContainer.add(networkContainer).right().bottom().padBottom(Config.scale(20)).padRight(Config.scale(10));

		mainContainer.add(innerContainer).expand().bottom();

		add(mainContainer).expand().top();

		// The button icon is always the Facebook icon, whatever socialNetwork is.
		addIconButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.SOCIAL_LOGOUT_BUTTON, UiText.FB_LOGOUT_TEXT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), SocialNetworkName.FACEBOOK.getIconAsset(), SocialConfig.SHARE_BUTTON_ICON_SCALE, SocialConfig.SHARE_BUTTON_ICON_SCALE).expand().bottom().padBottom(Config.scale(15));
	}

	@Override
	public void click(WidgetId widget) {
		switch (widget) {
		case SOCIAL_LOGOUT_BUTTON:
			// The result arrives asynchronously through onSuccess or one of the onError methods of
			// this listener.
			SocialNetwork.logout(socialNetwork, this);
			break;
		default:
			super.click(widget);
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void onSuccess(Object object) {
		stash(true);
		UserPreference prefs = User.userPreferences;
		// The creation time defaults to an empty string when the preference is not set.
		String creationTime = User.getPreference("kiwi_creation_time_007", "");
		UserDetail userdetail = new UserDetail();
		userdetail.utmCampaign = User.getReferrerPreference("utm_campaign");
		userdetail.utmSource = User.getReferrerPreference("utm_source");
		userdetail.utmCampaign = User.getReferrerPreference("utm_campaign");
		userdetail.utmMedium = User.getReferrerPreference("utm_medium");
		userdetail.utmContent = User.getReferrerPreference("utm_content");
		userdetail.country = User.getReferrerPreference("country");
		// The network name logged is always "FACEBOOK", and the level passed is the XP resource
		// level.
		EventManager.logFacebookEvent("logout",User.getLevel(DbResource.Resource.XP),"FACEBOOK", userdetail, prefs.getDeviceManufacturer(), prefs.getDeviceModel(), creationTime);
	}

	/**
	 * When a popup with this id already exists, it is reactivated and keeps the network it was
	 * created with, so the argument is ignored in that case.
	 */
	public static PopUp get(SocialNetworkName socialNetwork) {
		PopUp popUp = PopupGroup.findPopUp(WidgetId.SOCIAL_LOGOUT_POPUP);
		if (popUp == null) {
			popUp = new FbLogoutPopup(socialNetwork);
			PopupGroup.addPopUp(popUp);
		}
		else {
			popUp.activate();
		}
		return popUp;
	}

	/**
	 * Failures are ignored, and the popup stays open so the player can try again or close it.
	 */
	@Override
	public void onError(SocialErrors errorCode) {
	}

	@Override
	public void onError(Exception exception) {
	}
}
