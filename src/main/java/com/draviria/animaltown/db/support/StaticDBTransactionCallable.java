package com.draviria.animaltown.db.support;

import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.UserDataWrapper;

import java.util.concurrent.Callable;

/**
 * Writes a static diff into STATIC_DB and stores its market version, inside the caller's
 * transaction.
 */
public class StaticDBTransactionCallable implements Callable<Boolean> {
	private final UserDataWrapper userDataWrapper;

	public StaticDBTransactionCallable(UserDataWrapper userDataWrapper) {
		this.userDataWrapper = userDataWrapper;
	}

	@Override
	public Boolean call() throws Exception {
		boolean written = userDataWrapper.update(GenericDbHelper.DbType.STATIC_DB);
		MarketVersion.updateMarketVersion(userDataWrapper.version, GenericDbHelper.DbType.STATIC_DB);
		return written;
	}
}
