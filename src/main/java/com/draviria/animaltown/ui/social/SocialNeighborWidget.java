/*
 * Renders one neighbor tile: a network icon, a name of at most ten characters, a profile picture
 * sized to the default neighbor image, and buttons chosen by whether the neighbor is real (userId
 * not -1), selectable, a default neighbor or a locked slot. Locked tiles show a gold purchase
 * button priced from the first inviteslot_refill plan. Button and picture clicks come back to
 * click, which visits, gifts, removes, opens the invite popup, buys a slot or toggles a selection
 * overlay.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialInviteSlotBuyPopUp;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.MessagePopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;
import com.draviria.social.kiwi.KiwiNetwork;

import java.util.List;

public class SocialNeighborWidget extends SocialWidget.SocialContentWidget<SocialNeighbor> {
	TextureAssetImage select_button;
	boolean isSelected = false;
	String buttonTitle;
	WidgetId buttonWidgetId;
	boolean  selectAble;
	/**
	 * Locked tiles show the slot purchase overlay instead of the visit, gift or ADD buttons.
	 */
	boolean isLocked = false;
	TextureAssetImage lockedImg;
	TextureAssetImage lockedSlotImg;
	Asset asset = null;
	TextureAssetImage friendImage;
	protected KiwiNetwork.KiwiNetworkRequestHandler reqHandler;
	
	private PopUp comingSoonPopup;
	public SocialNeighborWidget(SocialNeighbor target, String buttonTitle,WidgetId widgetId,boolean selectAble, boolean isLocked) {
		super(UiAsset.SHOP_ITEM_TILE, target, WidgetId.SOCIAL_NEIGHBOR_TILE);
		this.buttonTitle = buttonTitle;
		this.buttonWidgetId = widgetId;
		this.selectAble = selectAble;
		this.isLocked = isLocked;

		// The fields are assigned first because the layout reads each of them.
		initializeLayout();
	}

	@Override
	protected void initializeLayout() {
		Container titleContainer = new Container();	
		Container buttonContainer = new Container();
		buttonContainer.setListener(this);
		reqHandler = new KiwiNetwork.KiwiNetworkRequestHandler();
		
		this.select_button = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
		// Centers the selection overlay on the tile. For a 200-wide tile and a 60-wide image, x is
		// (200-60)/2 = 70.
		select_button.x = (this.width-select_button.width)/2;		
		select_button.y = (this.height-select_button.height)/2;
		
		// userId -1 marks a placeholder slot. It gets an empty 30 by 35 spacer instead of the
		// network icon at half scale.
		if (target.userId != -1) {
			titleContainer.addScaledImage(SocialNetworkName.getIconAsset(target.networkSource), .5f);
		} else {
			titleContainer.add(new Container().width(30).height(35));
		}
		
		String ntwUsername;
		// Names longer than ten characters are cut to their first ten, so a 14-character name
		// shows only its first 10.
		if(target.getNetworkUserName().length()>10){
			ntwUsername = target.getNetworkUserName().substring(0, 10);
		}
		else
			ntwUsername = target.getNetworkUserName();
		Label name = new Label(ntwUsername, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
		titleContainer.add(name).expand();
		this.add(titleContainer).fillX().pad(10).padBottom(10);
		
		UiAsset backgroundAsset = SocialNetwork.getProfileBackgroundAsset(target);
		TextureAssetImage friendImage = SocialNetwork.getProfilePicImage(target);
		Container imageContainer;
		// Placeholders and neighbors without a profile background get a plain container. In both
		// cases it is then sized to the default neighbor image.
		if(target.userId != -1 && backgroundAsset != null) {
			imageContainer = new Container(backgroundAsset, WidgetId.SOCIAL_NEIGHBOR_WIDGET);
		}
		else {
			imageContainer = new Container(WidgetId.SOCIAL_NEIGHBOR_WIDGET);
		}
		imageContainer.width = UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth();
		imageContainer.height = UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight();
		
		if(target.userId != -1) {
			// Stretches the picture to fill the container; a 50-pixel image in a 100-pixel
			// container gets scale 2. Placeholders keep their own size.
			friendImage.scaleX = imageContainer.width / friendImage.width;
			friendImage.scaleY = imageContainer.height / friendImage.height;
		}
		
		if(!isLocked){
			imageContainer.addActor(friendImage);
			this.add(imageContainer).size(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth(),UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight()).expandX().padRight(15);
			imageContainer.setListener(this);

			if(target.userId != -1) {
				if(!selectAble){
					// Real, non-selectable neighbors get a visit button, plus a gift button unless
					// they are a default neighbor.
					buttonContainer.addImageButton(UiAsset.SOCIAL_VISIT_BUTTON, UiAsset.SOCIAL_VISIT_BUTTON, buttonWidgetId).padRight(10).padBottom(20);
					if(!target.isDefaultNeighbor) {
						// canGift picks the normal or the checked gift image. Both report
						// GIFT_NEIGHBOR_BUTTON, and click checks canGift again.
						if(SocialNetwork.canGift(target)) {
							buttonContainer.addImageButton(UiAsset.SOCIAL_GIFT_BUTTON, UiAsset.SOCIAL_GIFT_BUTTON_D, WidgetId.GIFT_NEIGHBOR_BUTTON).padRight(10).padBottom(20);
						}
						else {
							buttonContainer.addImageButton(UiAsset.SOCIAL_GIFT_CHECKED_BUTTON, UiAsset.SOCIAL_GIFT_CHECKED_BUTTON, WidgetId.GIFT_NEIGHBOR_BUTTON).padRight(10).padBottom(20);
						}
					}
					this.add(buttonContainer).padTop(20);
				} else {
					// In selectable mode a real neighbor shows a single text button with the
					// list's title and id.
					this.addTextButton(UiAsset.SOCIAL_TILE_BUTTON, UiAsset.SOCIAL_TILE_BUTTON_H, buttonWidgetId, buttonTitle, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_BLACK),true).expand().padBottom(20);
				}
			} else {
				// Placeholder slots show an ADD text button carrying the id given by the list.
				this.addTextButton(UiAsset.SOCIAL_TILE_BUTTON, UiAsset.SOCIAL_TILE_BUTTON_H, buttonWidgetId, "ADD", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_BLACK),true).expand().padBottom(20).padRight(10);
			}
		}
		if(isLocked){
			List<Plan> refillPlans = AssetHelper.getPlansWithName("inviteslot_refill");
			// Needs at least one plan named inviteslot_refill, since get(0) on an empty list
			// throws. Its gold cost becomes the purchase button label.
			Plan plan = refillPlans.get(0);
			int quantity = plan.getCostGold();
			lockedSlotImg = new TextureAssetImage(UiAsset.SHOP_ITEM_TILE_LOCKED);		
			lockedSlotImg.y = 8f;	
			// The locked tile still shows the picture, and the locked-slot image is drawn over the
			// tile 8 pixels up.
			imageContainer.add(friendImage);
			this.add(imageContainer).size(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth(),UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight()).expandX().padRight(15);
			this.addActor(lockedSlotImg);
			Container temp = new VerticalContainer();
			temp.width = this.width;
			// The overlay is half the tile height less 10, and it is placed 20 pixels below the
			// tile's origin.
			temp.height = this.height/2 - 10;
			temp.addCustomLabel("BUY ANOTHER SLOT", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE), false).top().padTop(10);
			VerticalButtonView purchasebutton = new VerticalButtonView(UiAsset.BUTTON_MID, UiAsset.GOLD_BUTTON, "" + quantity, this, KiwiGame.getSkin(), WidgetId.INVENTORY_ITEM_BUYSLOT_BUTTON, true);
			SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.KIWI);
			// Buying a slot needs a Kiwi profile; otherwise the button is dimmed and disabled
			if(socialUser == null) {
				purchasebutton.touchable = false;
				purchasebutton.action(FadeTo.$(0.3f, 0.05f));
			} else {
				purchasebutton.touchable = true;
				purchasebutton.action(FadeIn.$(0.05f));
			}
			// The button reports to this tile, so a press reaches click as
			// INVENTORY_ITEM_BUYSLOT_BUTTON.
			purchasebutton.setListener(this);
			temp.add(purchasebutton).top().expand();                 
			temp.y =-20;
			this.addActor(temp);
		}
	}
	
	private PopUp getComingSoonPopup() {
		// Created on the first request and reused afterwards.
		if(comingSoonPopup == null) {
			comingSoonPopup = new MessagePopup("Coming Soon!", UiText.SOCIAL_NEIGHBOR_VISIT_COMING_SOON.getText());
		}
		return comingSoonPopup;
	}

	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId) {
		case SOCIAL_VISIT_BUTTON:
			// If this neighbor is the one already being visited, only a notice is shown. Otherwise
			// the social popup is stashed before the visit starts.
			if(KiwiGame.isNeighborVillage && target.equals(KiwiGame.visitingNeighbor))
				SocialGenericSmallPopUp.getPopup(WidgetId.VISITING_SAME_NEIGHBOR_POPUP, "OHH!!", UiText.SOCIAL_VISITING_SAME_NEIGHBOR_TEXT, null);
			else {
				PopUp socialPopup = PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET);
				if(socialPopup != null) {
					socialPopup.stash(false);
				}
				visitNeighbour();
			}
			break;
		case GIFT_NEIGHBOR_BUTTON:
			// canGift is checked again at click time, so a tile drawn before a gift was sent opens
			// the already-sent popup instead.
			if (SocialNetwork.canGift(target)) {
				PopupGroup.addPopUp(new SocialSelectGiftPopup(target));
			} else {
				PopupGroup.addPopUp(new SocialGenericSmallPopUp(WidgetId.SOCIAL_GIFT_ALREADY_SENT, "Gift Sent", UiText.SOCIAL_GIFT_ALREADY_SENT_TEXT));
			}
			break;
		case REMOVE_NEIGHBOUR_BUTTON:
			// The confirm popup receives this tile itself, not just its neighbor.
			PopupGroup.addPopUp(new SocialRemoveNeighborConfirmPopup(this));
			break;
		case ADD_NEIGHBORS:
			// Reuses an open invite-friends popup and refreshes it with the Facebook profile. A
			// new one is built only when none is found.
			SocialInviteFriendsWidget friendsInviteWidget = (SocialInviteFriendsWidget) PopupGroup.findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
			SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.FACEBOOK.getName()));
			if(friendsInviteWidget == null) {
				friendsInviteWidget = new SocialInviteFriendsWidget(SocialNetworkName.FACEBOOK, socialUser, true, null, KiwiGame.uiStage.activeModeHud.getSocialWidget());
			} else {
				friendsInviteWidget.refresh(SocialNetworkName.FACEBOOK, socialUser);
			}
			PopupGroup.addPopUp(friendsInviteWidget);
			break;
		case INVENTORY_ITEM_BUYSLOT_BUTTON:
			// Only locked tiles respond. refresh is called as soon as show returns.
			if(isLocked){
				SocialInviteSlotBuyPopUp.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.SOCIAL_BUY_SLOT, UiText.SOCIAL_INVITE_SLOT_BUY_POPUP_TITLE, "inviteslot_refill", this, null);
				refresh();
			}
			break;
		default:
			// Any other id, such as the picture or the tile itself, toggles selection in
			// selectable mode by adding or removing the centered overlay. Non-selectable tiles
			// ignore it.
			if(selectAble){
				if(!isSelected)
					addActor(select_button);
				else
					select_button.remove();
				isSelected = isSelected?false : true;
			}
			break;
		}
	}

	public void refresh() {
		// Passes the refresh on to the parent content.
		parentWidget.refresh();
	}

	private void visitNeighbour() {
		KiwiGame.deviceApp.visitNeighbour(target);
	}
}
