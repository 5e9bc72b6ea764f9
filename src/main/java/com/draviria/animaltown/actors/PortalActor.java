package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.location.GameLocation;

/**
 * A gate to another location: its asset id holds PORTAL_PREFIX and the location's name, e.g.
 * "portal_snow". Outside edit mode a tap switches the game there.
 */
public class PortalActor extends DraggableActor {

	public static final String PORTAL_PREFIX = "portal";

	public PortalActor(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTile, boolean isFlipped) {
		super(name, asset, fallbackAsset, baseTile, isFlipped);
	}

	/**
	 * The first other location whose name the asset id contains; the default location when none
	 * does.
	 */
	public GameLocation getTargetLocation() {
		String assetId = userAsset.getAsset().id.toLowerCase();
		for (GameLocation location : GameLocation.values()) {
			if (location != Config.CURRENT_LOCATION && assetId.contains(location.getName().toLowerCase())) {
				return location;
			}
		}
		return GameLocation.DEFAULT;
	}

	@Override
	public void tap(int count) {
		if (KiwiGame.gameStage.editMode) {
			super.tap(count);
		}
		else if (userAsset != null && !KiwiGame.isNeighborVillage && !KiwiGame.isVisitingNeighbor) {
			GameLocation target = getTargetLocation();
			if (target != Config.CURRENT_LOCATION) {
				KiwiGame.deviceApp.switchLocation(target);
			}
		}
	}
}
