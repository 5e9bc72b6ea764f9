package com.draviria.animaltown.user;

/**
 * A property of the player's helpers, as the diff sends it.
 */
public class UserAnimalHelpersProperties {
	public String helperId;
	public String property;
	public String value;

	public UserAnimalHelpersProperties() {
	}
}
