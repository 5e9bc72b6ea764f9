package com.draviria.animaltown.user;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.QuestImage;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.MiscDownload;
import com.draviria.db.PendingDownload;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Static helpers that queue asset archives and images as pending-download rows and start downloads
 * for queued rows.
 */
public class UserDownloads {
	private static Thread					pendingDownloadThread					= null;
	private static List<PendingDownload>	pendingDownloadsRequestAlreadyMade		= new ArrayList<PendingDownload>();

	/**
	 * Synchronized, so calls from the background thread and any other thread run one at a time.
	 */
	public static synchronized void initPendingDownloads(long limit) {
		if (Config.DISABLE_DM == false) {

			List<PendingDownload> pDownloads = null;
			try {
				// Passes a cutoff 300 seconds (five minutes) before now, the row limit and the
				// priority cap of the player's current download set.
				pDownloads = AssetHelper.getAllPendingDownloads((Utility.getCurrentEpochTime() - 5 * 60), limit, getMaxLevelForCurrentDownloadSet());
				if (pDownloads != null) {
					// Old le rows are dropped before any download is started for this batch.
					checkAndRemoveLEDownloads(pDownloads);
					for (PendingDownload pDownload : pDownloads) {
						// An updateTime above zero means the row was tried before; only the log
						// text depends on it.
						String s = (pDownload.updateTime > 0 ? "Reinitiating failed download" : "Initiating first time download");
						EventLogger.DOWNLOADS.debug(s + " for :" + pDownload.finalFileName + " from url-tail " + pDownload.urlTail);
						KiwiGame.downloadGameAssets(pDownload.subFolderName, pDownload.finalFileName, pDownload.urlTail, 0, pDownload.id, false);
						// Each row is stamped with the current time right after its download is
						// started.
						pDownload.update(Utility.getCurrentEpochTime());
					}
				}
			} catch (Exception ex) {
				// An exception on one row stops the rest of the batch; it is logged and not
				// rethrown.
				ex.printStackTrace();
				EventLogger.DOWNLOADS.error("Unable to init pending downloads", ex);
			}

		}
	}

	/**
	 * Removes every le row whose index is below LE_START_INDEX from pDownloads and from the table.
	 * Assets named in leAssetsNotToBeRemovedList are kept. With a start index of 12,
	 * "assets/le07.zip" is removed and "assets/le15.zip" is kept.
	 */
	private static void checkAndRemoveLEDownloads(List<PendingDownload> pDownloads) {
		/*
		 * This function will check for all le items which are less than the le items currently running and then remove them from the pendingDownloads.
		 */
		String leStartIndexString = GameParameter.GameParam.LE_START_INDEX.getValue(Utility.toLowerCase(com.draviria.util.Config.APPSTORE_BUILDTYPE.name()), "1");
		// A missing parameter defaults to "1". A non-numeric value throws NumberFormatException,
		// which initPendingDownloads catches but checkAndGetNewImages does not.
		int leStartIndex = Integer.parseInt(leStartIndexString.trim());
		List<PendingDownload> potentialLeRemovalList = new ArrayList<PendingDownload>();
		for (Iterator<PendingDownload> iterator = pDownloads.iterator(); iterator.hasNext();) {
			PendingDownload pDownload = iterator.next();
			// Three digits are tried first. For "le12.zip" that reads "12.", which fails to parse,
			// so the two-digit read gives 12.
			int leIndex = getLeIndex(pDownload, 3);//Check leIndex for les with three digits
			if (leIndex == -1)
				leIndex = getLeIndex(pDownload, 2);//Check leIndex for les with two digits
			// -1 means no index was parsed, and such rows are always kept.
			if (leIndex != -1 && leIndex < leStartIndex) {
				potentialLeRemovalList.add(pDownload);
			}
		}

		// Candidates are collected in the first pass and removed in a second, so pDownloads is not
		// changed while it is being iterated.
		List<Integer> removalList = new ArrayList<Integer>();
		for (Iterator<PendingDownload> iterator = potentialLeRemovalList.iterator(); iterator.hasNext();) {
			PendingDownload pendingDownload = iterator.next();
			// The last path segment, without ".zip" and lowercased: "assets/LE07.zip" becomes
			// "le07".
			String assetName = pendingDownload.urlTail.substring(pendingDownload.urlTail.lastIndexOf("/") + 1).replace(".zip", "").toLowerCase();
			if (!UserAssetRenderer.leAssetsNotToBeRemovedList.contains(assetName)) {
				pDownloads.remove(pendingDownload);
				removalList.add(pendingDownload.id);
				Gdx.app.log("downloads", pendingDownload.urlTail + "will be removed from pending downloads");
			}
		}
		// The table is touched only when something matched.
		if(!removalList.isEmpty()){
			AssetHelper.removePendingDownloads(removalList);
		}

	}

	 /**
	  * Returns the number after "le", or -1. Without "/le", urlTail must start with "le".
	  * "assets/le015.zip" with 3 digits reads "015" and gives 15.
	  */
	 private static int getLeIndex(PendingDownload pDownload, int noOfDigits) {
		 /*
		  * This func will return the index of the le urlTail provided one of the format "le01"
		  * The format for urlTail is le01 or assets/le01
		  */
		 String leIndexString;
		 int lastIndexOfLe = pDownload.urlTail.lastIndexOf("/le");
		 if(lastIndexOfLe == -1){//pattern is le01
			 leIndexString = pDownload.urlTail.substring(2, 2 + noOfDigits);
		 }else{//pattern is assets/le01
			 leIndexString = pDownload.urlTail.substring(lastIndexOfLe+3, lastIndexOfLe+3 + noOfDigits);
		 }
		 int leIndex = -1;
		 try { 
		     leIndex = Integer.parseInt(leIndexString); 
		 } catch(NumberFormatException nfe) {
			
		 }
		 return leIndex;
	 }

	/**
	 * Every call starts a new thread, and the field holds only the latest one. The temporary
	 * USER_TABLES_DB helper is held for the whole run.
	 */
	public static void asyncInitPendingDownloads(final long limit) {

		Runnable initAllPendingDownloads = new Runnable() {

			@Override
			public void run() {
				KiwiGame.deviceApp.getTempHelper(DbType.USER_TABLES_DB, DatabaseLoader.class);				
				try {
				initPendingDownloads(limit);
				} finally {
				KiwiGame.deviceApp.releaseTempHelper(DbType.USER_TABLES_DB, DatabaseLoader.class);
				}
			}
		};
		
		pendingDownloadThread = new Thread(initAllPendingDownloads, "Pending-Downloads-Thread");
		pendingDownloadThread.start();
	}

	/**
	 * Queues a market image and a zip for each asset whose local copy is missing or has a
	 * different image md5. With compareLocal false, every asset is queued.
	 */
	public static void checkAndGetNewImages(DbType type, Asset[] assets, boolean compareLocal) {
		if (assets == null) {
			return;
		}
		boolean inconsistentData = false;
		List<PendingDownload> toBePushedList = new ArrayList<PendingDownload>();
		for (Asset asset : assets) {
			if (asset == null){
				inconsistentData = true;
			}
			AssetCategory category = asset == null ? null : asset.getAssetCategory(type);
			if(category == null){
				inconsistentData = true;
			}
			// A background asset is skipped; the rows collected for the others are still written.
			if(category != null && category.equals(Config.AssetCategoryName.BGS))
				continue;
			
			if(inconsistentData){
				AndroidCustomLogger.getInstance().log("Asset :" + asset+"AssetCategory :" + category);
				AndroidCustomLogger.getInstance().handleException(null, LogEventType.INCONSISTENT_DATA_ERROR);
				KiwiGame.deviceApp.leaveBreadCrumbs("Asset :" + asset+"AssetCategory :" + category);
				KiwiGame.deviceApp.logHandledExceptions(new Exception("INCONSISTENT_DATA_ERROR"));
				throw new NullPointerException();
			}
			Asset localAsset = AssetHelper.getAsset(type, asset.id);
			String id = category.id;
			// The market image gets a min level five below the asset's but never below 1 (8 gives
			// 3, 4 gives 1). The zip keeps the asset's own level.
			if (localAsset == null || !localAsset.getImageMd5().equals(asset.imageZipMd5) || !compareLocal) {
				// push the asset to be pushed list
				toBePushedList.add(new PendingDownload(category.id, asset.id + "_market.png", category.id + "/" + asset.id + "_market.png", Math.max(1, asset.minLevel - 5)));
				toBePushedList.add(new PendingDownload(category.id, "", category.id + "/" + asset.id + ".zip", asset.minLevel));
			}
		}
		// The le filter runs before writing, so old le rows are never stored.
		checkAndRemoveLEDownloads(toBePushedList);
		for (PendingDownload pendingDownload : toBePushedList) {
			PendingDownload.pushDownloadIntoDb(pendingDownload);
		}
	}
	
	public static void checkAndGetNewImages(DbType type, Helper[] helpers, boolean compareLocal) {
		if (helpers == null) {
			return;
		}
		String dir = Config.ASSET_DIRECTORIES.get("HELPERS_DIR");
		for (Helper helper : helpers) {
			Helper localHelper = AssetHelper.getHelper(type, helper.id);
			if (localHelper == null || !localHelper.getImageMd5().equals(helper.imageZipMd5) || !compareLocal) {
				pushIntoPendingDownloadTable(dir, "", dir + "/" + helper.id + ".zip", helper.minLevel);
			}
		}

	}

	/**
	 * Min level comes from the producer asset. It is 1 when a producer is set but not found, and 0
	 * when there is no producer.
	 */
	public static void checkAndGetNewImages(DbType type, Citizen[] citizens, boolean compareLocal) {
		if (citizens == null) {
			return;
		}
		String dir = Config.ASSET_DIRECTORIES.get("CITIZENS_DIR");
		for (Citizen citizen : citizens) {
			if (citizen == null){
				continue;
			}
			Citizen localCitizen = AssetHelper.getCitizen(type, citizen.id);
			if (localCitizen == null || !localCitizen.getImageMd5().equals(citizen.imageZipMd5) || !compareLocal) {
				int minLevel = 0;
				if(citizen != null && citizen.getProducerAsset(type) != null){
					Asset prevAsset = AssetHelper.getAsset(citizen.getProducerAsset(type).id);
					if(prevAsset != null){
						minLevel = prevAsset.minLevel;
					} 
					else{
						minLevel = 1;
					}
				}
				
				pushIntoPendingDownloadTable(dir, "", dir + "/" + citizen.id + ".zip", minLevel);
			}

		}
	}
	
	/**
	 * Collectables are always queued at MARKET_ASSET_VISIBILITY_LEVEL.
	 */
	public static void checkAndGetNewImages(DbType type, Collectable[] collectables, boolean compareLocal) {
		if (collectables == null) {
			return;
		}
		String dir = Config.ASSET_DIRECTORIES.get("COLLECTABLES");
		for (Collectable collectable : collectables) {
			Collectable local = AssetHelper.getCollectableById(type, collectable.id);
			if (local == null || !local.getImageMd5().equals(collectable.imageZipMd5) || !compareLocal) {
				pushIntoPendingDownloadTable(dir, "", dir + "/" + collectable.id + ".zip", Config.MARKET_ASSET_VISIBILITY_LEVEL);
			}

		}
	}

	/**
	 * Rebuilds the table from scratch: all rows are cleared, then everything is queued with
	 * compareLocal false.
	 */
	public static void populatePendingDownloadsDB() {
		KiwiGame.deviceApp.getTempHelper(DbType.USER_TABLES_DB, DatabaseLoader.class);
		try {
		GenericDbHelper.clearTable(DbType.USER_TABLES_DB, PendingDownload.class);
		List<Asset> assetsList = AssetHelper.getAssetsAboveLevel( Config.MARKET_ASSET_VISIBILITY_LEVEL );
		checkAndGetNewImages(DbType.GAME_DB, assetsList.toArray(new Asset[0]), false);
		List<Helper> helpersList = AssetHelper.getHelpersAboveLevel(Config.MARKET_HELPER_VISIBILITY_LEVEL);
		checkAndGetNewImages(DbType.GAME_DB, helpersList.toArray(new Helper[0]), false);
		Set<Citizen> citizensList = AssetHelper.getCitizensForAssets(assetsList);
		checkAndGetNewImages(DbType.GAME_DB, citizensList.toArray(new Citizen[0]), false);
		List<MiscDownload> miscDownloads = AssetHelper.getMiscDownload();
		checkAndInitMiscDownloads(DbType.GAME_DB, (MiscDownload[])miscDownloads.toArray(new MiscDownload[0]), false);
		} finally {
		KiwiGame.deviceApp.releaseTempHelper(DbType.USER_TABLES_DB, DatabaseLoader.class);
		}
	}

	private static int getCurrentXpLevel() {
		int xpLevel = 1;
		if (User.userDataWrapper != null && User.userDataWrapper.userLevels != null) {
			String[] levels = User.userDataWrapper.userLevels.split(",");
			Level level = AssetHelper.getLevel(Integer.parseInt(levels[1]));
			if (level != null)
				xpLevel = level.level;
		}
		return xpLevel;
	}

	public static void checkAndGetNewImages(QuestImage[] questImages) {
		if (questImages == null) {
			return;
		}
		for (QuestImage questImage : questImages) {
			EventLogger.DOWNLOADS.debug("Trying to Download New Quest Image");
			QuestImage local = AssetHelper.getInstance(QuestImage.class, questImage.id);
			// A quest image without a server md5 is never queued. Otherwise it is queued when the
			// local copy or its md5 is missing or different.
			if ((questImage.imageZipMd5 != null) && (local == null || local.imageZipMd5 == null || !local.imageZipMd5.equals(questImage.imageZipMd5))) {
				downloadQuestImages(questImage);
			}

		}
	}
	
	public static void checkAndInitMiscDownloads(DbType type, MiscDownload[] miscDownloads, boolean compareLocal) {
		if(miscDownloads != null){
			for (MiscDownload miscDownload : miscDownloads) {
				MiscDownload local = AssetHelper.getInstance(type, MiscDownload.class, miscDownload.id);
				// Misc downloads are compared by dummyVersion rather than by an md5.
				if ((local == null || local.dummyVersion != miscDownload.dummyVersion || !compareLocal)) {
					pushIntoPendingDownloadTable(miscDownload.subFolderName, miscDownload.finalFileName, miscDownload.urlTail, miscDownload.minLevel);
				}
			}
		}
	}	

	private static void downloadQuestImages(QuestImage questImage) {
		String fileName = questImage.questImageCategory + ".zip";
		EventLogger.DOWNLOADS.debug("Download urlTail : quests/" + fileName);

		// Quest zips go under ui/quests with min level 0.
		pushIntoPendingDownloadTable("ui/quests", fileName, "quests/" + fileName, 0);
	}
	
	private static void pushIntoPendingDownloadTable(String subFolderName, String actualFileName, String urlTail, int minLevel) {
		EventLogger.DOWNLOADS.debug("Pushing into pending download - " + urlTail);
		PendingDownload.pushDownloadIntoDb(new PendingDownload(subFolderName, actualFileName, urlTail, minLevel));

	}

	/**
	 * Priority cap for the player's XP level, or -1 below the first set. With the second set
	 * starting at level 10, an increment of 5 and a second-set cap of 20, level 17 gives set 3 and
	 * a cap of 25. Levels 10 to 14 give 20.
	 */
	private static int getMaxLevelForCurrentDownloadSet() {

		int currentLevel = User.getLevel(Resource.XP);
		int maxLevel = -1;

		if (currentLevel < Config.minLevelForFirstDownloadSet) {
			maxLevel = -1;
		} else if (currentLevel < Config.minLevelForSecondDownloadSet) {
			maxLevel = Config.maxPriorityForFirstDownloadSet;
		} else {

			int downloadSetIdentifier = (currentLevel - Config.minLevelForSecondDownloadSet) / Config.levelIncrementForADownloadSet + 2;
			maxLevel = Config.maxPriorityForSecondDownloadSet + (Config.levelIncrementForADownloadSet * (downloadSetIdentifier - 2));

		}
		return maxLevel;
	}
}
