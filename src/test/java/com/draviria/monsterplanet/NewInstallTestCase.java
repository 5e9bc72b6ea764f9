package com.draviria.monsterplanet;

import com.draviria.animaltown.user.User;

import org.junit.Before;

/** Each test a new install: the user id an earlier test's game kept in a static is dropped first. */
public abstract class NewInstallTestCase extends GameTestCase {
	@Before
	@Override
	public void startGame() throws Exception {
		User.resetUserId();
		super.startGame();
	}
}
