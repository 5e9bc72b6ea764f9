/*
 * Base ORMLite open helper for the game's SQLite files, tagged with a database type. Each
 * lifecycle callback records an event for that type with DbEventLogger and logs the file path and
 * version. An upgrade to a higher version first sets the subclass's upgrade flag, then lets the
 * subclass read user data from the old file. Subclasses supply the upgrade, data-copy, sanity and
 * custom init steps.
 */
package com.draviria.animaltown.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.monsterplanet.AndroidGame;

public abstract class FileDbHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Tags every event this helper records.
     */
    public GenericDbHelper.DbType type;

    protected FileDbHelper(Context context, String databaseName, int databaseVersion, GenericDbHelper.DbType type) {
        // Passes a null cursor factory, so SQLite uses its default.
        super(context, databaseName, null, databaseVersion);
        this.type = type;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        DbEventLogger.get().add(type, DbEventLogger.DbEvent.CREATE);
        EventLogger.DATABASE.info("onCreate of database name = " + sqLiteDatabase.getPath() + "  & db.getVersion() = "
                + sqLiteDatabase.getVersion());
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        DbEventLogger.get().add(type, DbEventLogger.DbEvent.OPEN);
        EventLogger.DATABASE.info("onOpen of the database = " + db.getPath()
                + "  & db.getVersion() = " + db.getVersion());
    }

    @Override
    public void close() {
        EventLogger.DATABASE.info("closing the current helper.." + this);
        // Closes first and logs CLOSE afterwards, so the event is recorded only after super.close
        // returns.
        super.close();
        DbEventLogger.get().add(type, DbEventLogger.DbEvent.CLOSE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        DbEventLogger.get().add(type, DbEventLogger.DbEvent.UPGRADE);
        EventLogger.INIT_DATABASE.info(type.name() + " UPGRADE of the database = " + sqLiteDatabase.getPath() + "  from oldVersion=" + oldVersion + "  to newVersion= "
                + newVersion + " -- db.getVersion() = " + sqLiteDatabase.getVersion());

        // When the version stays the same or drops, the upgrade is only logged. Otherwise
        // setUpgradeFlag runs before the data copy.
        if (newVersion > oldVersion) {
            setUpgradeFlag();
            populateUserDataFromOldDb();
        }
    }

    /**
     * The context is cast, so it must be the AndroidGame. Its databases are cleared before the
     * wrapped exception is thrown, so this method never returns normally.
     */
    public void onCorruption(Context context, Exception e) {
        DbEventLogger.get().add(type, DbEventLogger.DbEvent.DB_CORRUPT);
        ((AndroidGame) context).clearApplicationDataBase();
        throw new DbException(e);

    }

    protected abstract void setUpgradeFlag();

    protected abstract void populateUserDataFromOldDb();

    protected abstract void populateUserDataIntoNewDb();

    protected abstract void performDbSanity();

    protected abstract boolean onCreateCustomInit();

    public static class DbException extends RuntimeException {
        /**
         * Keeps the original failure as the cause, with no message of its own.
         */
        protected DbException(Exception e) {
            super();
            initCause(e);
        }

        public DbException(String message) {
            super(message);
        }
    }
}
