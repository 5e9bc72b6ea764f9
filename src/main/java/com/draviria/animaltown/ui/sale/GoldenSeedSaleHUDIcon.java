/*
 * Shows a timed HUD icon for the golden seed sale that runs until that sale feature's end time.
 * Tapping it opens the golden seed sale popup. When the countdown ends, the base class's end
 * handling runs first, and then the market's featured category is rebuilt.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GoldenSeedSalePopup;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.util.Utility;

public class GoldenSeedSaleHUDIcon extends SaleHUDIcon {

    public GoldenSeedSaleHUDIcon() {
        super(WidgetId.GOLDEN_SEED_SALE_HUD_ICON, WidgetId.GOLDEN_SEED_INTRO_POPUP, UiAsset.GOLDEN_SEED_HUD_ICON, SaleSystem.FeatureClass.golden_seed.getEndTime());
    }

    @Override
    public void click(WidgetId widgetId) {
        // Only a click on this icon's own widget id opens the popup; any other id is ignored.
        switch (widgetId) {
            case GOLDEN_SEED_SALE_HUD_ICON:
                PopupGroup.addPopUp(new GoldenSeedSalePopup(WidgetId.GOLDEN_SEED_INTRO_POPUP));
                break;
            default:
                break;
        }
    }

    @Override
    public void endTimer() {
        super.endTimer();
        // The category is found by the lower-cased enum name, so the market's featured category
        // key must equal FEATUREDS written in lower case.
        KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
    }
}
