/*
 * Shows a small popup with a caller-supplied title, a description and an OK button, built on
 * GenericSmallPopUp's announcer layout.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class NotEnoughCollectablesPopup extends GenericSmallPopUp {
    String description;


    public NotEnoughCollectablesPopup(String title, String _description) {
        super(WidgetId.NOT_ENOUGH_COLLECTABLES,
                title, UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
        // Assigned before initializeContent runs, because the prompt label is built from this
        // field.
        description = _description;
        initializeContent();
    }

    @Override
    public void initializeContent() {
        getCell(WidgetId.CLOSE_BUTTON).padTop(15).padRight(16);
        Label promptLabel = new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        promptLabel.setAlignment(1, 1);
        promptLabel.setWrap(true);
        // The label is centered in the announcement table at a fixed width of 250 with wrapping
        // on, so long descriptions break into several lines.
        announcement.add(promptLabel).center().expand().padLeft(15).width(250).padBottom(20);
    }

}
