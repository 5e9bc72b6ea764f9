/*
 * Builds a small GenericSmallPopUp with the social max-accepted title, the rate-app announcer
 * image and an OK button, then adds a centered, wrapping max-gifts description label to its
 * announcement table.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;

public class SocialMaxGiftedPopUp extends GenericSmallPopUp {

    public SocialMaxGiftedPopUp() {
        super(WidgetId.MAX_GIFTS_POPUP, UiText.SOCIAL_MAX_ACCEPTED_TITLE.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OK.getText());
        initializeContent();
    }

    @Override
    public void initializeContent() {
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
        Label promptLabel = new Label(UiText.MAX_GIFTS_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        // Both 1s are libgdx Align.center: one places the text within the label's bounds, the
        // other centers each wrapped line.
        promptLabel.setAlignment(1, 1);
        promptLabel.setWrap(true);
        announcement.add(promptLabel).minWidth(260).padLeft(23).center().expandY().padBottom(15);
    }

    public static boolean checkAndGet() {
        // Returns false on every call.
        return false;
    }
}
