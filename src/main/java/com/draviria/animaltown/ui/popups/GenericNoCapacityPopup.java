package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Base of the warehouse capacity popups: medium background, title, the warehouse on the left and
 * a framed box on the right. Subclasses fill the box and add their action button (labelled
 * buttonText) in initializeContent.
 */
public abstract class GenericNoCapacityPopup extends PopUp {
    protected VerticalContainer announcement;
    protected TextureAssetImage character;
    protected String buttonText;
    /** The warehouse the popup is about; set by the subclass before initializeContent. */
    protected Asset currentWarehouseAsset;

    public GenericNoCapacityPopup(WidgetId widgetId, String title, UiAsset announcer, String buttonText) {
        super(UiAsset.BACKGROUND_MEDIUM, widgetId);
        this.buttonText = buttonText;
        initTitleAndCloseButton(title, (int) height - Config.scale(63), (int) width - UiAsset.CLOSE_BUTTON_SMALL.getWidth(), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.RATE_APP_POPUP_TITLE);
        announcement = new VerticalContainer(Config.scale(305), Config.scale(221));
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(305);
        backGroundImage.height = Config.scale(221);
        announcement.addActor(backGroundImage);
        announcement.x = Config.scale(193);
        announcement.y = Config.scale(80);
        addActor(announcement);

        character = new TextureAssetImage(announcer);
        character.x = Config.scale(7);
        character.y = Config.scale(40);
        addActor(character);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    public abstract void initializeContent();
}
