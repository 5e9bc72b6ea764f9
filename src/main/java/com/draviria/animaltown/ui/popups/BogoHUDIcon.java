/*
 * The HUD icon for the buy-one-get-one sale, bound to the sale's end time. A click records the
 * current epoch time in user prefs. It then opens the sale popup if the sale category resolves and
 * still has enough eligible items. Otherwise it ends the icon's timer.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;

public class BogoHUDIcon extends SaleHUDIcon {

    public BogoHUDIcon() {
        super(WidgetId.BOGO_HUD_ICON, WidgetId.BOGO_POPUP, UiAsset.BOGO_SALE_HUD_ICON, SaleSystem.FeatureClass.bogo_sale.getEndTime());
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case BOGO_HUD_ICON:
                // The time is saved before the validity check, so it is recorded even when no
                // popup opens.
                IUserPrefs.PREVIOUS_BOGO_SALE_POPUP_TIME.setPrefsValue("", "" + Utility.getCurrentEpochTime());
                AssetCategory categoryOnSale = AssetHelper.getAssetCategory(GameParameter.bogocategory);
                // Reasons for ending the timer: the category id does not resolve, or the category
                // has fewer than two eligible gold-priced items (see BogoPopup.isBogoSaleValid).
                if (categoryOnSale != null && BogoPopup.isBogoSaleValid()) {
                    BogoPopup bogopopup = new BogoPopup(categoryOnSale, false);
                    PopupGroup.addPopUp(bogopopup);
                } else {
                    endTimer();
                }
                break;
        }
    }

}
