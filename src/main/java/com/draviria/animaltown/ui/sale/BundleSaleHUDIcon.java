/*
 * Shows a HUD icon for a bundle Plan that opens a pop-up matching the plan's sale status when
 * clicked. Creating the icon marks the plan ACTIVE, and the timer ending marks it EXPIRED. Once a
 * purchase is detected, the icon is removed on the next click.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;

public class BundleSaleHUDIcon extends SaleHUDIcon {

	private Plan planBundle;
	private long currentEpochTime;
	private long endEpochTime;
	
	public BundleSaleHUDIcon(Plan planBundle, long endEpochTime) {
		super(WidgetId.BUNDLE_SALE_HUD_ICON, WidgetId.BUNDLE_SALE_POPUP, UiAsset.SALE_TREASURE_CHEST, endEpochTime);
		this.planBundle = planBundle;
		// Starts the plan as ACTIVE, so clicks open NewBundleSalePopUp until the timer ends or the
		// plan is bought.
		this.planBundle.setSaleStatus(Plan.SaleStatus.ACTIVE) ;
		this.endEpochTime = endEpochTime;
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case BUNDLE_SALE_HUD_ICON:
			switch (planBundle.getSaleStatus()) {
			case ACTIVE:
				PopupGroup.addPopUp(new NewBundleSalePopUp(planBundle, currentEpochTime, endEpochTime));
				break;
			case EXPIRED:
				// Only expired plans whose name starts with "starter_pack" get the last-chance
				// pop-up.
				if (planBundle.name.startsWith("starter_pack")) {
					PopupGroup.addPopUp(new LastChanceBundleSalePopup(planBundle, currentEpochTime, endEpochTime));
					break;
				}
				// other expired bundles fall through and are removed from the HUD
			case PURCHASED:
				KiwiGame.uiStage.removeFromHudIcons(WidgetId.BUNDLE_SALE_HUD_ICON);
				break;
			}
			break;
		}
	}
	
	@Override
	public void endTimer() {
		super.endTimer();
		planBundle.setSaleStatus(Plan.SaleStatus.EXPIRED) ;
	}
	
	public Plan getPlan() {
		return planBundle;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// endTimer replaces PURCHASED with EXPIRED, so this check fires only once per purchase.
		if(Plan.SaleStatus.PURCHASED.equals(planBundle.getSaleStatus())) {
			endTimer();
		}
	}
}
