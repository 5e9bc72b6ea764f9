/*
 * HUD icon for the premium asset helper sale. A click opens the last-chance or the general sale
 * popup, or removes the icon when nothing is on sale.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.util.Utility;

public class BaseSaleHUDIcon extends SaleHUDIcon{
	/**
	 * Server time taken when the icon is built. click compares against this value, not against the
	 * time of the click.
	 */
	private long currentEpochTime;

	public BaseSaleHUDIcon() {
		this(Utility.getCurrentEpochTimeOnServer());
	}
	
	public BaseSaleHUDIcon(long currentEpochTime) {
		super(WidgetId.BASE_SALE_HUD_ICON, WidgetId.SALE_POPUP, UiAsset.SALE_TREASURE_CHEST
				, SaleSystem.FeatureClass.premium_asset_helper_sale.getEndTime());
		this.currentEpochTime = currentEpochTime;
	}
	
	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId) {
		case BASE_SALE_HUD_ICON:
			if(!SaleSystem.isAnyAssetOnSale()) {
				KiwiGame.uiStage.removeFromHudIcons(widgetId);
			}
			else if(SaleSystem.FeatureClass.premium_asset_helper_sale.getEndTime() - currentEpochTime < 86400/*24 hours*/) {
				LastChanceSalePopUp.addLastChanceSalePopUp(false);
			}
			else {
				GeneralSalePopUp.addGeneralSalePopUp(false);
			}
			break;
		}
	}
}
