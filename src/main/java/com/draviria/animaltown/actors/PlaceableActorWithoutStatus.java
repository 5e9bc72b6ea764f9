package com.draviria.animaltown.actors;

import com.draviria.animaltown.assets.TiledAsset;

/**
 * A placeable that shows no activity status of its own accord: only while the player has picked
 * it (isUserActive) or while its activity runs.
 */
public class PlaceableActorWithoutStatus extends PlaceableActor {

	public boolean isUserActive = false;

	public PlaceableActorWithoutStatus(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTile, boolean isFlipped) {
		super(name, asset, fallbackAsset, baseTile, isFlipped);
	}

	/**
	 * Lets the actor transition and, only when startAutoTransition is set, starts an auto
	 * activity at once; otherwise it just waits for the player.
	 */
	public void initializeStateTransitions(boolean startAutoTransition) {
		if (userAsset != null) {
			canTransition = userAsset.canTransition();
			if (canTransition && startAutoTransition) {
				checkAndStartAutoStateTransition();
			}
		}
	}

	@Override
	protected boolean toShowActivityStatus() {
		return isTransitioning || (isUserActive && canTransition);
	}

	/**
	 * Losing the status also ends the player's pick, unless the activity is running.
	 */
	@Override
	protected void deactivateActivityStatus() {
		if (!isTransitioning) {
			isUserActive = false;
		}
		super.deactivateActivityStatus();
	}
}
