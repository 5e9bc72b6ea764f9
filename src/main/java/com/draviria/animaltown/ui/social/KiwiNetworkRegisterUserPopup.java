/*
 * Small announcer popup asking the user to register, with an empty text field, a description label
 * and an "OKAY" button. It is registered under the inappropriate-name widget id, and get looks it
 * up by this class and that id. Any click cancels the pending social request.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.social.BaseSocialNetwork;

public class KiwiNetworkRegisterUserPopup extends GenericSmallPopUp {

    public KiwiNetworkRegisterUserPopup() {
        super(WidgetId.INAPPROPRIATE_NAME_POPUP, UiText.REGISTER_USER_POPUP_TITLE.getText(), UiAsset.RATE_APP_ANNOUNCER, "OKAY");
        initializeContent();
    }

    @Override
    public void initializeContent() {
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);

        // The field and label are placed by absolute offsets inside the announcement, with the
        // description below the field at y 15.
        TextField textField = new TextField(KiwiGame.getSkin());
        textField.x = 10;
        textField.y = 45;
        announcement.addActor(textField);
        Label promptLabel = new Label(UiText.REGISTER_USER_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
        promptLabel.setAlignment(1, 1);
        promptLabel.setWrap(true);
        promptLabel.x = 10;
        promptLabel.y = 15;
        announcement.addActor(promptLabel);
    }

    public static KiwiNetworkRegisterUserPopup get() {
        return get(KiwiNetworkRegisterUserPopup.class, WidgetId.INAPPROPRIATE_NAME_POPUP);
    }

    @Override
    public void click(WidgetId widgetId) {
        super.click(widgetId);
        // Runs for every widget click after the base handling, including close and OKAY.
        BaseSocialNetwork.onRequestCancel();
    }

}
