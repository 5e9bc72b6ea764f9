/*
 * Builds a medium popup that announces a newly available animal helper. The constructor works in a
 * fixed order: first the title and close button, then a subtitle row with the helper's name
 * followed by the announcement text, then a framed window with the helper's picture and an OK
 * button. The close button and the OK button both end in the same stash(false) call in click. No
 * textures are pushed, and focus changes are ignored.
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
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class NewAnimalHelperPopup extends PopUp implements IClickListener {

    public NewAnimalHelperPopup(Helper helper) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.NEW_ANIMAL_HELPER_POPUP);
        titlePlacement();
        Label label = new Label(helper.name + " " + UiText.NEW_ANIMAL_HELPER_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NEW_ANIMAL_HELPER_POPUP_SUBTITLE));
        add(label).top().padTop(Config.scale(-5));
        initAnnouncementWindow(helper);
    }

    /**
     * Places the title and the small close button from the popup's width and height, so it needs
     * the super constructor to have sized the popup first. The close button's x is the popup width
     * minus the button's width, and its cell is then padded and set to expand horizontally only.
     */
    public void titlePlacement() {
        GameStack titleStack = initTitleAndCloseButton(UiText.NEW_ANIMAL_HELPER_ANNOUNCEMENT.getText(), (int) height - Config.scale(57),
                (int) width - UiAsset.CLOSE_BUTTON_SMALL.getWidth(), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.NEW_ANIMAL_HELPER_POPUP_TITLE);
        getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(10)).padRight(Config.scale(18));
        getCell(WidgetId.CLOSE_BUTTON).expand(true, false);
        // Lowers the title stack after placement, a fine adjustment on top of the y passed above.
        titleStack.y -= Config.scale(5);
    }

    private void initAnnouncementWindow(Helper helper) {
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
        // The same image path is fetched twice. This bounded asset, limited to the background's
        // width and its height less a scaled 20, is the one drawn. The unbounded copy on the next
        // line only supplies the natural width used for centering.
        GameAssetManager.TextureAsset helperImageAsset = GameAssetManager.TextureAsset.get(imagePath, Config.HELPER_LOADING_IMAGE_LARGE, 0, 0, (int) backGroundImage.width, (int) backGroundImage.height - Config.scale(20), false);
        GameAssetManager.TextureAsset helperImageAssetTemp = GameAssetManager.TextureAsset.get(imagePath, Config.HELPER_LOADING_IMAGE_LARGE, false);
        TextureAssetImage helperImage = new TextureAssetImage(helperImageAsset);
        // Integer centering: with a background 440 wide and an image 300 wide, x = (440 - 300) / 2
        // = 70.
        helperImage.x = ((int) backGroundImage.width - helperImageAssetTemp.getWidth()) / 2;
        helperImage.y = Config.scale(5);
        // This one helper id gets an extra rightward offset on top of the centered x.
        if (helper.id.equals("edward"))
            helperImage.x += Config.scale(25);
        announcementContainer.addActor(helperImage);

        // The button's cell expands and aligns to the bottom, so the button sits below the
        // announcement window; the button's own first cell then loses its bottom and left padding.
        Button confirmButton = addTextButton(UiAsset.BUTTON_SMALL_V2_H, UiAsset.BUTTON_SMALL_V2_D, WidgetId.NEW_ANIMAL_HELPER_POPUP_MAIN_BUTTON, UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.NEW_ANIMAL_HELPER_POPUP_CONFIRM_BUTTON), true).expand().bottom()
                .padBottom(Config.scale(18)).getWidget();
        ((Cell) confirmButton.getCells().get(0)).padBottom(Config.scale(0)).padLeft(Config.scale(0));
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
