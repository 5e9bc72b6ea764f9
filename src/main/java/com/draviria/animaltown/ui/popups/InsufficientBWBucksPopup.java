/*
 * Tells the player they lack the Brightwood Bucks an outfit costs, using the island-dollar widget
 * id and texts with the jam announcer picture. The constructor fills the announcement box with one
 * centred message below the base layout.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Shown when an outfit costs more Brightwood Bucks than the player has.
 */
public class InsufficientBWBucksPopup extends GenericSmallPopUp {

    public InsufficientBWBucksPopup() {
        super(WidgetId.INSUFFICIENT_ISLAND_DOLLAR_POPUP, UiText.INSUFFICIENT_ISLAND_DOLLAR.getText(), UiAsset.JAM_POPUP_ANNOUNCER, UiText.OKAY.getText());
        // The content is added only after the base constructor has run.
        initializeContent();
    }

    @Override
    public void initializeContent() {
        Label promptLabel = new Label(UiText.INSUFFICIENT_ISLAND_DOLLAR_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        promptLabel.setAlignment(1, 1);
        // This label does not wrap, so a long message widens the cell past 260.
        announcement.add(promptLabel).minWidth(260).padLeft(23).center().expandY().padBottom(15);
    }
}
