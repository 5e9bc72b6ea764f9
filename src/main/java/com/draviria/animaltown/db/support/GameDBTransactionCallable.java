package com.draviria.animaltown.db.support;

import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.UserDataWrapper;

import java.util.concurrent.Callable;

/**
 * Writes a diff into GAME_DB and stores its market version, inside the caller's transaction.
 */
public class GameDBTransactionCallable implements Callable<Boolean> {
	private final UserDataWrapper userDataWrapper;

	public GameDBTransactionCallable(UserDataWrapper userDataWrapper) {
		this.userDataWrapper = userDataWrapper;
	}

	@Override
	public Boolean call() throws Exception {
		boolean written = userDataWrapper.update(GenericDbHelper.DbType.GAME_DB);
		MarketVersion.updateMarketVersion(userDataWrapper.version, GenericDbHelper.DbType.GAME_DB);
		return written;
	}
}
