/*
 * Shows a small popup describing extra rewards, with a fixed English title and an "OK!" button; it
 * registers itself as its own listener before building its text.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class FBExtraBenefitPopUp  extends GenericSmallPopUp {
    public FBExtraBenefitPopUp() {
        super(WidgetId.EXTRA_BENEFIT_POPUP, "Extra Benefits!",
                      new UiAsset("resource", "4-axe"), "OK!", true);
        setListener(this);

        initializeContent();
    }

    @Override
    public void initializeContent() {
        // Two trailing newlines add space below the rewards text; width and position are raw
        // units, not passed through Config.scale.
        Label promptLabel = new Label(UiText.FB_REWARDS.getText() + "\n\n", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
        promptLabel.setAlignment(1, 1);
        promptLabel.width = 250;
        promptLabel.x = 36f;
        promptLabel.y = 25f;
        character.y = 100;
        announcement.addActor(promptLabel);
    }

}
