package com.draviria.animaltown.db;

import android.content.Context;

import com.j256.ormlite.table.TableUtils;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.quests.AssetActivityTask;
import com.draviria.animaltown.db.quests.AssetInspectTask;
import com.draviria.animaltown.db.quests.CategoryActivityTask;
import com.draviria.animaltown.db.quests.CollectableActivityTask;
import com.draviria.animaltown.db.quests.ResourceActivityTask;
import com.draviria.animaltown.db.quests.WidgetActivityTask;
import com.draviria.animaltown.db.quests.AssetStateTask;
import com.draviria.animaltown.db.quests.AssetUpgradeTask;
import com.draviria.animaltown.db.quests.CategoryStateTask;
import com.draviria.animaltown.db.quests.ContractActivityTask;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.quests.LevelUpTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestDialog;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.SinkActivityTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.notifications.CategoryStateNotification;
import com.draviria.animaltown.notifications.GameReminderNotification;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.ui.contract.AssetContractitem;
import com.draviria.animaltown.ui.contract.Contractitem;
import com.draviria.db.MiscDownload;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.monsterplanet.AndroidGame;
import com.draviria.util.CrossPromoGame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * One per DbType: the versioned database file, its open helper and the classes holding it. The
 * helper stays open while any class holds it and is closed by the last release.
 */
public class DbManager {

	/**
	 * Tables of the game (and static) database, filled from the market data.
	 */
	public static final Class<?>[] GAME_TABLES = new Class<?>[] { MarketVersion.class, DbResource.class,
			AssetCategory.class, Activity.class, Asset.class, AssetState.class, AssetCost.class, AssetProperty.class,
			AssetStateCost.class, AssetStateReward.class, AssetStateCollectable.class, AssetStateRewardCollectable.class,
			AssetStateProperty.class, AssetCitizen.class, Citizen.class, Collectable.class, Helper.class, Level.class,
			LevelReward.class, LevelSpecialReward.class, GameParameter.class, Plan.class, PlanItem.class,
			DailyBonusItem.class, DailyNewsItem.class, FeaturedAsset.class, FeaturesAndSale.class, FeatureReward.class,
			ContentBundle.class, MoreGame.class, PopupDefinition.class, QuestImage.class, SpriteAnimation.class,
			ProfilePic.class, IntlTranslation.class, SlotMachine.class, SocialGift.class, MiscDownload.class,
			CrossPromoGame.class, Contractitem.class, AssetContractitem.class, Quest.class, QuestDialog.class, AssetHelper.QuestDependency.class,
			QuestTask.class, QuestReward.class, QuestSpecialReward.class, AssetStateTask.class, AssetUpgradeTask.class,
			CategoryStateTask.class, ContractActivityTask.class, GuidedTask.class, GameEventTask.class, LevelUpTask.class,
			SinkActivityTask.class, SocialActivityTask.class, WidgetActivityTask.class,
			AssetActivityTask.class, AssetInspectTask.class, CategoryActivityTask.class, CollectableActivityTask.class, ResourceActivityTask.class,
			GameReminderNotification.class, CategoryStateNotification.class };

	public static final Class<?>[] USER_TABLES = new Class<?>[] { PendingDownload.class, PlanPurchaseTransaction.class };

	private static Map<GenericDbHelper.DbType, DbManager> managers = new EnumMap<GenericDbHelper.DbType, DbManager>(GenericDbHelper.DbType.class);

	public final GenericDbHelper.DbType type;
	public FileDbHelper dbHelper = null;
	public boolean dbUpgraded = false;
	/**
	 * File of the single database model that came before the versioned files.
	 */
	public final String OLD_GAME_DATABASE_NAME;

	private final int version;
	private final Class<? extends FileDbHelper> helperClass;
	private final List<String> holders = new ArrayList<String>();

	private DbManager(GenericDbHelper.DbType type) {
		this.type = type;
		switch (type) {
		case GAME_DB:
			version = GameDbHelper.NEW_DATABASE_VERSION;
			helperClass = GameDbHelper.class;
			OLD_GAME_DATABASE_NAME = type.baseName + ".sqlite";
			break;
		case STATIC_DB:
			version = ServiceDbHelper.NEW_DATABASE_VERSION;
			helperClass = ServiceDbHelper.class;
			OLD_GAME_DATABASE_NAME = null;
			break;
		default:
			version = UserDataTablesDbHelper.NEW_DATABASE_VERSION;
			helperClass = UserDataTablesDbHelper.class;
			OLD_GAME_DATABASE_NAME = null;
			break;
		}
	}

	public static synchronized DbManager get(GenericDbHelper.DbType type) {
		DbManager manager = managers.get(type);
		if (manager == null) {
			manager = new DbManager(type);
			managers.put(type, manager);
		}
		return manager;
	}

	/**
	 * Version 4 of the game database is "kiwigame_v4.sqlite".
	 */
	public String getDbVersionFileName(int dbVersion) {
		return type.baseName + "_v" + dbVersion + ".sqlite";
	}

	public static boolean checkDataBase(Context context, String dbFileName) {
		return context.getDatabasePath(dbFileName).exists();
	}

	public void resetUpgradeFlags() {
		dbUpgraded = false;
	}

	/**
	 * Makes sure the databases folder exists before a helper opens a file in it.
	 */
	public void beforeDbHelperInit(AndroidGame androidGame) {
		File dbFile = androidGame.getApplication().getDatabasePath(getDbVersionFileName(version));
		File dir = dbFile.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
	}

	private FileDbHelper newHelper(Context context, Class<? extends FileDbHelper> clazz, String dbName, int dbVersion) {
		try {
			Constructor<? extends FileDbHelper> ct = clazz.getConstructor(Context.class, String.class, int.class);
			return ct.newInstance(context, dbName, dbVersion);
		} catch (Exception e) {
			throw new RuntimeException("Cannot create helper " + clazz.getSimpleName(), e);
		}
	}

	/**
	 * Opens the current version file on the first hold. Each call must be paired with
	 * releaseHelper for the same class.
	 */
	public synchronized FileDbHelper getHelper(Context context, Class askingClass) {
		if (dbHelper == null) {
			dbHelper = newHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context, helperClass,
					getDbVersionFileName(version), version);
			GenericDbHelper.setConnectionSource(type, dbHelper.getConnectionSource());
		}
		holders.add(askingClass.getName());
		return dbHelper;
	}

	/**
	 * Closes the helper when the last holder lets go. A class that holds nothing releases nothing.
	 */
	public synchronized void releaseHelper(Class askingClass) {
		holders.remove(askingClass.getName());
		if (holders.isEmpty() && dbHelper != null) {
			dbHelper.close();
			GenericDbHelper.setConnectionSource(type, null);
			dbHelper = null;
		}
	}

	/**
	 * Logs which classes still hold each database.
	 */
	public static synchronized void getCallingClassInfo() {
		for (DbManager manager : managers.values()) {
			EventLogger.DATABASE.info(manager.type.name() + " held by " + manager.holders);
		}
	}

	/**
	 * True when the current version file exists. Otherwise an older file, if any, is opened at the
	 * new version so the helper's onUpgrade reads its user data, and is then deleted.
	 */
	public boolean checkAndSetCopyOrUpgrade(AndroidGame androidGame, String oldDbName, int newVersion) {
		if (checkDataBase(androidGame, getDbVersionFileName(newVersion))) {
			return true;
		}
		String oldFile = null;
		if (oldDbName != null && checkDataBase(androidGame, oldDbName)) {
			oldFile = oldDbName;
		}
		for (int v = newVersion - 1; v > 0 && oldFile == null; v--) {
			if (checkDataBase(androidGame, getDbVersionFileName(v))) {
				oldFile = getDbVersionFileName(v);
			}
		}
		if (oldFile != null) {
			FileDbHelper oldHelper = newHelper(androidGame, helperClass, oldFile, newVersion);
			dbHelper = oldHelper;
			GenericDbHelper.setConnectionSource(type, oldHelper.getConnectionSource());
			oldHelper.getWritableDatabase();
			oldHelper.close();
			GenericDbHelper.setConnectionSource(type, null);
			dbHelper = null;
			androidGame.deleteDatabase(oldFile);
		}
		return false;
	}

	/**
	 * Creates the current version file afresh, with its tables.
	 */
	public void createNewDB(AndroidGame androidGame, Class<? extends FileDbHelper> clazz) {
		deleteCurrentVersionDB(androidGame);
		FileDbHelper helper = newHelper(androidGame, clazz, getDbVersionFileName(version), version);
		try {
			for (Class<?> table : (type == GenericDbHelper.DbType.USER_TABLES_DB ? USER_TABLES : GAME_TABLES)) {
				TableUtils.createTableIfNotExists(helper.getConnectionSource(), table);
			}
		} catch (SQLException e) {
			throw new FileDbHelper.DbException(e.getMessage());
		} finally {
			helper.close();
		}
		EventLogger.INIT_DATABASE.info(type.name() + " created " + getDbVersionFileName(version));
	}

	public synchronized void deleteCurrentVersionDB(AndroidGame androidGame) {
		if (dbHelper != null) {
			dbHelper.close();
			GenericDbHelper.setConnectionSource(type, null);
			dbHelper = null;
			holders.clear();
		}
		androidGame.deleteDatabase(getDbVersionFileName(version));
	}

	/**
	 * Copies the database shipped in the apk's assets when there is one. Otherwise the new
	 * database is filled from the game data file (ServerConfig.LOCAL_JSON_FILE) when
	 * LOAD_DB_LOCAL is set.
	 */
	public boolean copyDataBase(AndroidGame androidGame) throws IOException {
		String apkName = type == GenericDbHelper.DbType.USER_TABLES_DB ? androidGame.getApkUserDatabaseName() : androidGame.getApkGameDatabaseName();
		InputStream in = null;
		try {
			in = androidGame.getAssets().open(apkName);
		} catch (IOException e) {
			in = null;
		}
		if (in != null) {
			if (dbHelper != null) {
				dbHelper.close();
				GenericDbHelper.setConnectionSource(type, null);
				dbHelper = null;
			}
			try {
				OutputStream out = new FileOutputStream(androidGame.getActualDatabasePath(getDbVersionFileName(version)));
				try {
					byte[] buf = new byte[4096];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		}
		if (type == GenericDbHelper.DbType.GAME_DB && ServerConfig.LOAD_DB_LOCAL) {
			// The market queues its art downloads in the user tables, so they are made ready first.
			DbManager userTables = get(GenericDbHelper.DbType.USER_TABLES_DB);
			userTables.beforeDbHelperInit(androidGame);
			UserDataTablesDbHelper.init(androidGame);
			userTables.getHelper(androidGame, DbManager.class);
			getHelper(androidGame, DbManager.class);
			try {
				DatabaseLoader.loadDBFromLocalFile(androidGame.getPreference());
			} finally {
				releaseHelper(DbManager.class);
				userTables.releaseHelper(DbManager.class);
			}
			return true;
		}
		return false;
	}

	/**
	 * Brings a copied game database up to the present schema.
	 */
	public static void checkAndUpgradeSchema(AndroidGame androidGame) {
		DbManager gameDbManager = get(GenericDbHelper.DbType.GAME_DB);
		gameDbManager.getHelper(androidGame, DbManager.class);
		try {
			for (Class<?> table : GAME_TABLES) {
				try {
					TableUtils.createTableIfNotExists(GenericDbHelper.getConnectionSource(GenericDbHelper.DbType.GAME_DB), table);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			SchemaUpdates.gameDbSchemaUpdateForVersion3();
		} finally {
			gameDbManager.releaseHelper(DbManager.class);
		}
	}

	/**
	 * Opens the database and runs the helper's sanity check, which raises corruption itself.
	 */
	public void checkSanity(AndroidGame androidGame, Class askingClass) {
		FileDbHelper helper = getHelper(androidGame, askingClass);
		try {
			helper.performDbSanity();
		} finally {
			releaseHelper(askingClass);
		}
	}

	/**
	 * Opens the user tables database. A missing file is created (copied from the apk when it ships
	 * one) and may take rows of the old single database; an older version file is upgraded and its
	 * rows written into the new one.
	 */
	public boolean checkAndDoCopyOrUpgrade(AndroidGame androidGame, Class<? extends FileDbHelper> clazz) {
		try {
			resetUpgradeFlags();
			boolean exists = checkAndSetCopyOrUpgrade(androidGame, OLD_GAME_DATABASE_NAME, version);
			if (!exists) {
				createNewDB(androidGame, clazz);
				if (!dbUpgraded) {
					copyDataBase(androidGame);
				}
			}
			FileDbHelper helper = getHelper(androidGame, clazz);
			try {
				if (dbUpgraded) {
					helper.populateUserDataIntoNewDb();
				} else if (!exists) {
					helper.onCreateCustomInit();
				}
				helper = dbHelper;
				helper.performDbSanity();
			} finally {
				releaseHelper(clazz);
			}
			return true;
		} catch (Exception e) {
			DbEventLogger.get().add(type, e);
			return false;
		}
	}
}
