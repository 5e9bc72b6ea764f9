/*
 * Shows a confirmation prompt whose Okay button sends WidgetId.CONFIRM_CLOSE to the popup given at
 * construction and then stashes itself, while Cancel only stashes itself. The constructor builds
 * the whole layout, and the only state kept is the parent reference.
 */
package com.draviria.animaltown.ui.popups;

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
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class ConfirmationPopUp extends PopUp implements IClickListener {

    /**
     * Receives CONFIRM_CLOSE when Okay is pressed; click uses it without a null check.
     */
    PopUp parentPopup;

    public ConfirmationPopUp(PopUp pPopup) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.CONFIRMATION_POPUP);
        parentPopup = pPopup;
        initTitle(UiText.SCRATCH_CONFIRMATION_HEADING.getText(), (int) this.height - Config.scale(62), (int) this.width, LabelStyleName.BOLD_32_WHITE, false);

        Container announcement = new Container(Config.scale(456), Config.scale(236));

        // Added as an actor before the announcement container at the same offset, so it is drawn
        // beneath the prompt.
        Image mainBrownBg = new Image(UiAsset.getNinePatchWindowBackGround());
        mainBrownBg.width = Config.scale(436);
        mainBrownBg.height = Config.scale(236);
        addActor(mainBrownBg);
        mainBrownBg.x = Config.scale(50);
        mainBrownBg.y = Config.scale(81);

        announcement.x = Config.scale(50);
        announcement.y = Config.scale(81);
        addActor(announcement);

        String text = UiText.SCRATCH_CONFIRMATION_TEXT.getText();
        Label promptLabel = new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        promptLabel.setAlignment(1, 1);
        promptLabel.setWrap(true);
        announcement.add(promptLabel).expand().right().padRight(Config.scale(30)).width(Config.scale(250));

        // Added after the background, so the announcer image overlaps the panel's left side.
        Image placeHolder = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        placeHolder.scaleY = 1.2f;
        placeHolder.scaleX = 1.2f;
        placeHolder.x = Config.scale(17);
        placeHolder.y = Config.scale(70);
        addActor(placeHolder);

        Container c = new Container();

        // Both buttons share one container, and the opposite paddings of 230 (right on Okay, left
        // on Cancel) push them apart horizontally. The following line zeroes the bottom pad of the
        // button's first inner cell.
        Cell< TextButton > okButtonCell = c.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.OKAY_BUTTON, "Okay", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_BLACK), true).expand().bottom().padBottom(Config.scale(22)).padRight(Config.scale(230));
        ((Cell) okButtonCell.getWidget().getCells().get(0)).padBottom(Config.scale(0));

        Cell< TextButton > cancelButtonCell = c.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.CANCEL_BUTTON, "Cancel", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_BLACK), true).expand().bottom().padBottom(Config.scale(22)).padLeft(Config.scale(230));
        ((Cell) cancelButtonCell.getWidget().getCells().get(0)).padBottom(Config.scale(0));

        // Both buttons route their clicks to click below.
        c.setListener(this);
        c.x = Config.scale(270);
        c.y = Config.scale(0);

        addActor(c);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
        case CANCEL_BUTTON:
            stash(true);
            break;
        case OKAY_BUTTON:
            // The parent is notified before this popup is stashed, and the stash flag here differs
            // from Cancel's.
            parentPopup.click(WidgetId.CONFIRM_CLOSE);
            stash(false);
            break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
