/*
 * Shows the subscription sale icon on the HUD, giving the base sale icon the subscription
 * feature's end time; a click opens the subscription bundle sale popup.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;

public class SubscriptionHudIcon extends SaleHUDIcon{
	public SubscriptionHudIcon() {
		super(WidgetId.SUBSCRIPTION_HUD_ICON, WidgetId.SUBSCRIPTION_BUNDLE_SALE_POPUP, UiAsset.SUBS_HUD, SaleSystem.FeatureClass.subscription.getEndTime());
	}
	
	@Override
	public void click(WidgetId widgetId) {
		// Any other widget id falls through and does nothing.
		switch(widgetId) {
			case SUBSCRIPTION_HUD_ICON:
				PopupGroup.addPopUp(new SubscriptionBundleSalePopup("settings_hud_icon"));
				break;
		}
	}
}
