/*
 * Carries the market part of a diff as one array of rows per game table, where a null array means
 * the diff left that table out. update first writes asset categories, then queues art downloads
 * for assets, helpers, citizens, collectables, quest images and misc downloads, and then upserts
 * every non-empty table in the order set by tables(). While it runs, update reports progress
 * through a volatile field that other threads can poll. display only prints row counts, and only
 * in debug builds.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.dao.Dao;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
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
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.IVerifiable;
import com.draviria.animaltown.notifications.GameReminderNotification;
import com.draviria.animaltown.ui.contract.AssetContractitem;
import com.draviria.animaltown.ui.contract.Contractitem;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.db.MiscDownload;
import com.draviria.util.CrossPromoGame;

import java.sql.SQLException;

/**
 * The static (market) part of a diff: new and changed rows of every game table, by table. update
 * writes them into a database; rows whose art changed are queued for download first.
 */
public class MarketWrapper {

	/**
	 * Each array is one table's rows from the diff; null means absent and an empty array means
	 * nothing to write.
	 */
	public DbResource[] resources;
	public AssetCategory[] assetCategories;
	public Activity[] activities;
	public Asset[] assets;
	public AssetState[] assetStates;
	public AssetCost[] assetCosts;
	public AssetProperty[] assetProperties;
	public AssetStateCost[] assetStateCosts;
	public AssetStateReward[] assetStateRewards;
	public AssetStateCollectable[] assetStateCollectables;
	public AssetStateRewardCollectable[] assetStateRewardCollectables;
	public AssetStateProperty[] assetStateProperties;
	public AssetCitizen[] assetCitizens;
	public Citizen[] citizens;
	public Collectable[] collectables;
	public Helper[] helpers;
	public Level[] levels;
	public LevelReward[] levelRewards;
	public LevelSpecialReward[] levelSpecialRewards;
	public GameParameter[] gameParameters;
	public Plan[] plans;
	public PlanItem[] planItems;
	public DailyBonusItem[] dailyBonusItems;
	public DailyNewsItem[] dailyNewsItems;
	public FeaturedAsset[] featuredAssets;
	public FeaturesAndSale[] featuresAndSales;
	public FeatureReward[] featureRewards;
	public ContentBundle[] contentBundles;
	public MoreGame[] moreGames;
	public PopupDefinition[] popupDefinitions;
	public QuestImage[] questImages;
	public SpriteAnimation[] spriteAnimations;
	public ProfilePic[] profilePics;
	public IntlTranslation[] intlTranslations;
	public SlotMachine[] slotMachines;
	public SocialGift[] socialGifts;
	public MiscDownload[] miscDownloads;
	public CrossPromoGame[] crossPromoGames;
	public Contractitem[] contractitems;
	public AssetContractitem[] assetContractitems;
	public Quest[] quests;
	public QuestDialog[] questDialogs;
	public AssetHelper.QuestDependency[] questDependencies;
	public GameReminderNotification[] gameReminderNotifications;
	public QuestTask[] questTasks;
	public QuestReward[] questRewards;
	public QuestSpecialReward[] questSpecialRewards;
	public AssetStateTask[] assetStateTasks;
	public AssetUpgradeTask[] assetUpgradeTasks;
	public CategoryStateTask[] categoryStateTasks;
	public ContractActivityTask[] contractActivityTasks;
	public GuidedTask[] guidedTasks;
	public GameEventTask[] gameEventTasks;
	public LevelUpTask[] levelUpTasks;
	public SinkActivityTask[] sinkActivityTasks;
	public SocialActivityTask[] socialActivityTasks;
	public WidgetActivityTask[] widgetActivityTasks;
	public AssetActivityTask[] assetActivityTasks;
	public AssetInspectTask[] assetInspectTasks;
	public CategoryActivityTask[] categoryActivityTasks;
	public CollectableActivityTask[] collectableActivityTasks;
	public ResourceActivityTask[] resourceActivityTasks;

	/**
	 * Percent of the tables written by a running update; 100 when none is running.
	 */
	private transient volatile int progress = 100;

	/**
	 * Safe to poll from another thread, since the field is volatile; it reads 100 whenever no
	 * update is running.
	 */
	public int getProgress() {
		return progress;
	}

	/**
	 * The order of this array is the write order and the unit of progress; it holds 62 slots,
	 * built fresh from the current field values on each call.
	 */
	private Object[][] tables() {
		return new Object[][] { resources, assetCategories, activities, assets, assetStates, assetCosts, assetProperties,
				assetStateCosts, assetStateRewards, assetStateCollectables, assetStateRewardCollectables, assetStateProperties,
				assetCitizens, citizens, collectables, helpers, levels, levelRewards, levelSpecialRewards, gameParameters, plans,
				planItems, dailyBonusItems, dailyNewsItems, featuredAssets, featuresAndSales, featureRewards, contentBundles,
				moreGames, popupDefinitions, questImages, spriteAnimations, profilePics, intlTranslations, slotMachines, socialGifts,
				miscDownloads, crossPromoGames, contractitems, assetContractitems, quests, questDialogs, questDependencies, questTasks, questRewards,
				questSpecialRewards, assetStateTasks, assetUpgradeTasks, categoryStateTasks, contractActivityTasks, guidedTasks,
				gameEventTasks, levelUpTasks, sinkActivityTasks, socialActivityTasks, widgetActivityTasks,
				assetActivityTasks, assetInspectTasks, categoryActivityTasks, collectableActivityTasks, resourceActivityTasks, gameReminderNotifications };
	}

	/**
	 * Queues changed art (compared with the rows still in the database), then writes every row
	 * with createOrUpdate. Verifiable rows are signed as they are written. Returns true when any
	 * row was written. Any SQLException is rethrown unchecked.
	 */
	public boolean update(GenericDbHelper.DbType type) {
		// Reset at the start so pollers see 0 until the first table is done.
		progress = 0;
		// The art checks look each asset's category up in the database, so the categories go first.
		if (assetCategories != null) {
			try {
				// Categories are written again in the main loop; createOrUpdate makes the second
				// pass update the same rows.
				writeRows(type, assetCategories);
			} catch (SQLException e) {
				// Restored before rethrowing so a failed run does not leave progress stuck at 0.
				progress = 100;
				throw new RuntimeException(e);
			}
		}
		// Runs before the main write, so changed art is judged against the rows still in the
		// database; quest images use an overload that takes no database type.
		if (assets != null) UserDownloads.checkAndGetNewImages(type, assets, true);
		if (helpers != null) UserDownloads.checkAndGetNewImages(type, helpers, true);
		if (citizens != null) UserDownloads.checkAndGetNewImages(type, citizens, true);
		if (collectables != null) UserDownloads.checkAndGetNewImages(type, collectables, true);
		if (questImages != null) UserDownloads.checkAndGetNewImages(questImages);
		if (miscDownloads != null) UserDownloads.checkAndInitMiscDownloads(type, miscDownloads, true);

		Object[][] tables = tables();
		boolean written = false;
		try {
			for (int i = 0; i < tables.length; i++) {
				// Null and empty arrays are skipped and do not count toward the written result.
				if (tables[i] != null && tables[i].length > 0) {
					writeRows(type, tables[i]);
					written = true;
				}
				// Multiplying before dividing gives 100 / 62 = 1 after the first of 62 tables, 50
				// after the 31st, and exactly 100 after the last.
				progress = (i + 1) * 100 / tables.length;
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			// Runs on both success and failure, so progress always ends at 100.
			progress = 100;
		}
		// Reached only when every table was written, since an exception leaves update before this
		// line.
		AssetHelper.clearDaoObjectCache();
		return written;
	}

	@SuppressWarnings("unchecked")
	private static void writeRows(GenericDbHelper.DbType type, Object[] rows) throws SQLException {
		// The DAO is picked by the array's runtime element class, so each array must be typed, for
		// example Asset[], and not Object[].
		Dao<Object, Object> dao = (Dao<Object, Object>) GenericDbHelper.getDao(type, rows.getClass().getComponentType());
		for (Object row : rows) {
			// Null entries in a table array are skipped without failing the batch.
			if (row == null) {
				continue;
			}
			// sign runs before the write, so whatever it sets on the row is stored with it.
			if (row instanceof IVerifiable) {
				((IVerifiable) row).sign();
			}
			// Inserts a row whose id is new and updates the row that already has it.
			dao.createOrUpdate(row);
		}
		// The logged count is the array length, so it includes any null entries that were skipped.
		EventLogger.DIFF_REQUESTS.debug(rows.length + " rows written into " + rows.getClass().getComponentType().getSimpleName());
	}

	/**
	 * Prints the row count of each table, only when Config.DEBUG is set.
	 */
	public void display() {
		// Off when Config.DEBUG is unset; tables left null are not listed.
		if (Config.DEBUG) {
			for (Object[] table : tables()) {
				if (table != null) {
					System.out.println("[MarketWrapper: " + table.getClass().getComponentType().getSimpleName() + " rows: " + table.length + "]");
				}
			}
		}
	}
}
