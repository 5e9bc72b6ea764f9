/*
 * HUD icon for the progressive sale, counting down to that feature's end time. Clicking it adds a
 * new ProgressiveSalePopUp right away instead of scheduling it; other widget ids are ignored.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.animaltown.user.SaleSystem;

public class ProgressiveSaleHUDIcon extends SaleHUDIcon {

	public ProgressiveSaleHUDIcon() {
		super(WidgetId.PROGRESSIVE_SALE_HUD_ICON, WidgetId.PROGRESSIVE_SALE_POPUP, UiAsset.PROGRESSIVE_SALE_HUD_ICON,
				SaleSystem.FeatureClass.progressive_sale.getEndTime());
	}

	@Override
	public void click(WidgetId widgetId) {
	    switch(widgetId){
	    	case PROGRESSIVE_SALE_HUD_ICON:
	    		PopupGroup.addPopUp(new ProgressiveSalePopUp());
	    }
	}

}
