/*
 * Shows a small popup asking the player to confirm leaving the app. It builds a GenericSmallPopUp
 * with a title, an announcer character and an exit button, then lays out its description in
 * initializeContent.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * This class is used to confirm with the player if they want to exit the
 * app or not.
 */
public class ExitGamePopup extends GenericSmallPopUp {
    
    public ExitGamePopup() {
        // The localized exit title gets a trailing question mark appended.
        super(WidgetId.GAME_EXIT_POPUP, UiText.POPUP_EXIT_GAME_TITLE.getText() + "?",
                      UiAsset.RATE_APP_ANNOUNCER, UiText.EXIT.getText());
        initializeContent();
    }
    
    @Override
    public void initializeContent() {
        // Offsets go through Config.scale like the rest of the layout. The description label is
        // placed by absolute x/y inside the announcement group rather than in a table cell, and
        // wraps within its scaled 230-unit width.
        getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(9)).padRight(Config.scale(23));
        
        // Add the description part of the popup.
        Label promptLabel = new Label(UiText.EXIT_GAME_POPUP_DESC.getText(),
                KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        promptLabel.setAlignment(1, 1);
        promptLabel.setWrap(true);
        promptLabel.x = Config.scale(40);
        promptLabel.y = Config.scale(75);
        promptLabel.width = Config.scale(230);
        announcement.addActor(promptLabel);
        // Moves the whole announcement group up by five scaled units after the label is added.
        announcement.y += Config.scale(5);
        character.x = Config.scale(-25);
        character.y = Config.scale(60);
    }

    /**
     * Delegates to the inherited get, passing this class and the GAME_EXIT_POPUP id.
     */
    public static ExitGamePopup get() {
        return get(ExitGamePopup.class, WidgetId.GAME_EXIT_POPUP);
    }
}
