package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Shown when the game data fails its verification. The only way on is to leave the game.
 */
public class DBSecurityBreachPopup extends GenericSmallPopUp {

    public DBSecurityBreachPopup() {
        super(WidgetId.DBSECURITY_BREACH_POPUP, UiText.DB_SECURITY_POPUP_TITLE.getText(), UiAsset.CONNECTION_LOST_ANNOUNCER, UiText.EXIT.getText(), false);
        initializeContent();
        // The base always adds a close button; this popup cannot be closed.
        hideButton(WidgetId.CLOSE_BUTTON);
    }

    @Override
    public void initializeContent() {
        Label promptLabel = new Label(UiText.DB_SECURITY_POPUP_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        promptLabel.setAlignment(1, 1);
        announcement.add(promptLabel).minWidth(260).padLeft(23).center().expandY().padBottom(15);
    }

    @Override
    public void click(WidgetId widgetId) {
        if (widgetId == WidgetId.YES_BUTTON)
            KiwiGame.deviceApp.exit();
    }

    @Override
    public void onBackPressed() {
        KiwiGame.deviceApp.exit();
    }
}
