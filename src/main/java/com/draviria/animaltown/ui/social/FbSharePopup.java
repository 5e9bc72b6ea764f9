/*
 * Shows a confirmation that the player is logged in to a social network, with a share button.
 * Pressing share while logged in to Facebook publishes a default news-feed message with this popup
 * as listener and logs a share event. Success stashes the popup, and errors are ignored. The
 * static get reuses an existing popup with the same widget id before it creates a new one.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.intl.KiwiSkin;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;

public class FbSharePopup extends PopUp implements SocialNetworkEmptyResponseListener{

	private SocialNetworkName socialNetwork;

	public FbSharePopup(SocialNetworkName socialNetwork) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SOCIAL_SHARE_POPUP);
		this.socialNetwork = socialNetwork;
		initializeLayout();
	}

	private void initializeLayout() {
		initTitleAndCloseButton(
				Utility.toUpperCase(UiText.SOCIAL_LOGGEDIN_LABEL.getText()+socialNetwork.title),
				KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE),
				UiAsset.CLOSE_BUTTON_SMALL,
				UiAsset.CLOSE_BUTTON_SMALL_H
		).padTop(Config.scale(5)).padRight(Config.scale(4)).padLeft(Config.scale(7));

		VerticalContainer mainContainer = new VerticalContainer(Config.scale(437), Config.scale(233));

		Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = Config.scale(480);
		backGroundImage.height = Config.scale(233);
		backGroundImage.x = -Config.scale(40);
		mainContainer.addActor(backGroundImage);

		Label text = new Label(UiText.SOCIAL_LOGGEDIN_MSG_LABEL.getText()+socialNetwork.title+"!", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_WHITE));
		// The label is re-fitted to the same text at scaled size 14 within a width limit of
		// Config.scale(420).
		Utility.getOptimizedLabel(text, UiText.SOCIAL_LOGGEDIN_MSG_LABEL.getText()+socialNetwork.title+"!", Config.scale(14), KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.WHITE, 0, Config.scale(420));

		Container innerContainer = new Container();

		TextureAssetImage announcerImage = new TextureAssetImage(UiAsset.SOCIAL_LOGIN_ANNOUNCER);
		innerContainer.add(announcerImage).padBottom(-Config.scale(65)).padLeft(-Config.scale(15)).padTop(Config.scale(20));

		Container networkContainer = new Container(UiAsset.SOCIAL_LOGIN_BG);
		networkContainer.add(new TextureAssetImage(socialNetwork.getIconAsset())).expand();
		innerContainer.add(networkContainer).right().bottom().padBottom(Config.scale(10)).padRight(Config.scale(5));

		mainContainer.add(innerContainer).expand().bottom();

		add(mainContainer).expand().top().padTop(22);
		// The text is added after the main container, and the negative top pad moves it up into
		// the area the container occupies.
		add(text).expand().center().padTop(Config.scale(-430));
		UiUtility.addShareButton(this).padBottom(Config.scale(25));
	}

	@Override
	public void click(WidgetId widget) {
		switch (widget) {
		case SOCIAL_SHARE_BUTTON:
			// The share always targets Facebook. When the player is not logged in there, the
			// button does nothing.
			if (SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK)) {
				PublishData data = new PublishData();
				data.messsage = SocialConfig.NEWS_FEED_DEFAULT_TITLE;
				SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, data);
				// The share event is logged as soon as the publish is requested, before its result
				// is known.
				User.logFaceBookShareEvent("questComplete", "homescreen");
			}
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
		// The popup closes only after a successful publish.
		stash(true);
	}

	/**
	 * When a popup with this id already exists, it is reactivated and keeps its original network,
	 * so the argument is ignored in that case.
	 */
	public static PopUp get(SocialNetworkName socialNetwork) {
		PopUp popUp = PopupGroup.findPopUp(WidgetId.SOCIAL_SHARE_POPUP);
		if (popUp == null) {
			popUp = new FbSharePopup(socialNetwork);
			PopupGroup.addPopUp(popUp);
		}
		else {
			popUp.activate();
		}
		return popUp;
	}

	/**
	 * Publish failures are ignored and the popup stays open.
	 */
	@Override
	public void onError(SocialErrors errorCode) {
	}

	@Override
	public void onError(Exception exception) {
	}
}
