package com.draviria.animaltown.actors;

import com.draviria.animaltown.assets.TiledAsset;

/**
 * An animation actor that shows no activity status unless a subclass asks for it.
 */
public class AnimationActorwithoutStatus extends AnimationActor {

	public AnimationActorwithoutStatus(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTile, boolean isFlipped) {
		super(name, asset, fallbackAsset, baseTile, isFlipped);
	}

	@Override
	protected boolean toShowActivityStatus() {
		return false;
	}
}
