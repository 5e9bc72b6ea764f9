/*
 * Static read layer over the ORMLite game database, and for a few methods the user-tables database
 * or a database the caller chooses. Most public methods build one query on a DAO, run it, and
 * rethrow any SQLException unchecked through fail. Single rows read by id go through getInstance,
 * which shares daoObjectCache under the AssetHelper.class lock. Many list reads pass through
 * checked before they are returned, and the rest hand rows back as read. Settings come from
 * GameParameter rows, parsed with defaults by getParam, getIntParam and getDoubleParam; most
 * setting getters and SocialHelper build on these.
 */
package com.draviria.animaltown.db.support;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCitizen;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateProperty;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DailyBonusItem;
import com.draviria.animaltown.db.DailyNewsItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.FeaturedAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.LevelReward;
import com.draviria.animaltown.db.LevelSpecialReward;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.MoreGame;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.quests.AssetActivityTask;
import com.draviria.animaltown.db.quests.AssetInspectTask;
import com.draviria.animaltown.db.quests.AssetStateTask;
import com.draviria.animaltown.db.quests.AssetUpgradeTask;
import com.draviria.animaltown.db.quests.CategoryActivityTask;
import com.draviria.animaltown.db.quests.CategoryStateTask;
import com.draviria.animaltown.db.quests.CollectableActivityTask;
import com.draviria.animaltown.db.quests.ContractActivityTask;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.quests.LevelUpTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestDialog;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.ResourceActivityTask;
import com.draviria.animaltown.db.quests.SinkActivityTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.db.quests.WidgetActivityTask;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.notifications.GameReminderNotification;
import com.draviria.animaltown.ui.contract.AssetContractitem;
import com.draviria.animaltown.ui.contract.Contractitem;
import com.draviria.animaltown.ui.contract.IGameItem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.db.MiscDownload;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.util.CrossPromoGame;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The static queries over the game's databases. Rows read by id are cached per class and id until
 * clearDaoObjectCache; list queries are not cached. Values always go into the statements as
 * arguments. Verifiable rows are checked as they are read, and a row that fails is reported
 * through KiwiGame.onSecurityError.
 */
public class AssetHelper extends GenericDbHelper {

	/**
	 * Outer key is the row class and inner key is the id; values are rows. Every read and write
	 * holds the AssetHelper.class lock, which is the same lock that the static synchronized
	 * clearDaoObjectCache takes.
	 */
	private static Map<Class<?>, Map<Object, Object>> daoObjectCache = new HashMap<Class<?>, Map<Object, Object>>();
	/**
	 * Shared generator used only to pick a reminder notification.
	 */
	private static Random random = new Random();

	public static synchronized void clearDaoObjectCache() {
		// Drops the maps of every class at once, so the next getInstance for any id queries the
		// database again. Rows that callers already hold are not affected.
		daoObjectCache.clear();
	}

	/**
	 * SQL errors are rethrown unchecked.
	 */
	private static RuntimeException fail(SQLException e) {
		// The SQLException is kept as the cause, so its stack trace and message are not lost.
		return new RuntimeException(e);
	}

	/**
	 * Shorthand for a GAME_DB DAO. Its id type is Object, so the generic helpers below can use any
	 * entity.
	 */
	private static <T> Dao<T, Object> dao(Class<T> clazz) {
		return getDao(DbType.GAME_DB, clazz);
	}

	/**
	 * A verifiable row is checked before it is handed out.
	 */
	private static <T> T checked(T row) {
		// A null row fails instanceof, so null passes through unchanged; rows of types that are
		// not verifiable are returned untouched.
		if (row instanceof VerifiableDaoEnabled) {
			VerifiableDaoEnabled.verify((VerifiableDaoEnabled<?, ?>) row);
		}
		return row;
	}

	private static <T> List<T> checked(List<T> rows) {
		// The same list object is verified in place and returned, not copied; an empty list
		// returns at once.
		for (T row : rows) {
			checked(row);
		}
		return rows;
	}

	public static <T> T getInstance(Class<T> clazz, Object id) {
		// Reads GAME_DB with the cache on.
		return getInstance(DbType.GAME_DB, clazz, id, true);
	}

	/**
	 * Reads from the given database; only GAME_DB rows are cached.
	 */
	public static <T> T getInstance(DbType type, Class<T> clazz, Object id) {
		return getInstance(type, clazz, id, true);
	}

	/**
	 * With useCache, a GAME_DB row read once is kept until clearDaoObjectCache. Returns null when
	 * no row has the id. Only the cache is locked, not the query: a thread inside a database
	 * transaction may be waiting for this lock.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getInstance(DbType type, Class<T> clazz, Object id, boolean useCache) {
		if (id == null) {
			// A null id returns null without touching the cache or the database.
			return null;
		}
		// Rows from any database other than GAME_DB are never cached, even with useCache true.
		boolean cached = useCache && type == DbType.GAME_DB;
		if (cached) {
			// Only the lookup runs under the lock. The lock is released before the query so the
			// database is never entered while it is held.
			synchronized (AssetHelper.class) {
				Map<Object, Object> classCache = daoObjectCache.get(clazz);
				if (classCache != null && classCache.containsKey(id)) {
					// A row served from the cache skips checked here; only the call that read it
					// from the database verifies it.
					return (T) classCache.get(id);
				}
			}
		}
		T row;
		try {
			Dao<T, Object> dao = getDao(type, clazz);
			// Returns null when no row has this id.
			row = dao.queryForId(id);
		} catch (SQLException e) {
			throw fail(e);
		}
		// A missing row is not cached, so later calls for the same id query again.
		if (cached && row != null) {
			synchronized (AssetHelper.class) {
				Map<Object, Object> classCache = daoObjectCache.get(clazz);
				if (classCache == null) {
					classCache = new HashMap<Object, Object>();
					daoObjectCache.put(clazz, classCache);
				}
				// Another thread may have cached this id while this one queried. The row stored
				// first is kept and returned, so callers share one instance and this thread's
				// fresh row is dropped.
				if (classCache.containsKey(id)) {
					return (T) classCache.get(id);
				}
				classCache.put(id, row);
			}
		}
		// Only a row that was just read from the database reaches checked.
		return checked(row);
	}

	private static <T> List<T> queryEq(Class<T> clazz, String column, Object value) {
		try {
			// Matches one column by equality and verifies the rows. No match gives an empty list.
			return checked(dao(clazz).queryBuilder().where().eq(column, value).query());
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	private static <T> List<T> queryAll(Class<T> clazz) {
		try {
			// Reads the whole table and verifies every row.
			return checked(dao(clazz).queryForAll());
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	// DAOs

	public static Dao<Asset, String> getAssetDao() {
		// Typed DAOs for callers that build their own queries or write rows. The key type follows
		// each entity's id column.
		return getDao(DbType.GAME_DB, Asset.class);
	}

	public static Dao<AssetCategory, String> getAssetCategoriesDao() {
		return getDao(DbType.GAME_DB, AssetCategory.class);
	}

	public static Dao<AssetStateReward, Integer> getAssetStateRewardDao() {
		return getDao(DbType.GAME_DB, AssetStateReward.class);
	}

	public static Dao<Plan, Integer> getPlanDao() {
		return getDao(DbType.GAME_DB, Plan.class);
	}

	public static Dao<PlanItem, Integer> getPlanItemDao() {
		return getDao(DbType.GAME_DB, PlanItem.class);
	}

	public static Dao<Contractitem, String> getContractitemDao() {
		return getDao(DbType.GAME_DB, Contractitem.class);
	}

	public static Dao<PendingDownload, Integer> getDownloadDao() {
		// Pending downloads and plan purchase transactions live in USER_TABLES_DB, not GAME_DB.
		return getDao(DbType.USER_TABLES_DB, PendingDownload.class);
	}

	public static Dao<PlanPurchaseTransaction, String> getPlanPurchaseTransacionDao() {
		return getDao(DbType.USER_TABLES_DB, PlanPurchaseTransaction.class);
	}

	/**
	 * The quest task DAOs below each serve one activity task table, all in GAME_DB.
	 */
	public static Dao<AssetActivityTask, Integer> getAssetActivityTaskDao() {
		return getDao(DbType.GAME_DB, AssetActivityTask.class);
	}

	public static Dao<ContractActivityTask, Integer> getContractActivityTaskDao() {
		return getDao(DbType.GAME_DB, ContractActivityTask.class);
	}

	public static Dao<AssetStateTask, Integer> getAssetStateTaskDao() {
		return getDao(DbType.GAME_DB, AssetStateTask.class);
	}

	public static Dao<AssetUpgradeTask, Integer> getAssetUpgradeTaskDao() {
		return getDao(DbType.GAME_DB, AssetUpgradeTask.class);
	}

	public static Dao<ResourceActivityTask, Integer> getResourceActivityTaskDao() {
		return getDao(DbType.GAME_DB, ResourceActivityTask.class);
	}

	public static Dao<GameEventTask, Integer> getGameEventTaskDao() {
		return getDao(DbType.GAME_DB, GameEventTask.class);
	}

	public static Dao<LevelUpTask, Integer> getLevelUpTaskDao() {
		return getDao(DbType.GAME_DB, LevelUpTask.class);
	}

	public static Dao<WidgetActivityTask, Integer> getWidgetActivityTaskDao() {
		return getDao(DbType.GAME_DB, WidgetActivityTask.class);
	}

	public static Dao<CollectableActivityTask, Integer> getCollectableActivityTaskDao() {
		return getDao(DbType.GAME_DB, CollectableActivityTask.class);
	}

	public static Dao<GuidedTask, Integer> getGuidedTaskDao() {
		return getDao(DbType.GAME_DB, GuidedTask.class);
	}

	public static Dao<CategoryActivityTask, Integer> getCategoryActivityTaskDao() {
		return getDao(DbType.GAME_DB, CategoryActivityTask.class);
	}

	public static Dao<CategoryStateTask, Integer> getCategoryStateTaskDao() {
		return getDao(DbType.GAME_DB, CategoryStateTask.class);
	}

	public static Dao<AssetInspectTask, Integer> getAssetInspectTaskDao() {
		return getDao(DbType.GAME_DB, AssetInspectTask.class);
	}

	public static Dao<SinkActivityTask, Integer> getSinkActivityTaskDao() {
		return getDao(DbType.GAME_DB, SinkActivityTask.class);
	}

	public static Dao<SocialActivityTask, Integer> getSocialActivityTaskDao() {
		return getDao(DbType.GAME_DB, SocialActivityTask.class);
	}

	// Assets and categories

	public static Asset getAsset(String assetId) {
		// Goes through the GAME_DB cache.
		return getInstance(Asset.class, assetId);
	}

	public static Asset getAsset(DbType type, String assetId) {
		// Cached only when type is GAME_DB.
		return getInstance(type, Asset.class, assetId);
	}

	public static AssetCategory getAssetCategory(String categoryId) {
		return getInstance(AssetCategory.class, categoryId);
	}

	public static AssetCategory getAssetCategory(DbType type, String categoryId) {
		return getInstance(type, AssetCategory.class, categoryId, true);
	}

	public static List<AssetCategory> getAllAssetCategories() {
		try {
			// Not verified; sorted by display_order, lowest first.
			return dao(AssetCategory.class).queryBuilder().orderBy("display_order", true).query();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public static List<Asset> getAllAssetsForCategory(String categoryId) {
		// No order and no display-order filter, so assets with display order 0 are included.
		return queryEq(Asset.class, Asset.ASSET_CATEGORY_COLUMN, categoryId);
	}

	/**
	 * Assets of the category shown in the market: display order above zero, in display order.
	 */
	public static List<Asset> getAssetsForCategory(String categoryId) {
		try {
			// Display orders 3, 0 and 1 come back as 1 then 3; the row with order 0 is dropped.
			return checked(dao(Asset.class).queryBuilder().orderBy(Asset.DISPLAY_ORDER_COLUMN, true).where()
					.eq(Asset.ASSET_CATEGORY_COLUMN, categoryId).and().gt(Asset.DISPLAY_ORDER_COLUMN, 0).query());
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	/**
	 * Market assets (display order above zero, as XpPopUp lists them) of the category unlocked from
	 * startLevel to endLevel (both included), in display order. A helper's outfits have none: the
	 * wardrobe sells them.
	 */
	public static List<Asset> getCategoryAssets(String categoryId, int startLevel, int endLevel) {
		try {
			// between includes both ends, so for levels 5 to 7 an asset unlocking at 7 is included
			// and one unlocking at 8 is not.
			return checked(dao(Asset.class).queryBuilder().orderBy(Asset.DISPLAY_ORDER_COLUMN, true).where()
					.eq(Asset.ASSET_CATEGORY_COLUMN, categoryId).and().between(Asset.MIN_LEVEL_COLUMN, startLevel, endLevel)
					.and().gt(Asset.DISPLAY_ORDER_COLUMN, 0).query());
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	/**
	 * With byMarketCategory the id is a market tab (getmarketCategoryAssets), else a category.
	 */
	public static List<Asset> getCategoryAssets(String id, int startLevel, int endLevel, boolean byMarketCategory) {
		// Only chooses which of the two queries runs.
		return byMarketCategory ? getmarketCategoryAssets(id, startLevel, endLevel) : getCategoryAssets(id, startLevel, endLevel);
	}

	/**
	 * Same as getCategoryAssets over every category whose market tab is marketCategory.
	 */
	public static List<Asset> getmarketCategoryAssets(String marketCategory, int startLevel, int endLevel) {
		try {
			QueryBuilder<AssetCategory, Object> categories = dao(AssetCategory.class).queryBuilder();
			// A sub-select of the ids of categories on this market tab. It is never run alone; it
			// goes into the IN clause below, so the whole lookup is a single query.
			categories.selectColumns("asset_category_id").where().eq("market_category", marketCategory);
			return checked(dao(Asset.class).queryBuilder().orderBy(Asset.DISPLAY_ORDER_COLUMN, true).where()
					.in(Asset.ASSET_CATEGORY_COLUMN, categories).and().between(Asset.MIN_LEVEL_COLUMN, startLevel, endLevel)
					.and().gt(Asset.DISPLAY_ORDER_COLUMN, 0).query());
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public static List<Asset> getAssetsAboveLevel(int level) {
		try {
			// Strictly above the level: for level 10, only assets with a minimum level of 11 or
			// more.
			return checked(dao(Asset.class).queryBuilder().where().gt(Asset.MIN_LEVEL_COLUMN, level).query());
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public static List<Helper> getHelpersAboveLevel(int level) {
		try {
			// Helpers are not verified here.
			return dao(Helper.class).queryBuilder().where().gt("min_level", level).query();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	/**
	 * Market assets that unlock exactly at the level.
	 */
	public static List<Asset> getUnlockedAssets(int level) {
		try {
			// Only an exact match on the minimum level counts, and display order 0 is left out.
			return checked(dao(Asset.class).queryBuilder().orderBy(Asset.DISPLAY_ORDER_COLUMN, true).where()
					.eq(Asset.MIN_LEVEL_COLUMN, level).and().gt(Asset.DISPLAY_ORDER_COLUMN, 0).query());
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	/**
	 * Assets with a sale discount that the player's level has unlocked.
	 */
	public static List<Asset> getAllSaleAssets(int level) {
		try {
			// Uses le, so at level 10 an asset unlocking at 10 is included. Assets with no
			// positive sale value are left out.
			return checked(dao(Asset.class).queryBuilder().orderBy(Asset.DISPLAY_ORDER_COLUMN, true).where()
					.gt(Asset.SALE_COLUMN, 0).and().le(Asset.MIN_LEVEL_COLUMN, level).query());
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public static List<Asset> getNeighborGiftAssets() {
		// The category id is the lower-cased enum name, so NEIGHBOR_GIFTS gives "neighbor_gifts".
		return getAllAssetsForCategory(Utility.toLowerCase(Config.AssetCategoryName.NEIGHBOR_GIFTS.name()));
	}

	public static List<FeaturedAsset> getFeaturedItems() {
		try {
			// Not verified; sorted by display_order, lowest first.
			return dao(FeaturedAsset.class).queryBuilder().orderBy("display_order", true).query();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	/**
	 * The featured assets unlocked from startLevel to endLevel, in the featured order.
	 */
	public static List<Asset> getFeaturedAssets(List<FeaturedAsset> featuredAssets, int startLevel, int endLevel) {
		List<Asset> assets = new ArrayList<Asset>();
		// A null list gives an empty result, not null.
		if (featuredAssets == null) {
			return assets;
		}
		for (FeaturedAsset featuredAsset : featuredAssets) {
			// Each asset comes through the cache. A featured id with no asset row gives null and
			// is skipped.
			Asset asset = getAsset(featuredAsset.assetId);
			// Both level bounds are inclusive. The result keeps the order of the input list.
			if (asset != null && asset.minLevel >= startLevel && asset.minLevel <= endLevel) {
				assets.add(asset);
			}
		}
		return assets;
	}

	/**
	 * A category is offered in a location when the location supports at least one of its assets.
	 */
	public static boolean isSupporedByLocation(AssetCategory assetCategory, GameLocation location) {
		// Stops at the first supported asset. A category with no assets returns false, and the
		// full asset list is queried on every call.
		for (Asset asset : getAllAssetsForCategory(assetCategory.id)) {
			if (location.isSupported(asset)) {
				return true;
			}
		}
		return false;
	}

	public static List<AssetCost> getAssetCostFC(Asset asset) {
		try {
			// The rows not marked alternate, which make up the normal price.
			return dao(AssetCost.class).queryBuilder().where().eq(AssetCost.ASSET_COLUMN, asset.id).and().eq(AssetCost.ALTERNATE_COLUMN, false).query();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	/**
	 * The alternate price of an asset, resource by resource.
	 */
	public static Map<IGameItem, Integer> getAlternateAssetCostFC(Asset asset) {
		// A LinkedHashMap keeps the query order. If two rows name the same resource, the later
		// quantity replaces the earlier one.
		Map<IGameItem, Integer> costs = new LinkedHashMap<IGameItem, Integer>();
		try {
			for (AssetCost cost : dao(AssetCost.class).queryBuilder().where().eq(AssetCost.ASSET_COLUMN, asset.id).and().eq(AssetCost.ALTERNATE_COLUMN, true).query()) {
				costs.put(cost.getDbResource(), cost.quantity);
			}
		} catch (SQLException e) {
			throw fail(e);
		}
		return costs;
	}

	public static List<AssetProperty> getAssetProperties(String assetId, int level, String propertyName) {
		try {
			// All three conditions must match; the result is not verified.
			return dao(AssetProperty.class).queryBuilder().where().eq("asset_id", assetId).and().eq("level", level).and()
					.eq("property_name", propertyName).query();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public static List<AssetContractitem> getAssetCraftitems(Asset asset) {
		// Verified through queryEq.
		return queryEq(AssetContractitem.class, "asset_id", asset.id);
	}

	public static Contractitem getCraftitem(String contractitemId) {
		return getInstance(Contractitem.class, contractitemId);
	}

	// States

	public static AssetState getAssetState(int assetStateId) {
		return getInstance(AssetState.class, assetStateId);
	}

	/**
	 * The state of the asset left by the activity, or null.
	 */
	public static AssetState getAssetState(String assetId, String activityId) {
		try {
			// queryForFirst returns the first matching row in database order, or null when none
			// matches.
			return dao(AssetState.class).queryBuilder().where().eq(AssetState.ASSET_COLUMN, assetId).and().eq("activity_id", activityId).queryForFirst();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	/**
	 * The asset's state with this "state" value, or null.
	 */
	public static AssetState getAssetStateFromState(Asset asset, String state) {
		try {
			return dao(AssetState.class).queryBuilder().where().eq(AssetState.ASSET_COLUMN, asset.id).and().eq("state", state).queryForFirst();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	/**
	 * The asset's state with this name, or null.
	 */
	public static AssetState getStateFromStateName(Asset asset, String name) {
		try {
			return dao(AssetState.class).queryBuilder().where().eq(AssetState.ASSET_COLUMN, asset.id).and().eq("name", name).queryForFirst();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	/**
	 * The state no other state of the asset leads to, or null when every state has one before it.
	 */
	public static AssetState getFirstState(Asset asset) {
		// Example: with states A→B and B→C, the targets are {B, C}, so A is returned. A loop such
		// as A→B→A leaves no candidate and returns null. If several states qualify, the first in
		// query order wins.
		List<AssetState> states = queryEq(AssetState.class, AssetState.ASSET_COLUMN, asset.id);
		Set<Integer> targets = new HashSet<Integer>();
		for (AssetState state : states) {
			targets.add(state.nextAssetStateId);
		}
		for (AssetState state : states) {
			if (!targets.contains(state.id)) {
				return state;
			}
		}
		return null;
	}

	/**
	 * Last states of the first border assets (ids containing Config.FIRST_BORDER_NAME).
	 */
	public static List<AssetState> getAssetStateForFirstBorder() {
		try {
			QueryBuilder<Asset, Object> borders = dao(Asset.class).queryBuilder();
			// The pattern puts % on both sides, so any asset id containing the name matches,
			// wherever the name appears in it.
			borders.selectColumns("asset_id").where().like("asset_id", "%" + Config.FIRST_BORDER_NAME + "%");
			// Keeps only the state named LAST_STATE_NAME of each matching asset.
			return dao(AssetState.class).queryBuilder().where().in(AssetState.ASSET_COLUMN, borders).and().eq("name", AssetState.LAST_STATE_NAME).query();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	private static <T> Where<T, Object> stateLevel(Class<T> clazz, AssetState state, int level) throws SQLException {
		// Builds the shared filter on state id and exact level. Callers still run .query().
		return dao(clazz).queryBuilder().where().eq("asset_state_id", state.id).and().eq("level", level);
	}

	/**
	 * Costs of the state at the level; level 0 means every level.
	 */
	public static List<AssetStateCost> getAssetStateCostFC(AssetState state, int level) {
		if (state == null) {
			// A null state gives an empty list without a query.
			return new ArrayList<AssetStateCost>();
		}
		try {
			// Level 0 drops the level condition and returns the costs of every level.
			if (level == 0) {
				return dao(AssetStateCost.class).queryBuilder().where().eq("asset_state_id", state.id).query();
			}
			return stateLevel(AssetStateCost.class, state, level).query();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public static List<AssetStateCollectable> getAssetStateCollectables(AssetState state, int level) {
		if (state == null) {
			return new ArrayList<AssetStateCollectable>();
		}
		try {
			// Unlike the cost query, level 0 here matches only rows stored with level 0.
			return stateLevel(AssetStateCollectable.class, state, level).query();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public static List<AssetStateReward> getAssetStateRewards(AssetState state, int level) {
		try {
			// The state must not be null here, because stateLevel reads state.id.
			return stateLevel(AssetStateReward.class, state, level).query();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(AssetState state, int level) {
		try {
			return stateLevel(AssetStateRewardCollectable.class, state, level).query();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public static List<AssetStateProperty> getAssetStateProperties(int assetStateId, int level, String propertyName) {
		try {
			return dao(AssetStateProperty.class).queryBuilder().where().eq("asset_state_id", assetStateId).and().eq("level", level).and()
					.eq("property_name", propertyName).query();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public static Activity getActivity(String activityId) {
		// Read through the GAME_DB cache.
		return getInstance(Activity.class, activityId);
	}

	// Citizens, helpers, collectables, resources

	public static Helper getHelper(String helperId) {
		return getInstance(Helper.class, helperId);
	}

	public static Helper getHelper(DbType type, String helperId) {
		return getInstance(type, Helper.class, helperId);
	}

	/**
	 * The homes (assets) that bring this helper.
	 */
	public static List<AssetCitizen> getAssetCitizen(Helper helper) {
		// One row for each asset that brings the helper.
		return queryEq(AssetCitizen.class, AssetCitizen.CITIZEN_COLUMN, helper.id);
	}

	public static AssetCitizen getAssetCitizen(Asset asset) {
		List<AssetCitizen> rows = queryEq(AssetCitizen.class, AssetCitizen.ASSET_COLUMN, asset.id);
		// When several rows share the asset, only the first is used; with none, the result is
		// null.
		return rows.isEmpty() ? null : rows.get(0);
	}

	public static AssetCitizen getAssetCitizenForCitizen(DbType type, String citizenId) {
		try {
			// Reads the chosen database with no cache.
			Dao<AssetCitizen, Object> dao = getDao(type, AssetCitizen.class);
			return dao.queryBuilder().where().eq(AssetCitizen.CITIZEN_COLUMN, citizenId).queryForFirst();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public static Citizen getCitizen(String citizenId) {
		return getInstance(Citizen.class, citizenId);
	}

	public static Citizen getCitizen(DbType type, String citizenId) {
		// useCache is false, so this always queries, even for GAME_DB.
		return getInstance(type, Citizen.class, citizenId, false);
	}

	/**
	 * The citizens the assets bring.
	 */
	public static Set<Citizen> getCitizensForAssets(List<Asset> assets) {
		Set<Citizen> citizens = new HashSet<Citizen>();
		for (Asset asset : assets) {
			AssetCitizen assetCitizen = getAssetCitizen(asset);
			// Assets with no AssetCitizen row, and rows that resolve to no citizen, are skipped.
			if (assetCitizen != null) {
				Citizen citizen = assetCitizen.getCitizen();
				if (citizen != null) {
					citizens.add(citizen);
				}
			}
		}
		return citizens;
	}

	public static Collectable getCollectableById(String collectableId) {
		return getInstance(Collectable.class, collectableId);
	}

	public static Collectable getCollectableById(DbType type, String collectableId) {
		return getInstance(type, Collectable.class, collectableId);
	}

	public static DbResource getDbResource(String resourceId) {
		return getInstance(DbResource.class, resourceId);
	}

	// Levels

	public static Level getLevel(int levelId) {
		return getInstance(Level.class, levelId);
	}

	public static Level getLevelObject(int level, DbResource.Resource resource) {
		return getLevelObject(level, resource, true);
	}

	/**
	 * The level of the resource with this number, or null. Without useCache the row is read
	 * afresh.
	 */
	public static Level getLevelObject(int level, DbResource.Resource resource, boolean useCache) {
		try {
			// Finds the row by level number and by the resource's absolute name.
			Level row = dao(Level.class).queryBuilder().where().eq(Level.LEVEL_COLUMN, level).and().eq(Level.RESOURCE_COLUMN, resource.getAbsoluteName()).queryForFirst();
			if (row != null && useCache) {
				// The cached instance with the same id is returned so callers share one object. If
				// the cache read gives null, the freshly read row is used.
				Level cached = getInstance(Level.class, row.id);
				return cached != null ? cached : row;
			}
			return row;
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	/**
	 * Same lookup without the cache, for the sanity check. An IllegalStateException (database not
	 * open) passes through.
	 */
	public static Level getLevelObjectSanity(int level, DbResource.Resource resource) throws SQLException {
		// A checked SQLException is thrown instead of being wrapped, so the sanity check handles
		// failures itself.
		return dao(Level.class).queryBuilder().where().eq(Level.LEVEL_COLUMN, level).and().eq(Level.RESOURCE_COLUMN, resource.getAbsoluteName()).queryForFirst();
	}

	public static List<LevelReward> getLevelRewards(Level level) {
		// Verified through queryEq.
		List<LevelReward> rewards = queryEq(LevelReward.class, "level_id", level.id);
		for (LevelReward reward : rewards) {
			// Each reward gets the Level instance passed in, not a copy read again.
			reward.setLevel(level);
		}
		return rewards;
	}

	public static List<LevelSpecialReward> getLevelSpecialRewards(Level level) {
		return queryEq(LevelSpecialReward.class, "level_id", level.id);
	}

	// Game parameters and values read from them

	public static GameParameter getGameParameter(String id) {
		return getInstance(GameParameter.class, id);
	}

	private static String getParam(String id, String defaultValue) {
		GameParameter param = getGameParameter(id);
		// A missing row and a row with a null value both give the default.
		return (param != null && param.value != null) ? param.value : defaultValue;
	}

	private static int getIntParam(String id, int defaultValue) {
		try {
			// A missing parameter parses the default's own text back, so the default comes out.
			// Surrounding spaces are trimmed, so " 60 " gives 60, and "abc" gives the default.
			return Integer.parseInt(getParam(id, String.valueOf(defaultValue)).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private static double getDoubleParam(String id, double defaultValue) {
		try {
			// Same rules as getIntParam, so "1.5" gives 1.5 and an unparseable value gives the
			// default.
			return Double.parseDouble(getParam(id, String.valueOf(defaultValue)).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Percent of the price paid back on selling.
	 */
	public static int getSellPercentage() {
		// Defaults to 50.
		return getIntParam("sell_percentage", 50);
	}

	public static int getGoldToSilverConversionRate() {
		// Defaults to 100.
		return getIntParam("gold_to_silver_conversion_rate", 100);
	}

	/**
	 * Units of the resource one dollar buys ("dollar_to_gold_conversion_rate" ...).
	 */
	public static float getDollarToResourceConversionRate(DbResource.Resource resource) {
		// Parsed as a double and narrowed to float. The default is 1.
		return (float) getDoubleParam("dollar_to_" + resource.getAbsoluteName() + "_conversion_rate", 1);
	}

	/**
	 * Speed-up prices per resource: "<resource>_speed_up_per_hour_cost" and so on, falling back to
	 * the plain parameter.
	 */
	public static double getSpeedUpPerHourCost(String resource) {
		// The general key, defaulting to 0, is read first and becomes the fallback for the
		// resource-specific key, so every call reads both parameters.
		return getDoubleParam(resource + "_" + GameParameter.GameParam.SPEED_UP_PER_HOUR_COST.getKey(),
				getDoubleParam(GameParameter.GameParam.SPEED_UP_PER_HOUR_COST.getKey(), 0));
	}

	public static double getSpeedUpPerMinCost(String resource) {
		return getDoubleParam(resource + "_" + GameParameter.GameParam.SPEED_UP_PER_MIN_COST.getKey(),
				getDoubleParam(GameParameter.GameParam.SPEED_UP_PER_MIN_COST.getKey(), 0));
	}

	public static double getSpeedUpMinimumCost(String resource) {
		return getDoubleParam(resource + "_" + GameParameter.GameParam.SPEED_UP_MINIMUM_COST.getKey(),
				getDoubleParam(GameParameter.GameParam.SPEED_UP_MINIMUM_COST.getKey(), 0));
	}

	public static long getBonusProgressiveTimer() {
		// An int parameter widened to long. The default is 86400 seconds, one day.
		return getIntParam("bonus_progressive_timer", 24 * 3600);
	}

	public static String getDailyBonusNotificatonString() {
		// Missing text gives an empty string, and the same holds for every string getter below.
		return getParam("daily_bonus_notification_string", "");
	}

	public static int getDailyBonusNotificatonHour() {
		// Defaults to 0.
		return getIntParam("daily_bonus_notification_hour", 0);
	}

	public static String getEventNotificatonString() {
		return getParam("event_notification_string", "");
	}

	public static String getGameReminderNotificationString() {
		return getParam("game_reminder_notification_string", "");
	}

	public static int getGameReminderNotificationDelay() {
		// Defaults to 0.
		return getIntParam("game_reminder_notification_delay", 0);
	}

	public static String getRatePopupType() {
		return getParam("rate_popup_type", "");
	}

	public static String getRatePopupAggressiveBooleans() {
		return getParam("rate_popup_aggressive_booleans", "");
	}

	public static int getRatePopupStartLevel() {
		return getIntParam("rate_popup_start_level", 0);
	}

	public static int getRatePopupRecurringLevel() {
		return getIntParam("rate_popup_recurring_level", 0);
	}

	public static int getInternalRatePopupThresoldRating() {
		// Defaults to 4.
		return getIntParam("internal_rate_popup_threshold_rating", 4);
	}

	public static String getTapjoyLevelPpaMapString() {
		return getParam("tapjoy_level_ppa_map", "");
	}

	public static String getTapjoyInAppPaymentIDString() {
		return getParam("tapjoy_inapp_payment_id", "");
	}

	public static String getTapjoySocialIDString() {
		return getParam("tapjoy_social_id", "");
	}

	public static String getQuestIdForTapjoyWall() {
		return getParam("tapjoy_wall_quest_ids", "");
	}

	/**
	 * Whether the game keeps running after a transfer; by default the player's preferences are
	 * cleared and the game exits.
	 */
	public static boolean exitAndClearPreferenceOnGameTransfer() {
		// Only "true", in any case, gives true. A missing parameter or any other value gives
		// false.
		return "true".equalsIgnoreCase(getParam("continue_after_game_transfer", "false"));
	}

	public static GameReminderNotification getRandomGameReminderNotification(int prevNotificationId) {
		// Notification ids are strings, so the previous id is compared in its string form: with
		// ids "1" and "2" and a previous id of 1, "2" is always chosen.
		List<GameReminderNotification> notifications = queryAll(GameReminderNotification.class);
		List<GameReminderNotification> choices = new ArrayList<GameReminderNotification>();
		for (GameReminderNotification notification : notifications) {
			if (!String.valueOf(prevNotificationId).equals(notification.id)) {
				choices.add(notification);
			}
		}
		// When the only notification is the previous one, it is offered again. An empty table
		// returns null.
		if (choices.isEmpty()) {
			choices = notifications;
		}
		return choices.isEmpty() ? null : choices.get(random.nextInt(choices.size()));
	}

	// Plans

	public static List<Plan> getPlans() {
		try {
			// Verified; sorted by display_order, lowest first.
			return checked(dao(Plan.class).queryBuilder().orderBy("display_order", true).query());
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public static Plan getPlan(int planId) {
		// Read through the GAME_DB cache.
		return getInstance(Plan.class, planId);
	}

	public static List<Plan> getPlansWithName(String name) {
		try {
			return checked(dao(Plan.class).queryBuilder().orderBy("display_order", true).where().eq("name", name).query());
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public static List<Plan> getPlansWithNameDesc(String name) {
		try {
			// The same rows in descending display order.
			return checked(dao(Plan.class).queryBuilder().orderBy("display_order", false).where().eq("name", name).query());
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public static List<Plan> getPlansWithNameOrderByID(String name) {
		try {
			// Sorted by plan id, lowest first.
			return checked(dao(Plan.class).queryBuilder().orderBy("plan_id", true).where().eq("name", name).query());
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public static Plan getPlansWithProductId(String productId) {
		try {
			// The first plan with this product id, or null; checked lets null through.
			return checked(dao(Plan.class).queryBuilder().where().eq("product_identification_number", productId).queryForFirst());
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	/**
	 * Plans of this name in the given database.
	 */
	public static List<Plan> getPlanByID(String name, DbType type) {
		try {
			// Reads the chosen database with no cache.
			Dao<Plan, Object> dao = getDao(type, Plan.class);
			return checked(dao.queryBuilder().where().eq("name", name).query());
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	/**
	 * The cheapest plan of this name.
	 */
	public static Plan getMinimumBundle(String name) {
		try {
			// Sorted by discount_cost first; plans that tie on it are ordered by cost.
			return checked(dao(Plan.class).queryBuilder().orderBy("discount_cost", true).orderBy("cost", true).where().eq("name", name).queryForFirst());
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public static List<PlanItem> getPlanItemFC(Plan plan) {
		return queryEq(PlanItem.class, "plan_id", plan.id);
	}

	public static MarketVersion getMarketVersion() {
		// Keyed by Config.VERSION_STRING and read without the cache, so each call queries the
		// database.
		return getInstance(DbType.GAME_DB, MarketVersion.class, Config.VERSION_STRING, false);
	}

	// Quests

	public static Quest getQuest(String questId) {
		return getInstance(Quest.class, questId);
	}

	public static List<QuestDialog> getQuestDialogs(String questId) {
		try {
			// Dialogs in ascending dialog_order.
			return dao(QuestDialog.class).queryBuilder().orderBy("dialog_order", true).where().eq("quest_id", questId).query();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	/**
	 * Each task is bound to this quest instance and loads its activity task.
	 */
	public static List<QuestTask> getQuestTaskFC(Quest quest) {
		List<QuestTask> questTasks = queryEq(QuestTask.class, "quest_id", quest.id);
		for (QuestTask questTask : questTasks) {
			// The Quest passed in is bound to each task, so it should be the quest whose id was
			// queried.
			questTask.initialize(quest);
		}
		return questTasks;
	}

	public static List<QuestReward> getQuestRewardFC(Quest quest) {
		return queryEq(QuestReward.class, "quest_id", quest.id);
	}

	public static List<QuestSpecialReward> getQuestSpecialRewardFC(Quest quest) {
		return queryEq(QuestSpecialReward.class, "quest_id", quest.id);
	}

	/**
	 * Ids of the quests this quest depends on.
	 */
	public static List<String> getDependsOnQuests(String questId) {
		List<String> ids = new ArrayList<String>();
		// One id for each dependency row, in query order.
		for (QuestDependency dependency : queryEq(QuestDependency.class, "quest_id", questId)) {
			ids.add(dependency.dependsOnQuestId);
		}
		return ids;
	}

	/**
	 * Quests that depend on this quest.
	 */
	public static List<Quest> getDependentQuests(String questId) {
		List<Quest> dependents = new ArrayList<Quest>();
		for (QuestDependency dependency : queryEq(QuestDependency.class, "depends_on_quest_id", questId)) {
			// Each quest comes through the cache. Dependency rows that name a missing quest are
			// skipped.
			Quest quest = getQuest(dependency.questId);
			if (quest != null) {
				dependents.add(quest);
			}
		}
		return dependents;
	}

	/**
	 * Quests that depend on no other quest.
	 */
	public static List<Quest> getFirstQuests() {
		try {
			QueryBuilder<QuestDependency, Object> dependencies = dao(QuestDependency.class).queryBuilder();
			// A sub-select of every quest_id that has at least one dependency row, used by NOT IN
			// below.
			dependencies.selectColumns("quest_id");
			return dao(Quest.class).queryBuilder().where().not().in("quest_id", dependencies).query();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public static List<Quest> getQuestsStartWith(String prefix) {
		try {
			// The prefix goes into LIKE as given, so a % or _ inside it also acts as a wildcard.
			return dao(Quest.class).queryBuilder().where().like("quest_id", prefix + "%").query();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	// Sales, features, bundles, news

	public static List<FeaturesAndSale> getValidFeaturesAndSale() {
		try {
			// Filtered by the player's XP level at the time of the call, lowest priority value
			// first.
			return dao(FeaturesAndSale.class).queryBuilder().orderBy("priority", true).where().le("min_level", User.getLevel(DbResource.Resource.XP)).query();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public static List<FeatureReward> getFeaturedRewards(String featureType) {
		try {
			// Only rewards of this feature type that the player's current XP level has reached.
			return dao(FeatureReward.class).queryBuilder().where().eq("feature_type", featureType).and().le("minLevel", User.getLevel(DbResource.Resource.XP)).query();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public static ContentBundle getContentBundle(String bundleId) {
		// Read through the GAME_DB cache.
		return getInstance(ContentBundle.class, bundleId);
	}

	public static List<CrossPromoGame> getCrossPromoGames() {
		return queryAll(CrossPromoGame.class);
	}

	public static List<ContentBundle> getAllContentBundles() {
		return queryAll(ContentBundle.class);
	}

	public static List<DailyBonusItem> getDailyBonusItems() {
		try {
			// Ordered by day, earliest first.
			return dao(DailyBonusItem.class).queryBuilder().orderBy("day", true).query();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public static List<DailyNewsItem> getAllDailyNewsItems() {
		try {
			return dao(DailyNewsItem.class).queryBuilder().orderBy("display_order", true).query();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public static List<MoreGame> getMoreGames() {
		try {
			return dao(MoreGame.class).queryBuilder().orderBy("display_order", true).query();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public static List<SlotMachine> getSlotMachines() {
		try {
			return dao(SlotMachine.class).queryBuilder().orderBy("display_order", true).query();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public static List<MiscDownload> getMiscDownload() {
		return queryAll(MiscDownload.class);
	}

	// Art, translations, profile pictures

	public static List<SpriteAnimation> getSpriteAnimations(SpriteAnimation.SpriteAnimationType type, String target) {
		try {
			// The type is matched in its lower-cased enum name.
			return dao(SpriteAnimation.class).queryBuilder().where().eq("type", Utility.toLowerCase(type.name())).and().eq("target", target).query();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public static SpriteAnimation getSpriteAnimation(SpriteAnimation.SpriteAnimationType type, String target, String activity) {
		try {
			return dao(SpriteAnimation.class).queryBuilder().where().eq("type", Utility.toLowerCase(type.name())).and().eq("target", target).and()
					.eq("activity", activity).queryForFirst();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	/**
	 * The translation row of the identifier that has text in the searchBy column.
	 */
	public static IntlTranslation getTranslationID(String identifier, String searchBy) {
		try {
			// SelectArg binds the identifier as a parameter. searchBy is a column name used in the
			// IS NOT NULL test.
			return dao(IntlTranslation.class).queryBuilder().where().eq("identifier", new SelectArg(identifier)).and().isNotNull(searchBy).queryForFirst();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	/**
	 * Rows whose English text starts with the prefix and that have text in the searchBy column.
	 */
	public static List<IntlTranslation> getTranslations(String prefix, String searchBy) {
		try {
			// Equality on the prefix column, not a LIKE match.
			return dao(IntlTranslation.class).queryBuilder().where().eq(IntlTranslation.COLUMN_ENGLISH_PREFIX, new SelectArg(prefix)).and().isNotNull(searchBy).query();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public static ProfilePic getProfilePic(String profilePicId) {
		return getInstance(ProfilePic.class, profilePicId);
	}

	public static List<ProfilePic> getProfilePics() {
		return queryAll(ProfilePic.class);
	}

	/**
	 * "m" or "f"; null for an unknown picture.
	 */
	public static String getGenderFromProfilePic(String profilePicId) {
		ProfilePic pic = getProfilePic(profilePicId);
		// An unknown picture id gives null.
		return pic == null ? null : pic.gender;
	}

	// Pending downloads (user tables)

	/**
	 * Downloads not tried since updatedBefore (seconds), up to the priority cap (minLevel; -1 for
	 * no cap), at most limit rows, lowest minLevel first.
	 */
	public static List<PendingDownload> getAllPendingDownloads(long updatedBefore, long limit, int maxLevel) {
		try {
			QueryBuilder<PendingDownload, Integer> qb = getDownloadDao().queryBuilder();
			// The ordering and limit are set on the builder, and the where clause below belongs to
			// the same builder, so qb.query() applies all of them.
			qb.orderBy("minLevel", true).limit(limit);
			Where<PendingDownload, Integer> where = qb.where().le("updateTime", updatedBefore);
			// With updatedBefore T, a limit of 20 and maxLevel -1, up to 20 rows with updateTime
			// at or below T are returned, with no minLevel condition.
			if (maxLevel >= 0) {
				where.and().le("minLevel", maxLevel);
			}
			return qb.query();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public static void removePendingDownloads(Collection<Integer> downloadIds) {
		try {
			// Deletes the rows with these ids in USER_TABLES_DB.
			getDownloadDao().deleteIds(downloadIds);
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public static void removeAllPendingDownloads() {
		// Empties the whole pending download table.
		clearTable(DbType.USER_TABLES_DB, PendingDownload.class);
	}

	/**
	 * Limits and windows of social gifts and requests, from the game parameters (seconds).
	 */
	public static class SocialHelper {

		public static List<SocialGift> getSocialGifts() {
			try {
				// Not verified; sorted by display_order, lowest first.
				return dao(SocialGift.class).queryBuilder().orderBy("display_order", true).query();
			} catch (SQLException e) {
				throw fail(e);
			}
		}

		public static int getMaxAccepts() {
			// Defaults to 50.
			return getIntParam("social_max_gift_accepts", 50);
		}

		public static long getGiftSendTimeWindow() {
			// An int parameter widened to long. The default is 86400 seconds.
			return getIntParam("social_gift_send_time_window", 24 * 3600);
		}

		public static long getGiftRequestTimeWindow() {
			return getIntParam("social_gift_request_time_window", 24 * 3600);
		}

		public static int getGiftSendExpiryTime() {
			// The server's current epoch time, cast to int, plus the expiry window. The default
			// window is 604800 seconds, seven days.
			return (int) com.draviria.animaltown.util.Utility.getCurrentEpochTimeOnServer() + getIntParam("social_gift_send_expiry_time", 7 * 24 * 3600);
		}

		public static int getGiftRequestExpiryTime() {
			return (int) com.draviria.animaltown.util.Utility.getCurrentEpochTimeOnServer() + getIntParam("social_gift_request_expiry_time", 7 * 24 * 3600);
		}
	}

	/**
	 * Row of "quest_dependencies": a quest and one quest it waits for.
	 */
	@DatabaseTable(tableName = "quest_dependencies")
	public static class QuestDependency {
		/**
		 * Primary key of the dependency row.
		 */
		@DatabaseField(columnName = "quest_dependency_id", id = true)
		public int id;
		/**
		 * The quest that waits; getDependsOnQuests matches on this column.
		 */
		@DatabaseField(columnName = "quest_id")
		public String questId;
		/**
		 * The quest that is waited for; getDependentQuests matches on this column.
		 */
		@DatabaseField(columnName = "depends_on_quest_id")
		public String dependsOnQuestId;

		/**
		 * No-argument constructor that ORMLite needs to build rows.
		 */
		public QuestDependency() {
		}
	}
}
