/*
 * Warns that the warehouse is full, using the warehouse picture as announcer and the
 * collectable-limit widget id. The constructor adds one wrapped message to the announcement box.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Warns that the warehouse is full and points the player to upgrading it.
 */
public class WareHouseWarningPopup extends GenericSmallPopUp {

    public WareHouseWarningPopup() {
        super(WidgetId.COLLEC_LIMIT_REACHED_POPUP, UiText.NO_CAPACITY.getText(), UiAsset.WAREHOUSE, UiText.OKAY.getText());
        initializeContent();
    }

    @Override
    public void initializeContent() {
        Label promptLabel = new Label(UiText.NO_CAPACITY_OKAY_MSG.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        promptLabel.setAlignment(1, 1);
        // With wrapping on, a long message breaks into lines within the cell instead of widening
        // it.
        promptLabel.setWrap(true);
        announcement.add(promptLabel).minWidth(260).padLeft(23).center().expandY().padBottom(15);
    }
}
