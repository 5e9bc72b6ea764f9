/*
 * Hosts the game as an Android activity. onCreate copies build-environment properties into static
 * configuration fields (store type, server URLs, Tapjoy and tracking keys), chooses the locale,
 * builds the KiwiGame listener and sets up libGDX graphics, input, audio and files through the
 * overridden initialize. The game then calls back through the device-application interface, and
 * each step relies on an earlier one: bootInitializeGame uses the preferences loaded in onCreate,
 * and initializeGame hands on the sync manager from preBootInitialize and the notification manager
 * from bootInitializeGame. The lifecycle callbacks pass pause, resume, destroy and activity
 * results on to billing, analytics, social networks and Tapjoy, while static flags here and in
 * KiwiGame and Config carry state between these steps. The remaining methods give the game
 * storage, download, preference, database-helper, locale, notification and cross-promotion
 * services built on Android APIs.
 */
package com.draviria.monsterplanet;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.crittercism.app.Crittercism;
import com.fiksu.asotracking.FiksuIntegrationError;
import com.fiksu.asotracking.FiksuTrackingManager;
import com.j256.ormlite.dao.Dao;
import com.draviria.Log.Log;
import com.draviria.animaltown.AdNetworkConfig;
import com.draviria.animaltown.AssetStorage;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.billing.ApplicationBillingManager;
import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.animaltown.db.DbEventLogger;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FileDbHelper;
import com.draviria.animaltown.db.GameDbHelper;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.ServiceDbHelper;
import com.draviria.animaltown.db.StaticDataUpdater;
import com.draviria.animaltown.db.UserDataTablesDbHelper;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.downloads.ATStorageManager;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.mobileapptrack.AppTracker;
import com.draviria.animaltown.notifications.ATAlarmReceiver;
import com.draviria.animaltown.notifications.ATNotificationService;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.tapjoy.AndroidTapjoyTasks;
import com.draviria.animaltown.tapjoy.TapjoyConfig;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.SubscriptionOrder;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.AndroidServerSyncManager;
import com.draviria.backend.ServerSyncManager;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.billing.InAppPurchaseClientFactory;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.ICustomLogger;
import com.draviria.db.IGame;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.game.utils.ATCustomExceptionHandler;
import com.draviria.game.utils.AndroidAnalyticsTracker;
import com.draviria.game.utils.AndroidUtils;
import com.draviria.games.common.AndroidIntentSender;
import com.draviria.games.common.GoogleSocialHandler;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationType;
import com.draviria.services.CommonStorageManager;
import com.draviria.services.DownloadTask;
import com.draviria.services.StorageTask;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.util.BuildEnvHelper;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;
import com.draviria.wabeta.AndroidGameWithFacebook;
import com.draviria.xpromo.CrossPromoGame;
import com.kiwiup.promotion.KiwiPromotion;
import com.kiwiup.promotion.XpromoInterface;
import com.kiwiup.promotion.XpromoPreferences;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyLog;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single activity that is at once the libGDX application, the device-side service provider for the
 * game (IDeviceApplication, IGame) and the cross-promotion host (XpromoInterface,
 * XpromoPreferences).
 */
public class AndroidGame extends AndroidGameWithFacebook implements IDeviceApplication, IGame, XpromoInterface, XpromoPreferences {

    /**
     * Static, so it outlives a single activity instance; startActivity and startActivityForResult
     * set it, onResume and onDestroy clear it, and getOtherActivityStartedFlag exposes it.
     */
    private static boolean otherActivityStarted = false;
    /**
     * Set by onWindowFocusChanged, forced true in onResume and false in onPause and onDestroy;
     * showNoSpaceErrorDialog and suppressNoSpaceErrorDialog act only while it is true.
     */
    public static boolean isWindowFocused = false;

    /**
     * Drawable handed to the notification manager in initializeGame and onResume and used for
     * every scheduled notification.
     */
    public static int notificationIcon = R.drawable.ic_launcher;
    /**
     * Cleared in onCreate and onDestroy and set only in afterInitialize, so it reports whether
     * afterInitialize has run in the current activity.
     */
    private static boolean isUserDataInitialized = false;
    /**
     * Keeps initializeTapjoy to one connect request per activity instance; onDestroy resets it.
     */
    boolean isTapjoyInitialized = false;
    /**
     * Language of the device locale as read by setLocaleCode or initializeIntlSettings; holds "en"
     * until one of them runs.
     */
    public static String localeLanguage = "en";

    /**
     * API level compared against Build.VERSION.SDK_INT in onCreate; below it the orientation is
     * locked to landscape.
     */
    public static final int ANDROID_BUILD_GINGERBREAD = 9;

    /** used when signing with Google plus */
    private static final int REQUES_CODE_SIGNIN = 9000;
    /**
     * Created in onCreate only when GameParameter.GOOGLE_PLUS_ENABLED holds, so it stays null
     * otherwise and callers check both.
     */
    public GoogleSocialHandler googleSocialHandler;
    /**
     * Progress dialog built with a sign-in message at the same time as the Google Plus handler.
     */
    private ProgressDialog mConnectionProgressDialog;

    /**
     * Created in bootInitializeGame and created again in onResume whenever KiwiGame has no
     * notification manager.
     */
    private GameNotificationManager androidNotificationManager = null;
    /**
     * Built in onCreate right after initialize; onPause, onResume and onDestroy call it without a
     * null check, so it must exist before any of them runs.
     */
    private AndroidAnalyticsTracker analyticsTracker = null;
    /**
     * Reads the properties file named by Config.BUILD_ENV_CONFIG_FILE; onCreate pulls store type,
     * game id, market prefixes, Tapjoy keys and tracking ids from it.
     */
    private BuildEnvHelper buildEnvHelper;
    private NetworkInfo.State connectivityState;
    /**
     * Handler created in onCreate on the main thread and given to the in-app purchase client
     * factory; it is separate from the libGDX handler field assigned in initialize.
     */
    private Handler mHandler;
    /**
     * Created in preBootInitialize and passed to the game both there and in initializeGame.
     */
    private ServerSyncManager serverSyncManager;
    private WifiManager wifiManager;
    /**
     * Replaced on every initializeGame call and handed to game.initialize.
     */
    AndroidIntentSender intentSender = null;
    int[] cachedMemUsage = new int[] { 0, 0, 0 };
    /**
     * The libGDX listener; created in onCreate before initialize because initialize stores it as
     * the listener.
     */
    KiwiGame game = null;
    String sampleText = "firstplay";
    /**
     * Singleton from ApplicationBillingManager; onCreate, afterInitialize and onActivityResult
     * fetch it again, the last only when it is null.
     */
    public BaseAppBillingManager appBillingManager = null;

    /**
     * Shared AndroidUserPreference instance; onCreate, initializeIntlSettings and onActivityResult
     * fetch it again with getInstance(true, this).
     */
    private AndroidUserPreference preferences = null;
    /**
     * Tapjoy task object handed to the game in initializeGame.
     */
    private AndroidTapjoyTasks tapjoyInstance = new AndroidTapjoyTasks();
    /**
     * Built lazily on the handler thread by showNoSpaceErrorDialog and kept; while it is non-null,
     * bootInitializeGame skips database setup unless it is refreshing.
     */
    private AlertDialog noSpaceErrorDialog = null;
    /**
     * Build-environment property key whose value becomes Config.GAME_ID in onCreate.
     */
    private String GAME_ID_KEY = "game_id";

    /**
     * Holds the KIWI and FACEBOOK networks once initSocialNetworkList has run; onResume,
     * onActivityResult and onDestroy loop over it.
     */
    private List<ISocialNetwork> socialNetworkList = new ArrayList<ISocialNetwork>();

    /**
     * Order matters: properties and preferences are read first, server URLs are then built from
     * them, the game and libGDX are initialized, and analytics, storage and social networks
     * follow.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Config.DEBUG) {
            System.out.println("AndroidLifeCycle: Android Game OnCreate");
        }
        // Activity.onCreate must run before any window or content work below.
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < AndroidGame.ANDROID_BUILD_GINGERBREAD) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        EventLogger.LOADING.info("ON CREATE AndroidGame START at " + System.currentTimeMillis());
        // stop these two services in case they are still running from a previous session
        AndroidGame.this.stopService(new Intent(AndroidGame.this, ATStorageManager.class));
        AndroidGame.this.stopService(new Intent(AndroidGame.this, ATNotificationService.class));
        Log.d("IAP_V3 - AndroidGame", "\n\n----- ON CREATE");
        // A static field keeps its value if the process survives the previous activity, so it is
        // reset at the start of every creation.
        isUserDataInitialized = false;
        if (Config.START_METHOD_PROFILING) {
            Debug.startMethodTracing("brightwood");
        }
        // The package name is stored before BuildEnvHelper and the other setup steps that follow.
        Config.APP_PACKAGE_NAME = getApplicationContext().getPackageName();
        buildEnvHelper = new BuildEnvHelper(Config.BUILD_ENV_CONFIG_FILE, this.getApplicationContext());
        // setLocaleCode relies on preferences, because getUserLocaleCode and getLangSwitch fall
        // back to null and "false" when preferences is null.
        initializePreferences();
        setLocaleCode();
        // Reads deep-link request ids and notification extras from the launch intent into KiwiGame
        // and Config.
        handleLaunchIntent(getIntent());
        // The store type chosen here is later turned into a string to pick the purchase client in
        // afterInitialize and onActivityResult.
        com.draviria.util.Config.APPSTORE_BUILDTYPE = com.draviria.util.Config.EAPPSTORE_BUILD.getValue(buildEnvHelper.getAppstoreName());
        Config.GAME_ID = buildEnvHelper.getProperty(GAME_ID_KEY);
        initializePreferences();

        // Initialize Server base urls before using ServerUrl model class
        ServerConfig.initializeServerBaseUrls(buildEnvHelper,
                getPreferences(ServerConfig.CHANGED_ENVIRONMENT_KEY, null));
        // Market prefixes are stored statically on AndroidIntentSender, which initializeGame
        // creates later.
        AndroidIntentSender.MARKET_STATIC_STRING = buildEnvHelper.getMarketIntentPrefix();
        AndroidIntentSender.MARKET_BROWSER_STRING = buildEnvHelper.getProperty("market_browser_prefix");

        Constants.REFERRER_KEY = buildEnvHelper.getProperty("referrer_key");

        TapjoyConfig.APP_ID = buildEnvHelper.getTapjoyAppId();
        TapjoyConfig.APP_SECRET_KEY = buildEnvHelper.getTapjoyAppSecretKey();
        TapjoyConfig.TAPJOY_LEVEL_PPA_MAP = buildEnvHelper.getProperty(TapjoyConfig.TAPJOY_PARAM_LEVEL_PPA_MAP);
        // One Tapjoy currency id is registered for each of the four resources GOLD, SILVER,
        // CRYSTAL and BINOCULARS.
        TapjoyConfig.initializeCurrencyMap(buildEnvHelper.getTapjoyResourceId(Resource.GOLD.toString()),
                buildEnvHelper.getTapjoyResourceId(Resource.SILVER.toString()),
                buildEnvHelper.getTapjoyResourceId(Resource.CRYSTAL.toString()),
                buildEnvHelper.getTapjoyResourceId(Resource.BINOCULARS.toString()));

        // Must follow initializeServerBaseUrls, and must come before ServerUrl.ACRA_LOGGER_URL is
        // read further down.
        ServerConfig.ServerUrl.updateServerUrls();

        Config.GAME_NAME = getAppName();

        // The no-argument Handler binds to the looper of the calling thread, which is the main
        // thread during onCreate.
        mHandler = new Handler();
        BaseInAppPurchaseClient.setMarketPublicKey("YOUR_MARKET_PUBLIC_KEY");
        BaseInAppPurchaseClient.setIfLogTransactionsLocally(true);
        appBillingManager = ApplicationBillingManager.getInstance();
        // The billing manager is also published as a static field on BaseInAppPurchaseClient.
        BaseInAppPurchaseClient.appBillingManager = appBillingManager;

        game = new KiwiGame(this);
        
        // Config asks the crash reporter to collect logcat; if put throws, the exception is
        // ignored and init gets an empty config.
        JSONObject crittercismConfig = new JSONObject();
        try {
            crittercismConfig.put("shouldCollectLogcat", true);
        }
        catch (JSONException e) { }
        
        Crittercism.init(getApplicationContext(), buildEnvHelper.getCrittercismKey(), crittercismConfig);

        // Compass and accelerometer stay off, the wake lock is on, and GL 2.0 is requested;
        // initialize reads these to create the wake lock and input.
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useCompass = false;
        config.useAccelerometer = false;
        config.useWakelock = true;
        config.useGL20 = true;
        // Calls the overridden initialize below, which assigns the handler field; the analytics
        // tracker on the next line receives that handler, so the two lines cannot swap.
        initialize(game, config);
        analyticsTracker = new AndroidAnalyticsTracker(this.getApplicationContext(), buildEnvHelper, handler);
        // The custom crash logger is set up only for production or QA servers, and ACRA reporting
        // is then switched off.
        if (ServerConfig.isProduction() || ServerConfig.isQA()) {
            AndroidCustomLogger.init(this.getApplication(), ServerConfig.ServerUrl.ACRA_LOGGER_URL.getURL(),
                    new ATCustomExceptionHandler());
            setAcraEnabled(false);
        }

        // Turns Google Plus off on devices below FROYO, so every later GOOGLE_PLUS_ENABLED check
        // sees false there.
        if (GameParameter.GOOGLE_PLUS_ENABLED && Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            GameParameter.GOOGLE_PLUS_ENABLED = false;
        }
        // Google Plus sign-in handler
        if (GameParameter.GOOGLE_PLUS_ENABLED) {
            Log.e("GOOGLEPLUS", "initialized googlesocial handler");
            mConnectionProgressDialog = new ProgressDialog(this);
            mConnectionProgressDialog.setMessage("Signing in...");
            googleSocialHandler = new GoogleSocialHandler(this);
        }

        // Picks external or internal storage for Config.ASSET_STORAGE, or shows the no-space
        // dialog when neither has room.
        initStorage();
        initializePreferences();
        initializeSocialNetwork();
        // Runs after initializeSocialNetwork so the list is built once the Facebook network has
        // been initialized.
        initSocialNetworkList();
        Config.ADVERTISER_ID = buildEnvHelper.getEnvProperty("advertiser_id");
        Config.CONVERSION_KEY_VALUE = buildEnvHelper.getEnvProperty("conversion_key");
        EventLogger.LOADING.info("ON CREATE AndroidGame END at " + System.currentTimeMillis());
        // Derives the first-play flag from the stored user id so that isFirstTimePlay has a value
        // before boot.
        setFirstTimePlay();
        EventLogger.DEVICE_APP.debug("onCreate()");
    }

    /**
     * Switches ACRA reporting in AndroidCustomLogger on or off.
     */
    @Override
    public void setAcraEnabled(boolean setAcra) {
        AndroidCustomLogger.setAcraEnabled(setAcra);
    }

    /**
     * Clears the list and then adds the KIWI and FACEBOOK networks in enum order, so calling it
     * again does not add duplicates.
     */
    private void initSocialNetworkList() {
        if (socialNetworkList != null) {
            socialNetworkList.clear();
        }
        for (SocialNetworkSource sn : SocialNetworkSource.values()) {
            if (sn.equals(SocialNetworkSource.KIWI) || sn.equals(SocialNetworkSource.FACEBOOK)) {
                socialNetworkList.add(sn.getSocialNetwork());
            }
        }
    }

    /**
     * Records focus for the dialog checks and passes it on to the game when one exists.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        isWindowFocused = hasFocus;
        if (game != null) {
            game.onWindowFocusChanged(hasFocus);
        }
        EventLogger.DEVICE_APP.debug("onWindowFocusChanged()");
    }

    /**
     * Creates the server sync manager and gives it to the game; initializeGame later passes the
     * same object to game.initialize, so this must run first.
     */
    @Override
    public void preBootInitialize() {
        serverSyncManager = new AndroidServerSyncManager(this, this);
        game.setServerSyncManager(serverSyncManager);
    }

    /**
     * Returns true when databases and notifications are ready. When refreshing, database setup is
     * skipped; otherwise it needs no no-space dialog and a successful
     * initializeDatabaseConnections. For example, on a first boot with the dialog shown it returns
     * false and creates nothing.
     */
    @Override
    public boolean bootInitializeGame(boolean refreshing) {
        boolean returnValue = false;
        if (refreshing || (noSpaceErrorDialog == null && initializeDatabaseConnections())) {
            androidNotificationManager = new GameNotificationManager(this, this.preferences);
            // Passes this activity's class name and the alarm receiver's class name to Utilities,
            // together with preferences, the first-play flag and the minimum download size.
            Utilities.setAndroidMode(this, AndroidGame.class.getName(),
                    ATAlarmReceiver.class.getName(), preferences, isFirstTimePlay(), Config.MIN_SIZE_FOR_DOWNLOADS,
                    androidNotificationManager);
            returnValue = true;
        }
        return returnValue;
    }


    /**
     * Returns true in every case. Only a first, non-refreshing run sets up notifications, flushes
     * downloads and sets download parameters; every run creates a new intent sender, registers the
     * connectivity receiver and calls game.initialize.
     */
    @Override
    public boolean initializeGame(boolean isRefreshing) {
        if (!isRefreshing) {
            game.setPreferencesNotificationManager(this.preferences, androidNotificationManager, notificationIcon);
            // Starts the storage service to flush its downloaded-entries record.
            flushAndRemoveDownloadedEntries();
            Log.d("Intent Receiver: Reading from Shared Prefs file ", getPreferenceIdentifier());
            this.preferences.put("refresh_user_social_data", "false");
            // Setting  download parameters for Downloader and UnZipper.
            Utilities.setDownloadParams(this, Config.ASSET_STORAGE.packagePath, Config.ASSET_STORAGE.assetsRootPath,
                    Config.ASSET_DIRECTORIES);
        }
        this.intentSender = new AndroidIntentSender(this);
        // Listens for connectivity broadcasts so retryNetworkConnection can resume syncing;
        // onDestroy unregisters it.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Ad networks, page tracking and install tracking start only against the production
        // server.
        if(ServerConfig.isProduction()) {
            analyticsTracker.initializeAdNetworks();
            analyticsTracker.trackPageView(AdNetworkConfig.GOOGLE_ANALYTICS_ACTIVITY_PAGE_CODE);
            setAcraEnabled(false);
            try {
                // A FiksuIntegrationError is caught and ignored, so install tracking failing does
                // not stop game start-up.
                FiksuTrackingManager.initialize(getApplication());
            } catch (FiksuIntegrationError fie) {
            }
        }
        // The game receives billing, sync, Tapjoy, intent and analytics objects here, so each must
        // already exist.
        game.initialize(appBillingManager, serverSyncManager, tapjoyInstance, intentSender, analyticsTracker);
        return true;
    }
    
    public AndroidAnalyticsTracker getAnalyticsTracker() {
        return this.analyticsTracker;
    }
    
    /**
     * Passes the new level to the analytics tracker.
     */
    public void trackLevelUpgrade(int level) {
        analyticsTracker.trackLevelUpgrade(level);
    }
    
    /**
     * Adds six columns to plan_purchase_transactions with raw ALTER TABLE statements; they share
     * one try, so the first SQLException, for example from a column that already exists, skips the
     * rest and is only printed.
     */
    private void checkAndUpdatePlanPurchaseSchema() {
        Dao<PlanPurchaseTransaction, String> planPurchaseDao = AssetHelper.getPlanPurchaseTransacionDao();
        try {
            planPurchaseDao.executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN is_consumed SMALLINT DEFAULT 0;");
            planPurchaseDao.executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN package_name VARCHAR DEFAULT 'iap';");
            planPurchaseDao.executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN purchase_token VARCHAR DEFAULT 'iap';");
            planPurchaseDao.executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN notification_id VARCHAR DEFAULT 'iap';");
            planPurchaseDao.executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN purchase_time LONG DEFAULT 0;");
            planPurchaseDao.executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN nonce LONG DEFAULT 0;");
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Fetches the shared preference store again through getInstance(true, this).
     */
    private void initializePreferences() {
        preferences = AndroidUserPreference.getInstance(true, this);
    }

    /**
     * Initializes the game and user tables database helpers and obtains their connection sources.
     * 
     * @return Returns true, if successful
     */
    private boolean initializeDatabaseConnections() {
        // beforeDbHelperInit runs for the game and static database managers first; the user-tables
        // manager is prepared only after GameDbHelper.init succeeds, and false is returned if
        // either init fails.
        boolean success = false;
        DbManager gameDbManager = DbManager.get(DbType.GAME_DB);
        DbManager serviceDbManager = DbManager.get(DbType.STATIC_DB);

        gameDbManager.beforeDbHelperInit(this);
        serviceDbManager.beforeDbHelperInit(this);

        if(GameDbHelper.init(this)) {
            DbManager userTablesDbManager = DbManager.get(DbType.USER_TABLES_DB);
            userTablesDbManager.beforeDbHelperInit(this);
            if (UserDataTablesDbHelper.init(this)) {
                // An upgrade of either database is reported to the game once, before the
                // connection sources are opened.
                if(gameDbManager.dbUpgraded || userTablesDbManager.dbUpgraded) {
                    game.onDbUpgrade();
                }
                // Opens both connection sources and sets connectionSourceInitialized, which
                // releaseConnectionSource checks.
                getConnectionSource();
                success = true;
            }
        }
        return success;
    }
    
    // Back key press is ignored
    @Override
    public void onBackPressed() {
    }

    /**
     * Marks that this activity launched another one, after the launch has been handed to the
     * framework.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        otherActivityStarted = true;
        Log.d("OTHERACTIVITYSTART", "other activity for result started");
    }

    /**
     * Same flag as startActivityForResult, for plain launches.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        otherActivityStarted = true;
        Log.d("OTHERACTIVITYSTART", "other activity started");
    }

    /**
     * Tells the billing manager the activity has started, once the framework's onStart has run.
     */
    @Override
    protected void onStart() {
        if (Config.DEBUG) {
            System.out.println("AndroidLifeCycle: Android Game onStart");
        }
        super.onStart();

        if (appBillingManager != null) {
            appBillingManager.onActivityStart();
        }
        EventLogger.DEVICE_APP.debug("onStart()");
    }

    @Override
    protected void onStop() {
        if (Config.DEBUG) {
            System.out.println("AndroidLifeCycle:Android Game onStop");
        }
        super.onStop();
    }

    /**
     * When KiwiGame.copyGameDbWithServiceDbOnNextSession is set, finish() is called before
     * super.onPause; isFinishing() is then true, which skips the game-closed registration below,
     * and the flag is cleared afterwards.
     */
    @Override
    protected void onPause() {
        if (Config.DEBUG) {
            System.out.println("AndroidLifeCycle: Android Game OnPause");
        }

        if (KiwiGame.copyGameDbWithServiceDbOnNextSession) {
            finish();
        }
        super.onPause();
        Log.d("IAP_V3 - AndroidGame", "\n\n----- ON PAUSE");
        // KiwiGame.deviceApp is used without a null check here, in onResume and in onDestroy.
        KiwiGame.deviceApp.leaveBreadCrumbs("Game Paused");
        isWindowFocused = false;
        // The closed-by-pause event is recorded only when the activity stays alive, a notification
        // manager exists and game data is loaded.
        if (!isFinishing() && KiwiGame.atNotificationManager != null && KiwiGame.isDataLoaded()) {

            Gdx.app.log("PRES_TEST", "Game on pause");

            KiwiGame.atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.PAUSE);
        }
        KiwiGame.copyGameDbWithServiceDbOnNextSession = false;
        // Assumes analyticsTracker was created in onCreate.
        analyticsTracker.onPauseEvents();

        // getTapjoyConnectInstance can be null before initializeTapjoy has run, hence the check.
        TapjoyConnect tapjoyConnectInstance = TapjoyConnect.getTapjoyConnectInstance();
        if (tapjoyConnectInstance != null) {
            tapjoyConnectInstance.appPause();
        }
        EventLogger.DEVICE_APP.debug("onPause()");
    }

    /**
     * Restores full screen and keeps the screen on, sets focus, clears the other-activity flag,
     * rebuilds notifications if they are missing, and passes the resume on to analytics, billing,
     * each social network and Tapjoy.
     */
    @Override
    protected void onResume() {
        if (Config.DEBUG) {
            System.out.println("AndroidLifeCycle: Android Game Resume");
        }
        super.onResume();
        Log.d("IAP_V3 - AndroidGame", "----- ON RESUME");
        // full screen, and keep the screen on until afterInitialize clears the flag
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        isWindowFocused = true;
        otherActivityStarted = false;
        // When KiwiGame has no notification manager, a new one is built, given to the game, and
        // every pending notification is cancelled.
        if (KiwiGame.atNotificationManager == null) {
            androidNotificationManager = new GameNotificationManager(this, this.preferences);
            game.restartNotificationManager(androidNotificationManager, notificationIcon);
            androidNotificationManager.cancelAllNotifications();
        }

        // The first-play flag is worked out again because a user id may have been stored since the
        // last check.
        setFirstTimePlay();
        analyticsTracker.onResumeEvents();
        if (appBillingManager != null) {
            appBillingManager.onActivityResume();
        }
        // Each network's native handler is obtained through getSocialHandler and told that the
        // activity resumed.
        for (ISocialNetwork socialNetwork : socialNetworkList) {
            getSocialHandler(socialNetwork).onResume();
        }
        
        TapjoyConnect tapjoyConnectInstance = TapjoyConnect.getTapjoyConnectInstance();
        if (tapjoyConnectInstance != null) {
            tapjoyConnectInstance.appResume();
        }
        EventLogger.DEVICE_APP.debug("onResume()");

        KiwiGame.deviceApp.leaveBreadCrumbs("Game resumed");
    }

    /**
     * Resets the static flags, since they outlive the activity, then releases sync, billing,
     * database, receiver, analytics, social and Google Plus resources; KiwiGame.disposeOnDestroy
     * comes last.
     */
    @Override
    protected void onDestroy() {
        if (Config.DEBUG) {
            System.out.println("AndroidLifeCycle:Android Game Destroy");
        }
        super.onDestroy();
        Log.d("IAP_V3 - AndroidGame", "\n\n----- ON DESTROY");
        KiwiGame.deviceApp.leaveBreadCrumbs("Game On destroy called");
        isUserDataInitialized = false;
        isWindowFocused = false;
        isTapjoyInitialized = false;
        otherActivityStarted = false;

        if (serverSyncManager != null) {
            serverSyncManager.onDestroy();
        }
        if (appBillingManager != null) {
            appBillingManager.onActivityDestroy();
        }
        // Releases the database helpers through the game's device-application reference.
        KiwiGame.deviceApp.releaseConnectionSource();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example when initializeGame never ran; the exception is caught and
            // printed.
            unregisterReceiver(connectivityReceiver);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
        analyticsTracker.onDestroyEvents();
        EventLogger.DEVICE_APP.debug("onDestroy()");

        // Each network is disposed in its own try, so one failure is logged without stopping the
        // rest; the list is emptied afterwards.
        for (ISocialNetwork socialNetwork : socialNetworkList) {
            try {
                socialNetwork.onDispose();
            } catch (Exception ex) {
                EventLogger.GENERAL.error("onDestroy() for scoialNetwork: " + socialNetwork.toString(), ex);
            }
        }
        socialNetworkList.clear();
        if (GameParameter.GOOGLE_PLUS_ENABLED && googleSocialHandler != null) {
            googleSocialHandler.onDestroy();
            googleSocialHandler = null;
        }
        // User preferences are wiped only when KiwiGame asked for it; the request is then reset.
        if (KiwiGame.clearPreferenceAndUserDataOnExit) {
            User.getUserPreferences().clear();
        }
        KiwiGame.clearPreferenceAndUserDataOnExit = false;
        KiwiGame.disposeOnDestroy();
    }

    /**
     * Milliseconds since boot, including deep sleep, and unaffected by changes to the wall clock.
     */
    @Override
    public long getElapsedTime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Called once user data is ready: it binds the purchase DAO, sets up billing, creates a
     * purchase client only if none exists, starts Tapjoy, and finally allows the screen to turn
     * off.
     */
    @Override
    public void afterInitialize() {
        isUserDataInitialized = true;

        PlanPurchaseTransaction.initializeWithDao(AssetHelper.getPlanPurchaseTransacionDao());
        appBillingManager = ApplicationBillingManager.getInstance();
        // The in-app purchase client is told not to fall back to the older v2 API.
        BaseInAppPurchaseClient.TO_FALLBACK_ON_OLD_GOOGLE_IAP_V2_API = false;
        BaseInAppPurchaseClient.setSubscriptionOrders(SubscriptionOrder.getInstance());
        // The purchase client is chosen from the store-type string, so it depends on the value set
        // in onCreate.
        if (appBillingManager.getBaseInAppPurchaseClient() == null) {
            BaseInAppPurchaseClient baseInAppPurchaseClient = InAppPurchaseClientFactory.getInstance()
                    .createIAPClient(com.draviria.util.Config.APPSTORE_BUILDTYPE.toString(), this, mHandler,
                            "YOUR_MARKET_PUBLIC_KEY");
            appBillingManager.setInAppPurchaseClient(baseInAppPurchaseClient);
        }
        initializeTapjoy();
        // Window flags are changed on the UI thread through runOnUiThread, whichever thread calls
        // afterInitialize.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removes the keep-screen-on flag that onResume added, so the screen stays awake
                // only while loading.
                getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    public static boolean isUserDataInitialized() {
        return isUserDataInitialized;
    }

    /**
     * Sends the Tapjoy connect request with the keys read in onCreate, with Tapjoy logging on, at
     * most once per activity instance.
     */
    @Override
    public void initializeTapjoy() {
        if (!isTapjoyInitialized) {
            TapjoyLog.enableLogging(true);
            TapjoyConnect.requestTapjoyConnect(this.getApplicationContext(), TapjoyConfig.APP_ID, TapjoyConfig.APP_SECRET_KEY);
            isTapjoyInitialized = true;
        }
    }

    /**
     * Only a debug print and a breadcrumb; no game state changes.
     */
    @Override
    public void onHomePressed() {
        if (Config.DEBUG) {
            System.out.println("AndroidLifeCycle: HomePressed");
        }
        KiwiGame.deviceApp.leaveBreadCrumbs("HomeButton Pressed");
    }

    @Override
    public void onPowerButtonPressed() {
    }

    /**
     * Reads notification extras from an intent sent to the running activity. Unlike
     * handleLaunchIntent it ignores Config.GCM_ENABLED and leaves Config.fromNotification as it
     * was when the intent is not from a notification.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String notificationType = intent.getStringExtra("notificationType");
            // Accepted when FROM_NOTIFICATION is true, or when notificationType names a push or
            // client-sale notification, ignoring case.
            if (intent.getBooleanExtra("FROM_NOTIFICATION", false) || (notificationType != null
                    && (notificationType.equalsIgnoreCase(NotificationType.PUSH_NOTIFICATION.getName())
                            || notificationType.equalsIgnoreCase(NotificationType.CLIENT_SALE_EVENT.getName())))) {

                // For example, FROM_NOTIFICATION true with no type stores the push type name,
                // while a CLIENT_SALE_EVENT type is kept as given.
                notificationType = (notificationType == null || notificationType.equals("")) ? NotificationType.PUSH_NOTIFICATION
                        .getName() : notificationType;
                Config.notificationType = notificationType;
                Config.notificationId = intent.getIntExtra("ID", -1);
                Config.notificationString = intent.getStringExtra("notificationString");
                Config.notificationTitle = intent.getStringExtra("notificationTitle");
                Config.notificationSubType = intent.getStringExtra("notificationSubType");
                Config.notificationSubType = Config.notificationSubType == null ? "null" : Config.notificationSubType;
                Config.fromNotification = true;

            }
        }
    }

    /**
     * Gets the preference identifier for this app for accessing shared prefs file
     * 
     * @return the identifier string for user preferences
     */
    private String getPreferenceIdentifier() {
        return getPackageName() + ".app_data";
    }

    /**
     * The storage service creates the assets folder only on a first play.
     */
    @Override
    public void initializeAssetsFolder() {
        if (isFirstTimePlay()) {
            StorageTask task = new StorageTask(this, StorageTask.STORAGE_OPERATION.INITIALIZE_ASSETS_FOLDER,
                    ATStorageManager.class);
            startService(task);
        }
    }

    /**
     * Sends the flush operation to the storage service as a service start, so the work happens
     * there.
     */
    private void flushAndRemoveDownloadedEntries() {
        StorageTask task = new StorageTask(this, StorageTask.STORAGE_OPERATION.FLUSH_REMOVING_DOWNLOADED_ENTRIES,
                ATStorageManager.class);
        startService(task);
    }

    /**
     * Initializes the global AssetStorage object on external storage or internal memory, whichever has space.
     */
    private void initStorage() {
        // External storage wins when it has room; internal data storage is the second choice and
        // is marked false; if neither has room the dialog is shown and Config.ASSET_STORAGE keeps
        // its earlier value.
        if (CommonStorageManager.isSpaceAvailableOnMedia()) {
            Config.ASSET_STORAGE = new AssetStorage(Environment.getExternalStorageDirectory().getAbsolutePath(),
                    "Android/data", true);
        } else if (CommonStorageManager.isSpaceAvailableOnMemory()) {
            Config.ASSET_STORAGE = new AssetStorage(android.os.Environment.getDataDirectory().getAbsolutePath(),
                    "data", false);
        } else {
            showNoSpaceErrorDialog();
        }

        if (Config.ASSET_STORAGE != null) {
            Gdx.app.log(AndroidGame.class.getSimpleName(), Config.ASSET_STORAGE.toString());
        }

    }

    /**
     * Does nothing unless the window has focus. The dialog is built once on the handler thread and
     * reused, and focus is checked again before showing because it can change before the posted
     * task runs. Its OK button calls exit.
     */
    @Override
    public void showNoSpaceErrorDialog() {
        if (isWindowFocused) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (noSpaceErrorDialog == null) {
                        noSpaceErrorDialog = new AlertDialog.Builder(AndroidGame.this)
                                .setTitle("Oh oh!")
                                .setMessage(UiText.NO_SPACE.getText(""))
                                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        exit();
                                    }
                                }).create();

                    }
                    if (isWindowFocused) {
                        noSpaceErrorDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Dismisses the dialog only when it was built and the window has focus; the dialog object is
     * kept.
     */
    @Override
    public void suppressNoSpaceErrorDialog() {
        if (isWindowFocused && noSpaceErrorDialog != null) {
            noSpaceErrorDialog.dismiss();
        }
    }

    /**
     * Builds a download from the asset server URL plus urlTail, with an optional backup server,
     * and passes it to the storage service. The temporary file is named after urlTail with slashes
     * removed, so "/a/b.zip" gives "ab.zip" inside asset storage.
     */
    @Override
    public void downloadAssets(int downloadId, String subFolder, String finalFileName, String urlTail, int priority,
            boolean onDemand) {
        String downloadUrl = ServerConfig.ASSET_SERVER_URL + urlTail;
        // The backup URL stays null when no backup server is configured.
        String backupDownloadUrl = (ServerConfig.ASSET_BACKUP_SERVER_URL == null) ? null : ServerConfig.ASSET_BACKUP_SERVER_URL
                + urlTail;
        String tempFilePath = Config.ASSET_STORAGE.getAbsoluteAssetPath(urlTail.replaceAll("/", ""));

        // a full url given as urlTail takes precedence
        if (urlTail.contains("http")) {
            Log.d("DownloadRanjeet", urlTail + " subFolder " + subFolder + "finalFileName: "
                    + finalFileName);
            // Any urlTail containing "http" is used as the full primary and backup URL, and the
            // temporary name then comes from subFolder with slashes removed.
            downloadUrl = urlTail;
            backupDownloadUrl = urlTail;
            tempFilePath = Config.ASSET_STORAGE.getAbsoluteAssetPath(subFolder.replaceAll("/", ""));

        }
        // The final file goes to subFolder plus a trailing slash inside asset storage.
        DownloadTask task = new DownloadTask(this, downloadId, downloadUrl, backupDownloadUrl, tempFilePath,
                Config.ASSET_STORAGE.getAbsoluteAssetPath(subFolder + "/"), finalFileName, subFolder, urlTail, priority,
                ATStorageManager.class, DownloadTask.DownloadTaskType.DOWNLOAD_REQUEST, onDemand);
        startService(task);
    }

    @Override
    public void initDb() {
    }

    /**
     * Sets retryConnection so the connectivity receiver resumes server sync on the next connected
     * broadcast; it returns false in every case.
     */
    @Override
    public boolean retryNetworkConnection() {
        this.retryConnection = true;
        return false;
    }

    /**
     * Connected only when an active network exists and is both connected and available; any
     * exception while checking returns false and leaves a breadcrumb.
     */
    @Override
    public boolean isNetworkConnected() {
        NetworkInfo activeNetwork;
        boolean isConnected = false;
        try {
            ConnectivityManager conMgr = (ConnectivityManager) this.getApplicationContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            activeNetwork = conMgr.getActiveNetworkInfo();
            isConnected = activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable();
        } catch (Exception ex) {
            Log.e("NET_CONNECT_CHECK", "Could not check network connectivity", ex);
            KiwiGame.deviceApp.leaveBreadCrumbs("Couldn't Check Network Connectivity");
        }
        return isConnected;
    }

    /**
     * A stored "kiwi_user_id_007" that is null or blank, such as "  ", sets the first-time flag
     * true; a value such as "123" sets it false; with no preferences nothing is written.
     */
    public void setFirstTimePlay() {
        if (preferences != null) {
            String user_id = preferences.getString("kiwi_user_id_007");
            if (user_id == null || user_id.trim().equals("")) {
                preferences.put("kiwi_first_time_007", true);
            } else {
                preferences.put("kiwi_first_time_007", false);
            }
        }
    }

    /**
     * Reads the flag written by setFirstTimePlay and expects preferences to be non-null.
     */
    @Override
    public boolean isFirstTimePlay() {
        return preferences.getBoolean("kiwi_first_time_007");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Handles CONNECTIVITY_ACTION broadcasts: once a network is connected and a retry was
     * requested, it resumes KiwiGame's sync manager and clears the request, so each retry request
     * resumes sync once; lost connections are ignored.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo active_network = connectivityManager.getActiveNetworkInfo();

            if (active_network != null && active_network.isConnected()) {
                if (retryConnection) // Resume the serverSyncThread
                {
                    if (KiwiGame.serverSyncManager != null) {
                        KiwiGame.serverSyncManager.resume(true);
                    }
                    retryConnection = false;
                    System.out.println(" INTERNET Connected !!!!");
                }
            }
        }
    };
    /**
     * Set by retryNetworkConnection and cleared by the connectivity receiver once it resumes sync.
     */
    private boolean retryConnection = false;

    /**
     * Returns this activity as a plain Object, so callers cast it to Context.
     */
    @Override
    public Object getContextObject() {
        return this;
    }

    /**
     * Returns the libGDX handler created in initialize, not mHandler.
     */
    @Override
    public Object getHandlerObject() {
        return this.handler;
    }

    @Override
    public String getApkGameDatabaseName() {
        return GameDbHelper.APK_DATABASE_NAME;
    }
    
    @Override
    public String getApkUserDatabaseName() {
        return UserDataTablesDbHelper.APK_DATABASE_NAME;
    }

    /**
     * Both database paths come from Application.getDatabasePath, the app's private databases
     * folder.
     */
    @Override
    public String getGameDatabasePath() {
        return (getActualDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME));
    }
    @Override
    public String getUserDatabasePath() {
        return (getActualDatabasePath(UserDataTablesDbHelper.NEW_GAME_DATABASE_NAME));
    }

    
    public String getActualDatabasePath(String databaseName) {
        return getApplication().getDatabasePath(databaseName).getAbsolutePath();
    }

    
    public AssetManager getAndroidAssetManager() {
        return getApplication().getAssets();
    }

    @Override
    public int getNotificationIcon() {
        return notificationIcon;
    }

    /**
     * Returns null when the package info cannot be read.
     */
    @Override
    public String getAppVersionName() {
        PackageInfo pInfo;
        String version = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception e) {
        }
        return version;
    }

    private void updateBuildConfigParams() {

    }

    /**
     * Initializes the Android system access instances; called from onCreate.
     */
    @Override
    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        // The view fills the screen by default, unless the config gives its own resolution
        // strategy.
        graphics = new AndroidGraphics(this, config, config.resolutionStrategy == null ? new FillResolutionStrategy()
                : config.resolutionStrategy);
        input = new AndroidInput(this, graphics.getView(), config);
        audio = new AndroidAudio(this);
        // Local file storage is rooted at the files directory when there is one; otherwise only
        // assets are available.
        if (this.getFilesDir() != null)
            files = new AndroidFiles(this.getAssets(), this.getFilesDir().getAbsolutePath());
        else
            files = new AndroidFiles(this.getAssets());
        this.listener = listener;
        this.handler = new Handler();
        // Gdx's static accessors point at this instance's subsystems, so game code reaches them
        // through Gdx.
        Gdx.app = this;
        Gdx.input = this.getInput();
        Gdx.audio = this.getAudio();
        Gdx.files = this.getFiles();
        Gdx.graphics = this.getGraphics();

        try {
            // The title bar can only be turned off before content is set; if that is too late, the
            // exception is logged and start-up goes on.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ex) {
            log("AndroidApplication", "Content already displayed, cannot request FEATURE_NO_TITLE", ex);
        }
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // The GL view becomes the whole content, with full screen already forced by the window
        // flags above.
        setContentView(graphics.getView(), createLayoutParams());

        // Takes a wake lock when config.useWakelock is set, which onCreate turns on.
        createWakeLock(config);
    }

    /**
     * The email is added only when preferences exist; any exception skips both setMetadata and
     * setUsername and prints a message.
     */
    @Override
    public void setCrittercismMetadata(String userId, String deviceModel) {
        JSONObject metadata = new JSONObject();
        try {
            metadata.put("user_id", userId);
            metadata.put("device", deviceModel);
            if (preferences != null) {
                metadata.put("email", preferences.getPrimaryEmail());
            }

            Crittercism.setMetadata(metadata);
            Crittercism.setUsername(userId);
        }
        catch(Exception e) {
            System.out.println("Unable to Set user_id for Crittercism");
        }
    }

    /**
     * True only when the external storage state is MEDIA_MOUNTED, which means it is mounted for
     * both reading and writing.
     */
    @Override
    public boolean isStorageAvailable() {
        return Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
    }

    /**
     * Each social handler sees the result first; then Google Plus sign-in with request code 9000
     * and RESULT_OK reconnects the client, and request code 10001 goes to billing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ISocialNetwork socialNetwork : socialNetworkList) {
            getSocialHandler(socialNetwork).onActivityResult(requestCode, resultCode, data);
        }

        
        Log.d("IAP_V3 - AndroidGame", "\n\n----- ON ACTIVITY RESULT");
        Log.e("GooglePlus", " ActivityResult: " + requestCode + " " + resultCode + " -1");
        if (requestCode == REQUES_CODE_SIGNIN && resultCode == RESULT_OK) {
            GoogleSocialHandler.mConnectionResult = null;
            GoogleSocialHandler.mPlusClient.connect();
        }
        // in-app purchase request code
        if (requestCode == 10001) {
            // Billing manager, purchase client and preferences are rebuilt if missing, so the
            // purchase result can be handled even when afterInitialize has not run in this
            // instance.
            if (appBillingManager == null) {
                appBillingManager = ApplicationBillingManager.getInstance();
                BaseInAppPurchaseClient.appBillingManager = appBillingManager;
            }
            if (appBillingManager.getBaseInAppPurchaseClient() == null) {
                BaseInAppPurchaseClient baseInAppPurchaseClient = InAppPurchaseClientFactory.getInstance()
                        .createIAPClient(com.draviria.util.Config.APPSTORE_BUILDTYPE.toString(), this, mHandler,
                                "YOUR_MARKET_PUBLIC_KEY");
                appBillingManager.setInAppPurchaseClient(baseInAppPurchaseClient);
            }
            if (preferences == null || User.getUserPreferences()==null) {
                preferences = AndroidUserPreference.getInstance(true, this);
            }
            appBillingManager.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Initializes the Facebook network with null as its first argument.
     */
    private void initializeSocialNetwork() {
        SocialNetwork.initialize(null, SocialNetworkSource.FACEBOOK);
    }

    @Override
    public ICustomLogger getCustomLogger() {
        return com.draviria.crashreport.AndroidCustomLogger.getInstance();
    }

    /**
     * Every corruption report goes to the game database helper, whichever database failed.
     */
    @Override
    public void onDbCorruption(Exception e) {
        DbManager.get(DbType.GAME_DB).getHelper(this, AndroidGame.class).onCorruption(this, e);
    }

    @Override
    public void switchLocation(GameLocation gameLocation) {
        game.switchLocation(gameLocation);
    }

    /**
     * Helpers are requested with AndroidGame.class as the owner, which must match the
     * releaseHelper calls in releaseConnectionSource.
     */
    @Override
    public void getConnectionSource() {
        EventLogger.INIT_DATABASE.info("GAME_DB :- Getting Connection Source");
        DbManager.get(DbType.GAME_DB).getHelper(this, AndroidGame.class).getConnectionSource();
        EventLogger.INIT_DATABASE.info("USER_TABLES_DB :- Getting Connection Source");
        DbManager.get(DbType.USER_TABLES_DB).getHelper(this, AndroidGame.class).getConnectionSource();
        connectionSourceInitialized = true;
    }

    /**
     * Lets releaseConnectionSource release the helpers once for each getConnectionSource; it is
     * cleared after every release call.
     */
    private boolean connectionSourceInitialized = true;
    
    /**
     * Releases the game and user-tables helpers only when the flag is set; calling it again
     * releases nothing.
     */
    @Override
    public void releaseConnectionSource() {
        if (connectionSourceInitialized) { // release the helpers only once per connection source
			DbManager.get(DbType.GAME_DB).releaseHelper(AndroidGame.class);
	        DbManager.get(DbType.USER_TABLES_DB).releaseHelper(AndroidGame.class);
        }
		connectionSourceInitialized = false;
    }

    /**
     * Ends the method trace that onCreate starts under the same profiling flag.
     */
    @Override
    public void afterFirstRender() {
        if (Config.START_METHOD_PROFILING) {
            Debug.stopMethodTracing();
        }
    }

    @Override
    public String getAppName() {
        return this.getResources().getString(R.string.app_name);
    }
    
    /**
     * True when ServerConfig.COPY_DATABASE_TO_SDCARD is false.
     */
    @Override
    public boolean handleMarketVersionError() {
        return !ServerConfig.COPY_DATABASE_TO_SDCARD;
    }

    /**
     * Sends the registration intent to the Google Play services package, with a broadcast
     * PendingIntent in the "app" extra and the project id as "sender"; nothing happens unless GCM
     * is enabled.
     */
    @Override
    public void registerToGCM() {
        if (Config.GCM_ENABLED) {
            Gdx.app.log("GCMRegister", "registerToGCM called");
            Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
            registrationIntent.setPackage("com.google.android.gms");
            registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
            registrationIntent.putExtra("sender", Config.GCM_PROJECT_ID);
            this.startService(registrationIntent);
        }
    }

    /**
     * Does nothing unless GCM is enabled and an intent is given. A request_ids query parameter
     * such as "111,222" keeps only "111" in KiwiGame.requestId, and errors while reading the URI
     * are ignored. Notification extras follow the same rules as onNewIntent, but fromNotification
     * is set false when they are absent.
     */
    public void handleLaunchIntent(Intent intent) {
        if (Config.GCM_ENABLED && intent != null) {
            try {
                Uri intentUri = intent.getData();
                if (intentUri != null) {
                    String request_ids = intentUri.getQueryParameter("request_ids");
                    if (request_ids != null) {
                        KiwiGame.requestId = request_ids.split(",")[0];
                        EventLogger.GAME_START.debug("Request id: " + KiwiGame.requestId);
                    }
                }
            } catch (Exception e) {

            }
            String notificationType = intent.getStringExtra("notificationType");
            if (intent.getBooleanExtra("FROM_NOTIFICATION", false) || (notificationType != null
                    && (notificationType.equalsIgnoreCase(NotificationType.PUSH_NOTIFICATION.getName())
                    || notificationType.equalsIgnoreCase(NotificationType.CLIENT_SALE_EVENT.getName())))) {

                notificationType = (notificationType == null || notificationType.equals("")) ? NotificationType.PUSH_NOTIFICATION
                        .getName() : notificationType;
                Config.notificationType = notificationType;
                Config.notificationId = intent.getIntExtra("ID", -1);
                Config.notificationString = intent.getStringExtra("notificationString");
                Config.notificationTitle = intent.getStringExtra("notificationTitle");
                Config.notificationSubType = intent.getStringExtra("notificationSubType");
                Config.notificationSubType = Config.notificationSubType == null ? "null" : Config.notificationSubType;
                Config.fromNotification = true;
            } else {
                Config.fromNotification = false;
            }
        }
    }
    
    /**
     * Looks in the folder that holds the game database and deletes each entry whose name contains
     * "sqlite" and that DbType allows deleting; it returns true in every case.
     */
    @Override
    public boolean clearApplicationDataBase() {
        File databaseName = this.getApplication().getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME);
        File appDir = new File(databaseName.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (int i = 0; i < children.length; i++) {
                if (children[i].contains("sqlite") && DbType.isDeleteableDatabase(children[i])) {
                    deleteDir(new File(appDir, children[i]));
                    EventLogger.DATABASE.info("CORRUPTION :- " + appDir + children[i] + " DELETED *******************");
                }
            }
        }
        return true;
    }
    
    /**
     * Deletes folders depth-first and stops at the first child that cannot be deleted; a plain
     * file is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }

    /**
     * Writes the crash flag into the shared preference file named by
     * AndroidUserPreference.SHARED_PREFS_NAME; commit saves it before returning.
     */
    private void setAppCrashedOnLastLoad(boolean value) {
        String key = AndroidUserPreference.APP_CRASHED;
        SharedPreferences prefs = this.getSharedPreferences(AndroidUserPreference.SHARED_PREFS_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
        EventLogger.PREFERENCES.debug("Added Boolean Pref Value for " + key + " : " + value);
    }

    /**
     * The menu key is consumed on press and on release below, so the framework never acts on it;
     * other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Sends the installed-app list with the server base URL, user id and the flag and interval
     * from GameParameter.
     */
    @Override
    public void sendInstalledAppData() {
        KiwiPromotion.sendInstalledApps(AndroidGame.this, ServerConfig.SERVER_BASE_URL, User.getUserId(),
            GameParameter.sendInstalledAppsFlag, Integer.valueOf(GameParameter.sendInstalledAppsInterval));
    }
    
    @Override
    public void logHandledExceptions(Exception exception) {
        Crittercism.logHandledException(exception);
    }

    /**
     * Forwards to the game, then records the neighbour's network user name as a breadcrumb.
     */
    @Override
    public void visitNeighbour(SocialNeighbor neighbor) {
        game.visitNeighbour(neighbor);
        KiwiGame.deviceApp.leaveBreadCrumbs("Visit Neighbor: " + neighbor.getNetworkUserName());
    }

    /**
     * Each network returns its native handler bound to this activity.
     */
    @Override
    public INativeSocialHandler getSocialHandler(ISocialNetwork socialNetwork) {
        return socialNetwork.getNativeSocialHandler(this);
    }

    @Override
    public void returnHome() {
        KiwiGame.deviceApp.leaveBreadCrumbs("in returnHome()");
        game.returnHome();
    }

    /**
     * A security error is handled like corruption of the game database, with a DbException as its
     * cause.
     */
    @Override
    public void onDbSecurityError() {
        DbManager.get(DbType.GAME_DB).getHelper(this, AndroidGame.class).onCorruption(this,
                new FileDbHelper.DbException("Security Breached"));
    }
    
    /**
     * Helper requests are owned by asking_class, so a caller must release with the same class
     * through releaseTempHelper.
     */
    @Override
    public void getTempHelper(DbType type, Class asking_class) {
        DbManager.get(type).getHelper(this, asking_class);
    }

    @Override
    public void releaseTempHelper(DbType type, Class asking_class) {
        DbManager.get(type).releaseHelper(asking_class);
    }

    /**
     * Starts the StaticDataUpdater service with the STATIC_ONLY diff operation.
     */
    @Override
    public void fireStaticDiffLoaderTask() {
        Intent diffIntent = new Intent(getApplicationContext(), StaticDataUpdater.class);
        diffIntent.putExtra(StaticDataUpdater.DIFF_OP_KEY, DatabaseLoader.DiffOperation.STATIC_ONLY.name());
        startService(diffIntent);
    }
    
    @Override
    public Config.GameMode getGameMode() {
        return Config.GameMode.ANDROID;
    }
    
    /**
     * Uses the DownloadTask form without a backup URL, priority 0 and on-demand set; the temporary
     * name is relativePath with slashes removed, inside gameStoragePath.
     */
    @Override
    public void downloadXpromoImage(String gameStoragePath, int downloadId, String url, String relativePath,
            String subFolder, String finalFileName) {
    	System.out.println("CentralXpromo: " + "Downloading-- file-" + finalFileName + " relativePath-" + relativePath
                + " url-" + url);
    	DownloadTask task = new DownloadTask(this, downloadId, url + relativePath, gameStoragePath
              + new String(relativePath).replaceAll("/", ""), gameStoragePath + subFolder + "/", finalFileName, subFolder,
              relativePath, 0, ATStorageManager.class, DownloadTask.DownloadTaskType.DOWNLOAD_REQUEST,
              true);
      startService(task);
    }
    /**
     * Copies the game database file over the service database path.
     */
    @Override
    public void copyGameDbToServiceDb() {
        String serviceDbPath = getActualDatabasePath(ServiceDbHelper.NEW_GAME_DATABASE_NAME);
        String newGameDbPath = getActualDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME);
        Utility.copyDataBaseAbsoluteToAbsolute(newGameDbPath, serviceDbPath);
        EventLogger.INIT_DATABASE.info("SUCCESS :- GAME_DB copied to SERVICE_DB");
    }
    
    /**
     * Stores into the AndroidUserPreference store, not the default shared preferences used by
     * putSharedPreferences.
     */
    @Override
    public void setPreferences(String key, String value) {
        EventLogger.DATABASE.info("Storing :- " + key + "-" + value);
        this.preferences.put(key, value);
    }

    @Override
    public String getPreferences(String key, String defaultValue) {
        EventLogger.DATABASE.info("Getting :- " + key);
        return this.preferences.getString(key, defaultValue);
    }

    /**
     * Writes to the app's default shared preferences and reads the value back for the log; any
     * exception is printed and the write is lost.
     */
    @Override
    public void putSharedPreferences(String key, String value) {
        System.out.println("CentralXpromo - "+"adding key-"+key+", and value-"+value);
        try{
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor e = prefs.edit();
        e.putString(key, value);
        e.commit();  
        System.out.println("CentralXpromo - "+"value fetched is "+ prefs.getString(key,""));
        }
        catch(Exception e){
        e.printStackTrace();
        System.err.println("CentralXpromo - "+"Exception caught in putting data in sharedPreferences");
        }
    }

    /**
     * The name is upper-cased before DbType.valueOf, so "game_db" selects GAME_DB, and an unknown
     * name throws IllegalArgumentException.
     */
    @Override
    public void getHelper(String dbType, Class asking_class) {
        DbManager.get(DbType.valueOf(Utility.toUpperCase(dbType))).getHelper(this, asking_class);        
    }
    
    @Override
    public void releaseHelper(String dbType, Class asking_class) {
        DbManager.get(DbType.valueOf(Utility.toUpperCase(dbType))).releaseHelper(asking_class);
    }
    /**
     * @return true if the screen density is at least TV density (213 dpi)
     */
    @Override
    public boolean isXHDPIDevice() {
         
         // DENSITY_TV is 213 dpi, so a 240 dpi screen returns true and a 160 dpi screen false.
         DisplayMetrics dm = getResources().getDisplayMetrics();
         if(dm.densityDpi >= DisplayMetrics.DENSITY_TV ){
            return true;
         }
        return false;
    }
    /**
     * Thresholds are strict: 480 dpi gives 0.7, 320 dpi gives 0.8 because it is not above XHIGH,
     * 240 dpi gives 0.9, and 160 dpi keeps 1.
     */
    @Override
    public float zoomFactor() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float zoomFactor = 1;
        if (dm.densityDpi > DisplayMetrics.DENSITY_XHIGH) {
             zoomFactor = 0.7f;
        } else if (dm.densityDpi > DisplayMetrics.DENSITY_HIGH) {
            zoomFactor = 0.8f;
        } else if (dm.densityDpi > DisplayMetrics.DENSITY_MEDIUM) {
            zoomFactor = 0.9f;
        } 
        return zoomFactor;
    }
    
    /**
     * retrieves default language or English in case user has not used other languages yet. Default language is fetched
     * from device language and is encapsulated in a set of code.
     * 
     */
    @Override
    public void initializeIntlSettings() {
        // With no stored locale, the device language is used if it matches an active language, or
        // English when its TTF font is unsupported, and it is stored with switch "true"; that path
        // returns before Locale.setDefault. A language not found falls back to English and does
        // reach setDefault.
        preferences = AndroidUserPreference.getInstance(true, this);
        String localeCode = getUserLocaleCode();
        if (localeCode == null || localeCode.trim().equalsIgnoreCase("")) {
            Locale locale = getResources().getConfiguration().locale;
            localeLanguage = locale.getLanguage();
            IntlFontGenerator.IntlLanguages[] intlLanguages = IntlFontGenerator.IntlLanguages.values();

            for (int i = 0; i < intlLanguages.length; i++) {
                if (localeLanguage.equalsIgnoreCase(intlLanguages[i].getLocaleCode())) {
                    if (intlLanguages[i].isActive()) {
                        if (IntlFontGenerator.IntlLanguages.isTTFFont(localeLanguage)) {
                            if (!isTTFFontSupported()) {
                                localeLanguage = IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode();
                            }
                        }
                        IntlUtils.LOCALE = localeLanguage;
                        setLanguagePreferences(IntlUtils.LOCALE, "true");
                        return;
                    }
                }
            }
            IntlUtils.LOCALE = IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode();
            setLanguagePreferences(IntlUtils.LOCALE, "true");
        } else {
            // A stored locale that needs a TTF font is replaced by English on devices without TTF
            // support, and the stored value is left as it is.
            if (IntlFontGenerator.IntlLanguages.isTTFFont(localeCode)) {
                if (!isTTFFontSupported()) {
                    localeCode = IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode();
                }
            }
            IntlUtils.LOCALE = localeCode;
        }
        Locale currentLocale = new Locale(IntlUtils.LOCALE);
        Locale.setDefault(currentLocale);
    }

    /**
     * Devices at API level 9 or above are treated as supporting TTF fonts.
     */
    @Override
    public boolean isTTFFontSupported() {
        return (Build.VERSION.SDK_INT >= 9);
    }

    /**
     * An empty code leaves the stored locale alone, but the switch value is written in every case
     * while preferences exist.
     */
    @Override
    public void setLanguagePreferences(String code, String langSwitch) {
        if (preferences != null) {
            if (!code.equalsIgnoreCase("")) {
                preferences.put("locale_code", code);
            }
            preferences.put("lang_switch", langSwitch);
        }
    }

    @Override
    public String getUserLocaleCode() {
        return preferences != null ? preferences.getString("locale_code") : null;
    }

    /**
     * Returns "false" when preferences are missing or the stored value is null or empty.
     */
    @Override
    public String getLangSwitch() {
        String retVal = "false";
        if (preferences != null) {
            retVal = preferences.getString("lang_switch");
        }
        if (retVal == null || retVal.equals("")) {
            retVal = "false";
            return retVal;
        } else {
            return retVal;
        }
    }

    @Override
    public void startStaticDiffUpdater() {
        
    }
    
    /**
     * Copies the packaged game database, then checks and upgrades the schemas; an IOException is
     * logged against GAME_DB and rethrown unchecked.
     */
    @Override
    public boolean copyDatabases() {
        try {
            boolean hasCopied = DbManager.get(DbType.GAME_DB).copyDataBase(this);
            DbManager.checkAndUpgradeSchema(this);
            return hasCopied;
        } catch (IOException e) {
            DbEventLogger.get().add(DbManager.get(DbType.GAME_DB).type, e);
            throw new RuntimeException(e);
        }
    }

    /**
     * With no user choice, the device language is used if IntlTranslation supports it, otherwise
     * English, and it is stored with switch "false". With a user choice, a switch of "true", as
     * written by initializeIntlSettings, runs KiwiGame.processLanguageSwitch once and is then
     * reset to "false".
     */
    @Override
    public void setLocaleCode() {
        IntlTranslation.activateLanguages();
        localeLanguage = getResources().getConfiguration().locale.getLanguage();
        String userLocaleChoiceSelected = getUserLocaleCode();
        String languageSwitch = getLangSwitch();

        if (userLocaleChoiceSelected == null || userLocaleChoiceSelected.trim().equalsIgnoreCase("")) {
            IntlUtils.LOCALE = localeLanguage;
            IntlTranslation.SupportedLanguages[] intlLanguages = IntlTranslation.SupportedLanguages.values();
            for (int i = 0; i < intlLanguages.length; i++) {
                if (IntlUtils.LOCALE.compareToIgnoreCase(intlLanguages[i].getLocaleCode()) == 0) {
                    setLanguagePreferences(IntlUtils.LOCALE, "false");
                    return;
                }
            }
            IntlUtils.LOCALE = IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode();
            setLanguagePreferences(IntlUtils.LOCALE, "false");
        } else {
            IntlUtils.LOCALE = userLocaleChoiceSelected;
            if (languageSwitch.equalsIgnoreCase("true")) {
                KiwiGame.processLanguageSwitch();
                setLanguagePreferences(IntlUtils.LOCALE, "false");
            }
        }
    }
    
    /**
     * Returns 0 in every case.
     */
    @Override
    public int isGoogleAppInstalled() {
        return 0;
    }
    
    @Override
    public void addExceptionHandlerBreadCrumb(String msg) {
        Crittercism.leaveBreadcrumb(msg);
    }
    
    @Override
    public void logMemoryStats() {
        AndroidUtils.logMemoryStats();

    }
    
    /**
     * The DAO cache is emptied before the superclass exit runs.
     */
    @Override
    public void exit() {
        AssetHelper.clearDaoObjectCache();
        super.exit();
    }
    
    /**
     * Acts only when Google Plus is enabled and its handler exists.
     */
    @Override
    public void gplusone() {
        if (GameParameter.GOOGLE_PLUS_ENABLED && googleSocialHandler != null) {
            googleSocialHandler.plusOne();
        }

    }

    /**
     * Logs memory statistics before passing the callback on.
     */
    @Override
    public void onLowMemory() {
        AndroidUtils.logMemoryStats();
        super.onLowMemory();
    }

    @Override
    public String getRealEnv() {
        return buildEnvHelper.getBuildEnvType();
    }
    
    @Override
    public UserPreference getPreference() {
        return preferences;
    }
    
    @Override
    public void leaveBreadCrumbs(String bc) {
        Crittercism.leaveBreadcrumb(bc);
    }
    
    @Override
    public void setKeyValue(String key, String value) {
    }
    
    @Override
    public boolean getOtherActivityStartedFlag() {
        return otherActivityStarted;
    }
    
    /**
     * The trace file name starts with "BA" followed by the current time in milliseconds.
     */
    @Override
    public void startMethodTracing() {
        if (Config.START_METHOD_PROFILING) {
            // 256 MB trace buffer
            Debug.startMethodTracing("BA" + System.currentTimeMillis(), 268435456);
        }

    }

    /**
     * Stops tracing whether or not profiling is configured.
     */
    @Override
    public void stopMethodTracing() {
        Debug.stopMethodTracing();
    }

    /**
     * The receiver class comes from the "game_receiver_class_name" preference, with
     * ATAlarmReceiver as the default. Extras are given as alternating keys and values, and the
     * title is also the payload. Any exception, such as a class that cannot be loaded, drops the
     * notification silently.
     */
    @Override
    public void scheduleNotifications(int notificationId, int delayDuration, String notificationTitle, String notificationString, String subType, NotificationType notificationType) {
        GameNotificationManager localNotiManager = new GameNotificationManager(this, this.getPreference());
        try {
            // The payer flag comes from user preferences and defaults to "0".
            String payerFlagString = User.getUserPreferences().getString("payer_flag", "0");
            localNotiManager.scheduleEvent(Class.forName(preferences.getString("game_receiver_class_name", "com.draviria.animaltown.notifications.ATAlarmReceiver")), notificationId, 
                    delayDuration, notificationIcon, new String[] { "notificationType", notificationType.getName(), "notificationTitle", notificationTitle,
                    "notificationString", notificationString, "notificationPayload", notificationTitle, "notificationSubType",
                    subType, "payer_flag", payerFlagString });
        }
        catch (Exception e) {
            
        }
    }
    
    @Override
    public boolean isGoogleBuild() {
        return buildEnvHelper.isGoogleBuild();
    }
    
    /**
     * A failure to start the app tracker is printed and reported through the custom logger instead
     * of being thrown.
     */
    @Override
    public void initializeAppTracker(String id, boolean isFirstTimeUser) {
        try {
            AppTracker.init(this, id, isFirstTimeUser);
        }
        catch (Exception e) {
            e.printStackTrace();
            AndroidCustomLogger.getInstance().handleException(new Exception("Initializing HasOffers Failed"));
        }
    }
    
    /**
     * Frees the cross-promotion views and logs that it did so.
     */
    @Override
    public void dispose() {
    		CrossPromoGame.dispose();
        EventLogger.LOADING.info("xpromo dispose");
    }
    /**
     * Sends game id, user id, ad id, XP level as text, whether a web view can be added, the
     * production flag, the payer flag (default "0") and the server base URL.
     */
    @Override
    public void showthankYouPopup(String adid, boolean forceHideWebView) {
    		boolean isAddWebViewable = PopupGroup.getInstance().isWebViewAddable();
    		CrossPromoGame.showthankyoupopup(AndroidGame.this, Config.GAME_ID, User.getUserId(), adid,
    				String.valueOf(User.currentLevelMap.get(Resource.XP).level), isAddWebViewable, ServerConfig.isProduction(), User
    						.getUserPreferences().getString("kiwi_payer_flag_007", "0"), buildEnvHelper.getServerBaseUrl());
    	EventLogger.LOADING.info("xpromo showthankyou");
    }
    /**
     * Asks the cross-promotion library to stash all of its views.
     */
    @Override
    public void stashWebView() {
    		CrossPromoGame.stashAllViews();
    	EventLogger.LOADING.info("xpromo stash");
    }
    /**
     * Asks for a cross-promotion ad for the product, with the same user, level and payer values as
     * the thank-you popup.
     */
    @Override
    public void checkWebView(String productId, boolean forceHideWebView) {
    		boolean isAddWebViewable = PopupGroup.getInstance().isWebViewAddable();
    		CrossPromoGame.showAd(AndroidGame.this, Config.GAME_ID, User.getUserId(), productId,
    				String.valueOf(User.currentLevelMap.get(Resource.XP).level), buildEnvHelper.getServerBaseUrl(),
    				ServerConfig.isProduction(), true, isAddWebViewable,
    				User.getUserPreferences().getString("kiwi_payer_flag_007", "0"));
    	EventLogger.LOADING.info("xpromo checkwebview");
    }
    /**
     * Number of cross-promotion views now visible.
     */
    @Override
    public int getPopUpVisibility() {
        return CrossPromoGame.numVisibleViews;
    }
    /**
     * Hides all cross-promotion views; showHiddenView below brings them back.
     */
    @Override  
    public void hideWebView() {
        CrossPromoGame.hideAllViews();
    }
    @Override
    public void showHiddenView() {
        CrossPromoGame.showAllHiddenViews();
    }
}
