/*
 * Shows a Google +1 request with an upbeat prompt in the announcement box and a "+1" button. A
 * level-up caller passes the player's level to showGooglePlusAppPopUp, which queues a new popup
 * only on the rate-popup schedule. The constructor builds the content right after the base layout.
 * click either closes the popup and opens the device's +1 flow, or just closes it.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Asks for a Google +1 at level-ups; the button hands over to the device's +1 flow.
 */
public class GooglePlusAppPopup extends GenericSmallPopUp {

    public GooglePlusAppPopup() {
        // The fourth argument is the button label.
        super(WidgetId.GOOGLE_PLUS_APP_POPUP, UiText.RATE_APP_POPUP_TITLE.getText(), UiAsset.GOOGLE_PLUS_1_ANNOUNCER, "+1");
        initializeContent();
    }

    /**
     * Asked on the same levels as the rating request: from its start level, every recurring
     * level after.
     */
    public static void showGooglePlusAppPopUp(int xpLevel) {
        int startLevel = AssetHelper.getRatePopupStartLevel();
        int recurringLevel = AssetHelper.getRatePopupRecurringLevel();
        // Example: with start 5 and recurring 3, levels 5, 8 and 11 qualify, while 6 gives (6 - 5)
        // % 3 = 1 and is skipped. The recurringLevel > 0 test also keeps the modulo from dividing
        // by zero, and the xpLevel >= startLevel test means levels below the start never qualify.
        if (recurringLevel > 0 && xpLevel >= startLevel && (xpLevel - startLevel) % recurringLevel == 0)
            PopupGroup.addPopUp(new GooglePlusAppPopup());
    }

    @Override
    public void initializeContent() {
        Label promptLabel = new Label(UiText.GOOGLE_PLUS1_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        promptLabel.setAlignment(1, 1);
        announcement.add(promptLabel).minWidth(260).padLeft(23).center().expandY().padBottom(15);
    }

    @Override
    public void click(WidgetId widgetId) {
        // Ids other than these two are ignored here and not passed on to super.click.
        switch (widgetId) {
            case YES_BUTTON:
                // The popup is stashed before the +1 hook is called.
                stash(false);
                KiwiGame.deviceApp.gplusone();
                break;
            case CLOSE_BUTTON:
                // Unlike the +1 path, this stashes with true.
                stash(true);
                break;
            default:
                break;
        }
    }
}
