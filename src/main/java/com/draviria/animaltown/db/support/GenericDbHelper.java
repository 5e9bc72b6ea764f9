package com.draviria.animaltown.db.support;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.draviria.animaltown.db.DbManager;
import com.draviria.db.PendingDownload;

import java.sql.SQLException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Connection sources and DAOs of the game's databases, one per DbType.
 */
public class GenericDbHelper {

	/**
	 * Each type names its file base. The game and static files are only copies of server data,
	 * so they may be deleted on corruption; the user tables keep pending purchases.
	 */
	public enum DbType {
		GAME_DB("kiwigame", true),
		STATIC_DB("kiwigameservice", true),
		USER_TABLES_DB("usertables", false);

		public final String baseName;
		private final boolean deleteable;

		DbType(String baseName, boolean deleteable) {
			this.baseName = baseName;
			this.deleteable = deleteable;
		}

		public static boolean isDeleteableDatabase(String fileName) {
			for (DbType type : values()) {
				if (type.deleteable && fileName.startsWith(type.baseName + "_")) {
					return true;
				}
			}
			return false;
		}
	}

	private static Map<DbType, ConnectionSource> connectionSources = new EnumMap<DbType, ConnectionSource>(DbType.class);

	/**
	 * Falls back to the open helper of the type's DbManager when no source was set.
	 */
	public static synchronized ConnectionSource getConnectionSource(DbType type) {
		ConnectionSource connectionSource = connectionSources.get(type);
		if (connectionSource == null) {
			DbManager dbManager = DbManager.get(type);
			if (dbManager.dbHelper == null) {
				throw new IllegalStateException(type.name() + " helper is not open");
			}
			connectionSource = dbManager.dbHelper.getConnectionSource();
			connectionSources.put(type, connectionSource);
		}
		return connectionSource;
	}

	/**
	 * A null source drops the cached one and the DAOs made on it.
	 */
	public static synchronized void setConnectionSource(DbType type, ConnectionSource connectionSource) {
		ConnectionSource old = connectionSources.remove(type);
		if (old != null) {
			DaoManager.clearCache();
		}
		if (connectionSource != null) {
			connectionSources.put(type, connectionSource);
			// Pending downloads are queued through a DAO on the user tables' current source.
			if (type == DbType.USER_TABLES_DB) {
				PendingDownload.initialize(GenericDbHelper.<PendingDownload, Integer>getDao(type, PendingDownload.class));
			}
		}
	}

	public static <T, ID> Dao<T, ID> getDao(DbType type, Class<T> clazz) {
		try {
			return DaoManager.createDao(getConnectionSource(type), clazz);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public static <T> void createTableIfNotExists(DbType type, Class<T> clazz) {
		try {
			TableUtils.createTableIfNotExists(getConnectionSource(type), clazz);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * User tables such as purchases live in USER_TABLES_DB.
	 */
	public static <T> void createTableIfNotExists(Class<T> clazz) {
		createTableIfNotExists(DbType.USER_TABLES_DB, clazz);
	}

	public static <T> void clearTable(DbType type, Class<T> clazz) {
		try {
			TableUtils.clearTable(getConnectionSource(type), clazz);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
