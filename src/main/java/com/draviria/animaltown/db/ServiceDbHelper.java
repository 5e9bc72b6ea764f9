/*
 * Opens the static database through FileDbHelper with no user-data migration and no sanity pass;
 * its only working hook marks the static DbManager as upgraded.
 */
package com.draviria.animaltown.db;

import android.content.Context;

import com.draviria.animaltown.db.support.GenericDbHelper;

public class ServiceDbHelper extends FileDbHelper {

	public static final int NEW_DATABASE_VERSION = 4;
	/**
	 * Reuses the game database's packaged file name.
	 */
	public static String APK_DATABASE_NAME = GameDbHelper.APK_DATABASE_NAME;
	/**
	 * Computed when the class loads, so DbManager must already answer for STATIC_DB the first time
	 * this class is touched.
	 */
	public static String NEW_GAME_DATABASE_NAME = DbManager.get(GenericDbHelper.DbType.STATIC_DB).getDbVersionFileName(NEW_DATABASE_VERSION);
	
	public ServiceDbHelper(Context context, String databaseName, int databaseVersion) {
		super(context, databaseName, databaseVersion, GenericDbHelper.DbType.STATIC_DB);
	}

	@Override
	protected void setUpgradeFlag() {
		DbManager.get(GenericDbHelper.DbType.STATIC_DB).dbUpgraded = true;
	}

	@Override
	protected void populateUserDataFromOldDb() {}

	@Override
	protected void populateUserDataIntoNewDb() {}

	@Override
	protected void performDbSanity() {}

	@Override
	protected boolean onCreateCustomInit() {
		return true;
	}
}
