/*
 * Shows a full-screen popup in which the player picks neighbours to ask for one collectable. The
 * constructor builds the fixed parts once: a title row with the collectable's image and name, a
 * content panel of fixed size, and a button row. Each activate() rebuilds the neighbour grid
 * inside that panel. The inner tile class adds or removes its neighbour in the shared
 * selectedNeighbors set and enables or disables the request button. Pressing the request button
 * sends one request to every neighbour in the set, empties the set, rebuilds the grid and opens a
 * SocialRequestSentPopup.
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
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.SocialNeighbor;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SocialRequestCollectablesPopup extends PopUp{
	private Container contentContainer;
	private Container neighborsContainer;
	/**
	 * Neighbours currently ticked; only the tiles' setSelected override adds or removes entries,
	 * and a sent request empties it.
	 */
	private Set<SocialNeighbor> selectedNeighbors = new HashSet<SocialNeighbor>();
	/**
	 * Flipped on every select-all press rather than read back from the tiles, so a second press
	 * deselects the tiles the first press selected.
	 */
	private boolean allSelected = false;
	/**
	 * Created at field initialisation so the tile instances can enable and disable the request
	 * button inside it.
	 */
	Container buttonsContainer = new Container();

	private Collectable collectable;

	public SocialRequestCollectablesPopup(Collectable collectable) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SOCIAL_REQUEST_COLLECTABLES_WIDGET);
		this.collectable = collectable;
		initializeLayout();
	}

	private void toggleSelectAll(){
		allSelected = !allSelected;
		for (Actor actor : neighborsContainer.getActors()){
			Group group = (Group) actor;
			for(Actor neighborActor : group.getActors()){
				// Each child of neighborsContainer is assumed to be a group. Only its neighbour
				// tiles are toggled; other children, such as the placeholder's images, are skipped.
				if (!(neighborActor instanceof SelectRequestNeighborContainer))
					continue;
				SelectRequestNeighborContainer sContainer = (SelectRequestNeighborContainer)neighborActor;
				// Tiles whose neighbour cannot be requested are left as they are; they were
				// already marked selected, without a tick, when they were built.
				if (SocialNetwork.canRequest(sContainer.socialNeighbor)) 
					sContainer.setSelected(allSelected);
			}
		}
	}

	private void initNeighbors() {
		// Clearing first keeps repeated activations from stacking a second scroll pane in the
		// panel.
		contentContainer.clear();
		neighborsContainer = new Container();
		FlickScrollPane friendsScrollPane = new FlickScrollPane(neighborsContainer);		
		
		// Fetched again on every rebuild, so a neighbour who was just sent a request shows up with
		// its locked state.
		List<SocialNeighbor> eligibleNeighbors = SocialNetwork.getEligibleNeighborsForRequest(collectable);
		if(eligibleNeighbors != null && eligibleNeighbors.size() > 0) {
			// Neighbours are packed two to a column, at indices i and i+1; five neighbours give
			// the columns (0,1), (2,3) and (4).
			for(int i = 0; i < eligibleNeighbors.size(); i+=2) {
				VerticalContainer friendGroup = new VerticalContainer();
				friendGroup.add(new SelectRequestNeighborContainer(eligibleNeighbors.get(i), false)).expand().top();
				if (i+1 < eligibleNeighbors.size())
					friendGroup.add(new SelectRequestNeighborContainer(eligibleNeighbors.get(i+1), false)).padTop(10).expand().top();
				neighborsContainer.add(friendGroup).expandY().top().padLeft(10);
			}
		} else {
			// A null or empty list gets one placeholder tile with id -1; isDefault true makes it
			// show only the default picture and no tick.
			neighborsContainer.add(new SelectRequestNeighborContainer(new SocialNeighbor(-1L, "KIWI","","","" ),true));
		}
		// The scroll pane is 20 smaller than the panel in each dimension, so with the 10 padding
		// it stays inside the background.
		contentContainer.add(friendsScrollPane).expand().size((int)contentContainer.width - 20, (int)contentContainer.height - 20).pad(10).padTop(20);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId){
		case  SOCIAL_SELECT_ALL_BUTTON:
			toggleSelectAll();
			break;
		case SOCIAL_REQUEST_COLLECTABLES_BUTTON:
			SocialNetwork.giftNeighbors(selectedNeighbors, collectable.getSocialReceivableGift(), null, PendingSocialGift.PendingSocialGiftStatus.GIFTREQUEST.getValue());
			// The set is emptied because the request went out; the grid rebuild replaces every
			// tile, so no tick outlives the send.
			selectedNeighbors.clear();
			initNeighbors();
			PopupGroup.addPopUp(new SocialRequestSentPopup("Requests Sent!"));
			// Nothing is selected after the rebuild, so the button stays disabled until a tile is
			// ticked again.
			buttonsContainer.disableButton(WidgetId.SOCIAL_REQUEST_COLLECTABLES_BUTTON);
			break;
		case SOCIAL_ADD_NEIGHBOR:
			// Both this popup and any open building-completion popup are stashed before the invite
			// tab opens.
			stash();
			PopUp popup = PopupGroup.findPopUp(WidgetId.COMPLETE_BUILDING_POPUP);
			if(popup != null) {
				popup.stash();
			}
			KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_INVITES);
		// The SOCIAL_ADD_NEIGHBOR case has no break, so it runs on into this branch and the base
		// click also gets that id.
		default:
			super.click(widgetId);
			break;
		}
	}

	private void initializeLayout() {
		Container titleContainer = new Container();
		TextureAssetImage collectableImage = new TextureAssetImage(collectable.getDooberTextureAsset());

		titleContainer.add(collectableImage).left().padLeft(20).padTop(10);

		Label titleLabel = new Label(UiText.SOCIAL_REQUEST_COLLECTABLES_POPUP_TEXT.getText() +" "+ Utility.toUpperCase(collectable.getName()), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), POPUP_TITLE);
		titleContainer.add(titleLabel).expand();

		Cell<Button> closeButtonCell = titleContainer.addImageButton(UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, WidgetId.CLOSE_BUTTON);
		closeButtonCell.right().padRight(10).padTop(4);
		this.add(titleContainer).expandX().fillX().top().padBottom(10);

		titleContainer.setListener(this);
		contentContainer = new Container();
		Image mainBrownBg = new Image(UiAsset.getNinePatchWindowBackGround());
		mainBrownBg.width = Config.scale(752);
		mainBrownBg.height = Config.scale(380);
		contentContainer.setDimensions(mainBrownBg.width,mainBrownBg.height);
		contentContainer.addActor(mainBrownBg);
		add(contentContainer).expand().top();

		// Read once at construction. Only a non-null empty list gets the single add-neighbours
		// button; a null or non-empty list gets select-all and request.
		List<SocialNeighbor> eligibleNeighbors = SocialNetwork.getEligibleNeighborsForRequest(collectable);
		if(eligibleNeighbors != null && eligibleNeighbors.size() == 0) {
			buttonsContainer.addTextButton(UiAsset.SOCIAL_SELECT_BUTTON, UiAsset.SOCIAL_SELECT_BUTTON_H, WidgetId.SOCIAL_ADD_NEIGHBOR, "Add Neighbors", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE), true).expand().center().padLeft(10);
		}
		else{
			buttonsContainer.addTextButton(UiAsset.SOCIAL_SELECT_BUTTON, UiAsset.SOCIAL_SELECT_BUTTON_H, WidgetId.SOCIAL_SELECT_ALL_BUTTON, "SELECT ALL", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE), true).expand().left().padLeft(10);
			buttonsContainer.addTextButton(UiAsset.SOCIAL_SELECT_BUTTON, UiAsset.SOCIAL_SELECT_BUTTON_H, WidgetId.SOCIAL_REQUEST_COLLECTABLES_BUTTON, "REQUEST ITEM", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE), true).expand().right().padRight(10);
			// Starts disabled because no tile is selected yet; a tile's setSelected enables it.
			buttonsContainer.disableButton(WidgetId.SOCIAL_REQUEST_COLLECTABLES_BUTTON);
		}
		add(buttonsContainer).fill().pad(10);
		buttonsContainer.setListener(this);
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
	
	@Override
	public boolean activate(){
		// The grid is rebuilt before the base activation, so the popup opens with current request
		// eligibility.
		initNeighbors();
		return super.activate();
	}
	
	/**
	 * One neighbour tile. When isDefault is true it is the placeholder for an empty list.
	 */
	private class SelectRequestNeighborContainer  extends SelectNeighborContainer{

		private SocialNeighbor socialNeighbor;
		private boolean isDefault;

		public SelectRequestNeighborContainer(SocialNeighbor socialNeighbor, boolean isDefault) {
			super(socialNeighbor, WidgetId.SOCIAL_INVITE_BUTTON);
			this.socialNeighbor = socialNeighbor;
			this.isDefault = isDefault;
			// Runs only after both fields are assigned, because the overridden layout reads them.
			initializeLayout();
		}

		@Override
		public void initializeLayout(){
			// Used both to scale the picture and to size its cell.
			float scale = 0.454545454545454545454545454545f;

			if(isDefault) {
				TextureAssetImage friendImage = new TextureAssetImage(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE_2);
				add(friendImage).size((int)(friendImage.width*scale), (int)(friendImage.height*scale)).expand().padRight(5).padBottom(10);
				row();
			} else {
				asset = AssetHelper.getAsset(socialNeighbor.picture);
				boolean friendImageFound = true;

				String friendGender = AssetHelper.getGenderFromProfilePic(socialNeighbor.picture);
				// Defaults to the male background; a gender of "m" keeps it, any other non-null
				// gender picks the female one, and a missing picture asset switches it to the
				// default background.
				UiAsset friendBackground = UiAsset.PROFILE_PIC_BACKGROUND_M;

				if(friendGender != null) {
					if(friendGender.equals("m"))
						friendBackground = UiAsset.PROFILE_PIC_BACKGROUND_M;
					else
						friendBackground = UiAsset.PROFILE_PIC_BACKGROUND_F;
				}
				if(asset != null) {
					friendImage = new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset() , true);
				}
				else{
					friendImage = new TextureAssetImage(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE);
					friendImageFound = false;
				}
				friendImage.scaleY = scale;
				friendImage.scaleX = scale;
				if(!friendImageFound) {
					friendBackground = UiAsset.PROFILE_PIC_BACKGROUND_DEFAULT;
				}
				Container friendImageContainer = new Container();
				friendImageContainer.width = 60;
				friendImageContainer.height = 50;
				TextureAssetImage backGround = new TextureAssetImage(friendBackground);
				backGround.scaleX = 100/180f;
				backGround.scaleY = 25/50f;
				friendImageContainer.addActor(backGround);
				// When no picture asset is found, only the background is shown, but the cell is
				// still sized from the default image.
				if(friendImageFound) {
					friendImageContainer.addActor(friendImage);
				}

				add(friendImageContainer).size((int)(friendImage.width*scale), (int)(friendImage.height*scale)).expand().padTop(10).padRight(10);
				row();

				// Names longer than 10 characters are cut to their first 10; a 14-character name
				// shows its first 10.
				String displayName = socialNeighbor.getNetworkUserName().length() > 10 ? socialNeighbor.getNetworkUserName().substring(0, 10) : socialNeighbor.getNetworkUserName();
				Label name = new Label(displayName, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BLACK));
				add(name).expandX().padBottom(20);

				selectTick = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
				// Centred, then shifted right by a third of the tile width; with a width of 90 and
				// a tick 30 wide, x = (90-30)/2 + 30 = 60. It is added to the tile only when the
				// tile is selected.
				selectTick.x = (width - selectTick.width)/2+width/3;
				selectTick.y = (height - selectTick.height)/2;
				
				if(!SocialNetwork.canRequest(socialNeighbor)){
					lockedImg =  new TextureAssetImage(UiAsset.SOCIAL_ICON_GIFTS);
					lockedImg.x = 40;
					lockedImg.y = 50;
					addActor(lockedImg);
					// Calls the base setSelected directly, so the tile counts as selected without
					// entering selectedNeighbors and without showing a tick.
					super.setSelected(true);
				}
			}
		}

		@Override
		public boolean setSelected(boolean selected){
			boolean handled = false;
			// Nothing changes unless the base class's canTakeRequestAction accepts the new state.
			if(canTakeRequestAction(selected)) {
				if(SocialNetwork.canRequest(socialNeighbor)){
					super.setSelected(selected);
					if (isSelected()) {
						selectedNeighbors.add(socialNeighbor);
						// Built here if the layout did not create a tick.
						if (selectTick == null){
							selectTick = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
							selectTick.x = (width - selectTick.width)/2+width/3;
							selectTick.y = (height - selectTick.height)/2;
						}
						addActor(selectTick);
						// Any selection enables the request button; only an empty set disables it
						// again.
						buttonsContainer.enableButton(WidgetId.SOCIAL_REQUEST_COLLECTABLES_BUTTON);
					} 
					else {
						selectedNeighbors.remove(socialNeighbor);
						if(selectTick != null) {
							selectTick.remove();
						}
						
						if(selectedNeighbors.size() == 0) {
							buttonsContainer.disableButton(WidgetId.SOCIAL_REQUEST_COLLECTABLES_BUTTON);
						}
					}
					handled = true;
				}
				else{
					// A neighbour who cannot be requested gets an already-requested notice, and
					// the method returns false.
					SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_GIFT_ALREADY_REQUESTED, "Gift Requested", UiText.SOCIAL_GIFT_ALREADY_REQUESTED_TEXT, null);
				}
			}
			// True only when the selection state and the shared set were updated.
			return handled;
		}
	}
}
