package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.MiniGameSlotsPopup;

/**
 * The building of a minigame ("mg_" assets): outside edit mode a tap opens the slot machines.
 */
public class MinigameActor extends DraggableActor {

	public MinigameActor(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTile, boolean isFlipped) {
		super(name, asset, fallbackAsset, baseTile, isFlipped);
	}

	@Override
	public void tap(int count) {
		if (KiwiGame.gameStage.editMode) {
			super.tap(count);
		}
		else if (!KiwiGame.isNeighborVillage && !KiwiGame.isVisitingNeighbor) {
			PopupGroup.addPopUp(new MiniGameSlotsPopup());
		}
	}
}
