/*
 * Builds a popup with unscaled pixel positions that tells the player they have too little
 * happiness for more houses. It shows the current house count over the maximum and a button that
 * leads to the market. The constructor places a two-line title, a background panel, the
 * description and an announcer image. It then adds a button container whose clicks come back to
 * this class's click method. click either closes the popup or replaces it with the market on its
 * decorations category.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

public class NotEnoughHappinessPopup extends PopUp implements IClickListener{
    public NotEnoughHappinessPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.NOT_ENOUGH_HAPPINESS_POPUP);

        // Title and close button.
        initTitleDescAndCloseButton("NOT ENOUGH", "HAPPINESS", LabelStyleName.NOT_ENOUGH_HAPPINESS_POPUP_TITLE, LabelStyleName.NOT_ENOUGH_HAPPINESS_POPUP_TITLE,UiAsset.BACKGROUND_MEDIUM.getHeight() - 120, -16, UiAsset.BACKGROUND_MEDIUM.getWidth(), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H);
        // The paddings are raw pixels, not Config.scale values.
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);

        // Announcement
        Container announcement = new VerticalContainer(455, 273);
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = 455f;
        backGroundImage.height = 273f;
        announcement.addActor(backGroundImage);
        announcement.x = 40;
        announcement.y = 20;
        addActor(announcement);

        // Description
        int houseCount = User.houseCount;
        int maxHouseCount = User.getCurrentMaxHouseCount();
        // For example, 3 houses with a maximum of 5 gives "3/5 " followed by the localized
        // happiness text.
        String popupDesc = houseCount + "/" + maxHouseCount + " " + UiText.NOT_ENOUGH_HAPPINESS_TEXT.getText();
        Label popupDescLabel = new Label(popupDesc, KiwiGame.getSkin().getStyle(LabelStyleName.NOT_ENOUGH_HAPPINESS_POPUP_DESC));
        popupDescLabel.setAlignment(1);
        announcement.add(popupDescLabel).padTop(5);

        Image placeHolder = new TextureAssetImage(UiAsset.NOT_ENOUGH_HAPPINESS_ANNOUNCER);
        placeHolder.x = 32;
        placeHolder.y = 29;
        addActor(placeHolder);

        // Button
        Container happinessButton = new Container();
        // Setting this popup as the listener is what routes the GO_TO_SHOP_BUTTON press into click
        // below.
        happinessButton.setListener(this);
        happinessButton.addImageButton(UiAsset.GO_TO_RESOURCES_SHOP_BUTTON,UiAsset.GO_TO_RESOURCES_SHOP_BUTTON_H, WidgetId.GO_TO_SHOP_BUTTON).expand();

        Container happinessButtonTextContainer = new VerticalContainer();
        String buttonDesc = UiText.NOT_ENOUGH_HAPPINESS_BUTTON_TEXT.getText();
        Label buttonDescLabel = new Label(buttonDesc, KiwiGame.getSkin().getStyle(LabelStyleName.NOT_ENOUGH_HAPPINESS_BUTTON_TEXT));
        buttonDescLabel.setAlignment(1, 1);
        happinessButtonTextContainer.add(buttonDescLabel).top().expand();
        // The text container is laid over the image button at (120, 186) inside the button
        // container.
        happinessButtonTextContainer.x = 120;
        happinessButtonTextContainer.y = 186;
        happinessButton.addActor(happinessButtonTextContainer);
        // Pins the button to the bottom-right of the announcement panel, 6 pixels in from both
        // edges.
        announcement.add(happinessButton).expand().right().bottom().padRight(6).padBottom(6);

    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case GO_TO_SHOP_BUTTON:
                // Stashes this popup first, then adds the market through PopupGroup, then opens
                // the "decorations" category view.
                stash(false);
                PopupGroup.addPopUp(KiwiGame.uiStage.market);
                KiwiGame.uiStage.market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix("decorations"));
                break;
            default:
                break;
        }
    }

}
