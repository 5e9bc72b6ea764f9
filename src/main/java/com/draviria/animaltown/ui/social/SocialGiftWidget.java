/*
 * Builds one gift tile as a two-faced card and animates flipping it. The front shows the gift's
 * banner, an image placed by gift type, a flip button, the remaining count when the gift has a
 * limit, and a send button. The back shows a description and an OK button that also flips the
 * card. Both faces report clicks to the enclosing SocialGiftWidget. The remaining count comes from
 * the UserSocialGift looked up in initializeLayout before the card group is built, since the face
 * builders read it.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserSocialGift;
import com.draviria.animaltown.util.Utility;

public class SocialGiftWidget extends SocialWidget.SocialContentWidget<SocialGift>{

    Label desclabel;
    public SocialGIFTWidgetGroup giftGroup;
    /**
     * Per-user record for this gift, holding the available and currentCount values read by both
     * faces.
     */
    public UserSocialGift userSocialGift;
    boolean flipped = false;

    public SocialGiftWidget(SocialGift target) {
        super(UiAsset.SHOP_ITEM_TILE,target, WidgetId.SOCIAL_GIFT_TILE);
    }

    /**
     * Looks up the user record for the gift's name and type first, then builds the card group only
     * once, so repeated layouts keep the same group.
     */
    protected void initializeLayout() {
        UserSocialGift userSocialGift = this.userSocialGift;
        UserSocialGift usg;usg = UserSocialGift.getuserSocialGift(target.name, target.type);
        this.userSocialGift = usg;
        if(giftGroup == null) {
            giftGroup = new SocialGIFTWidgetGroup(this);
            addActor(giftGroup);
        }
    }

    /**
     * Card holding front and back containers at the same position, only one of which is a child at
     * a time; flipped is true while the back is shown.
     */
    class SocialGIFTWidgetGroup extends Group implements OnActionCompleted,TimerListenter{
        Container front;
        Container back;
        Action moveAction;
        private SocialGiftWidget parentWidget;
        private Button sendButton;
        public SocialGIFTWidgetGroup(SocialGiftWidget parentWidget) {
            this.parentWidget = parentWidget;
            initializeLayout();
        }
        boolean flipped = false;
        Label descLabel;
        public void initializeLayout() {
            front = new Container(UiAsset.SPECIAL_ITEM_BG);
            front.x = 14.0f;
            front.y = 77.0f;
            back = new Container(170, 170);
            back.x = 14.0f;
            back.y = 77.0f;
            initializeFrontView(front);
            initializeBackView(back);
            back.setListener(parentWidget);
            front.setListener(parentWidget);
            addActor(front);
        }

        private void initializeFrontView(Container front) {

            front.addTextButton(UiAsset.SOCIAL_GIFT_BANNER, WidgetId.RESOURCE_BUY_BUTTON, parentWidget.target.getDescription(), KiwiGame.getSkin().getStyle("dailybonuscoins", TextButton.TextButtonStyle.class), true).padTop(-30).top();

            // Resources are centered horizontally on the background; collectables are shifted 40
            // to the right and set lower, 10 further when available is -1.
            switch(parentWidget.target.getSocialGiftType()){
            case RESOURCE:
                TextureAssetImage tImage = new TextureAssetImage(parentWidget.target.getMarketAsset());
                tImage.x = (UiAsset.SPECIAL_ITEM_BG.getWidth() - tImage.width)/2 ;
                tImage.y = 50;
                front.addActor(tImage);
                break;
            case COLLECTABLE:
                TextureAssetImage tImage2 = new TextureAssetImage(parentWidget.target.getMarketAsset());
                tImage2.x = (UiAsset.SPECIAL_ITEM_BG.getWidth() - tImage2.width)/2 + 40;
                if (parentWidget.userSocialGift.available !=-1)
                    tImage2.y = -100;
                else
                    tImage2.y = -110;
                front.addActor(tImage2);
                break;
            }
            front.row();
            front.addTextButton(UiAsset.FLIP_BUTTON, WidgetId.FLIP_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), false).top().padTop(15).right().padRight(15);
            front.row();

            // Remaining sends: available 5 with currentCount 2 gives 3, shown in the count label;
            // the label is left out when available is -1.
            int available_count = parentWidget.userSocialGift.available-parentWidget.userSocialGift.currentCount;
            if (parentWidget.userSocialGift.available !=-1){
                descLabel = new Label(UiText.AVAILABLE.getText()+available_count,KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
                descLabel.setAlignment(4, 4);
                front.add(descLabel).width(UiAsset.SPECIAL_ITEM_BG.getWidth()/2).expand().bottom().padBottom(-50);
                front.row();
            }

            // A limited gift with nothing left gets a greyed send button, which draw then makes
            // untouchable.
            if (available_count <=0 && parentWidget.userSocialGift.available != -1){
                front.addTextButton(UiAsset.BUTTON_GREYED_OUT, UiAsset.BUTTON_GREYED_OUT, WidgetId.SOCIAL_SEND_GIFT_BUTTON, "SEND", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).bottom().padBottom(-55).expand().padLeft(0);
            }else{
                front.addTextButton(UiAsset.SOCIAL_TILE_BUTTON, UiAsset.SOCIAL_TILE_BUTTON, WidgetId.SOCIAL_SEND_GIFT_BUTTON, "SEND", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).bottom().padBottom(-50).expand().padLeft(0);
            }

            front.setListener(parentWidget);
            addActor(front);
        }
        private void initializeBackView(Container back) {
            back.addTextButton(UiAsset.SOCIAL_GIFT_BANNER, WidgetId.RESOURCE_BUY_BUTTON, parentWidget.target.getDescription(), KiwiGame.getSkin().getStyle("dailybonuscoins", TextButton.TextButtonStyle.class), true).padTop(-30).top();
            back.row();
            // An available value of -1 picks the text built from the description; otherwise the
            // text includes the available number and the upper-cased name.
            if (parentWidget.userSocialGift.available ==-1){
                descLabel = new Label(UiText.SOCIAL_OLDCOLLECTABLE_DESCRIPTION_HEADER.getText()+ parentWidget.target.getDescription() +UiText.SOCIAL_OLDCOLLECTABLE_DESCRIPTION_FOOTER.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
                    descLabel.setAlignment(1, 1);
                    back.add(descLabel).width(UiAsset.SPECIAL_ITEM_BG.getWidth()/2).expand().center();
                }
            else{
                descLabel = new Label(UiText.SOCIAL_NEWCOLLECTABLE_DESCRIPTION_HEADER.getText()+ parentWidget.userSocialGift.available+" " + Utility.toUpperCase(parentWidget.target.getName()) +UiText.SOCIAL_NEWCOLLECTABLE_DESCRIPTION_FOOTER.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
                descLabel.setAlignment(1, 1);
                back.add(descLabel).width(UiAsset.SPECIAL_ITEM_BG.getWidth()/2).expand().center();
            }

            back.row();
            // OK fires FLIP_BUTTON, so the back returns to the front through the same animation.
            back.addTextButton(UiAsset.SOCIAL_TILE_BUTTON, UiAsset.SOCIAL_TILE_BUTTON_H, WidgetId.FLIP_BUTTON, "OK",     KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).bottom().expand().padBottom(-45);
        }

        /**
         * Checks the remaining count every frame, so a send that uses up the last gift disables
         * touch on the front's send button without rebuilding the tile; nothing here sets it back.
         */
        @Override
        public void draw(SpriteBatch batch, float parentAlpha) {
            int available_count = parentWidget.userSocialGift.available-parentWidget.userSocialGift.currentCount;
            super.draw(batch, parentAlpha);
            if (available_count <=0 && parentWidget.userSocialGift.available != -1){
                sendButton = (TextButton) front.getWidget(WidgetId.SOCIAL_SEND_GIFT_BUTTON.getName());
                sendButton.touchable = false;
            }
        }

        @Override
        public void endTimer() {
        }

        @Override
        public void notifyTimerUpdate() {
        }

        /**
         * First half of the flip: over 0.15 seconds the card moves 55 right while its horizontal
         * scale shrinks to 0.01, leaving it edge-on; completed then swaps the faces.
         */
        public void animate(){
            moveAction = Parallel.$(MoveBy.$(55.0f, 0, 0.15f),ScaleTo.$(0.01f, 1f, 0.15f));
            moveAction.setCompletionListener(this);
            action(moveAction);
        }

        /**
         * Runs when the first half ends: swaps faces, then moves back 55 and restores full scale.
         * This second action has no completion listener, so the flip stops after one swap.
         */
        @Override
        public void completed(Action action) {
            flip();
            moveAction = Parallel.$(MoveBy.$(-55.0f, 0, 0.15f),ScaleTo.$(1f, 1f, 0.15f));
            action(moveAction);
        }

        /**
         * Swaps which container is a child and toggles flipped, so successive calls alternate
         * faces.
         */
        public void flip(){
            if(flipped){
                removeActor(back);
                addActor(front);
            }else{
                removeActor(front);
                addActor(back);
            }
            flipped = !flipped;
        }
    }
}
