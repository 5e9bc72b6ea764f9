package com.draviria.animaltown.actors;

import com.draviria.animaltown.assets.TiledAsset;

/**
 * An expansion item bought for a border and placed on its tile. It stays where it was put: it
 * cannot be flipped or stored.
 */
public class ExpansionActor extends DraggableActor {

	public ExpansionActor(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTile, boolean isFlipped) {
		super(name, asset, fallbackAsset, baseTile, isFlipped);
	}

	@Override
	public boolean canFlip() {
		return false;
	}

	@Override
	public boolean canBeStored() {
		return false;
	}
}
