/*
 * Shows a full-screen social popup with a column of four tabs (inbox, gift neighbors, visit
 * neighbors, add neighbors), each tied to a SocialContent panel that is drawn into one shared
 * content area above a shared bottom button strip. Clicking a tab runs TabContainer.activate,
 * which sets the popup title, empties both shared containers, may rebuild the panel, records the
 * tab in lastSelectedTab and lets the panel add its own bottom buttons. Item widgets pass their
 * clicks to their panel, which stores the clicked target and forwards the id to its listener. When
 * opened from the HUD, activate also decides whether to fetch new social notifications. The static
 * isRefreshed flag and neighbourList are shared by every instance.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.social.ATKiwirefreshNotifications;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ContainerGroup;
import com.draviria.animaltown.ui.common.FriendContainer;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

public class SocialWidget extends PopUp {

	/**
	 * The tab whose panel is showing; TabContainer.click compares against it to skip rebuilding
	 * the same tab, and TabContainer.activate updates it only for tabs that have a panel.
	 */
	private TabContainer lastSelectedTab;
	private Container contentContainer;
	private Container bottomContainer;
	/**
	 * Reset to false when the popup closes; while true, activate does not start a notification
	 * refresh.
	 */
	public static boolean isRefreshed = false;
	ContainerGroup leftMenuGroup;	
	public boolean isFromActiveModHud = false;
	SocialManageNeighbourPopup manageNeighbourPopup = null;
	/**
	 * Reassigned by every initializeLeftMenu call, so it holds the list of the most recently built
	 * widget; disposeOnFinish clears it.
	 */
	public static SocialNeighborList neighbourList;

	public SocialWidget() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SOCIAL_WIDGET);
		initializeLayout();
	}
	
	public void setLastSelectedTab(TabContainer lastSelTab){
		lastSelectedTab =  lastSelTab;
	}

	/**
	 * Opens the invite popup when already logged in to Facebook, otherwise the connect popup.
	 */
	public static void showFbDialogue (){
		if (SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK)){
			PopupGroup.addPopUp(new SocialInviteFriendsNewsWidget(SocialNetworkName.FACEBOOK));				
		}
		else {
			PopupGroup.addPopUp(new SocialConnectWidget(SocialNetworkName.FACEBOOK));
		}
	}
	@Override 
	public boolean activate(){
		// Clicks the first tab (inbox, by the order given to ContainerGroup) before
		// super.activate, so a panel is always shown; containerList must not be empty.
		FriendContainer firstContainer = leftMenuGroup.containerList.get(0);
		firstContainer.click(firstContainer, 0,0);

		
		boolean ret = super.activate();
		if(isFromActiveModHud){
			boolean torefresh = false;
			String refreshFlag = "";
			
			// With neither a KIWI nor a FACEBOOK profile there is nothing to refresh.
			if(User.socialProfiles.get(SocialNetworkSource.KIWI) == null && User.socialProfiles.get(SocialNetworkSource.FACEBOOK)== null)
				torefresh = false;
			else{
			if(User.getUserPreferences() != null)
					refreshFlag = User.getUserPreferences().getString("refresh_user_social_data");
			
			// The preference "refresh_user_social_data" forces a refresh when it equals "true",
			// ignoring case.
			if(User.getUserPreferences() != null && (refreshFlag != null && refreshFlag.equalsIgnoreCase("true")))
					torefresh = true;
				else if(User.getUserPreferences() != null){
					// Times are in seconds. A missing "socialrefreshtime" defaults to now, giving
					// a difference of 0. Example: stored 1000, now 1600, window 600 gives 600 >=
					// 600, so it refreshes. A non-numeric stored value makes parseLong throw.
					long time = System.currentTimeMillis()/1000;
					long lastrefreshTime = Long.parseLong(User.getUserPreferences().getString("socialrefreshtime", time+""));
					long timediff = time - lastrefreshTime;
					if (timediff >= GameParameter.refreshSocialDataWindow)
						torefresh = true;				
				}
			}
			
			// Cleared each time so a later activate that does not come from the HUD skips this
			// check.
			isFromActiveModHud = false;
			// onRequestStart is called before the refresher starts its request; the refresher is
			// given this widget.
			if(torefresh && !isRefreshed){
				BaseSocialNetwork.onRequestStart();
				ATKiwirefreshNotifications refreshSocial = new ATKiwirefreshNotifications(this); 
				refreshSocial.getNewSocialNotifications();
			}
		}
		return ret; 
	}
	
	/**
	 * The popup is added only if no popup with the SOCIAL_WIDGET id is already in the group. The
	 * first tab whose name matches the id's name is clicked; with no match the current tab stays.
	 * It returns true in every case.
	 */
	public boolean activateAndOpenTab(WidgetId tabWidgetId){
		if(PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET) == null)
			PopupGroup.addPopUp(this);
		
		for (FriendContainer tabContainer : leftMenuGroup.containerList) {
			if (tabContainer.name.equals(tabWidgetId.getName())) {
					tabContainer.click(tabContainer, 0, 0);
					break;
				}
			
		}
		return true;
	}
	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	private void initializeLayout() {
		initTitleAndCloseButton("", UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H).expand(true, false);

		OverlayContainer mainContainer = new OverlayContainer();
		
		// Content area and its background are both 598 by 323.
		contentContainer = new Container(598, 323); 
		Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = 598;
		backGroundImage.height = 323;
		contentContainer.addActor(backGroundImage);
		
		// Offsets the content area by the tab width plus 8 so it sits to the right of the tab
		// column; mainContainer's size adds the same two widths.
		int contentContainerX = UiAsset.SHOP_TAB_RESOURES_D.getWidth() + 8;
		mainContainer.add(contentContainer, contentContainerX, 0).padRight(20);

		VerticalContainer leftContainer = initializeLeftMenu();
		mainContainer.add(leftContainer, 0, 5);
		
		mainContainer.size(contentContainerX + 598, 323);
		add(mainContainer).expand().top();
		
		bottomContainer = new Container();
		// Buttons in the bottom strip, such as MANAGE_NEIGHBOUR_BUTTON, report to this widget's
		// click.
		bottomContainer.setListener(this);
		add(bottomContainer).fill().pad(10).padLeft(100);
	}

	private VerticalContainer initializeLeftMenu() {
		// Tall enough for four tabs.
		VerticalContainer leftMenu = new VerticalContainer(UiAsset.SHOP_TAB_RESOURES.getWidth(), UiAsset.SHOP_TAB_RESOURES_D.getHeight() * 4);
		
		FriendContainer.ContainerStyle style = new FriendContainer.ContainerStyle(UiAsset.SHOP_TAB_RESOURES_D, UiAsset.SHOP_TAB_RESOURES_H, UiAsset.SHOP_TAB_RESOURES);
		
		TabContainer inbox = new TabContainer(style, WidgetId.SOCIAL_INBOX,  UiAsset.SOCIAL_ICON_INBOX, UiAsset.SOCIAL_ICON_INBOX_D, "INBOX", new SocialRequestList());
		leftMenu.add(inbox).align(8);		
		
		TabContainer gifts = new TabContainer(style, WidgetId.SOCIAL_GIFTS,  UiAsset.SOCIAL_ICON_GIFTS, UiAsset.SOCIAL_ICON_GIFTS_D, "GIFT NEIGHBORS", new SocialGiftList());
		leftMenu.add(gifts).align(8);
		
		// Kept in the static field so disposeOnFinish can reach it.
		neighbourList =  new SocialNeighborList();
		
		TabContainer friends = new TabContainer(style, WidgetId.SOCIAL_FRIENDS,  UiAsset.SOCIAL_ICON_FRIENDS, UiAsset.SOCIAL_ICON_FRIENDS_D, "VISIT NEIGHBORS", neighbourList);
		leftMenu.add(friends).align(8);
		
		// refresh is false, so activate skips the general rebuild for this tab; its
		// SocialNetworkList branch rebuilds it anyway.
		TabContainer invites = new TabContainer(style, WidgetId.SOCIAL_INVITES,  UiAsset.SOCIAL_ICON_INVITE, UiAsset.SOCIAL_ICON_INVITE_D, "ADD NEIGHBORS", new SocialNetworkList(true, this), false);
		leftMenu.add(invites).align(8);
		
		// activate and activateAndOpenTab read this group's containerList; index 0 is the inbox
		// tab.
		leftMenuGroup = new ContainerGroup(inbox, gifts, friends, invites);
		return leftMenu;
	}

	/**
	 * Base for tab panels. The constructor builds the layout at once, except for
	 * SocialNeighborList, which first gets its layout from refresh. refresh empties the panel and
	 * builds it again.
	 */
	public abstract static class SocialContent<Target> extends Container{

		protected SocialContent() {
			if(!(this instanceof SocialNeighborList))
				initializeLayout();
		}
		protected abstract void initializeLayout(); 
		
		/**
		 * Setting parentWidget first is what lets the child's clicks reach this panel.
		 */
		protected Cell addToContainer(SocialContentWidget childWidget, Table parentContainer){
			childWidget.parentWidget = this;
			return parentContainer.add(childWidget);
		}
		
		protected void refresh(){
			clear();
			initializeLayout();
		}
		
		public Target lastSelectedTarget;
		/**
		 * Stores the target even when there is no listener; the id is forwarded only when one is
		 * set.
		 */
		protected void click(WidgetId widgetId, Target target){ 
			lastSelectedTarget = target;
			if(getListener() != null)
				getListener().click(widgetId);
		}
		
		/**
		 * Hook for panels that add buttons to the shared bottom strip; by default it adds nothing.
		 */
		protected void addContentToBottomContainer(Container bottomContainer){}
	}
	
	/**
	 * One item in a panel. The first constructor sizes it to the tile asset. Both constructors
	 * build the layout at once, except for SocialNeighborWidget, and register the widget as its
	 * own listener, so its clicks pass to parentWidget; parentWidget must be set through
	 * addToContainer before any click.
	 */
	public static abstract class SocialContentWidget<Target> extends VerticalContainer implements IClickListener{

		protected WidgetId lastClickedWidgetId;
		protected SocialContent parentWidget;
		protected Target target;
		
		public SocialContentWidget(WidgetId widgetId, Target target) {
			super(widgetId);
			width = UiAsset.BACKGROUND_TILE_ITEM.getWidth();
			this.width((int)width);
			height  = UiAsset.BACKGROUND_TILE_ITEM.getHeight();
			this.height((int)height);
			this.target = target;
			
			if(!(this instanceof SocialNeighborWidget))
					initializeLayout();
			
			setListener(this);
		}
		
		public SocialContentWidget(UiAsset bgAsset, Target target, WidgetId widgetId) {
			super(bgAsset, widgetId);
			this.target = target;
			
			if(!(this instanceof SocialNeighborWidget))
				initializeLayout();
			
			setListener(this);
		}

		@Override
		public void focus() { } 

		@Override
		public void unfocus() { }
		
		protected abstract void initializeLayout();
		
		@Override
		public void click(WidgetId widgetId){
			lastClickedWidgetId = widgetId;
			parentWidget.click(widgetId, this);
		}
	}
	
		
	/**
	 * Closing resets isRefreshed before the base close. Managing neighbors opens the manage popup
	 * only when there is more than one neighbor; otherwise it shows a "NO NEIGHBOR!" notice. Any
	 * other id goes to the base class.
	 */
	@Override
	public void click(WidgetId widgetId) {
		
		switch(widgetId){
			case CLOSE_BUTTON:
				isRefreshed = false;
				super.click(widgetId); 
				break;
				
			case MANAGE_NEIGHBOUR_BUTTON:
				if(SocialNeighbor.getNeighborSize()>1)
					getManageNeighbourPopup();
				else
					SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_USER_NOT_FOUND_POPUP, "NO NEIGHBOR!", UiText.SOCIAL_NO_NEIGHBOR_TO_MANAGE, "OKAY");
				break;
			default:
				super.click(widgetId);	
		}
	}
	
	public void getManageNeighbourPopup(){
		manageNeighbourPopup= new SocialManageNeighbourPopup(this);
		PopupGroup.addPopUp(manageNeighbourPopup);
	}
	
	/**
	 * Clears the shared list only if a widget has created it.
	 */
	public static void disposeOnFinish (){
		if(neighbourList != null){
			neighbourList.clear();		
		}
		
	}

	/**
	 * A left-menu tab. As an inner class it reads and writes the enclosing widget's content and
	 * bottom containers and its lastSelectedTab. It shows the down icon while active and at
	 * creation, and the up icon once deactivated.
	 */
	public class TabContainer extends FriendContainer{
		
		private Container imageContainer; 
		private UiAsset iconUpAsset;
		private UiAsset iconDownAsset;
		private SocialContent contentObj;
		private String title;
		private boolean refresh = true;
		
		public TabContainer(ContainerStyle style, WidgetId widgetId, UiAsset iconUpAsset, UiAsset iconDownAsset, String title, SocialContent contentObj, boolean refresh){
			super(style, widgetId);
			this.iconUpAsset = iconUpAsset;
			this.iconDownAsset = iconDownAsset;
			this.contentObj = contentObj;
			this.title = title;
			this.refresh  = refresh;
			initializeLayout();
		}
		
		public TabContainer(ContainerStyle style, WidgetId widgetId, UiAsset iconUpAsset, UiAsset iconDownAsset, String title, SocialContent contentObj){
			this(style, widgetId, iconUpAsset, iconDownAsset, title, contentObj, true);
		}

		private void initializeLayout() {
			imageContainer = new Container(iconDownAsset);
			imageContainer.touchable = false;
			add(imageContainer).expand();
		}

		@Override  
	public void click(Actor actor, float x, float y){
			// Clicking the tab already shown skips the rebuild but still passes the click to the
			// base class.
			if(this != lastSelectedTab)
				activate(); 
			super.click(actor, x, y);
		}

		@Override
		public void deactivateContainer() {
			imageContainer.setBackground(iconUpAsset); 
			super.deactivateContainer();
		}

		@Override
		public void activateContainer() {		
			imageContainer.setBackground(iconDownAsset);			
			super.activateContainer();		
		}
		
		/**
		 * Order matters: the title and both containers are reset before the panel and its buttons
		 * are added again. With no panel, only the title changes and both areas are left empty.
		 */
		@Override
		public boolean activate (){
			SocialWidget.this.setTitle(title);
			contentContainer.clear();
			bottomContainer.clear();
		
			if (contentObj != null){
				if (refresh) contentObj.refresh();
				TabContainer container = lastSelectedTab;
				lastSelectedTab = this;
				contentContainer.add(contentObj).expand().padLeft(20).padRight(20).left();
			
				// The visit tab gets a manage button, enabled only when there is more than one
				// neighbor, the same rule click applies.
				if((contentObj instanceof SocialNeighborList)){
					bottomContainer.addTextButton(UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE_H, UiAsset.BUTTON_XLARGE, WidgetId.MANAGE_NEIGHBOUR_BUTTON, UiText.SOCIAL_MANAGE_NEIGHBORS.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE), true).padLeft(80);				
						if(SocialNeighbor.getNeighborSize() > 1)
							bottomContainer.enableButton(WidgetId.MANAGE_NEIGHBOUR_BUTTON);
						else
							bottomContainer.disableButton(WidgetId.MANAGE_NEIGHBOUR_BUTTON);
				}
				
				if((contentObj instanceof SocialNetworkList)){
					contentObj.refresh();
					
					//auto invite/connect facebook friend for FB if not yet done
					SocialUser user = User.socialProfiles.get(SocialNetworkSource.FACEBOOK);
					// Shows the Facebook invite popup only when Facebook is enabled, a profile
					// exists, the user is logged in and no guided task has focus. An existing
					// invite popup is reused. Returning here skips addContentToBottomContainer and
					// super.activate.
					if (Config.FACEBOOK_ENABLED && user != null && SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK)
							&& !KiwiGame.uiStage.getGuidedTaskGroup().hasFocusedTask()) {
						SocialInviteFriendsWidget friendsInviteWidget = (SocialInviteFriendsWidget) PopupGroup.findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
						if(friendsInviteWidget == null)
							friendsInviteWidget = new SocialInviteFriendsWidget(SocialNetworkName.FACEBOOK, user, true, null, KiwiGame.uiStage.activeModeHud.getSocialWidget());
						PopupGroup.addPopUp(friendsInviteWidget);
						return true;
					}
				}
					
				
				// The inbox panel is rebuilt here whatever the refresh flag is.
				if((contentObj instanceof SocialRequestList))
					contentObj.refresh();
			
				// Runs for every tab with a panel that reaches this point, after the panel is
				// placed.
				contentObj.addContentToBottomContainer(bottomContainer);
			}
			return super.activate();
		}
	}
	
}
