/*
 * A confirmation popup for abandoning the task that a placeable actor is running. The constructor
 * lays out a title with a close button, a window panel with a wrapped prompt and an announcer
 * image, and a confirm button. The actor passed to the constructor is kept so that a confirm click
 * can cancel its state transition. Close and confirm both stash the popup, but with different
 * arguments.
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
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class AbandonTaskPopup  extends PopUp {

/**
 * Set only by the constructor; the confirm branch of click dereferences it, so it must not be null
 * by then.
 */
private PlaceableActor activeActor = null;

    public AbandonTaskPopup(PlaceableActor activeActor) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.ABANDON_TASK_POPUP);
        this.activeActor = activeActor;
        // The title sits a scaled 63 units below the popup's top edge and spans the full popup
        // width.
        initTitleAndCloseButton(UiText.ABANDON_TASK_TITLE.getText(), (int)height - Config.scale(63), (int)width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.BOLD_24_WHITE);
        getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(10)).padRight(Config.scale(18));

        // A fixed 310x210 (scaled) panel at (183, 87) frames the prompt and announcer.
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(310);
        backGroundImage.height = Config.scale(210);
        backGroundImage.x = Config.scale(183);
        backGroundImage.y = Config.scale(87);
        addActor(backGroundImage);

        // The container shares the panel's origin, so the label and coordinates added to it are
        // relative to the panel corner.
        Container announcement = new Container();
        announcement.x = Config.scale(183);
        announcement.y = Config.scale(87);
        addActor(announcement);
        Label promptLabel = new Label(UiText.ABANDON_TASK_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.ABANDON_TASK_POPUP_DESC));
        promptLabel.setAlignment(1, 1);
        promptLabel.setWrap(true);
        promptLabel.x = Config.scale(10);
        promptLabel.y = Config.scale(40);
        promptLabel.width = Config.scale(300);
        announcement.addActor(promptLabel);

        // The announcer image is added to the popup itself rather than to the container, so its
        // (7, 76) position is relative to the popup, at 80% size on both axes.
        Image placeHolder = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER);
        placeHolder.scaleY = 0.8f;
        placeHolder.scaleX = 0.8f;
        placeHolder.x = Config.scale(7);
        placeHolder.y = Config.scale(76);


        addActor(placeHolder);
        // The confirm button cell is pushed to the bottom-right corner and then pulled inward by
        // the right and bottom padding.
        Cell<Button> nextButtonCell = addTextButton(UiAsset.BUTTON_XMED, UiAsset.BUTTON_XMED_H, WidgetId.ABANDON_TASK_POPUP_FINISH, UiText.ABANDON_TASK_CONFIRM_BUTTON_TEXT.getText(),KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON), true).expand().bottom().right().padRight(Config.scale(94)).padBottom(Config.scale(25));
        ((Cell) nextButtonCell.getWidget().getCells().get(0)).padBottom(Config.scale(5)).padRight(Config.scale(7));
    }

    @Override
    public void click(WidgetId id) {
        switch(id) {
        case CLOSE_BUTTON:
            stash(true);
            break;

        case ABANDON_TASK_POPUP_FINISH:
            // The cancel runs only while the actor still has a base primary tile; otherwise the
            // click does nothing and the popup stays open.
            if(activeActor.getBasePrimaryTile() != null) {
                activeActor.cancelStateTransition(null);
                stash(false);
            }
            break;
        }
    }


    /**
     * This popup requests no extra texture assets before it is shown.
     */
    @Override
    protected void pushRequiredTextureAssets() {
    }

    public PlaceableActor getActiveActor() {
        return activeActor;
    }

}
