/*
 * Tells the player that every helper is busy. The GenericSmallPopUp base builds the title, the
 * announcer art and the main button, and initializeContent then adds the wrapped description to
 * the base's announcement area. The main button stashes the popup and activates the stage's
 * market, while the close button only stashes it.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Shown when a task needs a helper and all of them are busy. The button leads to the market,
 * where more helpers are sold.
 */
public class EveryonebusyPopup extends GenericSmallPopUp {

    public EveryonebusyPopup() {
        super(WidgetId.EVERYONE_BUSY_POPUP, UiText.EVERYONE_BUSY_TITLE.getText(), UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.EVERYONE_BUSY_GO_TO_MARKET.getText());
        initializeContent();
    }

    @Override
    public void initializeContent() {
        Label promptLabel = new Label(UiText.EVERYONE_BUSY_SPEEDUP_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        promptLabel.setAlignment(1, 1);
        // Wrapping lets a long translated text break over several lines inside the announcement
        // cell, which is at least 260 wide, instead of running on as one line.
        promptLabel.setWrap(true);
        announcement.add(promptLabel).minWidth(260).padLeft(23).center().expandY().padBottom(15);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case YES_BUTTON:
                stash(false);
                KiwiGame.uiStage.market.activate();
                break;
            case CLOSE_BUTTON:
                stash(true);
                break;
            default:
                break;
        }
    }
}
