/*
 * Holds the server environment and the URLs the client uses to reach its backend and asset hosts,
 * all as mutable statics shared by the whole game. initializeServerBaseUrls picks the environment
 * and fills the base URLs from the build helper. The ServerUrl enum then joins SERVER_BASE_URL
 * with a path and the locale suffix each time a URL is requested, so those URLs follow whatever
 * base is set. The per-game lookups read base URL fields by reflection and fall back to the
 * generic URLs.
 */
package com.draviria.animaltown.backend;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.util.Utility;
import com.draviria.intl.IntlUtils;
import com.draviria.util.BuildEnvHelper;

import java.util.HashSet;
import java.util.Iterator;

public class ServerConfig {
	public static enum IntegratedServer{
		QA, DEV, CMS, LOCAL, PROD_NO_BI, STAGE, STAGE_NO_BI, PROD;
		/**
		 * Unknown names do not throw: the IllegalArgumentException is printed and CMS is returned,
		 * so "qa" gives QA but "foo" gives CMS.
		 */
		public static IntegratedServer getValue(String buildType) {
			IntegratedServer integratedServer = CMS; 
			try {
				integratedServer = valueOf(Utility.toUpperCase(buildType));
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			} 
			return integratedServer;
		} 
	}
	
	public static String SERVER_BASE_URL = "http://qa3.backend.example/at/index.php/";
	/**
	 * The numeric suffixes of these field names are matched by reflection against a game id in
	 * getNeighborDiffUrlByGameId and getBatchProcessUrlByGameId, so renaming them sends those
	 * lookups to the fallback URLs.
	 */
	public static String SERVER_BASE_URL_33 = "http://qa3.backend.example/at/index.php/";
	public static String SERVER_BASE_URL_100033 = "http://qa3.backend.example/amazon-at/index.php";
	public static String SERVER_BASE_URL_200033  = "http://qa.backend.example/intl-ios-at/index.php/";
	public static final String BACKEND_TAG = "AT_BACKEND";
	public static final boolean SHOW_CONNECTION_ERROR_POPUP = true;
	
	public static String ASSET_SERVER_URL = "http://cdn.assets.example/g33/assets/";
	public static String ASSET_BACKUP_SERVER_URL = "http://cdn.assets.example/g33/assets/";
	public static String LOCAL_ASSET_URL = "http://static-qa01.assets.example/g33qa/assets/";
	public static boolean COPY_DATABASE_TO_SDCARD = false;
	public static boolean LOAD_DB_LOCAL = true;
	public static long MARKET_VERSION_PACKED_DB = 0;
	public static final long MARKET_VERSION_FOR_PACKED_EN_DB = 0;
	public static boolean POPULATE_PENDING_DOWNLOADS = false;
	public static boolean LOAD_DB_AS_MP3 = false;
	public static boolean LOAD_DB_FROM_JSON = false;
	public static String LOCAL_JSON_FILE = "data/db_070212.json";
	public static boolean SAVE_DIFF_DATA_LOCAL = true;
	public static boolean UPDATE_MARKET = true;
	public static boolean SEND_ACTION_TO_SERVER = true;
	public static boolean CHECK_INCONSTENT_DATA = true;
	public static boolean BATCHING_ENABLED = true;
	public static boolean DEBUG_MODE = true;
	
	public static String TRANSFER_GAME_URL; 
	public static String TRANSFER_GAME_STATUS_URL;
	public static String CHANGED_ENVIRONMENT_KEY = "client_set_env";
	
	/**
	 * Stays null until initializeServerBaseUrls runs, so the isProduction, isQA and isDEV checks
	 * return false before that.
	 */
	public static IntegratedServer usedServer;
	
	public static boolean isProduction(){
		return usedServer == IntegratedServer.PROD;
	}
	public static boolean isQA(){
		return usedServer == IntegratedServer.QA;
	}
	public static boolean isDEV(){
		return usedServer == IntegratedServer.DEV;
	}
	
	public static void initializeServerBaseUrls(BuildEnvHelper buildEnvHelper, String changedBuildEnv){
		usedServer = IntegratedServer.getValue(buildEnvHelper.getBuildEnvType());
		// A production build ignores the stored environment change; for example a QA build with a
		// change to "dev" ends up as DEV, while a PROD build stays PROD.
		if(!usedServer.equals(IntegratedServer.PROD) && changedBuildEnv != null){
			usedServer = IntegratedServer.getValue(changedBuildEnv);
		}
		
		// The base URLs always come from the build helper, whatever environment the override
		// picked above.
		SERVER_BASE_URL = buildEnvHelper.getServerBaseUrl();
		SERVER_BASE_URL_33 = buildEnvHelper.getServerBaseUrl("google");
		SERVER_BASE_URL_100033 = buildEnvHelper.getServerBaseUrl("amazon");
		SERVER_BASE_URL_200033 = buildEnvHelper.getServerBaseUrl("ios");
		// The settings may point the art downloads and the cross promotion at other hosts.
		if(buildEnvHelper.getEnvProperty("asset_server_url") != null)
			ASSET_SERVER_URL = ASSET_BACKUP_SERVER_URL = buildEnvHelper.getEnvProperty("asset_server_url");
		// Assigned even when the property is absent, so the cross promotion base setting can
		// become null here.
		com.draviria.xpromo.Config.BASE_URL_SETTING = buildEnvHelper.getEnvProperty("xpromo_base_url");
		
	}
	

	public static boolean isServerUp() {
		// Both flags must be on, so turning off either market updates or sending actions makes the
		// server count as down.
		return UPDATE_MARKET && SEND_ACTION_TO_SERVER;
	}
	
	public static void readAssetURLFromGameparamsForProd(){
		// Read Asset url from Game param. If not found, use the default url.
		ASSET_SERVER_URL = null;
		try{
			ASSET_SERVER_URL = GameParameter.GameParam.ASSET_SERVER_URL.getValue();
		} catch(Exception e){ // ignored; the default url is set below
			
		}
		if(ASSET_SERVER_URL == null)
			ASSET_SERVER_URL = "http://cdn.assets.example/g33/assets/";	// set this url if specific asset server url not found in game param	
	}
	
	public static String getNeighborDiffUrlByGameId(String gameId){
		String neighborDiffUrl;
		try{
			// The field is chosen by name, so gameId "33" reads SERVER_BASE_URL_33; an id with no
			// such field throws and lands in the catch.
			String baseURL = (String) ServerConfig.class.getDeclaredField("SERVER_BASE_URL_"+gameId).get(null); 
			// Only id "200033" gets a fixed locale_code query; every other id gets a bare query
			// ending in "?".
			neighborDiffUrl=  gameId.equals("200033") ? (baseURL + "/diff/batch_diff_neighbor?locale_code=ios&") : (baseURL + "/diff/batch_diff_neighbor?");
		}catch(Exception e){
			// The fallback is built from SERVER_BASE_URL through ServerUrl, so it follows the
			// current base and locale.
			neighborDiffUrl = ServerUrl.NEIGHBOR_DIFF_DATA_URL.getURL();
		}
		return neighborDiffUrl;
	}
	
	public static String getBatchProcessUrlByGameId(String gameId){
		String getBatchProcessUrl;
		try{
			String baseURL = (String) ServerConfig.class.getDeclaredField("SERVER_BASE_URL_"+gameId).get(null); 
			// Outside id "200033" the locale extension comes from Config.getLocaleExt(), not from
			// IntlUtils as in ServerUrl.
			getBatchProcessUrl = gameId.equals("200033") ? baseURL + "/batch/process?locale_code=ios" : baseURL + "/batch/process?" + Config.getLocaleExt();
		}catch(Exception e){
			getBatchProcessUrl = ServerConfig.ServerUrl.BATCH_REQUESTS_URL.getURL();
		}
		return getBatchProcessUrl;
	}
	
	public static boolean	isRealEnvProduction(){
		// Reads the device's real environment instead of usedServer, so a stored environment
		// change does not affect this check.
		return ServerConfig.IntegratedServer.getValue(KiwiGame.deviceApp.getRealEnv()).equals(ServerConfig.IntegratedServer.PROD);
	}

	/**
	 * Each constant holds only a path ending in "?" (a few have none); the host and locale are
	 * added at call time.
	 */
	public static enum ServerUrl{
		
		EVENTS_SERVER_URL("/clientevents?"),
		MARKET_UPDATE_URL("/diff?"),
		RESOURCE_UPDATE_URL("/diff/resources?"), 
		SEND_ABS_RESOURCES_TO_SERVER_URL("/resources/set_resources?"),
		NEW_USER_ID_URL("/users/new?"),
		BATCH_REQUESTS_URL("/batch/process?"),
		ADD_ASSET_URL("/assets/add?"),
		ADD_SALE_ASSET("/assets/add?"),
		PURCHASE_ASSET_URL("/assets/purchase?"),
		UPDATE_ASSET_URL("/assets/update?"),
		UPDATE_ASSET_ACTIVITY_URL("/assets/update_activity?"),
		CANCEL_ASSET_ACTIVITY_URL("/assets/cancel_activity?"),
		DRAG_ASSET_URL("/assets/bulk_drag?"),
		SELL_ASSET_URL("/assets/sell?"),
		SELL_ASSET_WAREHOUSE_URL("/assets/sellwarehouse?"),
		FLIP_ASSET_URL("/assets/flip?"),
		DELETE_ASSET_URL("/assets/delete?"),
		ADD_HAPPINESS_ASSET_URL("/assets/add_happiness?"),
		SPEED_UP_ASSET_URL("/assets/speed_up?"),
		UPGRADE_LEVEL_URL("/assets/upgrade_level?"),
		PURCHASE_PLAN_URL("/plans/purchase?"),
		PURCHASE_PLAN_FAILURE_URL("/plans/failure?"),
		QUEST_TASK_UPDATE_URL("/questtasks/progress?"),
		QUEST_TASK_SKIP_URL("/questtasks/skip?"),
		QUEST_UPDATE_URL("/quests/progress_complete?"),
		QUEST_UPDATE_STATE_URL("/quests/update_state?"),
		QUEST_SKIP_URL("/quests/skip?"),
		QUEST_FORCE_UPDATE_STATE_URL("/quests/force_update_state?"),
		QUEST_SET_ACTUAL_EXPIRY_URL("/quests/set_actual_expiry?"),
		QUEST_PRE_ACTIVATE_URL("/quests/pre_activate?"),
		QUEST_EXPRIY_RESTORE_URL("/quests/restore?"),
		
		DAILY_BONUS_UPDATE_URL("/dailybonuses/update?"),
		PURCHASE_ANIMAL_HELPER_URL("/animalhelpers/purchase?"), 
		ADD_ANIMAL_HELPER_URL("/animalhelpers/add?"),
		MOVE_ANIMAL_HELPER_URL("/animalhelpers/move?"),
		ACT_ANIMAL_HELPER_URL("/animalhelpers/act?"),
		FINISH_ACT_ANIMAL_HELPER_URL("/animalhelpers/finish_act?"),
		PURCHASE_AND_UPDATE_ANIMAL_HELPER_OUTFIT("/animalhelpers/purchase_and_update_outfit?"),
		UPDATE_ANIMAL_HELPER_OUTFIT("/animalhelpers/update_outfit?"),
		BULK_FLIP_ASSET_URL("/assets/bulk_flip?"),
		
		REMOVE_ANIMAL_HELPER_URL("/animalhelpers/delete?"),
		UPDATE_LEVEL_URL("/levels/update_level_string?"),
		UNLOCKED_CITIZEN_URL("/animalcitizens/unlocked?"),
		COLLECTABLE_UPDATE_URL("/collectables/update?"), 
		
		JAM_POPUP_URL("/jam/popup?"),
		
		EXPANSION_URL("/assets/expansion?"),
		USER_EXPANSION_URL("/assets/user_expansion?"),
		INVENTORY_ASSET_URL("/assets/inventory?"),
		
		
		UPDATE_MAX_REGENERATE_COUNT_URL("/assets/updateregeneratecount?"),
		
		DIFF_LOGGER_URL("/logger/difflog"),
		
		COLLECTABLE_ADD_URL("/collectables/createusercollectable?"),
		
		ACRA_LOGGER_URL("/logger/log"),
		
		GCM_REGISTRATION_URL("/gcm/save_registration_id?"),
		
		MGSLOTS_SPIN_URL("/mgslots/spin?"),
		AUTO_GENERATED_ACTOR_CLEAR_URL("/assets/debris_clear?"),
		RESET_USER_EXPANSION_URL("/assets/reset_user_expansion?"),
		TOTAL_DIFF_DATA_URL("/diff/batch_diff_totaldata?"), 
		USER_DIFF_DATA_URL("/diff/batch_diff_userdata?"), 
		NEIGHBOR_DIFF_DATA_URL("/diff/batch_diff_neighbor?"), 
		STATIC_DIFF_DATA_URL("/diff/diff_staticdata?"), 
		PURCHASE_BOGO_ITEMS("/assets/purchase_bogo?"), 
		PURCHASE_BOGO_HELPER_URL("/animalhelpers/purchase_bogo?"),
		
		JACKPOT_DATA_URL("/jackpot/fetch_jackpot?"),
		JACKPOT_CALCULATE_REWARDS("/jackpot/calculate_rewards?"),
		JACKPOT_USER_DATA("/jackpot/fetch_user_reward?"),
		
		FEATURE_RESOURCE_UPDATE("/feature/resource_update?"),
		MINI_GAME_RESOURCE_UPDATE("/feature/mini_game_resource_update?"),
		MINIGAME_COLLECTABLE_UPDATE_URL("/minigamecollectables/mini_game_collectable_update?"), 
		SUBS_PURCHASE_PLAN_URL("/subsplans/purchase?"),
		
		TRANSFER_GAME_URL("/gameTransfer/transferGameToNewDevice?"),
		TRANSFER_GAME_STATUS_URL("/gameTransfer/getTransferStatus?");
		
		/**
		 * Filled once with every constant in the static block below and only read by
		 * updateServerUrls.
		 */
		static private HashSet<ServerUrl> serverUrlSet = new HashSet<ServerUrl>();

		private String url;
		ServerUrl(String url){
			this.url = url;
		}
		
		public String getURL(){
			// SERVER_BASE_URL is read on each call, so URLs built after initializeServerBaseUrls
			// use the new base.
			return SERVER_BASE_URL + url + IntlUtils.getLocaleExt();
		}
		
		public String getURL(Object... params) {
			String completeUrl = getURL();
			// Params are read as name/value pairs: getURL("a", 1, "b", 2) appends "&a=1&b=2",
			// while a single param adds nothing.
			if (params.length > 1) {
				for (int i = 0; i < params.length; i = i + 2) {
					completeUrl += "&" + params[i].toString() + "=" + params[i + 1].toString();
				}
			}
			return completeUrl;
		}
		
		@Override
		public String toString(){
			// Printing or concatenating a constant yields its full URL rather than its name.
			return getURL();
		}
		
		static{
			for(ServerUrl url: ServerUrl.values()){
				serverUrlSet.add(url);
			}
		}
		
		/**
		 * Changes the path stored in each constant, so the new locale applies to every later
		 * getURL call across the game.
		 */
		static public void updateServerUrls(){
			Iterator<ServerUrl> itr = serverUrlSet.iterator();
			while(itr.hasNext()){
				ServerUrl serverUrl = itr.next();
				// replaceAll treats its first argument as a regular expression, so characters in
				// OLD_LOCALE act as regex syntax.
				serverUrl.url = serverUrl.url.replaceAll("locale_code="+IntlUtils.OLD_LOCALE, "locale_code="+IntlUtils.LOCALE);
			}
		}
		
	}
}
