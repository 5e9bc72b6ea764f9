/*
 * Builds one list tile for a pending social item, either a neighbor request or a gift request or
 * received gift. The front view shows a network icon, a description and accept and decline
 * buttons, and the back view shows an expiry countdown. Tapping the tile runs a squash animation;
 * when it finishes the front and back are swapped and the motion is reversed. A completed accept,
 * a decline or an expired timer each end the same way: the notification count is lowered if it is
 * positive, the stage badge is refreshed and the widget is marked for removal.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialInviteSlotBuyPopUp;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserSocialGift;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialGift.PendingSocialGiftStatus;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.PendingSocialRequest;
import com.draviria.social.data.SocialNeighbor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The generic target is the pending item this tile represents, and every branch below switches on
 * its runtime type.
 */
public class SocialRequestWidget extends SocialWidget.SocialContentWidget<PendingSocialRequest>{
	
	/**
	 * Assigned twice during layout, first by the front view and then by the back view, so after
	 * construction it holds the back label.
	 */
	Label descLabel;
	/**
	 * Created lazily in initializeLayout, and it is the object the SOCIAL_REQUEST click animates.
	 */
	private SocialRequestWidgetGroup requestGroup;
	
	
	public SocialRequestWidget(PendingSocialRequest target){
		super(WidgetId.SOCIAL_REQUEST_WIDGET, target);
	}
	
	@Override
	public void click(WidgetId widgetId) {
		super.click(widgetId);
		switch (widgetId) {
		
		case SOCIAL_ACCEPT_REQUEST_BUTTON:{
			// Only the neighbor path changes this, so gift responses are sent with status 0.
			int status = 0;
			if( target instanceof PendingSocialGift){
				PendingSocialGift socialGift = (PendingSocialGift)target;
				
				//For gift request give gift to the requested neighbor
				if(socialGift.getStatus() == PendingSocialGiftStatus.GIFTREQUEST){
					SocialNeighbor neighbor = target.getRequestingNeighbor();
					// An available value of -1 skips both the quantity check and the send-count
					// update below.
					UserSocialGift usg = UserSocialGift.getuserSocialGift(socialGift.getName(), socialGift.getType());
					int remainingGiftCount = UserSocialGift.getRemainingCount(socialGift.getName(), socialGift.getType());
					// Any early break here leaves without responding, so the notification count is
					// unchanged and the tile stays in the list.
					if(!SocialNetwork.canGift(neighbor)){
						KiwiGame.deviceApp.leaveBreadCrumbs("Can't gift neighbor : "+usg.name); 
						PopupGroup.addPopUp(new SocialGenericSmallPopUp(WidgetId.SOCIAL_GIFT_ALREADY_SENT, "Gift Sent", UiText.SOCIAL_GIFT_ALREADY_SENT_TEXT));
						break;
					}
					else if(usg.available != -1 && remainingGiftCount < socialGift.getQuantity()){
						String readableName = null;
						// The gift type is uppercased and mapped with valueOf, which throws
						// IllegalArgumentException for a type string that matches no constant.
						switch(SocialGift.SocialGiftType.valueOf(Utility.toUpperCase(socialGift.getType()))){
						case COLLECTABLE:
							Collectable col = Collectable.findById(Utility.toLowerCase(socialGift.getName()));
							readableName = Utility.toLowerCase(col.getName());
							break;
						case RESOURCE:
							DbResource.Resource res = DbResource.findByResourceId(Utility.toLowerCase(socialGift.getName()));
							readableName = Utility.toLowerCase(res.getName());
							break;
						
						default:
							break;
						}
						KiwiGame.deviceApp.leaveBreadCrumbs("Not enough quantity to gift : "+usg.name); 
						PopupGroup.addPopUp(new SocialGenericSmallPopUp(WidgetId.SOCIAL_GIFT_ALREADY_SENT, "Gifts Sent", 
								UiText.SOCIAL_GIFT_RESPONSE_EXHAUSTED_TEXT_HEADER.getText() + " "
								+ Utility.toUpperCase(readableName) + " " + UiText.SOCIAL_GIFT_RESPONSE_EXHAUSTED_TEXT_FOOTER.getText()));
						break;						
					}
					// The neighbor is stamped with the server's current epoch time before the
					// response is sent.
					neighbor.lastGiftTime = Utility.getCurrentEpochTimeOnServer();
					if(usg.available != -1)
						UserSocialGift.updateSendCount(socialGift.getName(), socialGift.getType(), socialGift.getQuantity());
				}else if(socialGift.getStatus() == PendingSocialGiftStatus.GIFTSEND ||
						socialGift.getStatus() == PendingSocialGiftStatus.GIFTSENTFROMREQUEST){					
					// Accepting a received gift is capped by the user's accepted-gift total; once
					// the cap is reached nothing is sent and the tile stays.
					if(isMaxAcceptsReached()){
						KiwiGame.deviceApp.leaveBreadCrumbs("Max Accept breached");
						SocialGenericSmallPopUp.getPopup(WidgetId.MAX_ACCEPTS_POPUP, "Limit Exceeded", UiText.MAX_ACCEPTS_DESC, null);
						break;
					}
				}
			}else if(target instanceof SocialNeighbor) {
				SocialNeighbor req = (SocialNeighbor) target;
				if(req.isPendingRequest()) {
					// A pending request that does not come from Facebook needs at least one invite
					// slot collectable, otherwise the slot purchase popup opens and the accept
					// stops here.
					if(User.getCollectableCount("inviteslotcollectable") <= 0 && (req.networkSource == null || !req.networkSource.toLowerCase().contains("facebook"))){
						SocialInviteSlotBuyPopUp.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.SOCIAL_BUY_SLOT,  UiText.SOCIAL_INVITE_SLOT_BUY_POPUP_TITLE, "inviteslot_refill", null,this);
						break;
					}
					
					// A pending request takes its accept status from the neighbor itself, and any
					// other neighbor state is sent as rejected.
					status = req.requestAcceptStatus();
				}
				else
					status = AllNeighborsDetail.NeighborRequestStatus.REQUESTREJECTED.value;
				
				// The same non-Facebook test then uses up one invite slot, for example 3 becomes
				// 2, and the count is never pushed below zero.
				if(req.isPendingRequest() && (req.networkSource == null || !req.networkSource.toLowerCase().contains("facebook"))) {
					int updateCount = User.getCollectableCount("inviteslotcollectable");
					if(updateCount > 0) {
						updateCount = updateCount -1;
						User.getCollectables().put("inviteslotcollectable", updateCount);
					}
				}
			}
			SocialNetwork.respondToRequest(target, null, true, status, true);
			
			// The status is read after respondToRequest, so the acceptance popup appears only if
			// the gift's status is GIFTSENDACCEPTED at that point.
			if( target instanceof PendingSocialGift){
				PendingSocialGift pendingSocialGift = (PendingSocialGift) target;
				// For an accepted gift display the popup.
				if(pendingSocialGift.getStatus() == PendingSocialGiftStatus.GIFTSENDACCEPTED){
					// The popup's gift is built with the configured gift-request expiry time.
					SocialGift socialGift = new SocialGift(pendingSocialGift.getName(), pendingSocialGift.getQuantity(), pendingSocialGift.getType(), AssetHelper.SocialHelper.getGiftRequestExpiryTime());
					SocialNeighbor neighbor = target.getRequestingNeighbor();
					PopupGroup.addPopUp(new SocialRequestAcceptedPopup("Gift Accepted!", neighbor, socialGift));
				}
			}
			
			
			
			// The count is guarded so repeated removals never drive it negative.
			if(User.socialNotificationCount > 0) User.socialNotificationCount--;
			KiwiGame.uiStage.updateSocialNotificationCount();
			markToRemove(true);
			break;
		}
			
		// For a neighbor the rejected status is written onto the object before it is passed on;
		// other targets pass false as the third argument instead of true.
		case SOCIAL_DECLINE_REQUEST_BUTTON:
			if( target instanceof SocialNeighbor) {
				((SocialNeighbor)target).status = AllNeighborsDetail.NeighborRequestStatus.REQUESTREJECTED.value;
				SocialNetwork.respondToRequest(target, null, true, ((SocialNeighbor)target).status, false);
			}
			else SocialNetwork.respondToRequest(target, null, false, AllNeighborsDetail.NeighborRequestStatus.REQUESTREJECTED.value, false);
			
			if(User.socialNotificationCount > 0) User.socialNotificationCount--;
			KiwiGame.uiStage.updateSocialNotificationCount();
			markToRemove(true);
			break;
			
		// Both front and back containers carry this id, so a tap on either side starts the flip.
		case SOCIAL_REQUEST:
			requestGroup.animate(name);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * True once the accepted-gift total reaches the configured maximum, for example 10 accepted
	 * with a maximum of 10.
	 */
	public static <T> boolean isMaxAcceptsReached(){
		return User.userSocialData.giftsAccepted >= AssetHelper.SocialHelper.getMaxAccepts();
	}

	/**
	 * A neighbor that is not pending falls through to the generic widget text, while a gift whose
	 * status is neither a request nor a sent gift yields an empty string.
	 */
	public String getRequestDesc(){
		if (target instanceof SocialNeighbor) {
			SocialNeighbor neighbor = (SocialNeighbor) target;
			if(neighbor.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value ||
					neighbor.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWPENDING.value)
				return neighbor.getNetworkUserName() + " wants to be your neighbor!";
		} else if (target instanceof PendingSocialGift) {
			PendingSocialGift pendingSocialGift = (PendingSocialGift) target;
			SocialGift socialGift = new SocialGift(pendingSocialGift.getName(),
					pendingSocialGift.getQuantity(),
					pendingSocialGift.getType());
			SocialNeighbor neighbor = target.getRequestingNeighbor();
			return pendingSocialGift.getStatus().equals(
					PendingSocialGiftStatus.GIFTREQUEST) ? neighbor
					.getNetworkUserName()
					+ " has requested "
					+ socialGift.getName()
					+ " from you. Please help!"
					: pendingSocialGift.getStatus().equals(
							PendingSocialGiftStatus.GIFTSEND)
							|| pendingSocialGift.getStatus().equals(
									PendingSocialGiftStatus.GIFTSENTFROMREQUEST) ? neighbor
							.getNetworkUserName()
							+ " sent you "
							+ socialGift.quantity
							+ " "
							+ socialGift.getName() + "!"
							: "";
		}
		return UiText.SOCIAL_REQUEST_WIDGET_DESC.getText();
	}
	
	/**
	 * Gift requests get "GIFT ITEM", received gifts get "ACCEPT", and every other case uses the
	 * default accept text.
	 */
	private String getButtonDesc(){
		if (target instanceof PendingSocialGift) {
			PendingSocialGift pendingSocialGift = (PendingSocialGift) target;
			if(pendingSocialGift.getStatus() == PendingSocialGiftStatus.GIFTREQUEST){
				return "GIFT ITEM";
			}else if(pendingSocialGift.getStatus() == PendingSocialGiftStatus.GIFTSEND || 
					pendingSocialGift.getStatus() == PendingSocialGiftStatus.GIFTSENTFROMREQUEST){
				return "ACCEPT";
			}
		}
		
		return UiText.SOCIAL_REQUEST_WIDGET_ACCEPT_TEXT.getText();
	}
	
	@Override
	protected void initializeLayout() {
		// The null check stops a second group from being added if layout runs again.
		if(requestGroup == null) {
			requestGroup = new SocialRequestWidgetGroup(this);
			addActor(requestGroup);
		}
	}

	
	/**
	 * Holds both faces of the tile and keeps only one of them attached at a time; it also acts as
	 * the animation listener and the countdown listener.
	 */
	private class SocialRequestWidgetGroup extends Group implements OnActionCompleted, TimerListenter{
	
		Container back;
		Container buttonsContainer;
		Container front;
		Action moveAction;
		boolean flipped = false;
		private SocialRequestWidget parentWidget;

		public SocialRequestWidgetGroup(SocialRequestWidget parentWidget) {
			this.parentWidget = parentWidget;
			initializeLayout();
		}
		
		public void initializeLayout() {
			// Both faces use the same background asset and id, so they keep the same size and
			// either one routes taps to the parent widget.
			this.front = new Container(UiAsset.BACKGROUND_TILE_ITEM, WidgetId.SOCIAL_REQUEST);
			this.back = new Container(UiAsset.BACKGROUND_TILE_ITEM, WidgetId.SOCIAL_REQUEST);
			
			
			initializeFrontView(this.front);
			initializeBackView(this.back);
			
			this.back.setListener(parentWidget);
			this.front.setListener(parentWidget);
			
			// Only the front is attached here, and the back stays detached until the first flip.
			addActor(front);
		}
		
		private void initializeFrontView(Container front) {
			descLabel = new Label( parentWidget.getRequestDesc(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
			// The icon source falls back to the default name when the value is null or is neither
			// the Facebook nor the default network, so the icon lookup only ever gets one of those
			// two names.
			String reqNetworkSource = "kiwi";
			
			descLabel.setWrap(true);
			descLabel.setAlignment(1, 1);
			// The accept button appears for pending neighbors and for every non-neighbor target;
			// otherwise only the decline button is shown, with padding of its own width plus 80.
			boolean addAcceptButton = false;
			buttonsContainer = new Container();
			
			if(parentWidget.target instanceof SocialNeighbor) {
				SocialNeighbor neighbor = (SocialNeighbor) parentWidget.target;
				reqNetworkSource = neighbor.networkSource;
				
				if(neighbor.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value ||
						neighbor.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWPENDING.value)
					addAcceptButton = true;
			}else{
			
				if(parentWidget.target instanceof PendingSocialGift){
					SocialNeighbor requestNeighbor = ((PendingSocialGift)parentWidget.target).getRequestingNeighbor();
					if(requestNeighbor != null)
						reqNetworkSource = requestNeighbor.networkSource;
				}
				addAcceptButton = true;
			}
			if(reqNetworkSource == null) 
				reqNetworkSource = SocialNetworkName.KIWI.getName();
			if(!reqNetworkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName()) && !reqNetworkSource.equalsIgnoreCase(SocialNetworkName.KIWI.getName())) 
				reqNetworkSource = SocialNetworkName.KIWI.getName();
			front.addScaledImage(SocialNetworkName.getIconAsset(reqNetworkSource), 0.5f).padLeft(15).padTop(10);
		
			// The description takes half the tile width minus the 30 pixels of left padding.
			front.add(descLabel).width(UiAsset.BACKGROUND_TILE_ITEM.getWidth() / 2 - 30).padLeft(30).padTop(10);
			
			if(addAcceptButton) {
				
				buttonsContainer.addImageButton(UiAsset.SOCIAL_SELECT_BUTTON_LONG,
						UiAsset.SOCIAL_SELECT_BUTTON_LONG,WidgetId.SOCIAL_ACCEPT_REQUEST_BUTTON).padLeft(50);
				
				buttonsContainer.addImageButton(UiAsset.CLOSE_BUTTON_SMALL,
						UiAsset.CLOSE_BUTTON_SMALL_H, WidgetId.SOCIAL_DECLINE_REQUEST_BUTTON).padLeft(30);
				
			} else {
				
				buttonsContainer.addImageButton(UiAsset.CLOSE_BUTTON_SMALL,
						UiAsset.CLOSE_BUTTON_SMALL_H, WidgetId.SOCIAL_DECLINE_REQUEST_BUTTON).padLeft(UiAsset.CLOSE_BUTTON_SMALL.getWidth() + 80);
				
			}
			buttonsContainer.setListener(parentWidget);
			front.add(buttonsContainer).padTop(15);
		}
		
		
		private void initializeBackView(Container back) {
			TimeCounter counter = null;
			String description = "";
			int leftpad = -25;
			// Only REQUESTPENDING gets a countdown, so REQUESTNEWPENDING shows the expiry text
			// without a timer. The deadline is the send time plus the invite timeout parameter,
			// for example 1000 + 86400 = 87400.
			if(parentWidget.target instanceof PendingSocialNeighbor) {
				leftpad = -30;
				description = "This invite will expire in ";
				SocialNeighbor req = (SocialNeighbor)parentWidget.target;
				GameParameter param = AssetHelper.getGameParameter(GameParameter.GameParam.SOCIAL_INVITE_TIMEOUT.getKey());
				if(req.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value) {
					counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE), req.neighborRequestSendTime + Long.parseLong(param.value), this);
				}
			}else if(parentWidget.target instanceof PendingSocialGift){
				PendingSocialGift req = (PendingSocialGift)parentWidget.target;
				// The gift expiry string is parsed as an English RFC 822 style date, and its
				// milliseconds are divided by 1000 to give epoch seconds. If parsing fails the
				// stack trace is printed, no counter is made, and the description is still set.
				SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
				try {
					Date date = dateFormat.parse(req.getExpiry_date());
					long expiry_time = date.getTime();
					counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE), expiry_time/1000, this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(req.getStatus() == PendingSocialGiftStatus.GIFTREQUEST){
					description = "This request will expire in ";
					leftpad = -25;
				}else{
					description = "This gift will expire in ";
					leftpad = -40;
				}
			}
			// Reassigns the shared descLabel field to the back label.
			descLabel = new Label( description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
			descLabel.setWrap(true);
			descLabel.setAlignment(1, 1);
			back.add(descLabel).width(UiAsset.BACKGROUND_TILE_ITEM.getWidth() / 2).padLeft(30).padTop(20);
			
			
			
			// The left offset varies with the description text so the countdown sits after it.
			if(counter != null) back.add(counter).padLeft(leftpad).padTop(20);
		}

		/**
		 * Runs when the squash animation finishes: it swaps the faces while the tile is almost
		 * flat, then moves it down 55 and restores full scale. The net movement is zero, and this
		 * second action has no listener, so the flip does not repeat.
		 */
		@Override
		public void completed(Action action) {
			flip();
			moveAction = Parallel.$(MoveBy.$(0, -55f, 0.15f), ScaleTo.$(1f, 1f, 0.15f));
			action(moveAction);
		}

		/**
		 * When flipped is false the front is showing.
		 */
		public void flip() {
			if(flipped) {
				removeActor(back);
				addActor(front);
			}else {
				removeActor(front);
				addActor(back);
			}
			flipped = !flipped;
		}

		/**
		 * Moves the tile up 55 and squashes it to 0.01 of its height over 0.15 seconds, and
		 * registers this group so that completed performs the swap.
		 */
		public void animate(String questTaskName) {
			moveAction = Parallel.$(MoveBy.$(0, 55f, 0.15f), ScaleTo.$(1f, 0.01f, 0.15f));
			moveAction.setCompletionListener(this);
			action(moveAction);
		}
		
		@Override
		public void notifyTimerUpdate() {
		}

		@Override
		public void endTimer() {
			if(parentWidget.target instanceof PendingSocialNeighbor) {
				SocialNeighbor req = (SocialNeighbor)parentWidget.target;
				KiwiGame.deviceApp.leaveBreadCrumbs("Remove called on endTimer for : "+req.getNetworkUserName());
				PendingSocialNeighbor.removeItem((PendingSocialNeighbor)req);
			}else if(parentWidget.target instanceof PendingSocialGift){
				PendingSocialGift req = (PendingSocialGift)parentWidget.target;
				KiwiGame.deviceApp.leaveBreadCrumbs("Remove called on endTimer for : "+req.getQuantity() + " " + req.getName());
				PendingSocialGift.removeItem(req);
			}
			parentWidget.markToRemove(true);
			if(User.socialNotificationCount > 0) User.socialNotificationCount--;
			KiwiGame.uiStage.updateSocialNotificationCount();
		}
	}
}
