/*
 * Shows a full-screen intro to helper costumes with announcement text, icons and arrows, and a
 * button that opens the market on its specials category. The static checkAndShowHelperOutfitIntro
 * reads the last-shown time and count from user prefs. It schedules the popup through PopupGroup
 * when no time is stored or 24*60*60 has passed on Utility.getCurrentEpochTime. Building the popup
 * writes the current time and the count plus one back to prefs. The count travels through the
 * static popupShownCount, so the stored count is right only when the check ran earlier in the same
 * process.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class HelperOutfitIntroPopup extends PopUp {

    /**
     * Set by checkAndShowHelperOutfitIntro from prefs; the constructor stores this value plus one.
     */
    private static int popupShownCount = 0;
    private VerticalContainer itemContainer;
    private PopupDefinition myDef;
    
    Image mainBrownBg = null;
    public HelperOutfitIntroPopup(WidgetId widgetId) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
        // Order matters: initializeBackground creates itemContainer, and initItemContainer adds to
        // it and reads its width.
        initializeBackground();
        initItemContainer();
        // Both prefs are written when the popup is built, not when it is closed, so a
        // scheduled-and-built popup counts as shown.
        IUserPrefs.HELPER_OUTFIT_INTRO_POPUP_SHOWN_TIME.setPrefsValue("", "" + Utility.getCurrentEpochTime());
        IUserPrefs.HELPER_OUTFIT_INTRO_POPUP_SHOWN_COUNT.setPrefsValue("", "" + (popupShownCount + 1));
       
    }

    private void initializeBackground() {
        // The definition is looked up by the popup's lower-cased name.
        myDef = getPopupDefinition();
        initTitleAndCloseButton(UiText.HELPER_COSTUMES.getText(),  400, (int) width,
                UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_45_WHITE);
        itemContainer = new VerticalContainer();
        itemContainer.x = (width - itemContainer.width) / 2;
        itemContainer.y = (height - itemContainer.height) / 2 ;

        if(mainBrownBg == null){
            mainBrownBg = new Image(UiAsset.getNinePatchWindowBackGround());
            mainBrownBg.width = Config.scale(752);
            mainBrownBg.height = Config.scale(380);
        }
        itemContainer.addActor(mainBrownBg);
        // Sizing the container from the background lets initItemContainer place icons against the
        // container width.
        itemContainer.setDimensions(mainBrownBg.width, mainBrownBg.height);
        addActor(itemContainer);

        addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.GO_TO_SHOP_BUTTON, UiText.GO_TO_MARKET.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true)
                .bottom().expandY().padBottom(23);
    }

    private void initItemContainer() {
        Label announcement = new Label("Complete Limited Edition quests to earn Brightwood Bucks! Acquire costume for your Helpers", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        announcement.setAlignment(4, 1);
        announcement.setWrap(true);
        itemContainer.add(announcement).top().padTop(7).left().padLeft(14).prefWidth(750).padRight(-10);

        TextureAssetImage marketImage = new TextureAssetImage(UiAsset.ICON_LIMITED_TIME);
        marketImage.x = 20;
        marketImage.y = 80f;
        itemContainer.addActor(marketImage);

        TextureAssetImage gems = new TextureAssetImage(UiAsset.ICON_BA_BUCKS);
        gems.scaleY = 0.85f;
        gems.scaleX = 0.85f;
        gems.x = 220;
        gems.y = 80f;
        itemContainer.addActor(gems);

        TextureAssetImage infoTileImage = new TextureAssetImage(UiAsset.RESOURCE_INFO_TILE);
        infoTileImage.scaleX = 0.6f;
        infoTileImage.scaleY = 1.0f;
        // The tile is placed from the container's right edge: with a width of 752 and a tile width
        // of 300, x = 752 - 300 + 150 = 602.
        infoTileImage.x = itemContainer.width-infoTileImage.width + 150;
        infoTileImage.y = 60f;
        itemContainer.addActor(infoTileImage);

        TextureAssetImage village = new TextureAssetImage(UiAsset.ICON_COSTUME_HELPER);
        village.scaleY = 0.6f;
        village.scaleX = 0.6f;
        village.x = itemContainer.width-village.width + 40;
        village.y = 40f;
        itemContainer.addActor(village);
        
        TextureAssetImage arrowIcon = new TextureAssetImage(UiAsset.ICON_ARROW);
        arrowIcon.scaleY = 0.85f;
        arrowIcon.scaleX = 0.85f;
        // This arrow sits just left of the gems icon (x = gems.x - arrow width + 23) and 40 above
        // it.
        arrowIcon.x = (gems.x - arrowIcon.width + 23);
        arrowIcon.y = gems.y+40f;
        itemContainer.addActor(arrowIcon);

        TextureAssetImage arrowIcon2 = new TextureAssetImage(UiAsset.ICON_ARROW);
        arrowIcon2.scaleY = 0.85f;
        arrowIcon2.scaleX = 0.85f;
        // The second arrow is 20 left of the costume helper icon, at the same height as the first
        // arrow.
        arrowIcon2.x = (village.x - arrowIcon2.width - 20);
        arrowIcon2.y = arrowIcon.y;
        itemContainer.addActor(arrowIcon2);

        announcement = new Label("Start by Purchasing the costume shop", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        announcement.setAlignment(4, 1);
        announcement.setWrap(true);
        itemContainer.add(announcement).bottom().prefWidth(600).padBottom(10).expand().padLeft(20);     
               
    }

    private PopupDefinition getPopupDefinition() {
        PopupDefinition def = AssetHelper.getInstance(PopupDefinition.class, name.toLowerCase());        
        return def;
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
        case CLOSE_BUTTON:
            stash(true);
            break;
        case GO_TO_SHOP_BUTTON:
            // The market opens on the specials category. This popup is stashed first, and the
            // market is then added to PopupGroup.
            KiwiGame.uiStage.market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.SPECIALS.name())));
            stash(false);
            PopupGroup.addPopUp(KiwiGame.uiStage.market);
            break;
        default:
            break;
        }
    }

    public static void checkAndShowHelperOutfitIntro() {
        String count = IUserPrefs.HELPER_OUTFIT_INTRO_POPUP_SHOWN_COUNT.getPrefsValue("", "");
        String time = IUserPrefs.HELPER_OUTFIT_INTRO_POPUP_SHOWN_TIME.getPrefsValue("", "");
        // An empty pref means never shown (0); any other non-numeric value makes parseInt throw
        // NumberFormatException.
        popupShownCount = count.equals("") ? 0 : Integer.parseInt(count);
        // At most once a day: the stored time is the last showing's.
        if (time.equals("") || Utility.getCurrentEpochTime() - Long.parseLong(time) >= 24 * 60 * 60) {
            List<Object> args = new ArrayList<Object>();
            // The list carries the widget id that the constructor takes.
            args.add(WidgetId.HELPER_OUTFIT_INTRO_POPUP);
            PopupGroup.getInstance().schedulePopUp(HelperOutfitIntroPopup.class, args);
        }
    }



    @Override
    protected void pushRequiredTextureAssets() {
        
    }

}
