package com.draviria.xpromo;

/**
 * What a game shares with the other games of the cross promotion about its player, as JSON.
 */
public class UserGameState {

	public String currentLevel;

	public UserGameState() {
	}

	public UserGameState(String currentLevel) {
		this.currentLevel = currentLevel;
	}
}
