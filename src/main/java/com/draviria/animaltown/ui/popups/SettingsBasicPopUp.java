package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Base of the settings screens: full-screen background with the framed window (windowBg) that
 * holds the screen's content.
 */
public abstract class SettingsBasicPopUp extends PopUp {
    protected Image windowBg;

    public SettingsBasicPopUp(WidgetId widgetId) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
        windowBg = new Image(UiAsset.getNinePatchWindowBackGround());
        windowBg.width = Config.scale(751);
        windowBg.height = Config.scale(340);
        // Centred, below the title.
        windowBg.x = (width - windowBg.width) / 2;
        windowBg.y = Config.scale(30);
        addActor(windowBg);
    }

    /**
     * Screens that build their content in one step override this; the base window stays empty.
     */
    protected void initializeContents() {
    }

    /**
     * The background and the close button every settings screen has.
     */
    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.BACKGROUND_FULLSCREEN.getAsset(), UiAsset.CLOSE_BUTTON.getAsset(), UiAsset.CLOSE_BUTTON_H.getAsset());
    }
}
