package com.draviria.animaltown;

/**
 * Told about every pan of the game map, in screen deltas, so that it can follow the map.
 */
public interface PanListener {

	void pan(float deltaX, float deltaY);
}
