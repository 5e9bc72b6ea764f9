/*
 * Popup that asks the player to log in to one social network, showing the network's icon and a
 * login button. The button hands this popup to SocialNetwork.login as the response listener, so
 * the result returns through onSuccess or onError. Success stashes the popup and logs a login
 * event with referral and device details; a DifferentUserException logs that network out and shows
 * the wrong-account popup. The static get methods re-add an open popup with the same widget id
 * instead of building a second one.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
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
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.data.SocialUser;
import com.draviria.social.facebook.FacebookLoginHandler;
import com.draviria.util.UserPreference;

public class SocialConnectWidget extends PopUp implements
SocialNetworkResponseListener<SocialUser> {
	/**
	 * Network used in the title, the label text, the icon and the login call.
	 */
	private  SocialNetworkName socialNetwork;
	/**
	 * Set to true by the two-argument get when that call creates the popup; not read in this
	 * class.
	 */
	public boolean fromFBQuest = false;
	
	public SocialConnectWidget(SocialNetworkName networkName) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SOCIAL_CONNECT_WIDGET);
		this.socialNetwork = networkName;
		initializeLayout();
	}

	private void initializeLayout(){
		// The title template has '#' replaced by the network title and is then upper-cased.
		Container topContainer = (Container) initTitleAndCloseButton(Utility.toUpperCase(UiText.SOCIAL_CONNECT_TEXT.getText().replace("#", socialNetwork.title)), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE), 
				UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H).padTop(Config.scale(3)).padRight(Config.scale(10)).getWidget();
		((Cell) topContainer.getCells().get(0)).padTop(0).padLeft(Config.scale(30));
		
		VerticalContainer container = new VerticalContainer(Config.scale(437), Config.scale(233));
		// The background is wider than the container and shifted left, so it extends 40 scaled
		// units past the left edge and 3 past the right.
		Image image = new Image(UiAsset.getNinePatchWindowBackGround());
		image.width = Config.scale(480);
		image.height = Config.scale(233);
		image.x = -Config.scale(40);
		container.addActor(image);
		Label topLabel = new Label(UiText.USE.getText()+" "+socialNetwork.title + " "+UiText.SOCIAL_CONNECT_FRIEND_TEXT.getText(),
				KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
		container.add(topLabel).expand().padTop(Config.scale(10));
		
		Container bottomContainer = new Container();
		TextureAssetImage announcerImage = new TextureAssetImage(UiAsset.SOCIAL_LOGIN_ANNOUNCER);
		// Negative padding lets the announcer image overlap the cells around it.
		bottomContainer.add(announcerImage).padBottom(Config.scale(-63)).padLeft(Config.scale(-30));
		
		Container buttonContainer = new Container(UiAsset.SOCIAL_LOGIN_BG);
		TextureAssetImage profilePic = new TextureAssetImage(socialNetwork.getIconAsset());
		buttonContainer.add(profilePic).expand();
		
		bottomContainer.add(buttonContainer).right().bottom().padBottom(Config.scale(20)).padRight(Config.scale(10));
		container.add(bottomContainer).expand().bottom();
		add(container).expand().top();
		
		// The login button carries SOCIAL_LOGIN_BUTTON, the id matched in click.
		addTextButton(UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE_H,
				WidgetId.SOCIAL_LOGIN_BUTTON, "LOGIN", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE), true).expand().top().padBottom(20);
	}
	
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case SOCIAL_LOGIN_BUTTON:
			SocialNetwork.login(socialNetwork, this);
			break;
		// Closing cancels any pending social request, then falls through to default so the base
		// popup still handles the close.
		case CLOSE_BUTTON:
			BaseSocialNetwork.onRequestCancel();
		default:
			super.click(widgetId);	
			break;
		
		}
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	@Override
	public void onSuccess(SocialUser socialUser) {
		this.stash(true);
		
		UserPreference userPreference = User.userPreferences;
		// Stored creation time, or an empty string if the preference is missing.
		String kiwiCreationTime = User.getPreference("kiwi_creation_time_007", "");
		
		UserDetail userData = new UserDetail();
		// Referral fields come from stored referrer preferences and are sent with the login event.
		userData.utmCampaign = User.getReferrerPreference("utm_campaign");
		userData.utmSource = User.getReferrerPreference("utm_source");
		userData.utmCampaign = User.getReferrerPreference("utm_campaign");
		userData.utmMedium = User.getReferrerPreference("utm_medium");
		userData.utmContent = User.getReferrerPreference("utm_content");
		userData.country = User.getReferrerPreference("country");
		// The event reports the player's current XP level and the network as the fixed string
		// FACEBOOK, whatever socialNetwork holds.
		EventManager.logFacebookEvent("login", User.getLevel(DbResource.Resource.XP), "FACEBOOK", userData, 
				userPreference.getDeviceManufacturer(), userPreference.getDeviceModel(), kiwiCreationTime);

		KiwiGame.tapjoyInstance.notifyOnConnectToFacebook();
	}

	/**
	 * Network error codes are ignored here; no message is shown.
	 */
	@Override
	public void onError(SocialErrors error) {
	}

	@Override
	public void onError(Exception error) {
		// Only a different-user login is handled; any other exception is ignored.
		if (error instanceof FacebookLoginHandler.DifferentUserException) {
			FacebookLoginHandler.DifferentUserException fbError = (FacebookLoginHandler.DifferentUserException) error;
			// Logs out of the network named by the exception's source, not this popup's own
			// network, with no listener.
			SocialNetwork.logout(SocialNetworkName.get(fbError.networkSource.getName()), null);
			FBWrongAccountLoginPopUp.getPopup();
		}
	}

	/**
	 * When a popup with this id is already open it is re-added as it is, so a different network
	 * argument is ignored and the old title stays.
	 */
	public static PopUp get(SocialNetworkName socialNetwork) {
		PopUp popUp = PopupGroup.findPopUp(WidgetId.SOCIAL_CONNECT_WIDGET);
		if(popUp == null){
			popUp = new SocialConnectWidget(socialNetwork);
			PopupGroup.addPopUp(popUp);
		}else{
			PopupGroup.addPopUp(popUp);
		}
		return popUp;
	}
	
	/**
	 * Same lookup as the one-argument get; the flag is set only on a newly created popup.
	 */
	public static PopUp get(SocialNetworkName socialNetwork, boolean fromFBQuest) {
		PopUp popUp = PopupGroup.findPopUp(WidgetId.SOCIAL_CONNECT_WIDGET);
		if(popUp == null){
			popUp = new SocialConnectWidget(socialNetwork);
			((SocialConnectWidget)popUp).fromFBQuest = true;
			PopupGroup.addPopUp(popUp);
		}else{
			PopupGroup.addPopUp(popUp);
		}
		return popUp;

	}
	
}
