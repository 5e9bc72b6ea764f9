/*
 * Shows the scratch-off ticket sale icon on the HUD. The constructor passes the base sale icon
 * this icon's id, the popup's id, the icon art and the sale's end time. A click on the icon builds
 * a ticket popup and shows it only if building it raised no error.
 */
package com.draviria.animaltown.ui.feature.scratchoff;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;

public class ScratchOffTicketHUDIcon extends SaleHUDIcon {


    public ScratchOffTicketHUDIcon() {
        super(WidgetId.SCRATCHOFF_TICKET_HUD_ICON, WidgetId.SCRATCH_OFF_TICKET_POPUP, UiAsset.SCRATCH_OFF_HUD_ICON,
            SaleSystem.FeatureClass.scratchoff_ticket_sale.getEndTime());
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
        case SCRATCHOFF_TICKET_HUD_ICON:
            ScratchOffTicketPopup scratchOffPopup = new ScratchOffTicketPopup();
            // If the popup reported an init error it is not added to the popup group, and its
            // error flag is set back to false.
            if(!scratchOffPopup.initPopUpError) {
                PopupGroup.addPopUp(scratchOffPopup);
            } else {
                scratchOffPopup.initPopUpError = false;
            }
            break;
        }
    }
}
