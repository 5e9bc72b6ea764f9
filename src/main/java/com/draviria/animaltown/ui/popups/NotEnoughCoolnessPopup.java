/*
 * Builds the popup shown when the player has placed as many houses as allowed, and a static check
 * that decides whether to queue it. The constructor chooses one of two titles from fromMarket. It
 * lays out a scaled background panel with a placed/maximum house count, a description, an
 * announcer image and one button. click either stashes the popup or opens the market on the
 * decorations category. whetherDisplay keeps it hidden while the guided-task group has a forced
 * task.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

public class NotEnoughCoolnessPopup extends PopUp implements IClickListener {
    Asset asset;

    /**
     * fromMarket only changes the title text; the layout is the same in both cases.
     */
    public NotEnoughCoolnessPopup(boolean fromMarket) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.NOT_ENOUGH_HAPPINESS_POPUP);

        // Title
        GameStack titleStack;
        // true gives the coolness title and false the everyone-busy title, and both sit at the
        // popup height minus a scaled 62, across the full width.
        if (fromMarket) {
            titleStack = initTitleAndCloseButton(UiText.NOT_ENOUGH_COOLNESS_TITLE.getText(), (int) height - Config.scale(62), (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.NOT_ENOUGH_COOLNESS_POPUP_TITLE);
        } else {
            titleStack = initTitleAndCloseButton(UiText.EVERYONE_BUSY_TITLE.getText(), (int) height - Config.scale(62), (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.NOT_ENOUGH_COOLNESS_POPUP_TITLE);
        }
        // Looks up the close button cell made by the call above, so this line must stay after the
        // title setup.
        getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(8)).padRight(Config.scale(18));
        // Moves the finished title stack up by a scaled 5 after initTitleAndCloseButton has placed
        // it.
        titleStack.y += Config.scale(5);

        // Announcement
        Container announcement = new Container(Config.scale(455), Config.scale(273));
        // The nine-patch is sized to the container's scaled 455 by 273 so it fills the whole
        // announcement area.
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(455);
        backGroundImage.height = Config.scale(273);
        announcement.addActor(backGroundImage);
        announcement.x = Config.scale(32);
        announcement.y = Config.scale(37);
        announcement.width = Config.scale(455);
        addActor(announcement);

        // Description
        String message = getAnimalHelperText();

        // Counts premium user assets in the houses category, whose name is the enum name
        // lowercased ("houses"). The static check below uses User.houseCount instead.
        int housesCount = UserAsset.getUserAssetForCategoryCountPremium(AssetHelper.getAssetCategory(Config.AssetCategoryName.HOUSES.name().toLowerCase()));
        // For example, 4 placed with a maximum of 5 reads "4/5 houses placed".
        Label promptLabel1 = new Label(housesCount + "/" + User.getCurrentMaxHouseCount() + " houses placed", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        promptLabel1.setWrap(true);
        promptLabel1.width = Config.scale(350);
        promptLabel1.setAlignment(1, 1);
        // A negative scaled top pad lifts this row within the container, and the second label's
        // smaller negative pad sets it lower.
        announcement.add(promptLabel1).top().padTop(Config.scale(-233)).center().expandX();
        // Starts a new table row so the description sits under the count, not beside it.
        announcement.row();

        Label promptLabel2 = new Label(message, KiwiGame.getSkin().getStyle(LabelStyleName.NOT_ENOUGH_COOLNESS_SUB_DESC));
        promptLabel2.setWrap(true);
        promptLabel2.width = Config.scale(350);
        promptLabel2.setAlignment(1, 1);
        announcement.add(promptLabel2).top().padTop(Config.scale(-165)).center().expandX();

        // Added to the popup rather than to the announcement, so its scaled (50, 23) is in popup
        // coordinates.
        Image placeHolder = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        placeHolder.x = Config.scale(50);
        placeHolder.y = Config.scale(23);
        addActor(placeHolder);

        // Button
        Cell<Button> buttonCell = addTextButton(UiAsset.CUSTOM_TILE_COOLNESS_POPUP, UiAsset.CUSTOM_TILE_COOLNESS_POPUP_H, WidgetId.NOT_ENOUGH_HAPPINESS_BUTTON, "", KiwiGame.getSkin().getStyle(Config.SKIN_HUD_RESOURCE, TextButton.TextButtonStyle.class), true);
        buttonCell.left().padLeft(Config.scale(231)).bottom().padBottom(Config.scale(38));
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    /**
     * The empty-string concatenation turns whatever getText returns into a String, so a null text
     * becomes "null".
     */
    private String getAnimalHelperText() {
        return "" + UiText.NOT_ENOUGH_COOLNESS_SUB_DESC.getText();
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
            case GO_TO_SHOP_BUTTON:
                // Close stashes with true, while the market path below stashes with false.
                stash(true);
                break;
            case NOT_ENOUGH_HAPPINESS_BUTTON: {
                // Activates the market before asking it to open the shop view on the category
                // button whose suffix is "decorations".
                KiwiGame.uiStage.market.activate();
                KiwiGame.uiStage.market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.DECORATIONS.name())));
                stash(false);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns true only when a popup was queued. Assets that are not countable houses always
     * return false. For example, with a maximum of 5 and houseCount 5, the popup is added.
     */
    public static boolean checkAndShowEnoughHappiness(Asset activeAsset) {
        boolean shown = false;
        if (activeAsset.isCountableHouse()) {
            int maxHouseAllowed = User.getCurrentMaxHouseCount();
            if (User.houseCount >= maxHouseAllowed) {
                PopupGroup.addPopUp(new NotEnoughCoolnessPopup(false));
                shown = true;
            }
        }
        return shown;
    }

    @Override
    public boolean whetherDisplay() {
        // Returns false while a forced guided task exists, so the popup is not displayed during
        // that task.
        if (KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
            return false;
        } else return true;
    }
}
