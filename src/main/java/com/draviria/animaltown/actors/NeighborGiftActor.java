package com.draviria.animaltown.actors;

import com.draviria.animaltown.assets.TiledAsset;

/**
 * A gift left in a neighbor's village. It is the one thing there that reacts to taps and keeps
 * its activities while visiting, and it is never moved to another tile when its own is taken.
 */
public class NeighborGiftActor extends DraggableActor {

	public NeighborGiftActor(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTile, boolean isFlipped) {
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
