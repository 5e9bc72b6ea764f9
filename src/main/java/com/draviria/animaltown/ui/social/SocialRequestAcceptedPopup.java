/*
 * Shows a popup after a neighbor request is accepted, with a fixed image and a GIFT BACK button.
 * Gift back closes this popup, then either opens gift selection for that neighbor or, when
 * SocialNetwork.canGift says no, a notice that a gift was already sent. While gift selection is
 * open, the invites and gifts widgets on the UI stage are made untouchable.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.social.data.SocialNeighbor;

public class SocialRequestAcceptedPopup extends PopUp {

    /**
     * Default title, kept when the constructor receives null.
     */
    private String title = "Request Accepted!";
    private SocialNeighbor neighbor = null;
    private SocialGift socialGift = null;
    public SocialRequestAcceptedPopup(String title, SocialNeighbor neighbor, SocialGift gift){
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.COMMON);
        this.neighbor = neighbor;
        this.socialGift = gift ;
        if(title != null){
            this.title = title;
        }

        initializeLayout();
    }

    private void initializeLayout(){
        initTitleAndCloseButton(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H).padTop(10).padRight(10);
        Container mainContainer = new Container();
        Image bg = new Image(UiAsset.getNinePatchWindowBackGround());
        // The background is set to a scaled 437×233 and added as a plain actor, with the request
        // image laid out on top.
        bg.width = Config.scale(437);
        bg.height = Config.scale(233);
        mainContainer.addActor(bg);
        mainContainer.addImage(UiAsset.SOCIAL_REQUEST_SENT);
        add(mainContainer).padBottom(5);
        // Added to the popup itself, below the content box.
        addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.SOCIAL_GIFT_BACK_BUTTON, "GIFT BACK",  KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).padBottom(20);
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case SOCIAL_GIFT_BACK_BUTTON :
                // Stashed before the check, so this popup closes in both branches.
                stash(false);
                //open select gift popup for the selected neighbor
                if (SocialNetwork.canGift(neighbor)){
                    // Each widget is made untouchable only if it is on the stage; a missing widget
                    // is skipped.
                    Actor invites = KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_INVITES);
                    if(invites != null) {
                        invites.touchable = false;
                    }

                    Actor gifts = KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_GIFTS);
                    if(gifts != null){
                        gifts.touchable = false;
                    }

                    PopupGroup.addPopUp(new SocialSelectGiftPopup(neighbor));

                } else {
                    PopupGroup.addPopUp(new SocialGenericSmallPopUp(WidgetId.SOCIAL_GIFT_ALREADY_SENT, "Gift Sent", UiText.SOCIAL_GIFT_ALREADY_SENT_TEXT));
                }


                break;
        }
        // Runs for every widget ID, so the base class handles the close button and any other IDs.
        super.click(widgetId);
    }
}
