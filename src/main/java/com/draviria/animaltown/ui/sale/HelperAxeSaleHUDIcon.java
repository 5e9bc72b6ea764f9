/*
 * Shows a timed HUD icon for the helper axe sale, lasting until that sale feature's end time. Each
 * click checks again whether any eligible helper remains, using the same level window as the sale
 * popup. If one does, it opens the popup built from its stored definition; otherwise it removes
 * itself from the HUD icons.
 */
package com.draviria.animaltown.ui.sale;

import java.util.List;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;

public class HelperAxeSaleHUDIcon extends SaleHUDIcon {

    public HelperAxeSaleHUDIcon() {
        super(WidgetId.HELPER_AXE_SALE_HUD_ICON, WidgetId.HELPER_AXE_SALE_POPUP, UiAsset.HELPER_AXE_SALE_ICON, SaleSystem.FeatureClass.helper_axe_sale.getEndTime());
    }

    public boolean isHelperAxeSaleValid() {
        // The level window runs from 0 up to the player's XP level plus the market visibility
        // margin, the same as the popup's list; for example, level 12 with a margin of 3 counts
        // helpers up to level 15.
        List<Asset> hasList = HelperAxeSalePopup.fetchAvailableHelpers(0, User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL);
        if (hasList.size() > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void click(WidgetId widgetId) {
        if (isHelperAxeSaleValid()) {
            // If no popup definition exists under the sale id, the click does nothing and the icon
            // stays.
            PopupDefinition def = AssetHelper.getInstance(PopupDefinition.class, HelperAxeSalePopup.HELPER_AXE_SALE_POPUP_ID);
            if (def != null) {
                HelperAxeSalePopup toBeShownPopup = new HelperAxeSalePopup(def);
                PopupGroup.addPopUp(toBeShownPopup);
            }
        } else {
            KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_AXE_SALE_HUD_ICON);
        }
    }

    @Override
    public void remove() {
        // It detaches only when a parent is present, so calling it on an icon that is not attached
        // does nothing.
        if (parent != null) {
            parent.removeActor(this);
        }
    }

}
