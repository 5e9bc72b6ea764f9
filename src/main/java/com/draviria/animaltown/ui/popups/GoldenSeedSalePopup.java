/*
 * Introduces the golden seed sale in a full-screen popup. It shows intro text, a default golden
 * seed crop image with an arrow to the golden seed items, availability text, and a PLANT_BUTTON
 * that opens the shop's featured category. The constructor must build the layout before the
 * content, because initializeContent fills the content container that initializeLayout creates.
 * The static checkandActivate is the entry point: while the sale feature is on, it sets up the HUD
 * icon and schedules this popup once per saleProgressiveTimer interval, measured from the server
 * time stored in a user preference.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.GoldenSeedSaleHUDIcon;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;

public class GoldenSeedSalePopup extends PopUp {
    /**
     * Preference that stores the server time at which the popup was last scheduled, as a decimal
     * long string.
     */
    public static String GOLDEN_SEED_POPUP_PREFERENCE_KEY = "goldenSeedPopupSeen";
    private static String DEFAULT_GOLDEN_SEED_ASSET_ID = "mpt_goldenseed_purple_crop";
    
    private Container content;
    private VerticalContainer itemContainer;

    public GoldenSeedSalePopup() {
        // The no-argument form uses the intro popup id, which is also the id that checkandActivate
        // passes when scheduling.
        this(WidgetId.GOLDEN_SEED_INTRO_POPUP);
    }
    
    public GoldenSeedSalePopup(WidgetId widgetId) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
        initializeLayout();
        initializeContent();
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    protected void initializeLayout() {
        initTitleAndCloseButton(UiText.GOLDEN_SEED_INTRO_POPUP_TITLE.getText(), (int) height - Config.scale(85), (int) width + Config.scale(10), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_52_WHITE);

      
        String path = Config.HIGH_RESOLUTION ? "ui_highres" + "/golden_seed/character.png" : "ui" + "/golden_seed/character.png";
        
        Image mainBrownBg = new Image(UiAsset.getNinePatchWindowBackGround());
        mainBrownBg.width = Config.scale(753);
        mainBrownBg.height = Config.scale(325);
        content = new Container((int)mainBrownBg.width,(int)mainBrownBg.height);
        // Centres the 753 by 325 content box within the popup.
        content.x = (width - content.width) / 2;
        content.y = (height - content.height) / 2;
        // The content is pinned to the top with a padding of -5 scaled units, so it moves slightly
        // upward.
        add(content).top().padTop(Config.scale(-5)).expandX();
        content.addActor(mainBrownBg);
        
        addTextButton(
                UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H,
                WidgetId.PLANT_BUTTON, UiText.PLANT_MORE.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), 
                false)
          .bottom().padBottom(Config.scale(13)).expandX();
        
        Image announcer = new TextureAssetImage(GameAssetManager.TextureAsset.get(path, false));
        announcer.x = Config.scale(50);
        announcer.y = Config.scale(90);
        addActor(announcer);
    }

    private void initializeContent() 
    {
        Label announcement = new Label(UiText.GOLDEN_SEED_INTRO_TEXT.getText(),
                KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_26_WHITE, true));
        
        announcement.setAlignment(4, 1);
        content.add(announcement).padLeft(Config.scale(194)).padBottom(-Config.scale(30)).padRight(Config.scale(20));
        
        // This image is always taken from the fixed default golden seed asset, not from any
        // particular reward.
        Asset defaultGoldenSeedAsset = AssetHelper.getAsset(DEFAULT_GOLDEN_SEED_ASSET_ID);
        Container payoutContainer = new Container();
        Image goldenSeedImage = new TextureAssetImage(defaultGoldenSeedAsset.getMarketTextureAsset());
        // The three payout pieces use negative bottom and left padding so they overlap and sit
        // slightly low, as a seed, then an arrow, then the items.
        payoutContainer.add(goldenSeedImage).bottom().padBottom(Config.scale(-10)).padLeft(Config.scale(120));
        payoutContainer.addImage(UiAsset.ARROW_ICON).padLeft(Config.scale(-10)).padBottom(Config.scale(-10));
        payoutContainer.addImage(UiAsset.GOLDEN_SEED_ITEMS).padLeft(Config.scale(20)).right().padBottom(Config.scale(-10));
        // Each row() call starts a new table row, so the text, the payout strip and the
        // availability label stack vertically.
        content.row();
        content.add(payoutContainer).padTop(Config.scale(13)).center();
        content.row();
        content.addLabel(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(),
                KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_26_WHITE), 0)
                .padLeft(Config.scale(147)).center().padBottom(Config.scale(15));

    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON: {
                stash(false);
                break;
            }
            case PLANT_BUTTON:
            {
                WidgetId categoryWidgetId = WidgetId.MARKET_CATEGORY_BUTTON;
                // This changes the shared MARKET_CATEGORY_BUTTON enum constant so that it points
                // at the FEATUREDS category before the shop view is opened.
                categoryWidgetId.setSuffix(AssetCategory.getCategory(Config.AssetCategoryName.FEATUREDS).id);
                Shop popUp = (Shop) PopupGroup.findPopUp(WidgetId.SHOP_POPUP);
                // Unlike the reward popup, this path adds the shop to PopupGroup instead of
                // calling activate, and it does so after this popup is stashed.
                stash(false);
                
                if(popUp == null) {
                	popUp= KiwiGame.uiStage.market;
                }
                PopupGroup.addPopUp(popUp);
                popUp.openShopView(categoryWidgetId, 0);
                break;
            }
            // Any other widget id is ignored.
            default:
        }
    }

    /**
     * Call this on any schedule you like: it does nothing unless the golden_seed feature is on,
     * and it shows the popup at most once per saleProgressiveTimer interval.
     */
    public static void checkandActivate() 
    {
        if (SaleSystem.FeatureClass.golden_seed.isFeatureOn())
        {
            long currentTime = Utility.getCurrentEpochTimeOnServer();
            // A missing preference reads as 0, so the first check shows the popup once the current
            // time reaches saleProgressiveTimer. A non-numeric stored value makes parseLong throw
            // NumberFormatException, which is not caught here.
            long goldenSeedPopupSeen = Long.parseLong(User.getPreference(GOLDEN_SEED_POPUP_PREFERENCE_KEY, "0"));
            // The HUD icon is set up on every call while the feature is on, whether or not the
            // popup is due.
            KiwiGame.uiStage.initializeHudInUIThread(GoldenSeedSaleHUDIcon.class);
            // For example, with a saleProgressiveTimer of 86400 and a last-seen time of 1000, the
            // popup is due again once the current time reaches 87400; both times come from the
            // same server clock.
            if (currentTime >= GameParameter.saleProgressiveTimer + goldenSeedPopupSeen) {
                ArrayList args = new ArrayList();
                // The single argument is the widget id, which matches the parameter of the
                // one-argument constructor.
                args.add(WidgetId.GOLDEN_SEED_INTRO_POPUP);
                PopupGroup.getInstance().schedulePopUp(GoldenSeedSalePopup.class, args);
                // The time is saved when the popup is scheduled, not when it is shown, so the next
                // interval starts from now.
                User.setPreference(GOLDEN_SEED_POPUP_PREFERENCE_KEY,Long.toString(currentTime));
            }
        }
    }
}
