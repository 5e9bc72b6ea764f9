/*
 * Shows a full-screen popup that lists a player's Facebook or Kiwi friends, lets the player pick
 * some, and sends them game invites within per-network caps and neighbor-slot limits. The
 * constructor and the tab clicks go through refresh and checkAndRequestFriends, which either load
 * friends at once or first log in or register through a SocialNetworkWidget listener that later
 * calls onRegisterationComplete. Friend lists arrive through onSuccess, searchResult or the static
 * Facebook cache, and each path ends in initFriends, which rebuilds the scrolling grid. The
 * selection lives in selectedFriends; the invite click checks it and sends it, and on success
 * afterInviteSent updates the counters and pending requests and then clears it. The networkTabs
 * touchable flag is switched off while a request runs and switched back on by the callbacks.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ContainerGroup;
import com.draviria.animaltown.ui.common.FriendContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TabFriendContainer;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SocialInviteFriendsWidget extends PopUp implements ISocialRegistration, SocialNetworkResponseListener<List<SocialFriend>>, Comparator<SocialFriend> {
	private ContainerGroup networkGroup;
	private VerticalContainer networkTabs;
	/**
	 * Cell of the invite button, kept so updateInviteButtonText can rewrite its "sent/max" label;
	 * it stays null until initializeLayout has run.
	 */
	private Cell inviteButton;
	/**
	 * Holds one VerticalContainer per column of up to two friend entries; toggleSelectAll walks
	 * it, and initFriends replaces it on each rebuild.
	 */
	private Container friendsContainer;
	/**
	 * Friends ticked for inviting; afterInviteSent, refreshButtons and both close paths clear it.
	 */
	private Set<SocialFriend> selectedFriends = new HashSet<SocialFriend>();
	private Set<SocialFriend> finalInvitedFriends = new HashSet<SocialFriend>();
	public SocialWidget socialWidget;
	private SocialNetworkName social;
	private SocialUser socialUser;
	public SocialNetworkWidget socialNetworkWidget;
	/***
	 * Stores the information whether all friends have been selected for inviting or not
	 */
	private boolean all=false;
	
	/**
	 * Panel that holds the brown background and the friend scroll pane; initFriends and refresh
	 * clear it before adding new content.
	 */
	private Container content;
	/**
	 * Builds the layout and then starts loading friends; results is used only when recommendation
	 * is false.
	 */
	public SocialInviteFriendsWidget(SocialNetworkName socialNetwork,SocialUser socialUser,boolean recommendation, List<SocialFriend> results,SocialWidget socialWidget) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
		this.socialWidget = socialWidget;
		this.social = socialNetwork;
		this.socialUser = socialUser;
		WidgetId tabWidgetId = WidgetId.SOCIAL_FB_TAB;
		if(socialNetwork.getName().equals(SocialNetworkName.KIWI.getName())) {
			tabWidgetId = WidgetId.SOCIAL_KIWI_TAB;
		}
		// When Facebook is disabled, a Facebook request falls back to Kiwi, so the tab id and the
		// profile point to a tab that initNetworkTabs actually adds.
		if(!Config.FACEBOOK_ENABLED && socialNetwork.getName().equals(SocialNetworkName.FACEBOOK.getName())) {
			tabWidgetId = WidgetId.SOCIAL_KIWI_TAB;
			social = SocialNetworkName.KIWI;
			this.socialUser = User.socialProfiles.get(SocialNetworkSource.KIWI);
		}
		// social must already be set here, because initializeLayout switches on it through
		// getPopupTitle.
		initializeLayout(tabWidgetId);
		socialNetworkWidget = new SocialNetworkWidget(social,false,null);
		checkAndRequestFriends(social,recommendation,results);
	}
	public void setTabsTouchable(boolean set) {
		this.networkTabs.touchable = set;
	}
	/**
	 * Locks the tabs so no second network can be picked while this request runs; the success and
	 * error callbacks unlock them.
	 */
	public void checkAndRequestFriends(SocialNetworkName socialNetwork, boolean recommendation,List<SocialFriend> results) {
		this.networkTabs.touchable = false;
		if(User.isRegisteredOnNetwork(socialNetwork)) {
			requestFriendCall(socialNetwork,recommendation,results);
		} else {
			// When the player is not registered on the network, the listener is given this widget
			// so that a finished registration comes back through onRegisterationComplete, which
			// then requests the friends.
			SocialNetworkResponseListener<SocialUser> networkListener = this.socialNetworkWidget.getNetworkResponseListener(socialNetwork,this);
			BaseSocialNetwork.onRequestStart();
			if(SocialNetworkName.FACEBOOK == socialNetwork) {
				SocialNetwork.login(socialNetwork, networkListener);
			}else {
				kiwiGameServerNotifier = new KiwiGameServerNotifier(socialNetwork, networkListener);
				ServerApi.checkForExistingKiwiUser(kiwiGameServerNotifier);
			}
		}
	}
	/**
	 * Switches the popup to another network: it applies the Facebook-disabled fallback, relabels
	 * the search button and the title, resets the invite count, and always asks for recommended
	 * friends.
	 */
	public void refresh(SocialNetworkName socialNetwork, SocialUser socialUser) {
		this.social = socialNetwork;
		this.socialUser = socialUser;
		if(!Config.FACEBOOK_ENABLED && socialNetwork.getName().equals(SocialNetworkName.FACEBOOK.getName())) {
			this.social = SocialNetworkName.KIWI;
			this.socialUser = User.socialProfiles.get(SocialNetworkSource.KIWI);
		}
		content.clear();
		Cell searchCell = this.getButtonsContainer().getCell(WidgetId.SOCIAL_SEARCH_BY_ID_BUTTON);
		if(this.social.getName().equalsIgnoreCase(SocialNetworkName.KIWI.getName())){
			this.getButtonsContainer().changeTextInTextImage(searchCell,UiText.SOCIAL_SEARCH_NEIGHBORS.getText());
		}else if(this.social.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
			this.getButtonsContainer().changeTextInTextImage(searchCell,UiText.SOCIAL_SEARCH_FRIENDS.getText());
		}
		super.setTitle(getPopupTitle().getText());
		// Kiwi and Facebook keep separate counters of sent invites, so each count shown or checked
		// is taken from the counter of the current network.
		int invitesSent = User.userSocialData.invitesSent;
		if(this.social ==SocialNetworkName.FACEBOOK) {
			invitesSent = User.userSocialData.fbInvitesSent;
		}

		this.updateInviteButtonText(invitesSent);
		// A new SocialNetworkWidget is created because its response listener is tied to the
		// network it was built for.
		this.socialNetworkWidget = new SocialNetworkWidget(this.social,false,null);
		this.checkAndRequestFriends(this.social,true,null);
	}
	/**
	 * List of Facebook friends shared by all instances; the first Facebook success fills it, it
	 * saves later opens a second request, and disposeOnFinish empties it.
	 */
	public static List<SocialFriend> fbStaticFriends = null;
	public KiwiGameServerNotifier kiwiGameServerNotifier;
	/**
	 * With recommendation, it reuses the Facebook cache or asks the network, which answers through
	 * onSuccess or onError; without it, it shows the given results directly.
	 */
	@SuppressWarnings("unchecked")
	private void requestFriendCall(SocialNetworkName socialNetwork, boolean recommendation,List<SocialFriend> results) {
		networkTabs.touchable = false;

		if(recommendation) {
			if(socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName()) && fbStaticFriends != null) {
				// The cached path gets no callback, so the tabs are unlocked here.
				networkTabs.touchable = true;
				initFriends(fbStaticFriends);
			} else {
				SocialNetwork.requestSocialFriends(social, socialUser, this);
			}
		} else{
			this.initFriends(results);
		}
	}

	public SocialUser getRequestingUser() {
		return socialUser;
	}

	/**
	 * Called with search results; the grid is rebuilt inside a runnable handed to
	 * KiwiGame.setRunnable instead of straight away.
	 */
	public void searchResult(SocialNetworkName socialNetwork, SocialUser socialuser, final List<SocialFriend> results){
		this.social = socialNetwork;
		this.socialUser =  socialuser;
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				initFriends(results);
			}
		});
	}

	public boolean friendsSeleced() {
		return selectedFriends.size()>0;
	}
	
	/**
	 * Matches on network user id and network source, ignoring case, so a friend object from
	 * another list still counts as selected when both ids agree.
	 */
	public boolean isSelectedForInvite(SocialFriend friend) {
		for(SocialFriend selectedFriend : selectedFriends) {
			if ( Utilities.toLowerCase(selectedFriend.networkUserId).equals(Utilities.toLowerCase(friend.networkUserId)) 
					&& Utilities.toLowerCase(selectedFriend.networkSource).equals(Utilities.toLowerCase(friend.networkSource)) ) {
				return true;
			}
		}
		return false;
	}
	
	public void addSelectedFriends(SocialFriend friend){
		if(friend != null)
			selectedFriends.add(friend);
	}
	
	public void removeSelectedFriend(SocialFriend friend){
		selectedFriends.remove(friend);
	}
	public int getSelectFriendsSize(){
		return selectedFriends.size();
	}
	
	/**
	 * Resets selection state when the tab changes: the flag and the label go back to "select all",
	 * the selection is emptied, the counter shows only invites already sent, and the invite button
	 * is disabled.
	 */
	private void refreshButtons(){
		all=false;
		Cell selectAll = this.getButtonsContainer().getCell(WidgetId.SOCIAL_SELECT_ALL_BUTTON);
		changeTextInTextImage(selectAll,UiText.SELECT_ALL.getText());
		selectedFriends.clear();
		
		int invitesSent = User.userSocialData.invitesSent;
		if(social ==SocialNetworkName.FACEBOOK) {
			invitesSent = User.userSocialData.fbInvitesSent;
		}
		
		this.updateInviteButtonText(invitesSent + getSelectFriendsSize());
		this.disableSendInviteButton();
	}
	
	/**
	 * Selects or deselects invitable friends up to the number of free invite slots; Facebook has
	 * no slot limit. For example, with 3 free slots and columns of two invitable friends, both
	 * entries of column one and the first of column two change, the inner loop breaks, and the
	 * next column returns early. Deselecting counts against the same limit.
	 */
	private void toggleSelectAll() {
		all =!all;
		if(all) {
			Cell selectAll = this.getButtonsContainer().getCell(WidgetId.SOCIAL_SELECT_ALL_BUTTON);
			this.changeTextInTextImage(selectAll,UiText.DESELECT_ALL.getText());
		} else {
			Cell selectAll = this.getButtonsContainer().getCell(WidgetId.SOCIAL_SELECT_ALL_BUTTON);
			this.changeTextInTextImage(selectAll,UiText.SELECT_ALL.getText());
		}
		int freeSlots = User.getCollectableCount("inviteslotcollectable");
		if(social == SocialNetworkName.FACEBOOK){
			freeSlots = Integer.MAX_VALUE;
		}
		int selectSlots = 0;
		if ( friendsContainer != null ) {
			for ( com.badlogic.gdx.scenes.scene2d.Actor actor : friendsContainer.getActors() ) {
				// Each child of friendsContainer is a column built by initFriends, and each child
				// of a column is a SelectInviteContainerWrapper, so both casts depend on that
				// layout.
				Group group = (Group)actor;
				if(selectSlots>=freeSlots){
					return;
				}
				for ( com.badlogic.gdx.scenes.scene2d.Actor actor2 : group.getActors() ) {
					if(selectSlots < freeSlots){
						SelectInviteContainer.SelectInviteContainerWrapper sContainer = (SelectInviteContainer.SelectInviteContainerWrapper)actor2;
						// Friends that SocialNetwork.canInvite rejects are skipped and do not use
						// up a slot.
						boolean allowed = SocialNetwork.canInvite(sContainer.socialFriend);
						if(allowed){
							sContainer.setSelected(all);
							selectSlots++;
						}
					}
					else{
						break;
					}
				}
			}
		}
	}

	public List<SocialFriend> getFriends() {
		return friends;
	}

	public boolean isEmpty() {
		// A null list means no friends have been loaded yet, which activate uses to start the
		// loading state.
		return this.friends == null ? true : this.friends.isEmpty();
	}

	/**
	 * Treats every pair as equal; initFriends sorts with IaComparator instead.
	 */
	@Override
	public int compare(SocialFriend o1, SocialFriend o2) {
		return 0;
	}

	private List<SocialFriend> friends;
	private List<SocialFriend> pendingFriends;

	/**
	 * Rebuilds the whole friend grid from the list; a null list leaves the current display as it
	 * is.
	 */
	private void initFriends(List<SocialFriend> friends) {
		if(friends != null)  {
			this.friends = new ArrayList<SocialFriend>();
			pendingFriends = new ArrayList<SocialFriend>();
			// Each friend is added to a private copy and taken out again when
			// SocialNeighbor.isNeighbor says it is already a neighbor, so the grid lists only
			// people who are not neighbors yet.
			for(SocialFriend friend : friends) {
				this.friends.add(friend);
				if(SocialNeighbor.isNeighbor(friend)) {
					this.friends.remove(friend);
				}
			}

			content.clear();
			friendsContainer = new Container();
			FlickScrollPane friendsScrollPane = new FlickScrollPane(friendsContainer);
			// Sorting happens before the columns are built, so installed players with more games
			// come first, filling column by column; 5 friends give the columns [0,1], [2,3], [4].
			Collections.sort(this.friends,IaComparator);
			// two friends per column
			for ( int i = 0; i < this.friends.size(); i+=2 ) {
				VerticalContainer friend = new VerticalContainer();
				SelectInviteContainer.SelectInviteContainerWrapper item = new SelectInviteContainer.SelectInviteContainerWrapper(this,this.friends.get(i));
				friend.add(item).expand().top();
				if ( i + 1 < this.friends.size() ) {
					SelectInviteContainer.SelectInviteContainerWrapper item1 = new SelectInviteContainer.SelectInviteContainerWrapper(this,this.friends.get(i + 1));
					friend.add(item1).padTop(Config.scale(10)).expand().top();
				}
				friendsContainer.add(friend).expandY().top().padLeft(Config.scale(10));
			}

			// The scroll pane is inset by 20 scaled units from the content panel in both
			// directions.
			content.add(friendsScrollPane).expand().size((int)content.width-Config.scale(20), (int)content.height - Config.scale(20) ).padTop(Config.scale(20));

			int invitesSent = User.userSocialData.invitesSent;
			if(social ==SocialNetworkName.FACEBOOK) {
				invitesSent = User.userSocialData.fbInvitesSent;
			}

			// The counter shows invites already sent plus the current selection.
			this.updateInviteButtonText(invitesSent + getSelectFriendsSize());
		}
	}

	/**
	 * Bookkeeping after a successful send: it raises the counter of the current network by the
	 * number of selected friends, reports the invite quest action, records each friend as a
	 * pending neighbor request and rebuilds the grid.
	 */
	public void afterInviteSent(){
		if(social == SocialNetworkName.FACEBOOK){
			User.userSocialData.fbInvitesSent = User.userSocialData.fbInvitesSent + selectedFriends.size();
		}			
		else{
			User.userSocialData.invitesSent = User.userSocialData.invitesSent + selectedFriends.size();
		}

		// The count is copied before the runnable is queued, because selectedFriends is cleared
		// below, possibly before the runnable runs.
		final int count = selectedFriends.size();
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				QuestTask.notifyAction(ActivityTaskType.SOCIAL_ACTIVITY,Utility.toLowerCase(socialUser.networkSource), SocialActivityTask.SocialActivity.INVITE, count);
			}
		});
		
		for(SocialFriend friend :selectedFriends){
			// New pending requests start with REQUESTPENDING status and zero for both long values;
			// the click handler counts entries with this status against the free slots.
			PendingSocialNeighbor pendingNeighbor = new PendingSocialNeighbor(friend.userId , friend.networkSource , friend.networkUserId , friend.getNetworkUserName(), 0L, 0L , AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value, friend.picture , true);
			PendingSocialNeighbor.addPendingRequests(pendingNeighbor);
		}
		
		selectedFriends.clear();
		initFriends(friends);
	}

	/**
	 * Writes "text + count/max" onto the invite button using the maximum of the current network;
	 * if invites is above the maximum, the label is left unchanged. For example, with a maximum of
	 * 10 and 7 invites the label ends in "7/10", and with 12 it does not change.
	 */
	public void updateInviteButtonText(int invites) {
		int maxInvites = GameParameter.maxsocialinvites;
		if(social==SocialNetworkName.FACEBOOK) {
			maxInvites = GameParameter.maxfbinvites;
		}

		if ( inviteButton != null && invites <= maxInvites ) {
			int displayCount =  invites >= maxInvites ? maxInvites : invites;
			this.changeTextInTextImage(inviteButton, UiText.SOCIAL_INVITE_BUTTON_TEXT.getText() +displayCount+"/"+maxInvites);
		}
	}

	/**
	 * Puts players who have the game installed first, then those with a higher gameCount; for
	 * example, installed A with 2 games comes before uninstalled B with 9, and two installed
	 * friends with 5 and 3 games are ordered 5 then 3; equal pairs return 0.
	 */
	public static Comparator<SocialFriend> IaComparator = new Comparator<SocialFriend>() {
		@Override
		public int compare(SocialFriend o1, SocialFriend o2) {
			int ret = -1;
			if(o1.installed && !o2.installed) {
				return ret;
			} else if(o2.installed && !o1.installed) {
				return 1;
			}
			if(o1.gameCount > o2.gameCount)
				return ret;
			return o2.gameCount > o1.gameCount ? 1 : 0;
		}
	};
	
	@Override
	protected void pushRequiredTextureAssets() {
	}

	/**
	 * When no friends are loaded yet, it starts the request indicator, which the onSuccess
	 * runnable ends with onRequestFinish.
	 */
	@Override
	public boolean activate() {
		if(isEmpty()) {
			super.activate();
			BaseSocialNetwork.onRequestStart();
			return true;
		}
		return super.activate();
	}

	/**
	 * Results are used only while this popup is still open; the tabs are unlocked in every case.
	 */
	@Override
	public void onSuccess(final List<SocialFriend> result) {
		if(PopupGroup.findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET) != null) {
			// Only the first Facebook result is cached; later Facebook results are shown but do
			// not replace the cache.
			if(fbStaticFriends == null && social.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())){
				fbStaticFriends = result;
			}
			KiwiGame.setRunnable(new Runnable() {
				@Override
				public void run() {
					initFriends(result);
					BaseSocialNetwork.onRequestFinish();
				}
			});
		}
		this.networkTabs.touchable = true;
	}

	/**
	 * Unlocks the tabs and passes the error to the listener of the network widget for the current
	 * network.
	 */
	@Override
	public void onError(SocialErrors e) {
		this.networkTabs.touchable = true;
		socialNetworkWidget.getNetworkResponseListener(social,this).onError(e);
	}

	@Override
	public void onError(Exception e) {
		this.networkTabs.touchable = true;
		socialNetworkWidget.getNetworkResponseListener(social,this).onError(e);
	}
	
	/**
	 * Empties and drops the shared Facebook cache so that the next Facebook view asks the network
	 * again.
	 */
	public static void disposeOnFinish() {
		if(fbStaticFriends != null) {
			fbStaticFriends.clear();
			fbStaticFriends = null;
		}
	}
	
	public Container getButtonsContainer() {
		return buttonsContainer;
	}
	public void setButtonsContainer(Container buttonsContainer) {
		this.buttonsContainer = buttonsContainer;
	}
	/**
	 * Initialized at the declaration, so it exists before the constructor body runs
	 * initializeLayout, which fills it.
	 */
	private Container buttonsContainer = new Container();

	public SocialNetworkName getSocialNetwork(){
		return social;
	}
	
	/**
	 * Receives the network's reply to an invite send. As an inner class it works directly on the
	 * outer widget's tabs, friend list and counters, and uses parentWidget for the selection.
	 */
	private class SendAppRequestResponseListener implements SocialNetworkResponseListener<String> {
		public SocialInviteFriendsWidget parentWidget;

		public SendAppRequestResponseListener(SocialInviteFriendsWidget parent) {
			parentWidget = parent;
		}

		@Override
		public void onError(SocialErrors error) {
			networkTabs.touchable = true;
		}

		@Override
		public void onError(Exception error) {
			// An exception also clears the selection and rebuilds the grid, so no entry stays
			// ticked.
			networkTabs.touchable = true;
			if(parentWidget != null) {
				parentWidget.selectedFriends.clear();
				initFriends(parentWidget.friends);
			}
		}

		@Override
		public void onSuccess(String realResultObject) {
			networkTabs.touchable = true;
			if(parentWidget != null) {
				// The server call gets the selection before afterInviteSent clears it, so this
				// order must stay.
				ServerApi.SocialServerApi.inviteFriends(User.socialProfiles.get(social.getSocialNetworkSource()), parentWidget.selectedFriends, null);
				afterInviteSent();
				ATToastMessage.displayMessage(UiText.SOCIAL_REQUEST_SENT.getText());
			}
		}
	}
	
	/**
	 * Runs once login or registration on the network has finished: it stores the profile, updates
	 * the network tile in the parent SocialWidget and the HUD, ends the request indicator, reports
	 * the register quest action, and then asks for recommended friends.
	 */
	@Override
	public void onRegisterationComplete(SocialUser socUser) {
		this.socialUser = socUser;
		User.socialProfiles.put(SocialNetworkSource.get(this.socialUser.networkSource), socialUser);
		// Success needs both an active network login and a profile.
		boolean success = SocialNetwork.isLoggedIn(social) && (this.socialUser != null); 
		Actor actor = socialWidget.getWidget(WidgetId.SOCIAL_NETWORK_TILE.setSuffix(social.getName()).getName());
		if(actor != null && actor instanceof SocialNetworkWidget) {
			((SocialNetworkWidget)actor).showAuth(success,  this.socialUser);
		}
		if(KiwiGame.uiStage != null && KiwiGame.uiStage.activeModeHud != null)
			KiwiGame.uiStage.activeModeHud.onLoginSuccess();
		BaseSocialNetwork.onRequestFinish();
		
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				QuestTask.notifyAction(ActivityTaskType.SOCIAL_ACTIVITY, Utility.toLowerCase(socialUser.networkSource),SocialActivityTask.SocialActivity.REGISTER);
			}
		});
		if(socUser != null){
			requestFriendCall(social, true, null);
		}
	}
	@Override
	public void retryLogin(WidgetId buttonId) {
		this.click(WidgetId.SOCIAL_KIWI_TAB);
	}
	@Override
	public void onLoginSuccess(SocialUser result) {
		// Touchability is handled on the parent SocialWidget (see setTouchable); the queued
		// runnable also unlocks the SOCIAL_WIDGET popup once the request finishes.
		this.setTouchable(true);
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				BaseSocialNetwork.onRequestFinish();
				if(PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET) != null)
					PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET).touchable = true;
			}
		});
	}
	
	@Override
	public void setTouchable(boolean set) {
		this.socialWidget.touchable = set;
	}
	/**
	 * Handles the popup's buttons and tabs; all other ids go to PopUp.
	 */
	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId) {
		case RETURN_BUTTON:
		case CLOSE_BUTTON:
			// The selection is cleared and the grid rebuilt before closing, so no stale ticks
			// remain; RETURN closes only this popup, and CLOSE also closes the parent
			// SocialWidget.
			selectedFriends.clear();
			initFriends(friends);
			super.click(WidgetId.CLOSE_BUTTON);
			if(widgetId.equals(WidgetId.CLOSE_BUTTON))
				socialWidget.click(WidgetId.CLOSE_BUTTON);
			break;
		case SOCIAL_SELECT_ALL_BUTTON:
			toggleSelectAll();
			break;
		case SOCIAL_SEARCH_BY_ID_BUTTON:
			if(this.social.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())){
				PopupGroup.addPopUp(new FacebookSearchNeighborPopup(this));
			}
			else if(this.social.getName().equalsIgnoreCase(SocialNetworkName.KIWI.getName())){
				PopupGroup.addPopUp(new SocialSearchNeighborsPopup(this));
			}
			break;
		case SOCIAL_INVITE_SELECTED_BUTTON:
			// Checks the selection in order against the network's invite cap, then the free
			// neighbor slots, then the slots still free after pending requests; the first failing
			// check shows its popup and ends the send. The network is taken from an arbitrary
			// selected friend, so the selection is expected to come from one network.
			if(selectedFriends.size()>0){
				// invite cap per network, overridable by game parameter
				int maxInvites = 10;
				GameParameter maxInviteParam = AssetHelper.getGameParameter(GameParameter.GameParam.MAX_SOCIAL_INVITES.getKey());
				int user_invtsent = User.userSocialData.invitesSent;
				SocialFriend friend = (SocialFriend)selectedFriends.toArray()[0];
				if(friend.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())){
					maxInvites = 20;
					maxInviteParam = AssetHelper.getGameParameter(GameParameter.GameParam.MAX_FB_INVITES.getKey());
					user_invtsent = User.userSocialData.fbInvitesSent;
				}
				// A MAX_SOCIAL_INVITES or MAX_FB_INVITES game parameter replaces the default cap
				// of 10 (Kiwi) or 20 (Facebook); its value is parsed as an int.
				if(maxInviteParam != null){
					maxInvites = Integer.parseInt(maxInviteParam.value);
				}
				int pendingInvites = 0;
				// Counts sent requests that are still pending or newly pending on the current
				// tab's network; the loop is synchronized on PendingSocialNeighbor.class.
				synchronized(PendingSocialNeighbor.class){
					for(PendingSocialNeighbor nbr : PendingSocialNeighbor.neighborRequestsSent){
						if((nbr.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value || nbr.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWPENDING.value)
								&& nbr.networkSource.equalsIgnoreCase(social.getName())){
							pendingInvites++;
						}
					}
				}
				int freeSlots= User.getCollectableCount("inviteslotcollectable");
				if(friend.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())){
					freeSlots = Integer.MAX_VALUE;
				}
				boolean enableInvite = true;
				// The cap limits what may still be sent: with a cap of 10 and 7 already sent, at
				// most 3 friends may be selected, and selecting 4 shows the too-many-invites
				// popup.
				if(selectedFriends != null && selectedFriends.size() > maxInvites - (user_invtsent)){
					SocialGenericSmallPopUp.getPopup(WidgetId.MAX_INVITE_POPUP, UiText.MANY_INVITES.getText(),UiText.MANY_INVITES_DESC.getText(),null);
					enableInvite = false;
				}
				if(freeSlots <= 0 && enableInvite){
					MaxInvitesReachedPopUp.getPopup(WidgetId.MAX_INVITE_POPUP,UiText.ZERO_SLOTS.getText(),UiText.ZERO_SLOTS_DESC.getText(),UiText.BUY_SLOTS.getText());
					enableInvite = false;
				}
				// Pending requests already take slots: with 5 free slots and 3 pending, only 2 may
				// be selected; if none are pending, the popup puts the free-slot count in place of
				// "#".
				if(selectedFriends != null && selectedFriends.size() > freeSlots - pendingInvites && enableInvite){	
					if(pendingInvites != 0){
						MaxInvitesReachedPopUp.getPopup(WidgetId.MAX_INVITE_POPUP, UiText.MANY_INVITES.getText(),"You have "+freeSlots+" open Neighbor slots and have already sent "+ pendingInvites+" invites today. Send more tomorrow or open more slots!","BUY SLOTS");
					}
					else{
						MaxInvitesReachedPopUp.getPopup(WidgetId.MAX_INVITE_POPUP,"Too Many Invites",UiText.MORE_SLOTS_DESC.getText().replaceAll("#", freeSlots + ""),UiText.BUY_SLOTS.getText());
					}
					enableInvite = false;
				}
				// Any failed check resets the selection and disables the invite button until the
				// player selects again.
				if(!enableInvite){
					selectedFriends.clear();
					initFriends(friends);
					getButtonsContainer().disableButton(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);
					break;
				}

				// The button is disabled while the send runs so it cannot be pressed twice; the
				// listener updates state on success. Without a login, a re-login popup is shown
				// whose text has "Facebook" replaced by the current network's name.
				if(SocialNetwork.isLoggedIn(social)) {
					SendAppRequestResponseListener appRequestListener = new SendAppRequestResponseListener(this);
					SocialNetwork.inviteFriends(social, selectedFriends, appRequestListener);
					getButtonsContainer().disableButton(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);
				} else {
					SocialGenericSmallPopUp reloginPopup = new SocialGenericSmallPopUp(WidgetId.RELOGIN_POPUP, UiText.RELOGIN_TITLE.getText(), UiText.RELOGIN_TEXT.getText().replace("Facebook", social.getName()));
					PopupGroup.addPopUp(reloginPopup);
				}
			}
			
			break;
		case SOCIAL_FB_TAB:{
			// Both tab cases clear the selection and the lists, lock the tabs, and call refresh
			// with the stored profile of the chosen network.
			refreshButtons();
			if(content != null) {
				content.clear(); 
			} if(friendsContainer != null) {
				friendsContainer.clear();
			}
			this.networkTabs.touchable = false;
			SocialUser su = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.FACEBOOK.getName()));
			
			refresh(SocialNetworkName.FACEBOOK,su);
			break;
		}
		case SOCIAL_KIWI_TAB: {
			refreshButtons();
			if(content != null) {
				content.clear(); 
			} if(friendsContainer != null) {
				friendsContainer.clear();
			}
			this.networkTabs.touchable = false;
			SocialUser socialuser = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.KIWI.getName()));
			this.refresh(SocialNetworkName.KIWI,socialuser);
			break;
		}
		default:
			super.click(widgetId);
			break;
		}
	}
	
	public void enableSendInviteButton(){
		this.getButtonsContainer().enableButton(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);
	}
	
	public void disableSendInviteButton(){
		Container cont = this.getButtonsContainer();
		WidgetId inviteButtonId = this.widgetId;
		cont.disableButton(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);
	}
	
	private boolean selectAllOption() {
		return !social.equals(SocialNetworkName.FACEBOOK);
	}
	
	/**
	 * Facebook and any network other than Kiwi get the Kiwi title.
	 */
	private UiText getPopupTitle(){
		UiText title;
		switch(social){
		      case FACEBOOK:
		    	  title =  UiText.FACEBOOK_INVITE_POPUP_TITLE;
		    	  break;
		      case KIWI:
	    		  title =  UiText.KIWI_INVITE_POPUP_TITLE;
		    	  break;
		      default:
		    	  title = UiText.KIWI_INVITE_POPUP_TITLE;
		}
		return title;
	}
	
	/**
	 * Builds the title, the return button, a 752x380 scaled content panel and the row of
	 * select-all, invite and search buttons. The invite button starts disabled until a friend is
	 * selected. The network tabs are then built and added last.
	 */
	private void initializeLayout(WidgetId widgetId){
		UiText title = getPopupTitle();
		Cell<Container> titleCell = initTitleAndCloseButton(Utility.toUpperCase(title.getText()),skin.getStyle(LabelStyleName.BOLD_32_BLACK.getName(), Label.LabelStyle.class),UiAsset.CLOSE_BUTTON,UiAsset.CLOSE_BUTTON_H);
		titleCell.expand(true, false);
		titleCell.padLeft(Config.scale(60));
		Cell<Button> returnButtonsCell = addImageButton(UiAsset.SHOP_RETURN_BUTTON, UiAsset.SHOP_RETURN_BUTTON_H, WidgetId.RETURN_BUTTON);
		returnButtonsCell.left().padTop(-60).padLeft(30);
		content = new Container();				
		Image mainBrownBg = new Image(UiAsset.getNinePatchWindowBackGround());
		mainBrownBg.width = Config.scale(752);
		mainBrownBg.height = Config.scale(380);
		content.addActor(mainBrownBg);
		content.setDimensions(mainBrownBg.width, mainBrownBg.height);
		add(content);
		UiAsset button = UiAsset.BUTTON_LARGE;
		UiAsset button_h = UiAsset.BUTTON_LARGE_H;
		getButtonsContainer().addTextButton(button, button_h, WidgetId.SOCIAL_SELECT_ALL_BUTTON, "SELECT ALL", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).expand().left().padLeft(40);
		getButtonsContainer().addTextButton(button, button_h, WidgetId.SOCIAL_INVITE_SELECTED_BUTTON, "INVITE SELECTED", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).expand().right().padRight(15);
		getButtonsContainer().addTextButton(button, button_h, WidgetId.SOCIAL_SEARCH_BY_ID_BUTTON, "SEARCH BY ID", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).expand().right().padRight(25);
		add(getButtonsContainer()).fill().pad(10);
		// This cell is the one whose label updateInviteButtonText rewrites later.
		inviteButton = getButtonsContainer().getCell(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);
		this.getButtonsContainer().setListener(this);	
		this.getButtonsContainer().disableButton(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);
		
		int maxInvites = GameParameter.maxsocialinvites;
		int kiwa_invitesSent = User.userSocialData.invitesSent;
		int fb_invitesSent = 0, fb_maxInvites = 0;
		if(social ==SocialNetworkName.FACEBOOK) {
			fb_invitesSent= User.userSocialData.fbInvitesSent;
			fb_maxInvites = GameParameter.maxfbinvites;
		}
		
		initNetworkTabs(widgetId);
		// If the content panel is centered vertically, its top edge is at (height +
		// content.height)/2, so this puts the top of the tab column 20 scaled units below that
		// edge.
		networkTabs.y = (height+content.height)/2 - networkTabs.height - Config.scale(20);
		addActor(networkTabs);
	}
	
	/**
	 * Builds the tab column only once; the Facebook tab is added only when Facebook is enabled.
	 * ContainerGroup gets this widget and the tabs that were added. The chosen tab is then
	 * deactivated, which requires its cell to exist, so a Facebook id here needs Facebook to be
	 * enabled.
	 */
	private void initNetworkTabs(WidgetId selectedTab) {
		if(this.networkTabs == null) {
			this.networkTabs =  new VerticalContainer(UiAsset.SHOP_TAB_RESOURES.getWidth(),UiAsset.SHOP_TAB_RESOURES.getHeight()* 2) ;
			FriendContainer.ContainerStyle containerStyle = new FriendContainer.ContainerStyle(UiAsset.SHOP_TAB_RESOURES_D, UiAsset.SHOP_TAB_RESOURES_H, UiAsset.SHOP_TAB_RESOURES);
			FriendContainer fbTab = new TabFriendContainer(containerStyle,SocialNetworkName.FACEBOOK,  WidgetId.SOCIAL_FB_TAB,false);
			if(Config.FACEBOOK_ENABLED) {
				this.networkTabs.add(fbTab).align(Integer.valueOf(8));
			}
			FriendContainer kiwiTab = new TabFriendContainer(containerStyle, SocialNetworkName.KIWI, WidgetId.SOCIAL_KIWI_TAB,false);
			this.networkTabs.add(kiwiTab).align(Integer.valueOf(8));
			if(Config.FACEBOOK_ENABLED) {
				this.networkGroup = new ContainerGroup(this,fbTab,kiwiTab); 
			} else {
				this.networkGroup = new ContainerGroup(this,kiwiTab);
			}
		}
		switch(selectedTab) {
		case SOCIAL_FB_TAB:
		case SOCIAL_KIWI_TAB:
			TabFriendContainer container = (TabFriendContainer) this.networkTabs.getCell(selectedTab.getName()).getWidget();
			container.deactivateContainer();
			break;
		default:
			break;

		}
	}
}
