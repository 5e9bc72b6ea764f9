package com.draviria.animaltown.actors;

import com.draviria.animaltown.assets.TiledAsset;

/**
 * The thicket one row beyond the expandable border. It cannot be expanded itself: taps go to the
 * nearest border actor, and an expansion next to it replaces it with a border actor.
 */
public class SecondBorderActor extends PlaceableActor {

	private BorderActor.TileGroup tileGroup;

	public SecondBorderActor(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTile, boolean isFlipped) {
		super(name, asset, fallbackAsset, baseTile, isFlipped);
	}

	public BorderActor.TileGroup getTileGroup() {
		return tileGroup;
	}

	public void setTileGroup(BorderActor.TileGroup tileGroup) {
		this.tileGroup = tileGroup;
	}

	@Override
	protected boolean toShowActivityStatus() {
		return false;
	}
}
