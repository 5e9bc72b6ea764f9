/*
 * Opens and prepares the game database at startup. If the file is missing or was upgraded, init
 * builds a fresh versioned file from the packaged copy. If the file already exists, init may
 * overwrite it with the service database file when a preference asks for that. Both paths end with
 * a sanity check through DbManager. During an upgrade the helper saves the old market version to
 * preferences and keeps the old pending downloads and purchases in static fields.
 */
package com.draviria.animaltown.db;

import android.content.Context;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.monsterplanet.AndroidGame;

import java.util.List;

public class GameDbHelper extends FileDbHelper {
    /**
     * Target schema version; the game and service file names are both derived from it.
     */
    public static final int NEW_DATABASE_VERSION = 4;


    public static String APK_DATABASE_NAME = "KiwiGameEN.mp3";

    /**
     * Evaluated when the class loads, so DbManager must be usable before GameDbHelper is first
     * used.
     */
    public static String NEW_GAME_DATABASE_NAME = DbManager.get(GenericDbHelper.DbType.GAME_DB).getDbVersionFileName(NEW_DATABASE_VERSION);

    /**
     * Market version read during an upgrade.
     */
    protected static long userMarketVersion = 0;
    /**
     * Filled by populateUserDataFromOldDb. It is null when nothing was read, or when more than 100
     * entries were read.
     */
    public static List<PendingDownload> oldPendingDownloadList = null;
    public static List<PlanPurchaseTransaction> oldPendingPurchaseList = null;

    public GameDbHelper(Context context, String dbName, int dbVersion) {
        super(context, dbName, dbVersion, GenericDbHelper.DbType.GAME_DB);
    }

    public static boolean init(AndroidGame androidGame) {
        DbManager gameDbManager = DbManager.get(GenericDbHelper.DbType.GAME_DB);
        boolean success = true;
        // Clears flags left from an earlier run, so dbUpgraded reflects only this start.
        gameDbManager.resetUpgradeFlags();
        DbManager staticDbManager = DbManager.get(GenericDbHelper.DbType.STATIC_DB);
        try {

            boolean isDbExist = gameDbManager.checkAndSetCopyOrUpgrade(androidGame, gameDbManager.OLD_GAME_DATABASE_NAME, NEW_DATABASE_VERSION);
            // A new file is built when the existing one was upgraded or none exists. Otherwise the
            // file is kept and only the service swap is considered.
            if (gameDbManager.dbUpgraded || !isDbExist) {

                DbEventLogger.get().add(gameDbManager.type, DbEventLogger.DbEvent.VERSION_UPDATED);
                EventLogger.INIT_DATABASE.info(gameDbManager.type.name() + " Database version is being updated");
                gameDbManager.createNewDB(androidGame, GameDbHelper.class);
                EventLogger.LOADING.debug("Copy DB Starts at " + System.currentTimeMillis());
                success = androidGame.copyDatabases();
                // If the copy fails, the current-version file is deleted and init returns false.
                if (!success) {
                    DbManager.get(GenericDbHelper.DbType.GAME_DB).deleteCurrentVersionDB(androidGame);
                } else {
                    // After a fresh copy, tells DatabaseLoader to apply updates at start.
                    DatabaseLoader.getLoader().updateDiffAtStart = true;
                    EventLogger.LOADING.debug("Copy DB Ends at " + System.currentTimeMillis());
                    gameDbManager.checkSanity(androidGame, GameDbHelper.class);
                }

            } else {

                checkAndReplaceGameDBWithServiceDB(androidGame, gameDbManager, staticDbManager);
            }

            return success;
        } catch (Exception e) {
            // Any failure is logged against GAME_DB and rethrown unchecked, so callers only ever
            // see a RuntimeException.
            DbEventLogger.get().add(gameDbManager.type, e);
            throw new RuntimeException(e);
        }
    }

    private static void checkAndReplaceGameDBWithServiceDB(AndroidGame androidGame,
                                                           DbManager gameDbManager, DbManager staticDbManager) {
        EventLogger.DATABASE.info("CHECK and will Copy Service DB " + staticDbManager.getDbVersionFileName(NEW_DATABASE_VERSION));
        // A swap needs both the service file on disk and the preference set to "true"; the default
        // of "false" means no swap.
        boolean isServiceDbExist = DbManager.checkDataBase(androidGame, staticDbManager.getDbVersionFileName(NEW_DATABASE_VERSION));
        if (isServiceDbExist) {
            String isStaticDBCopySet = IUserPrefs.IS_STATIC_DB_COPY_SET.getPrefsValueOnInit("", "false");
            if (isStaticDBCopySet.equals("true")) {
                String serviceDbPath = androidGame.getActualDatabasePath(ServiceDbHelper.NEW_GAME_DATABASE_NAME);
                String gameDbPath = androidGame.getActualDatabasePath(NEW_GAME_DATABASE_NAME);
                // Overwrites the game file with a copy of the service file.
                Utility.copyDataBaseAbsoluteToAbsolute(serviceDbPath, gameDbPath);
                EventLogger.DATABASE.info("DB Swap done from " + serviceDbPath + " to " + gameDbPath);
                // The helper is opened only long enough to read the market version, then released
                // before the sanity check.
                gameDbManager.getHelper(androidGame, GameDbHelper.class);
                // Read the market version of the swapped database for logging.
                long curVersion = MarketVersion.getMarketVersion();
                gameDbManager.releaseHelper(GameDbHelper.class);
                EventLogger.DATABASE.info("GAME_DB Update done with version :- " + curVersion + " and isStaticDBCopySet is " + isStaticDBCopySet);
                gameDbManager.checkSanity(androidGame, GameDbHelper.class);
            }

        }
        // Both flags are cleared whether or not a swap happened, so each request is acted on at
        // most once.
        KiwiGame.copyGameDbWithServiceDbOnNextSession = false;
        IUserPrefs.IS_STATIC_DB_COPY_SET.setPrefsValueOnInit("", "false");
    }

    @Override
    protected void setUpgradeFlag() {
        DbManager.get(GenericDbHelper.DbType.GAME_DB).dbUpgraded = true;
    }


    @Override
    protected void populateUserDataFromOldDb() {
        // Called from onUpgrade when the version rises. The market version is saved to preferences
        // as a string.
        userMarketVersion = MarketVersion.getMarketVersion();
        IUserPrefs.LAST_USER_MARKET_VERSION.setPrefsValueOnInit("", "" + userMarketVersion);
        EventLogger.DATABASE.info("GAME_DB : User Data copied from the old database");
        try {
            // The pending lists are read only if the PendingDownload table exists. If there are
            // more than 100 pending downloads, all of them are dropped and null is stored.
            if (AssetHelper.getDao(GenericDbHelper.DbType.GAME_DB, PendingDownload.class).isTableExists()) {
                oldPendingDownloadList = AssetHelper.getDao(GenericDbHelper.DbType.GAME_DB, PendingDownload.class).queryForAll();
                if (oldPendingDownloadList.size() > 100) {
                    oldPendingDownloadList = null;
                }
                oldPendingPurchaseList = AssetHelper.getDao(GenericDbHelper.DbType.GAME_DB, PlanPurchaseTransaction.class).queryForAll();
                EventLogger.DATABASE.info("GAME_DB : Copying OLD SINGLE DB pending downloads and pending purchases");
            }
        } catch (Exception e) {
            // Failures are reported to the crash logger and swallowed, so the static lists stay as
            // far as they were filled.
            e.printStackTrace();
            KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Inserting Old Single DB Model Data into new User DB Failed"), LogEventType.DATABASE_COPY_ERROR);
            KiwiGame.deviceApp.logHandledExceptions(new Exception("Inserting Old Single DB Model Data into new User DB Failed"));

        }
    }

    @Override
    protected void populateUserDataIntoNewDb() {
        EventLogger.DATABASE.info("GAME_DB : Populated User Data into New database");
    }

    @Override
    protected void performDbSanity() {
        try {
            // A DbException from the loader passes through unchanged to the caller.
            DatabaseLoader.performDbSanity();
            EventLogger.INIT_DATABASE.info("GAME_DB Sanity done");
        } catch (DbException e) {
            throw e;
        }
    }

    @Override
    protected boolean onCreateCustomInit() {
        // No extra setup is needed, so this always reports success.
        return true;
    }
}
