/*
 * HUD button that opens the memory game. It hands SaleHUDIcon its own widget id, the main popup
 * id, the HUD icon image and the memory feature's end time from SaleSystem.
 */
package com.draviria.animaltown.minigame.memory;

import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;

/**
 * Class to create mem game hud icon button
 */

public class MemoryGameHUDIcon extends SaleHUDIcon {

	MemoryGameUIResource uiResource;
	
	public MemoryGameHUDIcon(MemoryGameUIResource uiResource) {
		super(WidgetId.MEMORY_GAME_HUD_ICON, WidgetId.MG_MEMORY_GAME_POPUP, uiResource.getUiAsset(MemoryGameConfig.MEMORY_GAME_HUD_ICON), SaleSystem.FeatureClass.memory_mini_game.getEndTime());
		this.uiResource = uiResource;
	}
	
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case MEMORY_GAME_HUD_ICON:
			// Opens the intro popup tagged with source "hud_icon", passing true as its last
			// argument.
			PopupGroup.addPopUp(new MemoryGameIntroPopUp(WidgetId.MG_MEMORY_GAME_INTRO_POPUP, uiResource, "memory_game", "hud_icon", true));
			break;
		default:
			break;
		}

	}

}
