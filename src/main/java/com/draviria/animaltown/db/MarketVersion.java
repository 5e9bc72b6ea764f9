/*
 * Stores one market version row per database, keyed by Config.VERSION_STRING. updateMarketVersion
 * writes that row with createOrUpdate, and getMarketVersion reads it back by the same key. A
 * failed read or write, as well as a stored zero, is reported through the device app's logger.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.crashreport.LogEventType;

import java.sql.SQLException;

@DatabaseTable(tableName = "market_versions")
public class MarketVersion extends BaseDaoEnabled<MarketVersion, String> {

    private static int dbHitBeforeMVNonNull=0;

	/**
	 * Fixes the id to Config.VERSION_STRING, so every write replaces the same row.
	 */
	private MarketVersion(int version) {
		this.id = Config.VERSION_STRING;
		this.version = version;
	}

	public MarketVersion() {
	}

	@DatabaseField(columnName = "market_version_id", id = true)
	public String id;

	@DatabaseField
	public int version;

	public static void updateMarketVersion(int version) {
		updateMarketVersion(version, GenericDbHelper.DbType.GAME_DB);
	}

	/**
	 * createOrUpdate overwrites the existing row instead of adding one. A SQLException is
	 * swallowed, and it is only logged as a handled exception when handleMarketVersionError
	 * returns true.
	 */
	public static void updateMarketVersion(int version, GenericDbHelper.DbType dbType) {
		try {
			Dao<MarketVersion, String> marketVersionDao = AssetHelper.getDao(dbType, MarketVersion.class);
			MarketVersion marketVersion = new MarketVersion(version);
			marketVersionDao.createOrUpdate(marketVersion);
		} catch (SQLException e) {
			e.printStackTrace();
            if( KiwiGame.deviceApp.handleMarketVersionError() ){
                KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Error writing market version"), LogEventType.DATABASE_STATE_ERROR);
                KiwiGame.deviceApp.logHandledExceptions(new Exception("Error writing market version") );
            }
		}
	}

    public static int getDBHitBeforeMVNonNull(){
        return dbHitBeforeMVNonNull;
    }

	/**
	 * Any exception during the query leaves marketVersion null. A stored zero is logged but still
	 * returned. A missing row also returns 0, so callers see no difference between a stored zero
	 * and a failed read except in the logs.
	 */
	public static long getMarketVersion(GenericDbHelper.DbType dbType) {
		MarketVersion marketVersion = null;
		try {
            marketVersion = AssetHelper.getDao(dbType, MarketVersion.class).queryForId(Config.VERSION_STRING);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(marketVersion != null ){
            if( marketVersion.version == 0 ) {
                KiwiGame.deviceApp.getCustomLogger().log("MarketVersion is zero in DB");
                KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Market version zero"), LogEventType.DATABASE_STATE_ERROR);
                KiwiGame.deviceApp.logHandledExceptions(new Exception("Market version is zero") );
            }
			return marketVersion.version;
        }

        if( KiwiGame.deviceApp.handleMarketVersionError() ) {
            KiwiGame.deviceApp.getCustomLogger().handleException( new Exception("Error reading market version count:"), LogEventType.DATABASE_STATE_ERROR);
            KiwiGame.deviceApp.logHandledExceptions(new Exception("Error reading market version") );
        }
		return 0l;
	}

	public static long getMarketVersion() {
        // Defaults to the game database, as the one-argument updateMarketVersion does.
        return getMarketVersion(GenericDbHelper.DbType.GAME_DB);
	}

}
