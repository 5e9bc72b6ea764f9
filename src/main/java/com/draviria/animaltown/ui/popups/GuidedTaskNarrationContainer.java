package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * The speech box of a guided task: tells the player the step at hand. The task moves it out of
 * the way of the widget it points at.
 */
public class GuidedTaskNarrationContainer extends Container {
    private Label narrationLabel;

    public GuidedTaskNarrationContainer() {
        super(UiAsset.FLOATING_DIALOGUE, WidgetId.GUIDED_TASK_NARRATION_POPUP);
        narrationLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_BLACK));
        narrationLabel.setWrap(true);
        narrationLabel.setAlignment(1, 1);
        add(narrationLabel).expand().fill().pad(15);
        // It only shows text; touches go to what is under it.
        touchable = false;
    }

    public void setNarration(String description) {
        narrationLabel.setText(description);
    }
}
