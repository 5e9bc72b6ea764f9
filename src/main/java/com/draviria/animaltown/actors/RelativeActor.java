package com.draviria.animaltown.actors;

import com.draviria.animaltown.assets.TiledAsset;

import java.util.ArrayList;
import java.util.List;

/**
 * A filler asset whose tile can be used when the map has no free tile left; every one on the map
 * is listed here.
 */
public class RelativeActor extends DraggableActor {

	private static List<PlaceableActor> relativeActors = new ArrayList<PlaceableActor>();

	public RelativeActor(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTile, boolean isFlipped) {
		super(name, asset, fallbackAsset, baseTile, isFlipped);
		relativeActors.add(this);
	}

	public static List<PlaceableActor> getRelativeActorList() {
		return relativeActors;
	}

	public static int getNumberOfRelativeActors() {
		return relativeActors.size();
	}

	@Override
	public void remove() {
		relativeActors.remove(this);
		super.remove();
	}

	public static void disposeOnFinish() {
		relativeActors.clear();
	}

	public static void disposeOnSocialVisiting() {
		disposeOnFinish();
	}
}
