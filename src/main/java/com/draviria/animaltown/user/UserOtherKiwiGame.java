package com.draviria.animaltown.user;

/**
 * Another game of the studio the player has played, as the diff sends it.
 */
public class UserOtherKiwiGame {
	public String gameId;
	public String name;
	public int level;

	public UserOtherKiwiGame() {
	}
}
