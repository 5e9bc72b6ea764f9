/*
 * A draggable wardrobe that keeps the base tap handling and, outside edit mode, opens a new helper
 * outfits popup on every tap.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.HelperOutfitsPopup;

public class WardrobeActor extends DraggableActor {

	public final static String WARDROBE_SUFFIX = "Wardrobe";
	
	public WardrobeActor(String name, TiledAsset tiledAsset,
			TiledAsset maleTiledAsset, TileActor baseTiledActor,
			boolean isWalkable) {
		super(name, tiledAsset, maleTiledAsset, baseTiledActor, isWalkable);
	}
	
	@Override
    public void tap(int tapCount) {
		super.tap(tapCount);
		if (!KiwiGame.gameStage.editMode) {
			PopupGroup.addPopUp(new HelperOutfitsPopup());
        }
	}
}
