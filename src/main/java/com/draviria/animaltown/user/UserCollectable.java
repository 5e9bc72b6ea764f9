package com.draviria.animaltown.user;

/**
 * The player's count of one collectable, as the diff sends it.
 */
public class UserCollectable {
	public String collectableId;
	public int count;

	public UserCollectable() {
	}
}
