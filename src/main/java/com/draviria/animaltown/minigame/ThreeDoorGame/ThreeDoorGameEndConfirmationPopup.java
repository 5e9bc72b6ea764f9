/*
 * Shows a Yes/No confirmation for ending the three-door game, with explanatory text, the player's
 * key count and a countdown to the feature's end time. The countdown is first formatted in the
 * constructor and then rewritten every frame in act. Choosing YES forwards CONFIRM_CLOSE to the
 * parent popup before this popup stashes itself, while NO only stashes it.
 */
package com.draviria.animaltown.minigame.ThreeDoorGame;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

public class ThreeDoorGameEndConfirmationPopup extends PopUp implements IClickListener {
    /**
     * Receives the CONFIRM_CLOSE click when the player confirms.
     */
    PopUp parentPopup;
    /**
     * Kept as a field so act can refresh it every frame.
     */
    Label timerText;

    public ThreeDoorGameEndConfirmationPopup(PopUp pPopup) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.CONFIRMATION_POPUP);
        parentPopup = pPopup;
        initTitle(UiText.THREE_DOOR_CONFIRMATION_TITLE.getText(), (int) height - Config.scale(62), (int) width, LabelStyleName.BOLD_32_WHITE, false);       
        
        Container announcement = new Container(Config.scale(256), Config.scale(236));
        Image mainBrownBg = new Image(UiAsset.getNinePatchWindowBackGround());
        mainBrownBg.width = Config.scale(436);
        mainBrownBg.height = Config.scale(236);
        
        // The brown panel spans x 50 to 486 (scaled), and the announcement container placed at x
        // 210 sits over its right part.
        this.addActor(mainBrownBg);
        mainBrownBg.x = Config.scale(50);
        mainBrownBg.y = Config.scale(81);
         
        announcement.x = Config.scale(210);
        announcement.y = Config.scale(81);
        
        this.addActor(announcement);
        String text = UiText.THREE_DOOR_CONFIRMATION_TEXT.getText();

        Label promptLabel = new Label(text ,KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        // An alignment of 1 centers the text on both axes, and wrapping at a fixed width of 250
        // keeps long text inside the panel.
        promptLabel.setAlignment(1, 1);
        promptLabel.setWrap(true);
        announcement.add(promptLabel).right().width(Config.scale(250));

       
        Image placeHolder = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        placeHolder.scaleY = 1.2f;
        placeHolder.scaleX = 1.2f;
        placeHolder.x = Config.scale(17);
        placeHolder.y = Config.scale(70);
        // The announcer image is added after the panel, so it draws on top, enlarged by 1.2 on
        // both axes.
        this.addActor(placeHolder);
       
        announcement.row();
       
        Container keyContainer = new Container();
        // Shows how many three-door collectables the player holds, next to the key icon.
        Label ticketCountLabel=new Label(""+User.getCollectableCount(Config.THREE_DOOR_COLLECTABLE_ID), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        keyContainer.add(ticketCountLabel);
        keyContainer.add(new TextureAssetImage(UiAsset.THREE_DOOR_KEY)).padLeft(Config.scale(5));
        announcement.add(keyContainer);   
        announcement.row();
        TextureAssetImage image = new TextureAssetImage(UiAsset.QUEST_EXPIRED_TIMER.getAsset());
        announcement.add(image);
        timerText = new Label(Utility.getTimer(SaleSystem.FeatureClass.three_door.getEndTime() - Utility.getCurrentEpochTimeOnServer()), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED));
        // The negative left pad pulls the timer text back over toward the timer icon in the cell
        // before it.
        announcement.add(timerText).padLeft(Config.scale(-230)).padTop(Config.scale(9));
        //its button time
        Container c = new Container();
        // Both buttons share one container; the opposite 150 pads push YES left and NO right.
        c.addTextButton(UiAsset.BUTTON_SMALL_V2, UiAsset.BUTTON_SMALL_V2_H, WidgetId.OKAY_BUTTON, "YES", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_BLACK), true).expand().bottom().padBottom(Config.scale(22)).padRight(Config.scale(150));
        c.addTextButton(UiAsset.BUTTON_SMALL_V2, UiAsset.BUTTON_SMALL_V2_H, WidgetId.CANCEL_BUTTON, "NO", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_BLACK), true).expand().bottom().padBottom(Config.scale(22)).padLeft(Config.scale(150));
        c.setListener(this);
        c.x = Config.scale(270);
        c.y = Config.scale(0);
        this.addActor(c);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch(widgetId){
            case CANCEL_BUTTON:
                stash(true);
                break;
            // The parent is told first, so it can react before this popup is stashed.
            case OKAY_BUTTON:
                parentPopup.click(WidgetId.CONFIRM_CLOSE);  
                stash(false);
                break;
        }
    }
    
    @Override
    protected void pushRequiredTextureAssets() {}
    
    @Override
    public void act(float delta) {
        super.act(delta);
        // The remaining time is scaled by 1000L before formatting, so the product is computed as a
        // long.
        timerText.setText(Utility.getTimeTextFromDuration((SaleSystem.FeatureClass.three_door.getEndTime() - Utility.getCurrentEpochTimeOnServer()) * 1000L));
    }
}
