/*
 * Shows a medium popup announcing a new citizen, with the citizen's picture and, when an actor is
 * given, the market picture and name of the asset that actor holds. The constructor sets up the
 * title and close button inline, adds a subtitle of the capitalized citizen name plus information
 * text, then builds the framed window and the OK button. Both the close and OK buttons run
 * stash(false) in click.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.CitizenProducerActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

public class NewCitizenPopup extends PopUp implements IClickListener {

    public NewCitizenPopup(Citizen helper, CitizenProducerActor helperProducerActor) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.NEW_ANIMAL_CITIZEN_POPUP);
        // Here the close button's x is the full popup width, not the width minus the button's
        // width.
        initTitleAndCloseButton(UiText.NEW_ANIMAL_CITIZEN_ANNOUNCEMENT.getText(), (int) height - Config.scale(57),
                (int) width, UiAsset.CLOSE_BUTTON_SMALL,
                UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.NEW_ANIMAL_HELPER_POPUP_TITLE);
        getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(10)).padRight(Config.scale(18));
        getCell(WidgetId.CLOSE_BUTTON).expand(true, false);
        Label label = new Label(Utility.toCapitalizedFirstLetter(helper.getName()) + " " + UiText.NEW_ANIMAL_CITIZEN_INFORMATION.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NEW_ANIMAL_HELPER_POPUP_SUBTITLE));
        add(label).top().padTop(Config.scale(-5));
        initAnnouncementWindow(helper, helperProducerActor);
    }

    private void initAnnouncementWindow(Citizen helper, PlaceableActor actor) {
        Container announcementContainer = new Container(Config.scale(440), Config.scale(216));
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(440);
        backGroundImage.height = Config.scale(216);
        backGroundImage.x = 0;
        backGroundImage.y = 0;
        announcementContainer.addActor(backGroundImage);
        announcementContainer.x = Config.scale(50);
        announcementContainer.y = Config.scale(70);
        this.addActor(announcementContainer);
        String imagePath = Config.ASSET_FOLDER_QUEST_TASKS + helper.id + ".png";
        // The citizen image is bounded to a fixed scaled 256 by 256 square rather than to the
        // window's size, and is pinned to the window's left edge.
        GameAssetManager.TextureAsset helperImageAsset = GameAssetManager.TextureAsset.get(imagePath, Config.HELPER_LOADING_IMAGE_LARGE, 0, 0, Config.scale(256), Config.scale(256), false);
        TextureAssetImage helperImage = new TextureAssetImage(helperImageAsset);
        helperImage.x = 0;
        // The negative y lets the image extend below the bottom of the announcement window.
        helperImage.y = Config.scale(-25);
        announcementContainer.addActor(helperImage);
        // A null actor skips this whole block, leaving only the citizen image and the OK button in
        // the window.
        if (actor != null) {
            Asset asset = actor.userAsset.getAsset();
            // Only the actor's userAsset is read, so any PlaceableActor works even though the
            // constructor takes a CitizenProducerActor. The default market asset is passed as the
            // fallback image.
            TextureAssetImage marketAsset = new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
            marketAsset.x = Config.scale(245);
            marketAsset.y = 0;
            // When the fallback image is showing, it is drawn further right, at a scaled 280
            // instead of 245.
            if (marketAsset.isFallBackAssetActive())
                marketAsset.x = Config.scale(280);
            announcementContainer.addActor(marketAsset);

            Label assetlabel = new Label(Utility.toCapitalizedFirstLetter(asset.name), KiwiGame.getSkin().getStyle(LabelStyleName.NEW_ANIMAL_HELPER_POPUP_DESC));

            // The name label goes through the container's table layout instead of absolute x and
            // y; the negative top pad and the left pad of 220 move it up and to the right, beside
            // the market image.
            announcementContainer.add(assetlabel).top()
                    .padTop(Config.scale(-135)).center().expandX().padLeft(Config.scale(220));
        }
        Button confirmButton = addTextButton(UiAsset.BUTTON_SMALL_V2_H, UiAsset.BUTTON_SMALL_V2_D, WidgetId.NEW_ANIMAL_HELPER_POPUP_MAIN_BUTTON, UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.NEW_ANIMAL_HELPER_POPUP_CONFIRM_BUTTON), true).expand().bottom()
                .padBottom(Config.scale(18)).getWidget();
        ((Cell) confirmButton.getCells().get(0)).padBottom(Config.scale(0)).padLeft(Config.scale(0));
        // Registers this popup as its own listener.
        this.setListener(this);
    }




    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
            case NEW_ANIMAL_HELPER_POPUP_MAIN_BUTTON:
                stash(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void unfocus() {
    }

    @Override
    public void focus() {
    }
}
