/*
 * Manages the user-tables database file, which holds pending downloads and plan purchase
 * transactions across database upgrades and schema moves. During an upgrade,
 * populateUserDataFromOldDb reads every row of both tables into static lists, and
 * populateUserDataIntoNewDb later writes them into the new file, so the read must come first.
 * onCreateCustomInit instead moves rows that GameDbHelper kept from the older single-database
 * layout. DbManager for USER_TABLES_DB is the shared state: its dbUpgraded flag and dbHelper
 * decide whether the helper is reopened before rows are inserted.
 */
package com.draviria.animaltown.db;

import android.content.Context;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.monsterplanet.AndroidGame;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class UserDataTablesDbHelper extends FileDbHelper {
	public final static int NEW_DATABASE_VERSION = 2;
	public static String APK_DATABASE_NAME = "userTables.mp3";
	/**
	 * Worked out once at class load from the manager's file naming with version 2.
	 */
	public static String NEW_GAME_DATABASE_NAME = DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).getDbVersionFileName(NEW_DATABASE_VERSION);

	/**
	 * Static so the rows survive from the read on the old database to the insert on the new one;
	 * they stay null if the read failed or never ran.
	 */
	private static List<PendingDownload> pendingDownloadList = null;
	private static List<PlanPurchaseTransaction> pendingPurchaseList = null;
	

	public UserDataTablesDbHelper(Context context, String dbName, int version) {
		super(context, dbName, version, GenericDbHelper.DbType.USER_TABLES_DB);
	}
	
	public static boolean init(AndroidGame context) {
		DbManager userTablesDbManager = DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB);
		// DbManager decides whether to copy or upgrade the file and calls back into the hooks
		// below.
		return userTablesDbManager.checkAndDoCopyOrUpgrade(context, UserDataTablesDbHelper.class);
	}
	
	@Override
	protected void setUpgradeFlag() {
		// Read by populateUserDataIntoNewDb to know the open helper must be swapped for the new
		// file.
		DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).dbUpgraded = true;
	}
	
	@Override
	protected void populateUserDataFromOldDb() {
		try {
			// On SQLException the lists keep their earlier values, which may be null, and the
			// later insert skips any null list.
			pendingDownloadList = AssetHelper.getDao(GenericDbHelper.DbType.USER_TABLES_DB, PendingDownload.class).queryForAll();
			
			pendingPurchaseList = AssetHelper.getDao(GenericDbHelper.DbType.USER_TABLES_DB, PlanPurchaseTransaction.class).queryForAll();
			
			EventLogger.INIT_DATABASE.info(GenericDbHelper.DbType.USER_TABLES_DB.name() + " User Data copied from the OLD database");
		} catch (SQLException e) {
			e.printStackTrace();
			KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Old User Table Data Read Failed"), LogEventType.DATABASE_COPY_ERROR);
			KiwiGame.deviceApp.logHandledExceptions(new Exception("Old User Table Data Read Failed"));
		}
	}

	@Override
	protected void populateUserDataIntoNewDb() {
		try {
			DbManager userDataTableManager = DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB);
			// After an upgrade the old helper and connection source are dropped and a new helper
			// is opened, so the DAOs used below point at the new database.
			if(userDataTableManager.dbUpgraded) {
				if (userDataTableManager.dbHelper != null) {
		            userDataTableManager.dbHelper.close();
		            AssetHelper.setConnectionSource(this.type, null);
		            userDataTableManager.dbHelper = null;
		        }
		        userDataTableManager.getHelper((AndroidGame)KiwiGame.deviceApp, UserDataTablesDbHelper.class);
			}

        	// Existing pending downloads are removed first, so reinserting the saved list does not
        	// duplicate rows.
        	AssetHelper.removeAllPendingDownloads();
			// Downloads are inserted in one ORMLite batch; purchases below are created one at a
			// time outside it.
			AssetHelper.getDownloadDao().callBatchTasks(new Callable<Void>() {
		        @Override
		        public Void call() throws Exception {
		        	if(pendingDownloadList != null) {
					for(PendingDownload download : pendingDownloadList){
						download.setDao(AssetHelper.getDownloadDao());
						download.create();
					}
					EventLogger.INIT_DATABASE.info("Pending Downloads copied into new db....");
				}
		          return null;
		        }
		    });

        	if(pendingPurchaseList != null) {
        		for (PlanPurchaseTransaction purchase : pendingPurchaseList) {
        			purchase.setDao(AssetHelper.getPlanPurchaseTransacionDao());
        			purchase.create();
        		}
        		EventLogger.INIT_DATABASE.info("Pending Purchases copied into new db....");
			}
		} catch (SQLException e) {
			e.printStackTrace();
			KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Inserting Old User Table Data into new DB Failed"), LogEventType.DATABASE_COPY_ERROR);
			KiwiGame.deviceApp.logHandledExceptions(new Exception("Inserting Old User Table Data into new DB Failed"));
		} catch (Exception e) {
			// Errors other than SQLException are only printed; the method still returns normally.
			e.printStackTrace();
		}
	}

	@Override
	protected void performDbSanity() {
		EventLogger.DATABASE.info("USER_TABLES_DB Sanity done");
	}

	/**
	 * OLD SINGLE DB MODEL DATA
	 * @return whether still proceeding for update or not
	 */
	@Override
	protected boolean onCreateCustomInit() {
		
		// if old db structure.. then copy data of UserDataTables into new one.
		if(GameDbHelper.oldPendingDownloadList != null || GameDbHelper.oldPendingPurchaseList != null) {
			// Old single-database rows are inserted through the user-table DAOs, downloads before
			// purchases, each list only if it is non-null.
			try {
				if(GameDbHelper.oldPendingDownloadList != null) {
					for(PendingDownload download : GameDbHelper.oldPendingDownloadList){
						download.setDao(AssetHelper.getDownloadDao());
						download.create();
					}
					EventLogger.INIT_DATABASE.info(type.name() + " " + "Pending Downloads copied into New two DB Model");
				}
				
				if(GameDbHelper.oldPendingPurchaseList != null) {
					for (PlanPurchaseTransaction purchase : GameDbHelper.oldPendingPurchaseList) {
						purchase.setDao(AssetHelper.getPlanPurchaseTransacionDao());
						purchase.create();
					}
					EventLogger.INIT_DATABASE.info(type.name() + " " + "Pending Purchases copied into New two DB Model");
				}
				// The GameDbHelper lists are cleared only after every insert succeeds, so a later
				// call cannot insert them twice.
				GameDbHelper.oldPendingDownloadList = null;
				GameDbHelper.oldPendingPurchaseList = null;
				// False is returned only after old rows were moved; a failed insert or no old data
				// returns true.
				return false;
			} catch (SQLException e) {
				e.printStackTrace();
				KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Inserting OLD SINGLE DB Model Data into new DB Failed"), LogEventType.DATABASE_COPY_ERROR);
				KiwiGame.deviceApp.logHandledExceptions(new Exception("Inserting OLD SINGLE DB Model Data into new DB Failed"));
				return true;
			}
		}
		return true;
	}
}
