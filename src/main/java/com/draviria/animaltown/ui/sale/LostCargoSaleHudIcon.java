/*
 * HUD icon for the lost cargo sale, counting down to the lost_cargo feature's end time. Building
 * the icon also generates the lost cargo actors, a click opens the lost cargo intro popup, and the
 * timer's end clears unused cargos before the base end handling runs.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.LostCargoSalePopUp;
import com.draviria.animaltown.user.SaleSystem;

public class LostCargoSaleHudIcon extends SaleHUDIcon{
    public LostCargoSaleHudIcon(){
        super(WidgetId.LOST_CARGO_HUD_ICON, WidgetId.LOST_CARGO_INTRO_POPUP, UiAsset.LOST_CARGO_HUD_ICON, SaleSystem.FeatureClass.lost_cargo.getEndTime());
        initializeLostCargoActor();
    }

    private void initializeLostCargoActor(){
        LostCargoActor.generate();
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case LOST_CARGO_HUD_ICON:
            	PopupGroup.addPopUp(new LostCargoSalePopUp(WidgetId.LOST_CARGO_INTRO_POPUP));
                break;
        }
    }

    @Override
    public void endTimer() {
        // Unused cargos are removed before super.endTimer runs the base icon's end handling.
        LostCargoSalePopUp.removeUnusedLostCargos();
        super.endTimer();

    }
}
