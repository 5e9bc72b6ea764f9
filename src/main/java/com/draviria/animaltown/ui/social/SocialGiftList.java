/*
 * Lists the giftable social items in a scroll pane and sends a chosen one to neighbors. With a
 * preselected neighbor, a tile's send button gifts that neighbor at once. Otherwise the list is
 * replaced by a neighbor picker, and the bottom GIFT SELECTED button sends to the neighbors ticked
 * there. Tile clicks come through click(WidgetId, SocialGiftWidget) and other clicks through
 * click(WidgetId). Both share selectedGift and giftButtonsContainer, so
 * addContentToBottomContainer must have run and a gift must have been chosen before the picker
 * paths are used.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserSocialGift;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SocialGiftList extends SocialWidget.SocialContent<SocialGiftWidget> implements ScrollTable, IClickListener{

    /**
     * Bottom-bar holder of the send-selected button, created once in addContentToBottomContainer
     * and hidden until the picker opens.
     */
    private Container giftButtonsContainer;
    private SocialGiftingNeighborList neighborsContainer;
    private SocialGift selectedGift;
    private SocialNetworkName selectedSocialNetwork;
    private SocialNetworkList socialNetworkList;
    private GameScrollPane<SocialGiftWidget> socialNetworksPane;
    /**
     * A preselected neighbor makes tile send buttons gift directly and drives the Facebook-name
     * filter in initializeItemsTable.
     */
    private boolean neighborSelected = false;
    private SocialNeighbor selectedNeighbor = null;

    public SocialGiftList(){
        super();
    }

    /**
     * Sets the neighbor fields before building, since initializeLayout reads them while filtering
     * tiles.
     */
    public SocialGiftList(boolean neighborSelected,SocialNeighbor neighbor){
        this.neighborSelected = neighborSelected;
        this.selectedNeighbor = neighbor;
        initializeLayout();
    }

    /**
     * Returns the widget to the gift list: it clears whatever is showing, swaps the old scroll
     * pane for a new one over a freshly filled table, and hides the bottom send button again.
     */
    protected void initializeLayout(){
        Table itemsContainer = new Container();
        initializeItemsTable(itemsContainer)    ;
        clear();

        if(socialNetworksPane!=null){
            removeActor(socialNetworksPane);
            socialNetworksPane.clear();
        }
        socialNetworksPane = new GameScrollPane<SocialGiftWidget>(itemsContainer,this, UiAsset.SHOP_ITEM_TILE.getWidth());
        add(socialNetworksPane);

        socialNetworkList = new SocialNetworkList(false);
        socialNetworkList.setListener(this);
        if(giftButtonsContainer != null){
            giftButtonsContainer.visible=false;
        }

    }

    /**
     * Adds a tile for each gift that is visible as a social gift and whose quantity is not -1.
     * With a preselected neighbor, a gift whose lowercased name starts with fb_ is dropped unless
     * the neighbor's network source equals Facebook's name, ignoring case; for example, FB_Hat is
     * hidden for a neighbor from another network.
     */
    @Override
    public void initializeItemsTable(Object container){
        Table itemsContainer = (Table) container;
        List<SocialGift> socialGifts = SocialNetwork.getSocialGifts();
        if(socialGifts!=null){
            for(SocialGift socialGift : SocialNetwork.getSocialGifts()){
                if(socialGift.isVisible(SocialGift.GiftVisibility.SOCIAL_GIFT) && socialGift.quantity != -1 && !(neighborSelected && socialGift.name.toLowerCase().startsWith("fb_") && !selectedNeighbor.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())))
                    addToContainer(new SocialGiftWidget(socialGift),itemsContainer);
            }
        }
    }


    protected void click(WidgetId widgetId,SocialGiftWidget childWidget) {
        switch (widgetId){
            case SOCIAL_SEND_GIFT_BUTTON:
                // No preselected neighbor: show a picker for this gift on selectedSocialNetwork,
                // show the bottom button but disabled, and stamp the gift with a send expiry time.
                if(!neighborSelected || selectedNeighbor == null){
                    clear();
                    initNeighborsContainer(childWidget.target.name, childWidget.target.type);
                    add(neighborsContainer).expand().pad(15).padLeft(25);
                    giftButtonsContainer.visible=true;
                    disableButton(WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON);
                    selectedGift = childWidget.target;
                    selectedGift.expiryTime = AssetHelper.SocialHelper.getGiftSendExpiryTime();

                    // With nobody eligible, the picker also gets an invite prompt whose button
                    // reaches the SOCIAL_INVITE_BUTTON case.
                    if (SocialNetwork.getEligibleNeighborsForGift(selectedGift.name).size() == 0) {
                        UiAsset button = UiAsset.BUTTON_LARGE;
                        UiAsset button_h = UiAsset.BUTTON_LARGE_H;
                        final VerticalContainer tempContainer = new VerticalContainer();
                        tempContainer.addCustomLabel(UiText.INVITE_FRIENDS_FOR_GIFTS.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE), false);
                        tempContainer.row();
                        tempContainer.addTextButton(button, button_h, WidgetId.SOCIAL_INVITE_BUTTON, UiText.ADD_FRIENDS_BUTTON.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true);
                        tempContainer.setListener(this);
                        neighborsContainer.setListener(this);
                        neighborsContainer.add(tempContainer);
                    }
                }else{
                    // Preselected neighbor: sends one gift at once and adds its quantity to the
                    // send count, with no remaining-count check on this path.
                    selectedGift = childWidget.target;
                    selectedGift.expiryTime = AssetHelper.SocialHelper.getGiftSendExpiryTime();
                    UserSocialGift.updateSendCount(selectedGift.name, selectedGift.type, selectedGift.quantity);
                    Set<SocialNeighbor> selectedNeighbors = new HashSet<SocialNeighbor>();
                    selectedNeighbors.add(selectedNeighbor);
                    SocialNetwork.giftNeighbors(selectedNeighbors, selectedGift, null, PendingSocialGift.PendingSocialGiftStatus.GIFTSEND.getValue());
                    PopupGroup.addPopUp(new SocialRequestSentPopup("Gifts Sent!"));

                }
                break;
            // The back face's OK button fires this too, so both faces use the same flip animation.
            case FLIP_BUTTON:
                childWidget.giftGroup.animate();
                break;
        }
    }

    private void initNeighborsContainer(String nameCollectable, String typeCollectable){
        neighborsContainer = new SocialGiftingNeighborList(selectedSocialNetwork,this,nameCollectable,typeCollectable);
    }
    public void click(WidgetId widgetId){
        switch (widgetId) {
            case SOCIAL_NETWORK_TILE:
                // Reopens the picker for the current gift on the chosen network; selectedGift must
                // already be set by a tile's send button.
                SocialNetworkName target=((SocialNetworkWidget)socialNetworkList.lastSelectedTarget).target;
                selectedSocialNetwork = target;
                initNeighborsContainer(selectedGift.name, selectedGift.type);
                clear();
                add(neighborsContainer).expand().pad(15).padLeft(25);
                giftButtonsContainer.visible=true;
                break;
            case SOCIAL_SELECT_ALL_BUTTON:
                neighborsContainer.toggleSelectAll();
                break;
            case SOCIAL_SEND_GIFT_SELECTED_BUTTON:
                // An available value of -1 skips the limit check. Otherwise the send needs enough
                // remaining for the quantity times the number of neighbors: quantity 2 to 3
                // neighbors needs 6, and with 5 left nothing happens and no message is shown.
                if(selectedGift.available == -1){
                    SocialNetwork.giftNeighbors(neighborsContainer.selectedNeighbors, selectedGift, null, PendingSocialGift.PendingSocialGiftStatus.GIFTSEND.getValue());
                    // The selection is emptied before refresh so the picker redraws with nothing
                    // ticked, and the button is disabled to match.
                    neighborsContainer.selectedNeighbors.clear();
                    neighborsContainer.refresh();
                    PopupGroup.addPopUp(new SocialRequestSentPopup("Gifts Sent!"));
                    giftButtonsContainer.disableButton(WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON);
                }else{
                    int remainingGiftCount = UserSocialGift.getRemainingCount(selectedGift.name, selectedGift.type);
                    if(remainingGiftCount >= selectedGift.quantity*neighborsContainer.selectedNeighbors.size()){
                        SocialNetwork.giftNeighbors(neighborsContainer.selectedNeighbors, selectedGift, null, PendingSocialGift.PendingSocialGiftStatus.GIFTSEND.getValue());
                        // The send count grows by the total handed out, which is quantity times
                        // the number of neighbors.
                        UserSocialGift.updateSendCount(selectedGift.name, selectedGift.type, selectedGift.quantity*neighborsContainer.selectedNeighbors.size());
                        neighborsContainer.selectedNeighbors.clear();
                        neighborsContainer.refresh();
                        PopupGroup.addPopUp(new SocialRequestSentPopup("Gifts Sent!"));
                        giftButtonsContainer.disableButton(WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON);
                    }

                }
                break;
            case SOCIAL_INVITE_BUTTON:
                // Reuses an open invite popup, refreshed with the Facebook profile, or builds a
                // new one; either way it is added as a popup.
                SocialInviteFriendsWidget friendsInviteWidget = (SocialInviteFriendsWidget)PopupGroup.findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
                SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.FACEBOOK);
                if(friendsInviteWidget==null){
                    friendsInviteWidget = new SocialInviteFriendsWidget(SocialNetworkName.FACEBOOK,socialUser,true,null, KiwiGame.uiStage.activeModeHud.getSocialWidget());
                }else{
                    friendsInviteWidget.refresh(SocialNetworkName.FACEBOOK, socialUser);
                }
                PopupGroup.addPopUp(friendsInviteWidget);

                break;
        }
    }
    @Override
    protected void addContentToBottomContainer(Container bottomContainer) {
        // Built only on the first call, starting hidden and disabled; later calls reuse it, and it
        // is added to the given bottom container on every call.
        if(giftButtonsContainer == null ){
            giftButtonsContainer = new Container();
        giftButtonsContainer.visible=false;
            giftButtonsContainer.addTextButton(UiAsset.SOCIAL_SELECT_BUTTON, UiAsset.SOCIAL_SELECT_BUTTON_H, WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON, "GIFT SELECTED", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE), true).expand().padRight(150);
            giftButtonsContainer.setListener(this);
            giftButtonsContainer.disableButton(WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON);
        }
        bottomContainer.add(giftButtonsContainer).expand().right().padRight(10);
    }

    @Override
    public void unfocus() {}

    @Override
    public void focus() {}


    /**
     * enable the button present in this group
     *
     * @param buttonWidgetId
     */
    public void enableButton(WidgetId buttonWidgetId) {
        // The send-selected button sits in giftButtonsContainer rather than this table, so it is
        // routed there as well as to the usual handling.
        if (WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON.equals(buttonWidgetId))
            giftButtonsContainer.enableButton(buttonWidgetId);
        super.enableButton(buttonWidgetId);
    }

    /**
     * disable button in this group
     *
     * @param buttonWidgetId
     */
    public void disableButton(WidgetId buttonWidgetId) {
        // Same routing as enableButton.
        if (WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON.equals(buttonWidgetId))
            giftButtonsContainer.disableButton(buttonWidgetId);
        super.disableButton(buttonWidgetId);
    }

}
