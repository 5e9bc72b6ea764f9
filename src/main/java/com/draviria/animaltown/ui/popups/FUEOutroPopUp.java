/*
 * Builds a full-screen closing pop-up with a title row at the top and a 752 by 380 panel near the
 * bottom-left. Inside the panel, a sample town image and an okay button use the table layout. The
 * announcer image, three icons and four text labels are instead placed at fixed scaled coordinates
 * relative to the panel. The title row and the panel both send clicks here, and the okay id
 * stashes the pop-up with false. pushRequiredTextureAssets names every UiAsset image the panel
 * draws.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

/**
 * IClickListener lets this instance be handed to setListener on its containers.
 */
public class FUEOutroPopUp extends PopUp implements IClickListener{

    public FUEOutroPopUp() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.FUE_OUTRO_POPUP);
        // The title is upper-cased before being drawn, and it goes into a table cell so it sits
        // above the absolutely placed panel.
        initTitleContainer(UiText.FUE_OUTRO_TITLE.getText().toUpperCase(), LabelStyleName.FUE_OUTTRO_TITLE);
        initializeView();
    }

    private void initializeView() {
        // The background image matches the panel's size and stays at its origin, so it fills the
        // panel.
        Container announcement = new Container(Config.scale(752), Config.scale(380));
        Image mainBrownBg = new Image(UiAsset.getNinePatchWindowBackGround());
        mainBrownBg.width = Config.scale(752);
        mainBrownBg.height = Config.scale(380);
        announcement.addActor(mainBrownBg);
        announcement.x = Config.scale(25);
        announcement.y = Config.scale(16);
        addActor(announcement);
        announcement.setListener(this);
        Label label0 = new  Label(UiText.FUE_OUTRO_TEXT_1.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        Label label1 = new  Label(UiText.FUE_OUTRO_TEXT_2.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));
        Label label2 = new  Label(UiText.FUE_OUTRO_TEXT_3.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));
        Label label3 = new  Label(UiText.FUE_OUTRO_TEXT_4.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));
        // The sample town image takes the first row, aligned right; row() then puts the okay
        // button on the row beneath it.
        announcement.addImage(UiAsset.FUE_OUTTRO_SAMPLE_TOWN).expand().right().padRight(Config.scale(10)).padTop(Config.scale(15));
        announcement.row();
        // The button is centered in an expanded cell, but the negative right padding of 225 scaled
        // units moves it toward the right side of the panel.
        Cell<Button> okButtonCell = announcement.addTextButton(UiAsset.BUTTON_SMALL, UiAsset.BUTTON_SMALL_H, WidgetId.FUE_OUTRO_POPUP_OK, UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_OPTIONAL_POPUP_BUTTON), true).expand().center().padRight(Config.scale(-225)).padBottom(Config.scale(10));
        ((Cell)(((TextButton)okButtonCell.getWidget()).getCells().get(0))).padBottom(0).padRight(0);
        // The announcer's negative y places it partly below the panel's bottom edge. The icons sit
        // near the left edge at rising heights, each paired with a label at x 85.
        TextureAssetImage placeHolder = new TextureAssetImage(UiAsset.FUE_OUTTRO_ANNOUNCER);
        placeHolder.x = Config.scale(30);
        placeHolder.y = Config.scale(-78);
        announcement.addActor(placeHolder);
        TextureAssetImage placeHolder2 = new TextureAssetImage(UiAsset.FUE_OUTTRO_HAPPINESS_ICON);
        placeHolder2.x = Config.scale(10);
        placeHolder2.y = Config.scale(96);
        announcement.addActor(placeHolder2);
        label3.x = Config.scale(85);
        label3.y = Config.scale(166);
        announcement.addActor(label3);
        TextureAssetImage placeHolder3 = new TextureAssetImage(UiAsset.FUE_OUTTRO_MARKET_ICON);
        placeHolder3.x = Config.scale(13);
        placeHolder3.y = Config.scale(210);
        announcement.addActor(placeHolder3);
        label2.x = Config.scale(85);
        label2.y = Config.scale(219);
        announcement.addActor(label2);
        TextureAssetImage placeHolder4 = new TextureAssetImage(UiAsset.FUE_OUTTRO_CITIZEN_ICON);
        placeHolder4.x = Config.scale(13);
        placeHolder4.y = Config.scale(266);
        announcement.addActor(placeHolder4);
        label1.x = Config.scale(85);
        label1.y = Config.scale(276);
        announcement.addActor(label1);
        // The opening line sits highest, at y 336, and uses a bold 18 white style instead of the
        // shared outro text style.
        label0.x = Config.scale(53);
        label0.y = Config.scale(336);
        announcement.addActor(label0);
    }

    /**
     * Wraps the 3D title in its own container that fills the width at the top of the pop-up.
     * Locales using TTF fonts get 20 scaled units of top padding instead of 5.
     */
    private void initTitleContainer(String labelText, LabelStyleName labelStyleName){
        Container titleAndCloseTable = new Container();
        titleAndCloseTable.setListener(this);
        Label3D label = new Label3D(labelText, KiwiGame.getSkin().getStyle(labelStyleName), "fue_outro_popup");
        titleAndCloseTable.add(label).expand().center();
        if(IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE))
            add(titleAndCloseTable).expand().fillX().top().padTop(Config.scale(20));
        else
            add(titleAndCloseTable).expand().fillX().top().padTop(Config.scale(5));
    }

    @Override
    public void click(WidgetId widgetId) {
        // Only the okay id does anything; the pop-up has no close button case.
        switch (widgetId) {
            case FUE_OUTRO_POPUP_OK:
                stash(false);
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Lists the sample town, both button states, the announcer and the three icon textures
        // used in the panel.
        setRequiredAsset(UiAsset.FUE_OUTTRO_SAMPLE_TOWN.getAsset(), UiAsset.BUTTON_SMALL.getAsset(),UiAsset.BUTTON_SMALL_H.getAsset(),
                UiAsset.FUE_OUTTRO_ANNOUNCER.getAsset(), UiAsset.FUE_OUTTRO_HAPPINESS_ICON.getAsset(), UiAsset.FUE_OUTTRO_MARKET_ICON.getAsset(),
                UiAsset.FUE_OUTTRO_CITIZEN_ICON.getAsset());
    }
}
