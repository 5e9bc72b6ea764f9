/*
 * Shows a timed HUD icon for the sale of one helper chosen by id, running until the limited
 * edition helper sale feature's end time. Clicking it opens a HelperSalePopup for the same helper
 * id.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;

public class HelperSaleHUDIcon extends SaleHUDIcon {

    private String helper_id;

    public HelperSaleHUDIcon(String helper_id) {
        // The icon path is built from the helper id, with a fixed image path used as the fallback
        // texture.
        super(WidgetId.HELPER_SALE_HUD_ICON, WidgetId.HELPER_SALE_POPUP, new TextureAssetImage(GameAssetManager.TextureAsset.get("ui/sale/le_helper_sale/le_" + helper_id + "_saleHUD.png", false),
                        GameAssetManager.TextureAsset.get("ui/sale/le_helper_sale/le_zombie_porcupine_saleHUD.png", false), true), SaleSystem.FeatureClass.lehelper_sale.getEndTime());
        this.helper_id = helper_id;
    }

    @Override
    public void click(WidgetId widgetId) {
        // Only this icon's own widget id opens the popup.
        switch (widgetId) {
            case HELPER_SALE_HUD_ICON:
                PopupGroup.addPopUp(new HelperSalePopup(getHelper_id()));
                break;
            default:
                break;
        }
    }

    public String getHelper_id() {
        return helper_id;
    }
}
