package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

public class LastChanceBundleSalePopup extends BundleSalePopUp {
    /**
     * Prefers a plan-specific definition named "<id>_<plan name>" and falls back to the generic
     * one. The preference records that this plan's last-chance popup was shown. Boxed times: the
     * bundle sale popups schedule it with Longs, and PopupGroup looks the constructor up by them.
     */
    public LastChanceBundleSalePopup(Plan plan, Long startTime, Long endTime){
        this(WidgetId.LAST_CHANCE_BUNDLE_SALE_POPUP, (PopupDefinition.queryByName(LAST_CHANCE_BUNDLE_SALE_POPUP_ID + "_" +plan.name) == null ? PopupDefinition.queryByName(LAST_CHANCE_BUNDLE_SALE_POPUP_ID) : PopupDefinition.queryByName(LAST_CHANCE_BUNDLE_SALE_POPUP_ID + "_" +plan.name)), plan, startTime,
                endTime);
        User.getUserPreferences().put(getLastChancePreferenceString(plan), true);
    }

    public LastChanceBundleSalePopup(WidgetId widgetId, PopupDefinition popupDefinition, Plan plan, long startTime, long endTime) {
        super(widgetId, popupDefinition, plan, startTime, endTime);
    }

    /**
     * Left empty so that the end of the timer triggers no behaviour from the base popup.
     */
    @Override
    public void endTimer() {
    }
}
