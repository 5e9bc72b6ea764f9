/*
 * Shows the three-door game sale icon on the HUD, passing the feature end time to SaleHUDIcon when
 * built.
 */
package com.draviria.animaltown.minigame.ThreeDoorGame;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;

public class ThreeDoorGameHudIcon extends SaleHUDIcon {
    public ThreeDoorGameHudIcon() {
        super(WidgetId.THREE_DOOR_GAME_HUD_ICON, WidgetId.MG_THREE_DOOR_GAME_CHOICE_POPUP, UiAsset.THREE_DOOR_HUD_IMAGE,
                SaleSystem.FeatureClass.three_door.getEndTime());
    }
 
    @Override
    public void click(WidgetId widgetId) {
        // A click on this icon opens a new ThreeDoorChoicePopup labelled with the game and
        // hud_icon source strings.
        switch (widgetId) {
        case THREE_DOOR_GAME_HUD_ICON:
            PopupGroup.addPopUp(new ThreeDoorChoicePopup(WidgetId.MG_THREE_DOOR_GAME_CHOICE_POPUP, "Three_door_game", "hud_icon"));
            break;
        }
    }
}
