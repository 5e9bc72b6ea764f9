/*
 * Shows one invitable friend as a selectable tile in the invite list and enforces the daily invite
 * cap when the player taps it. Tiles come from a static pool created with size 20, handed out
 * through SelectInviteContainerWrapper, which rebinds a tile with setBackedFriend and then calls
 * refreshLayout. refreshLayout either builds the layout once or swaps assets in place, then
 * checkAndLockItem reapplies the locked or ticked look. setSelected and checkAndLockItem cast
 * parentContainer to SocialInviteFriendsWidget, so setParentContainer must be given such a widget
 * before either runs, and every selection change is copied into that widget's selected list and
 * send button.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.CustomLabel;
import com.draviria.animaltown.ui.common.ItemPool;
import com.draviria.animaltown.ui.common.PoolItemWrapper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.social.data.SocialFriend;

public class SelectInviteContainer extends SelectNeighborContainer implements ItemPool.IPoolItem {

	/**
	 * Holds the same friend as the inherited socialUser; setBackedFriend sets both so the two
	 * never point at different friends.
	 */
	public SocialFriend socialFriend = null;
	/**
	 * This field hides the parent's public parentContainer; setParentContainer writes only this
	 * one, and only this one is read here.
	 */
	protected Container parentContainer;
	
	/**
	 * Pool constructor: builds no layout because there is no friend yet, so name stays null and
	 * the first refreshLayout builds the widgets.
	 */
	public SelectInviteContainer() {
		super(null, WidgetId.SOCIAL_FRIEND_CONTAINER, true);
	}

	public SelectInviteContainer(SocialFriend socialFriend) {
		super(socialFriend, WidgetId.SOCIAL_FRIEND_CONTAINER, true);
		this.socialFriend = socialFriend;
		initializeLayout();
	}

	/**
	 * Rebinds a pooled tile without touching its widgets; refreshLayout must follow for the new
	 * friend to appear.
	 */
	public void setBackedFriend(SocialFriend socialFriend) {
		this.socialFriend = socialFriend;
		super.socialUser = socialFriend;
	}

	@Override
	public void initializeLayout() {
		super.initializeLayout();
	}
	
	/**
	 * Returns true only when the selection was applied. Example: with a cap of 20, 18 invites
	 * already sent and 2 friends selected, the total is 20, so selecting a third shows the limit
	 * popup and returns false, while deselecting an already selected tile passes this check.
	 */
	public boolean setSelected(boolean selected) {
		SocialInviteFriendsWidget widget = (SocialInviteFriendsWidget) parentContainer;
		// The general cap and counter apply unless the widget is on Facebook, which has its own
		// cap and counter.
		int max_invites = GameParameter.maxsocialinvites;
		int invite_sent = User.userSocialData.invitesSent;
		if (widget.getSocialNetwork() == SocialNetworkName.FACEBOOK) {
			max_invites = GameParameter.maxfbinvites;
			invite_sent = User.userSocialData.fbInvitesSent;
		}
		int total_invites = widget.getSelectFriendsSize() + invite_sent;
		
		if (total_invites >= max_invites && !isSelected()) {
			SocialGenericSmallPopUp.getPopup(WidgetId.MAX_INVITE_POPUP, "Too Many Invites", "Sorry, you can't invite any more friends today. Come back tomorrow to invite more of your friends.", null);
			return false;
		}
		
		if(canTakeInviteAction(selected)){
			// A friend who can't be invited gets a notice, the tile is left as it was and the
			// method returns false.
			if(!SocialNetwork.canInvite(socialFriend)){
				SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_INVITE_ALREADY_SENT, "Invite Sent", UiText.SOCIAL_INVITE_ALREADY_SENT_TEXT, null);
			}else{
				super.setSelected(selected);
				if(isSelected()){
					widget.addSelectedFriends(socialFriend);
					
					// The tick is created once and reused; it is centred vertically and placed a
					// third of the tile width right of centre.
					if(selectTick == null){
						selectTick =  new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
						selectTick.x = (width-selectTick.width)/2.0f+width/3.0f;
						selectTick.y = (height-selectTick.height)/2.0f;
					}
					addActor(selectTick);
					widget.enableSendInviteButton();
				}else{
					widget.removeSelectedFriend(socialFriend);
					if(selectTick != null)
						selectTick.remove();
					// The send button is disabled only when the last selection is removed.
					if(widget.getSelectFriendsSize() == 0)
						widget.disableSendInviteButton();
				}
				// The button shows selected plus already sent invites, the same total that is
				// compared with the cap above.
				widget.updateInviteButtonText(widget.getSelectFriendsSize() + invite_sent);
				return true;
			}
		}
		return false;
	}

	/**
	 * Reapplies the look after a rebind. An uninvitable friend gets the lock image and is marked
	 * selected in the base button; otherwise the tick follows whether the parent widget still
	 * lists this friend, so a reused tile drops the previous friend's tick.
	 */
	public void checkAndLockItem() {
		if(!SocialNetwork.canInvite(socialUser)){
			if(lockedImg == null){
				lockedImg = new TextureAssetImage(UiAsset.SOCIAL_INVITE_LOCKED);
				lockedImg.x = 30;
				lockedImg.y = 55;
			}
			if(selectTick != null)
				removeActor(selectTick);
			addActor(lockedImg);
			super.setSelected(true);
			
		}else{
			if(lockedImg != null)
				removeActor(lockedImg);
			boolean isSelected = ((SocialInviteFriendsWidget)parentContainer).isSelectedForInvite(socialFriend);
			if(isSelected){
				if(selectTick != null)
					addActor(selectTick);
				else{
					selectTick =  new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
					selectTick.x = (width-selectTick.width)/2.0f+width/3.0f;
					selectTick.y = (height-selectTick.height)/2.0f;
					addActor(selectTick);
				}
				super.setSelected(true);
			}
			else{
				if(selectTick != null)
					removeActor(selectTick);
				super.setSelected(false);
			}
		}
	}
	
	/**
	 * Swaps textures in the existing widgets instead of rebuilding: the background if one exists,
	 * the profile picture with a default fallback, and the name cut to its first 10 characters.
	 */
	public void refreshLayoutForNewAsset() {
		UiAsset newBackGround = SocialNetwork.getProfileBackgroundAsset(socialFriend);
		if(backGround != null )
			backGround.setAsset(newBackGround.getAsset());

		GameAssetManager.TextureAsset friendImageTextureAsset = SocialNetwork.getProfilePicAsset(socialFriend);
		friendImage.setAsset(friendImageTextureAsset, UiAsset.FB_PROFILE_PIC_DEFAULT.getAsset());
		// Width and height are set to 50 before scaling, so both scales come from imageWidth
		// divided by 50.
		friendImage.width  = 50;
		friendImage.height = 50;
		friendImage.scaleX = imageWidth/friendImage.width;
		friendImage.scaleY = imageWidth/friendImage.height;
		
		String ntwUserName = socialFriend.getNetworkUserName() ; 
		name.setText(((ntwUserName.length()>10)? ntwUserName.substring(0, 10): ntwUserName));
	}

	/**
	 * Drops the background when the new friend has none; builds the layout if it was never built
	 * (name is null), otherwise refreshes assets in place, and then always reapplies lock and tick
	 * state.
	 */
	public void refreshLayout() {
		if (SocialNetwork.getProfileBackgroundAsset(socialFriend) == null) {
			if (backGround != null)
				backGround.remove();
			backGround  = null;
		}
		if( name == null)
			initializeLayout();
		else
			refreshLayoutForNewAsset(); 
		checkAndLockItem();
	}

	public void setParentContainer(Container parentContainer) {
		this.parentContainer = parentContainer;
	}

	@Override
	public PoolItemWrapper getPoolItemWrapperObject() {
		return null;
	}

	/**
	 * List entry that keeps the friend and borrows a pooled tile as item; the pool is static, so
	 * every wrapper draws from the same one.
	 */
	public static class SelectInviteContainerWrapper extends PoolItemWrapper {

		private static ItemPool selectInviteItemPool = new SelectInviteContainerPool(20);
		public SocialFriend socialFriend;

		public SelectInviteContainerWrapper(Container parentContainer, SocialFriend friend) {
			super(parentContainer, UiAsset.SOCIAL_INVITE_TILE);
			this.socialFriend = friend;		
		}

		/**
		 * Does nothing until a tile has been borrowed into this wrapper.
		 */
		public void refreshData() {
			SelectInviteContainer container = (SelectInviteContainer)item;
			if (container != null){
				container.setBackedFriend(socialFriend);
				container.refreshLayout();
			}
		}

		@Override
		public ItemPool<ItemPool.IPoolItem> getPool() {
			return selectInviteItemPool;
		}

		/**
		 * Returns the tile to the pool and clears item, so later refreshData or setSelected calls
		 * on this wrapper do nothing.
		 */
		public void freeSelectInviteContainer(){
			if(item != null){
				selectInviteItemPool.free(item);
				item = null;
			}
		}

		/**
		 * Empties the shared pool, which affects every wrapper since the pool is static.
		 */
		public static void disposeOnFinish() {
			selectInviteItemPool.clear();
		}

		/**
		 * Forwards to the tile; the boolean result of SelectInviteContainer.setSelected is
		 * dropped.
		 */
		public void setSelected(boolean selected) {
			SelectInviteContainer content = (SelectInviteContainer)item;
			if(content != null)
				content.setSelected(selected);
		}
	}


	/**
	 * Builds tiles with the no-argument constructor, so pooled tiles have no layout until
	 * refreshLayout runs.
	 */
	public static class SelectInviteContainerPool extends ItemPool<SelectInviteContainer> {
		public SelectInviteContainerPool(int size){
			super(size, size);
		}

		@Override
		protected SelectInviteContainer newObject() {
			return new SelectInviteContainer();
		}
	}

}
