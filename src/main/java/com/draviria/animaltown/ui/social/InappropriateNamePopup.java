/*
 * Shows a small announcer popup with a given message, titled with the inappropriate-name text and
 * an "OKAY" button. While it is open, the register input button of the supplied container stays
 * disabled. Any click on the popup cancels the pending social request and re-enables that button.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.social.BaseSocialNetwork;

public class InappropriateNamePopup extends GenericSmallPopUp {

    UiText description;

    private Container buttonContainer;

    public InappropriateNamePopup(UiText description, Container buttonContainer) {
        super(WidgetId.INAPPROPRIATE_NAME_POPUP, UiText.INAPPROPRIATE_NAME_TITLE.getText(), UiAsset.SOCIAL_ANNOUNCER, "OKAY");
        this.description = description;
        initializeContent();
        this.buttonContainer = buttonContainer;
        // The button stays disabled only while this popup is up; click re-enables it.
        this.buttonContainer.disableButton(WidgetId.SOCIAL_KIWI_REGISTER_INPUT_BUTTON);
    }

    @Override
    public void initializeContent() {
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);

        Label promptLabel = new Label(description.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
        promptLabel.setAlignment(1, 1);
        promptLabel.setWrap(true);
        promptLabel.x = 10;
        promptLabel.y = 45;

        announcement.addActor(promptLabel);
        character.x = 45;
        character.y = 90;
    }

    @Override
    public void click(WidgetId widgetId) {
        // This runs for every widget click, not just OKAY, after the base popup handles it.
        // Closing through any control therefore cancels the request and restores the register
        // button.
        super.click(widgetId);
        BaseSocialNetwork.onRequestCancel();
        buttonContainer.enableButton(WidgetId.SOCIAL_KIWI_REGISTER_INPUT_BUTTON);
    }
}
