/*
 * Requests the player's game data from the game server at game start, on a location switch or on a
 * neighbor visit, and applies the reply to the local game database and user state. A caller
 * invokes checkAndFireDiffTask, which claims the single in-progress operation slot, builds the
 * request URL from stored preferences in getDiffUrl and sends it through ServerApi with this
 * object as the notifier. onGameServerResponse stores the decoded wrapper in User.userDataWrapper,
 * applies it through loadUserWrapperData and updateUserWrapperData, marks data as loaded and frees
 * the slot. One shared instance is kept; disposeOnFinish drops it, so a response reaching an
 * earlier instance is ignored.
 */
package com.draviria.animaltown.db.support;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.misc.TransactionManager;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.animaltown.user.UserRequestLog;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.animaltown.util.WorkerThread;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.GameBatchResponse;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.crashreport.LogEventType;
import com.draviria.json.JsonWrapper;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseLoader implements GameServerNotifier {
    /**
     * Kinds of request; STATIC_ONLY is refused by checkAndFireDiffTask, but getDiffUrl still maps
     * it to the static-data URL.
     */
    public enum DiffOperation{
        GAME_START,
        STATIC_ONLY,
        LOCATION_SWITCH,
        NEIGHBOR_VISIT
    }

    private static DatabaseLoader dbLoader = null;
    private static String TAG="AnimalTown:DatabaseLoader";
    /**
     * The request in flight, or null when none; it is changed only through
     * setCurrentDiffOperation, so at most one operation holds the slot at a time.
     */
    private DiffOperation currentDiffOperation;

    /**
     * Both flags feed isDiffServiceDisabled and are reset to false by initialize.
     */
    public volatile boolean updateDiffAtStart = false;
    public volatile boolean isFirstTimePlay = false;

    /**
     * Only GAME_START entries are ever set to true; isDiffTaskFired fills in false for keys it has
     * not seen.
     */
    private Map<DiffOperation, Boolean> diffTaskFiredMap = new HashMap<DiffOperation, Boolean>();

    /**
     * Incremented each time loadUserWrapperData copies the game and user-table databases to the SD
     * card.
     */
    private int databasesPacked = 0;

    /**
     * Synchronized so that concurrent first calls all receive the same instance.
     */
    public static synchronized  DatabaseLoader getLoader(){
        if(dbLoader == null) {
            dbLoader = new DatabaseLoader();
        }
        return dbLoader;
    }

    /**
     * Returns true when the slot is claimed or cleared: null always clears it, and any operation
     * takes an empty slot. Asking for the operation already in flight returns false and changes
     * nothing. Asking for a different one, e.g. LOCATION_SWITCH while GAME_START is pending, logs
     * a handled exception and returns false on the production server but throws on any other
     * server.
     */
    private boolean setCurrentDiffOperation(DiffOperation diffOp) {
        boolean changed = false;
        if((diffOp != null && currentDiffOperation == null) || diffOp == null ) {currentDiffOperation = diffOp; changed = true;}
        else if(!diffOp.equals(currentDiffOperation)){
            Exception e = new Exception("New Diff Call " + diffOp.name() + " made while Old Diff Call " + currentDiffOperation.name() + " is in Progress");
            KiwiGame.deviceApp.getCustomLogger().handleException(e, LogEventType.INCONSISTENT_DATA_ERROR);
            KiwiGame.deviceApp.logHandledExceptions(e);
            if (!ServerConfig.usedServer.equals(ServerConfig.IntegratedServer.PROD)){
                throw new RuntimeException("New Diff Call " + diffOp.name() + " made while Old Diff Call " + currentDiffOperation.name() + " is in Progress");
            }
        }
        return changed;
    }

    public DiffOperation getCurrentDiffOperation(){
        return currentDiffOperation;
    }

    /**
     * Does nothing once KiwiGame.isDataLoaded() is true. GAME_START fires at most once between
     * calls to initialize and only when KiwiGame.isCreatedFirstTime; because of short-circuit
     * evaluation the slot is claimed only after those checks pass. NEIGHBOR_VISIT and
     * LOCATION_SWITCH fire whenever the slot can be claimed.
     */
    public synchronized void checkAndFireDiffTask(DiffOperation diffOp){
        if(diffOp.equals(DiffOperation.STATIC_ONLY)){
            throw new RuntimeException("Static Diff Call can only be made through StaticDataUpdater");
        }
        if(!KiwiGame.isDataLoaded()){
            if(diffOp.equals(DiffOperation.GAME_START)) {
                if (KiwiGame.isCreatedFirstTime && !getLoader().isDiffTaskFired(diffOp) && getLoader().setCurrentDiffOperation(diffOp)) {
                    EventLogger.LOADING.debug("Diff Call Start at " + System.currentTimeMillis());
                    prepareForDiffCall();
                    // Marked after dispatch, so a repeated GAME_START call before the reply is
                    // skipped by isDiffTaskFired.
                    getLoader().diffTaskFiredMap.put(diffOp, true);
                }
            } else if(getLoader().setCurrentDiffOperation(diffOp)){
                EventLogger.LOADING.debug("Diff Call Start at " + System.currentTimeMillis());
                prepareForDiffCall();
            }
        }
    }

    private boolean isDiffTaskFired(DiffOperation diffOp) {
        if(!diffTaskFiredMap.containsKey(diffOp)) diffTaskFiredMap.put(diffOp, false);
        return diffTaskFiredMap.get(diffOp);
    }

    /**
     * Clearing the map lets GAME_START fire again; the in-flight operation is left as it is.
     */
    public void initialize(){
        diffTaskFiredMap.clear();

        isFirstTimePlay = false;
        updateDiffAtStart = false;
    }

    /**
     * When UPDATE_MARKET is false no request goes out, yet the slot claimed by
     * checkAndFireDiffTask stays taken, because only a successful response clears it.
     */
    public void prepareForDiffCall() {
        if(ServerConfig.UPDATE_MARKET) getLoader().updateMarket();
    }


    public void updateMarket(){
        // getDiffUrl returns null for a missing user id, in which case nothing is sent.
        String serverUrl = getDiffUrl(currentDiffOperation);
        if(serverUrl != null) {
            ServerApi.diffCall(serverUrl, this);
            EventLogger.DIFF_REQUESTS.info(currentDiffOperation.name() + " Diff Task fired");
        }
    }


    /**
     * Responses reaching an instance that is no longer the shared loader are dropped. A null
     * wrapper blocks on a connection error and returns with the operation still set, so later
     * different operations are refused. Only GAME_START calls UserRequestLog.afterDiffRequest.
     */
    @Override
    public synchronized void onGameServerResponse(GameResponse response) {
        if(getLoader() == null || this != getLoader()){
            return;
        }
        EventLogger.DIFF_REQUESTS.info(currentDiffOperation.name() + " Diff Task response received");
        // The cast relies on the wrapper type that getDiffUrl registers through
        // Utilities.setUserDataWrapperType before the request is built.
        User.userDataWrapper = (UserDataWrapper) response.jsonObject;
        if(User.userDataWrapper == null){
            KiwiGame.networkMonitor.blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
            return;
        }
        if(currentDiffOperation.equals(DiffOperation.GAME_START)) UserRequestLog.afterDiffRequest();

        EventLogger.LOADING.debug("Diff Call END at "+System.currentTimeMillis());
        EventLogger.LOADING.debug("Diff Call UPDATE Start at "+System.currentTimeMillis());
        loadUserWrapperData();
        EventLogger.LOADING.debug("Diff Call UPDATE END at "+System.currentTimeMillis());
        // dataLoaded is set before the slot is freed; from then on checkAndFireDiffTask ignores
        // every call.
        KiwiGame.dataLoaded = true;
        setCurrentDiffOperation(null);
    }

    /**
     * Request URLs pass through unchanged.
     */
    @Override
    public String updateUserAssetIdInUrl(String s) {
        return s;
    }

    /**
     * Only GAME_START applies the wrapper to the databases; other operations just mark data as
     * loaded. After a successful apply it may copy the game database, pending downloads and user
     * tables to the SD card, copy the database when the server's request log asks for it, and
     * re-enable UPDATE_MARKET when local user storage is on and a location switch is under way.
     */
    private synchronized void loadUserWrapperData() {
        if(User.userDataWrapper == null){
            Exception e = new Exception("UserDataWrapper is Null");
            KiwiGame.deviceApp.getCustomLogger().handleException(e, LogEventType.INCONSISTENT_DATA_ERROR);
            KiwiGame.deviceApp.logHandledExceptions(e);
            return;
        }
        if(!currentDiffOperation.equals(DiffOperation.GAME_START)){
            KiwiGame.dataLoaded = true;
            return;
        }
        if(getLoader().updateUserWrapperData()) {
            if(ServerConfig.COPY_DATABASE_TO_SDCARD) {
                Utility.copyGameDBToSDCard();
                if(ServerConfig.POPULATE_PENDING_DOWNLOADS) UserDownloads.populatePendingDownloadsDB();
                databasesPacked++;
                Utility.copyUserTablesDBToSDCard();
            }

            if(User.userDataWrapper != null && User.userDataWrapper.userRequestLog != null && User.userDataWrapper.userRequestLog.copyDatabaseToSdcard()){
                Utility.copyDataBaseDBToSDCard(true);
            }
            if(Config.ENABLE_LOCAL_STORE_USER_DATA && KiwiGame.loadingScreen.isSwitchingLocation()){
                ServerConfig.UPDATE_MARKET = true;
            }
        }
    }

    /**
     * Returns false only when the wrapper is null. With the diff service disabled, the whole
     * wrapper is written to GAME_DB in one ORMLite transaction, which rolls back on an
     * SQLException; the exception is then rethrown unchecked. After that the user data and
     * security are initialized here, and the remaining setup is handed to the worker thread.
     */
    private boolean updateUserWrapperData() {
        boolean hasData = true;
        if(User.userDataWrapper != null)
        {
            // This temporary GAME_DB helper is released inside the worker runnable, after the
            // sanity check, the dynamic config load and the market version read that use the
            // database.
            KiwiGame.deviceApp.getTempHelper(GenericDbHelper.DbType.GAME_DB, DatabaseLoader.class);
            if(getLoader().isDiffServiceDisabled()){
                try {
                    TransactionManager.callInTransaction(AssetHelper.getConnectionSource(GenericDbHelper.DbType.GAME_DB), new GameDBTransactionCallable(User.userDataWrapper));
                    // Stored as text; getDiffUrl parses it back with Integer.parseInt and sends it
                    // as user_version.
                    IUserPrefs.LAST_USER_MARKET_VERSION.setPrefsValue("", User.userDataWrapper.version + "");
                    EventLogger.DIFF_REQUESTS.info("GAME DB updated with Version : " + User.userDataWrapper.version);
                }catch (SQLException se){
                    se.printStackTrace();
                    throw new RuntimeException(se);
                }
                // Sent back as user_market_timestamp in the next request; getDiffUrl defaults it
                // to "0".
                User.setPreference("user_market_timestamp", String.valueOf(User.userDataWrapper.serverEpochTimeAtSessionStart));
                KiwiGame.deviceApp.copyGameDbToServiceDb();
            }

            KiwiGame.dataLoaded = true;

            if(Config.ENABLE_LOCAL_STORE_USER_DATA) User.userData.onInitialization(User.userDataWrapper);

            User.initializeSecurity(User.userDataWrapper.userCreationtime);
            // Runs performDbSanity before the dynamic config and shard setup, so a corrupt
            // database is reported before those reads.
            WorkerThread.getInstance().setRunnable(new Runnable() {
                @Override
                public void run() {
                    performDbSanity();

                    EventLogger.LOADING.debug("Dynamic Game Config Starts at " + System.currentTimeMillis());
                    User.initDynamicGameConfig();
                    EventLogger.LOADING.debug("Dynamic Game Config Ends at " + System.currentTimeMillis());

                    User.setUserShards(User.userDataWrapper.userShard, User.userDataWrapper.userSocialShard);

                    User.setInstallSourceInfo(User.userDataWrapper.userDetail);
                    long currentMarketVersion = MarketVersion.getMarketVersion();
                    KiwiGame.deviceApp.releaseTempHelper(GenericDbHelper.DbType.GAME_DB, DatabaseLoader.class);
                    KiwiGame.deviceApp.getCustomLogger().logKeyValuePair("Updated_Market_Version", currentMarketVersion + "");
                }
            });
        }
        else{
            hasData = false;
        }
        return  hasData;
    }

    /**
     * Probes the level-1 XP object: null is reported as database corruption, an
     * IllegalStateException is rethrown wrapped in a RuntimeException, and any other exception is
     * reported as corruption.
     */
    public static void performDbSanity(){
        //Check for Level Object , If False Raise DB Corruption
        try{
            if(AssetHelper.getLevelObjectSanity(1, DbResource.Resource.XP) == null) KiwiGame.deviceApp.onDbCorruption(new RuntimeException("Level Object is Null"));
        }catch(Exception sqle){
            sqle.printStackTrace();
            if(sqle instanceof IllegalStateException) {
                sqle.printStackTrace();
                throw new RuntimeException(sqle);
            }else KiwiGame.deviceApp.onDbCorruption(sqle);
        }
    }

    /**
     * Always registers the wrapper type and resets the referrer and batch parameters, even when
     * there is no user, and then returns null for a null or empty user id. NEIGHBOR_VISIT gets a
     * neighbor URL; other operations share one parameter string and differ only in base URL.
     */
    public static String getDiffUrl(DiffOperation diffOp) {
        String diffTaskUrl = null;
        // The anonymous TypeToken subclass keeps the generic type
        // GameBatchResponse<UserDataWrapper> available at runtime for JSON decoding.
        Type type = new TypeToken<GameBatchResponse<UserDataWrapper>>(){}.getType();
        Utilities.setUserDataWrapperType(type);
        String userId = User.getUserId();
        ServerApi.resetReferrerDetails();
        ServerApi.initializeReferrerDetails();
        Utilities.initializeBatchParams(User.getUserPreferences(), userId);
        if(userId != null && !userId.equals(""))
        {
            UserPreference preferences = User.getUserPreferences();
            String userCreationTime = preferences.getString("kiwi_creation_time_007");
            String googleReferralUrl = preferences.getReferrerDetails("utm_source");
            String android_market = preferences.getReferrerDetails("utm_campaign");
            String google_ad_group = preferences.getReferrerDetails("utm_medium");
            String google_ad_decription = preferences.getReferrerDetails("utm_content");
            String appVersion = preferences.getAppVersion();
            String deviceId = preferences.getDeviceId();
            int sdkVersion = preferences.getSdkVersion();
            String connectionDetails = preferences.getConnectionDetails();
            String deviceManufacturer = preferences.getDeviceManufacturer();
            String deviceModel = preferences.getDeviceModel();
            String carrierName = preferences.getCarrierName();
            String payerFlag = preferences.getString("kiwi_payer_flag_007");
            String location = preferences.getUserLocation();

            String android_id = preferences.getAndroidId();
            String potentialHacker = preferences.getString(com.draviria.util.Config.POTENTIAL_HACKER);
            String adId = preferences.getADID();
            String googlePlayVersion = preferences.getGooglePlayServicesVersion();
            boolean isLimitTrackingEnabled = preferences.getIsLimitTrackingEnabled();

            KiwiGame.deviceApp.setCrittercismMetadata(userId,deviceId);
            KiwiGame.deviceApp.getCustomLogger().initCustomData(userId,""+User.getLevel(DbResource.Resource.XP),payerFlag);
            KiwiGame.deviceApp.leaveBreadCrumbs(userId+" is at level "+User.getLevel(DbResource.Resource.XP) + " and payerflag : "+payerFlag);

            long currentMarketVersion = MarketVersion.getMarketVersion();
            // user_version falls back to the current market version when the stored value is
            // absent or "0": with a stored "0" and market version 120 it sends 120, with a stored
            // "115" it sends 115.
            long lastUserMarketVersion = currentMarketVersion;

            int userMarketVersion  = Integer.parseInt(IUserPrefs.LAST_USER_MARKET_VERSION.getPrefsValue("", "0"));
            if(userMarketVersion != 0) {
                lastUserMarketVersion = userMarketVersion;
                EventLogger.DIFF_REQUESTS.info("LAST_USER_MARKET_VERSION read from preferences as  "+lastUserMarketVersion);
            }

            // Market version 0 on a non-desktop build that loads its database locally is reported
            // as corruption, but the URL is still built.
            if(currentMarketVersion == 0 && !KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP) && ServerConfig.LOAD_DB_LOCAL){
                //Raise DB corruption
                KiwiGame.deviceApp.onDbCorruption(new Exception("MarketVersion 0"));
            }
            String locationName = Utility.toLowerCase(Config.CURRENT_LOCATION.name());
            String prevlocationName = Utility.toLowerCase(Config.PREVIOUS_LOCATION.name());
            // Here the neighbor is sent as user_id and the current player as friend_id.
            if(diffOp.equals(DiffOperation.NEIGHBOR_VISIT)){
                diffTaskUrl =
                        ServerConfig.getNeighborDiffUrlByGameId(KiwiGame.visitingNeighbor.gameId)
                            +"user_id="+KiwiGame.visitingNeighbor.userId
                            +"&friend_id="+userId
                            +"&network_source="+KiwiGame.visitingNeighbor.networkSource
                            +"&app_version=" + appVersion
                            + "&xplatform_support_neighbor_diff_flag=1"
                            + "&friend_game_id=" + Config.GAME_ID
                            + "&level_xp=" + User.getLevel(DbResource.Resource.XP);
            }
            else {
                // A static request reports the STATIC_DB version instead, holding a temporary
                // helper only for that read.
                if(diffOp.equals(DiffOperation.STATIC_ONLY)){
                    KiwiGame.deviceApp.getTempHelper(GenericDbHelper.DbType.STATIC_DB, DatabaseLoader.class);
                    currentMarketVersion = MarketVersion.getMarketVersion(GenericDbHelper.DbType.STATIC_DB);
                    KiwiGame.deviceApp.releaseTempHelper(GenericDbHelper.DbType.STATIC_DB, DatabaseLoader.class);
                }
                String param = "user_id=" + userId + "&version=" + currentMarketVersion + "&user_version=" + lastUserMarketVersion + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&creation_time=" + userCreationTime
                        + "&utm_source=" + googleReferralUrl + "&utm_campaign=" + android_market + "&utm_medium=" + google_ad_group + "&utm_content=" + google_ad_decription
                        + "&app_version=" + appVersion + "&device_id=" + deviceId + "&os_id=" + sdkVersion + "&conn_details=" + connectionDetails
                        + "&manufacturer=" + deviceManufacturer + "&device_model=" + deviceModel + "&carrier_name=" + carrierName + "&payer_flag=" + payerFlag
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + "&country=" + location + "&android_id=" + android_id
                        + "&location=" + locationName + "&prevlocation=" + prevlocationName + "&potential_hacker=" + potentialHacker + Config.getHDFlagExt()
                        + "&user_shard=" + preferences.getString("kiwi_user_shard_007")
                        + "&user_social_shard=" + preferences.getString("kiwi_social_user_shard_007")
                        + "&flag=" + SocialConfig.NeighBorCompressionFlag
                        +"&user_market_timestamp="+preferences.getString("user_market_timestamp", "0")
                        + "&adid="+ adId
                        + "&is_limit_track_enabled="+ isLimitTrackingEnabled
                        + "&play_services_version="+ googlePlayVersion;
                // With the service disabled only GAME_START and LOCATION_SWITCH are allowed, and
                // both use the total-diff URL; STATIC_ONLY therefore throws here rather than
                // reaching the static branch.
                if(getLoader().isDiffServiceDisabled()){
                    if( !diffOp.equals(DiffOperation.GAME_START) && !diffOp.equals(DiffOperation.LOCATION_SWITCH) ) throw new RuntimeException("DatabaseLoader : Diff Service Disabled and "+diffOp.name()+" call made");
                    KiwiGame.deviceApp.getCustomLogger().logKeyValuePair("Current_Market_Version", currentMarketVersion+"");
                    KiwiGame.deviceApp.leaveBreadCrumbs("Current_Market_Version : " + currentMarketVersion);
                    diffTaskUrl = ServerConfig.ServerUrl.TOTAL_DIFF_DATA_URL.getURL() + param;
                    EventLogger.DIFF_REQUESTS.debug("TOTAL DIFF Request :- "+diffTaskUrl);
                }else if(diffOp.equals(DiffOperation.GAME_START) || diffOp.equals(DiffOperation.LOCATION_SWITCH)){
                    diffTaskUrl = ServerConfig.ServerUrl.USER_DIFF_DATA_URL.getURL() + param;
                    EventLogger.DIFF_REQUESTS.debug("USER DIFF Request :- "+diffTaskUrl);
                }else if(diffOp.equals(DiffOperation.STATIC_ONLY)){
                    diffTaskUrl = ServerConfig.ServerUrl.STATIC_DIFF_DATA_URL.getURL() + param;
                    EventLogger.DIFF_REQUESTS.debug("STATIC URL Request :- "+diffTaskUrl);
                }else {
                    throw new RuntimeException("DatabaseLoader : Cannot Request Unknown Diff Operation : "+diffOp.name());
                }
            }
            // The compression flags go on neighbor and user requests alike, but never on static
            // ones.
            if (!diffOp.equals(DiffOperation.STATIC_ONLY)) {
                if (Config.FIRST_BORDER_DATA_COMPRESSED) {
                    diffTaskUrl += "&first_border_data_compressed=1";
                }
                if (Config.STATE_ACTIVITY_START_DATA_COMPRESSED) {
                    diffTaskUrl += "&state_activity_start_data_compressed=1";
                }
            }
        }
        return diffTaskUrl;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams. On an
     * IOException the stack trace is printed and whatever was read so far is returned. The bytes
     * are turned into text with the platform default charset.
     */
    public static String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputStream.toString();
    }

    /**
     * Reads the bundled JSON file through the libGDX internal file system, decodes it into
     * GameResponse<UserDataWrapper>, records its version as the market version and writes it into
     * GAME_DB.
     */
    public static void loadDBFromLocalFile(UserPreference prefs) {
        String text = null;
        try {
            FileHandle fileHandle = Gdx.files.internal(ServerConfig.LOCAL_JSON_FILE);
            InputStream is = fileHandle.read();
            text = readTextFile(is);
            // Parsed only to validate the JSON text
            new JSONObject(text);
        }
        catch (JSONException ex) {
            // Invalid JSON is only printed; decoding continues below with the same text.
            ex.printStackTrace();
        }
        // The local file holds a single GameResponse, unlike the GameBatchResponse type used for
        // server replies.
        Type type = new TypeToken<GameResponse<UserDataWrapper>>(){}.getType();
        GameResponse<UserDataWrapper> response = (GameResponse<UserDataWrapper>) JsonWrapper.getInstance().fromJson(text, type);
        UserDataWrapper userData = response.jsonObject;
        User.userDataWrapper = userData;
        MarketVersion.updateMarketVersion(User.userDataWrapper.version);
        userData.update(GenericDbHelper.DbType.GAME_DB);
        userData.display();
    }


    /**
     * True when diffs are off in config, databases are being copied to the SD card, or the game
     * runs on desktop. Otherwise, for a returning player, true when the game parameter reads
     * "true" in any case (default "false") or when updateDiffAtStart is set. A first-time player
     * on a device with diffs enabled gets false and so the user-diff URL.
     */
    public boolean isDiffServiceDisabled(){
        boolean diffServiceDisabled = false;
        if(!Config.DIFF_SERVICE_ENABLED || ServerConfig.COPY_DATABASE_TO_SDCARD || (KiwiGame.deviceApp != null && KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP))) diffServiceDisabled = true;
        else if(!isFirstTimePlay && GameParameter.GameParam.STATIC_DIFF_SERVICE_DISABLED.getValue("false").equalsIgnoreCase("true")) diffServiceDisabled =true;
        else if(updateDiffAtStart && !isFirstTimePlay){
            diffServiceDisabled = true;
        }
        return diffServiceDisabled;
    }
    /**
     * Reports 0 until a server or local wrapper has been stored.
     */
    public static int getProgress(){
        if(User.userDataWrapper == null) {
            return 0;
        }
        return User.userDataWrapper.getProgress();
    }

    /**
     * Failures change nothing here: the slot stays claimed and dataLoaded stays false.
     */
    @Override
    public void onGameServerRequestFailure() {

    }

    /**
     * The next getLoader call creates a fresh instance with empty state, and replies to the old
     * one are ignored.
     */
    public static void disposeOnFinish() {
        dbLoader = null;
    }
}
