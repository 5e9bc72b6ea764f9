/*
 * Runs the game's lifecycle as a libGDX Game. create builds the UI stage and the loading screen,
 * and each render call moves the static state machine gState one step through boot, database diff
 * loading, stage setup, sprite cache setup and asset loading until ALL_LOADED. From then on
 * renderStages draws the sprite cache, the game stage and the UI stage every frame. Pause, resume,
 * neighbor visits, returning home and location switches move gState into states that rejoin this
 * sequence. Other threads reach the render thread through runnableQ, and key and touch input go to
 * uiStage first and then to gameStage. initNetworkConfig reads networkMonitor, which only
 * setServerSyncManager creates, so the order of initialize and setServerSyncManager decides
 * whether a monitor is passed.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.Log.Log;
import com.draviria.adnetwork.IAnalyticsTracker;
import com.draviria.animaltown.Config.StateAction;
import com.draviria.animaltown.LoadingScreen.ScreenState;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.SoundAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.NetworkMonitorImpl;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.DatabaseLoader.DiffOperation;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.IVerifiable;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.notifications.AnimalTownNotificationManager;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.tapjoy.ITapjoyTasks;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.DBSecurityBreachPopup;
import com.draviria.animaltown.ui.popups.LimitedTimeEggQuestPopUp;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.animaltown.ui.popups.QAConsole;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.IntentSender;
import com.draviria.animaltown.util.UpdateManager;
import com.draviria.animaltown.util.Utility;
import com.draviria.animaltown.util.WorkerThread;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.NetworkMonitor;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerSyncManager;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.crashreport.DiffDataSender;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlUtils;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.util.Constants;
import com.draviria.util.GameActions;
import com.draviria.util.ServerResponseData;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;

/**
 * Serves as the application listener, as the only input processor registered in create, and as the
 * click listener for the exit popup's buttons.
 */
public class KiwiGame extends Game implements InputProcessor, IClickListener {

	public static boolean clearPreferenceAndUserDataOnExit = false;
	private static final int MAX_TIME_LOADING_REQ_ASSETS = 10000;
	public static BaseAppBillingManager appBillingManager;
	public static IAnalyticsTracker analyticsTracker ;
	/**
	 * Bounded log of lifecycle actions written by updateGameState as "millis: ACTION" strings; one
	 * entry is dropped before adding whenever the size is above 10, so it holds at most 11
	 * entries.
	 */
	public static Queue<String> gameStateHistory;
	/**
	 * Drawn by renderStages for each id in spriteCacheIds in list order; both are cleared on
	 * neighbor visits and on returning home, and disposeOnFinish disposes and nulls the cache.
	 */
	public static SpriteCache spriteCache;
	public static List<Integer> spriteCacheIds;       
	public static final int SPRITE_CACHE_BUFFER_SIZE = 500;
	/**
	 * Created by the first STAGES_INIT step in initializeStages, while uiStage is created in
	 * create because the loading screen needs its sprite batch.
	 */
	public static FluidStage gameStage;

	public static FixedStage uiStage;

	/**
	 * Set only by a create that is neither a location switch nor a neighbor visit; it decides how
	 * resume adjusts loadTime and whether load-complete events and pending purchase setup run.
	 */
	public static boolean isCreatedFirstTime = false;
	private static final Random rand = new Random();

	/**
	 * Keeps the session-start event to one per session; pause clears it so the next session can
	 * fire again.
	 */
	private boolean sessionStartFired = false;
	/**
	 * Only logAppLoadCompleteEvent sets this and nothing in the class clears it, so the
	 * load-complete event fires at most once per instance.
	 */
	private boolean appLoadCompleteFired = false;
	private int MAX_TRACE_TIME = 10000;
	/**
	 * Load start time in seconds (switchLocation sets it to currentTimeMillis / 1000); resume
	 * shifts it past pauses and logAppStartEvents turns it into the elapsed load duration.
	 */
	public static long loadTime = 0;
	/**
	 * Epoch time of the last pause, or 0 once resume has used it, so a resume without a prior
	 * pause leaves loadTime alone.
	 */
	public static long pauseTime = 0;
	/**
	 * When non-null at the first render, the HUD social button is clicked for it and the field is
	 * cleared.
	 */
	public static String requestId;

	/**
	 * Loading and lifecycle states stepped by render; getProgress maps each to a loading
	 * percentage.
	 */
	public static enum GState {
		NONE,
		FIRST_RENDER, PRE_BOOT_INIT, GAME_INIT_START, GAME_INIT_START_DONE, GAME_BOOT_INIT_COMPLETE, GAME_INIT_COMPLETE, GAME_INIT_COMPLETE_VISITING_NEIGHBOR, 
		DIFF_LOADED, DIFF_LOADED_VISTING_NEIGHBOR, UPDATE_AVAILABLE,  STAGES_INIT,  RETURNING_HOME, RETURN_HOME_PROCESSING, SPRITE_CACHE_INIT, LOAD_ALL_BLOCKING_STUFF, ALL_LOADED, 
		RESUMED, RESUMED_1, RESUMED_2, RESUMED_VISITING_NEIGHBOR_BEFORE_DIFF_LOAD
	}

	/**
	 * Tracks which one-time render steps renderStages has run after ALL_LOADED; pause and
	 * resetAllFlags put it back to SNONE, so every resume repeats the first and second render
	 * steps.
	 */
	public static enum SState {
		SNONE,
		FIRST_RENDER,
		SECOND_RENDER,
		THIRD_RENDER,
		AFTER_THIRD_RENDER
	}

	/**
	 * Volatile because the worker thread started in initializeGame writes GAME_BOOT_INIT_COMPLETE
	 * and GAME_INIT_COMPLETE while the render thread reads it every frame.
	 */
	public static volatile GState gState = GState.NONE;
	/**
	 * Remembers ALL_LOADED across a pause so resume can take the short RESUMED path; the third
	 * render step sets it back to NONE.
	 */
	private static volatile GState previousState = GState.NONE;
	private static SState sState = SState.SNONE;
	/**
	 * Read by render in the GAME_INIT_COMPLETE states to know the diff data is ready; initdb sets
	 * it at once on a location switch, and visitNeighbour and resetAllFlags clear it.
	 */
	public static volatile boolean dataLoaded = false;
	public static ConnectionErrorType connectionErrorType = ConnectionErrorType.NO_ERROR;
	public static boolean isPaused = false;
	/**
	 * Taken at the start of each render so periodic maintenance compares one timestamp per frame.
	 */
	public static long renderStartTimeInMillis = System.currentTimeMillis();
	public static IDeviceApplication deviceApp = null;
	public static NetworkMonitor networkMonitor = null;
	public static AnimalTownNotificationManager atNotificationManager = null;
	public static ServerSyncManager serverSyncManager = null;
	public static ITapjoyTasks tapjoyInstance = null;
	public static IntentSender intentSender = null;
	
	/**
	 * Session times are in seconds; resumeProcessing and logAppStartEvents compare their gap with
	 * GameParameter.sessionResumeThreshold to decide whether a new session started.
	 */
	public static long sessionStartTime = 0;
	public static long sessionPauseTime = 0;

	public static long sessionLengthCumulative = 0;
	public static LoadingScreen loadingScreen = null;
	/**
	 * Created lazily by setRunnable as a synchronized list; render removes and runs one entry per
	 * frame in insertion order.
	 */
	public static List<Runnable> runnableQ = null;
	/**
	 * Chooses whether logAppLoadCompleteEvent tags its metrics event as a network error;
	 * resetAllFlags sets it back to true.
	 */
	public static boolean isNetworkErrorFreeLoad = true;

	FPSLogger fpsLog;
	/**
	 * isNeighborVillage is true while a neighbor's village is shown, and isVisitingNeighbor is
	 * true only while that village is still loading; render turns the second into the first at
	 * DIFF_LOADED_VISTING_NEIGHBOR.
	 */
	public static boolean isNeighborVillage = false;
	public static boolean isVisitingNeighbor = false;
	public static SocialNeighbor visitingNeighbor = null;

	/**
	 * When set at a pause that is not a location switch and no other activity was started, pause
	 * exits the app; every pause clears it again.
	 */
	public static volatile boolean copyGameDbWithServiceDbOnNextSession = false;
	/**
	 * Window focus, updated by onWindowFocusChanged and returned by shouldPlaySound.
	 */
	public static boolean isFocused=true;
	private static boolean  isUiStageInitialized = false;
	private static boolean isGameStageInitialized = false;
	/**
	 * Counts STAGES_INIT steps; it is passed to gameStage.afterInitialize and moves the progress
	 * bar from 40 in steps of 5.
	 */
	private static int initializationIndex = 0;
	
	/**
	 * Built lazily by getSkin; processLanguageSwitch nulls it so the next call rebuilds it.
	 */
	private static CustomSkin skin;
	private long traceEndTime;
	/**
	 * Starts from the class-load value of renderStartTimeInMillis, so the first maintenance runs
	 * one full period after that.
	 */
	private static long lastMaintanenceTime = renderStartTimeInMillis ;
	/**
	 * Created in initialize and handed out by getTimerObject, which returns null before initialize
	 * runs.
	 */
	private static Timer gameGenericTimer;
	/**
	 * The device app goes into a static field, so every static method here uses the app of the
	 * most recently built instance.
	 */
	public KiwiGame(IDeviceApplication _deviceApp) {
		deviceApp = _deviceApp;
	}

	/**
	 * Example: in STAGES_INIT with initializationIndex 3 the result is 55, and index 6 or more
	 * gives 70. States with no case here, such as NONE, the RESUMED states and the return-home
	 * states, fall to the default of 100.
	 */
	public static int getProgress() {
		int progress;
		switch(gState) {
		case FIRST_RENDER:
			progress = 0;
			break;
		case PRE_BOOT_INIT:
			progress = 3;
			break;
		case GAME_INIT_START:
			progress = 5;
			break;
		case GAME_INIT_START_DONE:
			progress = 10;
			break;
		case GAME_BOOT_INIT_COMPLETE:
			progress = 15;
			break;
		case GAME_INIT_COMPLETE:  // waiting 
		case GAME_INIT_COMPLETE_VISITING_NEIGHBOR:
			progress = 20;
			break;
		case DIFF_LOADED:    // not waiting 
			progress = 35;
			break;
		case DIFF_LOADED_VISTING_NEIGHBOR:
			progress = 40;
			break;
		case UPDATE_AVAILABLE:
			progress = 40;
			break;
		case STAGES_INIT:
			if (initializationIndex == 0) progress = 40;
			else if (initializationIndex == 1) progress = 45;
			else if (initializationIndex == 2) progress = 50;
			else if (initializationIndex == 3) progress = 55;
			else if (initializationIndex == 4)   progress = 60;
			else if (initializationIndex == 5)   progress = 65;
			else progress = 70;
			break;
		case SPRITE_CACHE_INIT: 
			progress = 70; 
			break;
		case LOAD_ALL_BLOCKING_STUFF: 
			progress = 75;
			break;
		case ALL_LOADED: 
			progress = 100;
			break;
		default:
			progress = 100;
		}
		return progress;
	}

	/**
	 * Names longer than 10 characters keep their first 9 characters plus "..", so a 12-character
	 * name comes back as 11 characters; a missing neighbor or a null name gives "neighbor".
	 */
	public static String getVisitingNeighborUserName() {
		String userName;
		if (KiwiGame.visitingNeighbor != null) {
			userName = KiwiGame.visitingNeighbor.getNetworkUserName();
			if (userName == null) {
				userName = "neighbor";
			} else if (userName.length() > 10) {
				userName = userName.substring(0, 9);
				userName += "..";
			}
		} else {
			userName = "neighbor";
		}
		return userName;
	}

	/**
	 * Stores the platform services and creates the shared timer; serverSyncManager is assigned
	 * only through setServerSyncManager.
	 */
	public void initialize(final BaseAppBillingManager _appBillingManager, final ServerSyncManager _serverSyncManager, final ITapjoyTasks _tapjoyInstance, 
			final IntentSender _intentSender, IAnalyticsTracker _analyticsTracker) {
		gameGenericTimer = new Timer();
		appBillingManager = _appBillingManager;
		tapjoyInstance = _tapjoyInstance;
		intentSender = _intentSender;
		analyticsTracker = _analyticsTracker;
		this.initNetworkConfig();
		this.initDownloadManagerConfig();
	}

	/**
	 * Creates the network monitor, registers the sync manager with ServerApi, and sets up
	 * GameActions with the asset root path and resolution.
	 */
	public void setServerSyncManager(final ServerSyncManager _serverSyncManager) {
		networkMonitor = new NetworkMonitorImpl();
		serverSyncManager = _serverSyncManager;
		ServerApi.setSyncManager(serverSyncManager);

		// Only the two production server variants read the asset URL from game parameters, and
		// they do it before GameActions is set up.
		if (ServerConfig.usedServer == ServerConfig.IntegratedServer.PROD ||
				ServerConfig.usedServer == ServerConfig.IntegratedServer.PROD_NO_BI) {
			ServerConfig.readAssetURLFromGameparamsForProd();
		}
		GameActions.initialize(deviceApp.getContextObject(),
				Config.ASSET_STORAGE.assetsRootPath, ServerConfig.isProduction(), Config.HIGH_RESOLUTION,
				"com.draviria.animaltown.ui.xpromo.LaunchXpromoPopUp");
	}

	//call after you set PreferenceManager!
	public void setPreferencesNotificationManager(final UserPreference _userPreference, final GameNotificationManager _gameNotificationManager, final int notificationIcon) {
		// Preferences stored here are read later by pause, resume, and the session and
		// notification events.
		User.setUserPreferences(_userPreference);
		atNotificationManager = new AnimalTownNotificationManager(_gameNotificationManager, notificationIcon);
	}

	private void initNetworkConfig() {
		Utilities.initNetworkConfig(networkMonitor, 250, 9, ServerConfig.BATCHING_ENABLED, ServerConfig.ServerUrl.BATCH_REQUESTS_URL.getURL());
	}

	private void initDownloadManagerConfig() {
		Utilities.initDownloadManagerConfig(250, 9);
	}

	@Override
	public void create() {
		if (Config.DEBUG) {
			System.out.println("AndroidLifeCycle: Kiwigame Create");
		}
		// The log level and Config are set up before any state flags are reset, because create
		// also runs again inside switchLocation and refresh.
		Gdx.app.setLogLevel(Config.LOG_LEVEL_INFO);
		EventLogger.LOADING.debug("ON CREATE KiwiGame Start at " + System.currentTimeMillis());
		EventLogger.LIFECYCLE.debug("Create at time " + System.currentTimeMillis());
		DisposeHandler.disposeBeforeCreate();
		Config.initialize();
		// Records CREATE in the history; this needs deviceApp, which the constructor set.
		updateGameState(StateAction.CREATE);
		// Puts gState at FIRST_RENDER and clears all loading flags, so each create restarts the
		// load from the beginning.
		resetAllFlags();
		loadTime = Utility.getCurrentEpochTime();
		GameAssetManager.TextureAsset.initialize();

		// The UI stage must exist before the loading screen, which draws with its sprite batch.
		createFixedStage();
		loadingScreen = new LoadingScreen(uiStage.getSpriteBatch());
		setScreen(loadingScreen);

		// During a location switch isLocationSwitch is still true here, because checkPause clears
		// it only after switchLocation returns, so the database loader is not set up a second
		// time.
		if (!isLocationSwitch && !isVisitingNeighbor) {
			isCreatedFirstTime = true;
			DatabaseLoader.getLoader().initialize();
		}
		Gdx.input.setInputProcessor(this);
		Gdx.app.debug("TIMESTAMP (CREATE END) : ", "" + System.currentTimeMillis());
		EventLogger.LOADING.debug("ON CREATE KiwiGame End at " + System.currentTimeMillis());
	}

	@Override
	public void render() {
		// Everything timed in this frame, such as periodic maintenance, uses this one value.
		renderStartTimeInMillis = System.currentTimeMillis();
		if ((runnableQ != null) && runnableQ.size() > 0) {
			// The runnable is removed before it runs, so one that queues another only gets it run
			// on the next frame.
			final Runnable runnable = runnableQ.remove(0);
			runnable.run();
		}

		// While paused, the screen is only cleared and a requested location switch is done;
		// neither the screen nor the state machine advances.
		if (checkPause()) return;

		// Draws the current screen, which is the loading screen until it is hidden.
		super.render();

		switch(gState) {
		case FIRST_RENDER:
		// Both start states only move to PRE_BOOT_INIT, so boot work starts one frame after the
		// loading screen first draws.
		case NONE:
			gState = GState.PRE_BOOT_INIT;
			break;
		case PRE_BOOT_INIT:
			preBootInitialize();
			gState = GState.GAME_INIT_START;
			break;
		case GAME_INIT_START:
			// initializeGame moves gState on right away, so this runs once; the worker thread
			// moves it further later.
			initializeGame();
			break;
		case GAME_BOOT_INIT_COMPLETE:
			// Repeats every frame, starting the diff load and stepping loaders, while the worker
			// thread finishes its setup.
			initializeGame2();
			break;
		case GAME_INIT_COMPLETE: {
			// Until the diff data marks dataLoaded, each frame keeps calling initializeGame2.
			if (dataLoaded) {
				gState = GState.DIFF_LOADED;
			} else {
				initializeGame2();
			}
		}
		break;
		case GAME_INIT_COMPLETE_VISITING_NEIGHBOR: {
			if (dataLoaded) {
				gState = GState.DIFF_LOADED_VISTING_NEIGHBOR;
			} else {
				initializeGame2();
			}
		}
		break;
		case DIFF_LOADED: {
			// gState does not change here; the update popup is only checked while the loading
			// screen is active.
			if (loadingScreen.currentState != ScreenState.INACTIVE) {
				UpdateManager.getInstance().checkAndShowUpdatePopUp();
			}
			break;
		}
		case DIFF_LOADED_VISTING_NEIGHBOR:
			// The stages switch into neighbor mode in place, so this path skips STAGES_INIT and
			// goes straight to rebuilding the sprite cache.
			uiStage.onVisitingNeighbor();
			gameStage.onVisitingNeighbor();

			isVisitingNeighbor = false;
			isNeighborVillage = true;
			
			gState = GState.SPRITE_CACHE_INIT;
			break;
		case STAGES_INIT: {
			// Stage setup waits while the loading screen still shows its logo.
			if (loadingScreen.currentState != ScreenState.LOGO) {
				initializeStages();
			}
		}
		break;
		case SPRITE_CACHE_INIT: {
			// initCache can take several frames, and loaders keep streaming assets in the
			// meantime.
			if (gameStage.initCache()) {
				gState = GState.LOAD_ALL_BLOCKING_STUFF;
			} else {
				updateLoaders();
			}
		}
		break;
		case LOAD_ALL_BLOCKING_STUFF:
			// Needs both asset managers done and the worker thread idle; sound paused by
			// visitNeighbour is resumed here for a neighbor's village.
			if (updateLoaders() && WorkerThread.getInstance().isDone()) {
				gState = GState.ALL_LOADED;
				if(isNeighborVillage){
					SoundManager.resumeAll();
				}
			}

			break;
		case ALL_LOADED: {
			// Clears with the current location's background color before the loading screen or
			// stages draw.
			clearScreen();
			// A package first-run flag of "1" notifies Tapjoy of all levels up to the current XP
			// level once, then turns the flag to "0".
			if (User.getPreference("is_first_time_for_pkg") != null &&
					User.getPreference("is_first_time_for_pkg").equals("1")) {
				tapjoyInstance.notifyAllLevelsUptoThis(User.getLevel(DbResource.Resource.XP));
				User.setPreference("is_first_time_for_pkg", "0");
			}
			if (loadingScreen.currentState != ScreenState.INACTIVE) {
				// While the loading screen is still filling its bar, only the screen is drawn and
				// the stages are skipped; once it is done it is hidden, and later frames skip this
				// block.
				if (((loadingScreen.currentState == ScreenState.LOADING) || 
						(loadingScreen.currentState == ScreenState.SWITCHING)||(loadingScreen.currentState == ScreenState.VISITING))	&& !loadingScreen.isProgressComplete()) {
					super.render();
					break;
				} else {
					loadingScreen.hide();
				}
			}
			renderStages();
		}
		break;       
		case RESUMED:
			// One idle frame, then resumeProcessing, then loaders until ALL_LOADED.
			gState = GState.RESUMED_1;
			break;
		case RESUMED_1:
			resumeProcessing();
			gState = GState.RESUMED_2;
			break;
		case RESUMED_2:
			if (updateLoaders()) {
				gState = GState.ALL_LOADED;
			}
			break;
		case RESUMED_VISITING_NEIGHBOR_BEFORE_DIFF_LOAD:
			// A resume during a neighbor load goes back to waiting for that neighbor's diff data.
			gState = GState.GAME_INIT_COMPLETE_VISITING_NEIGHBOR;
			break;
		case RETURNING_HOME:
			gState = GState.RETURN_HOME_PROCESSING;
			break;
		case RETURN_HOME_PROCESSING:
			// The stages switch back to home mode once, because isNeighborVillage is cleared here;
			// the texture manager is then stepped every frame until it finishes.
			if (isNeighborVillage) {
				isNeighborVillage = false;
				uiStage.onReturningHome();
				gameStage.onReturningHome();
			}

			if (GameAssetManager.TextureAsset.getAssetManager().update()) {
				gState = GState.SPRITE_CACHE_INIT;
			}
			break;
		default: 
			break;
		}
	}

	/**
	 * Saves the game state for a later resume: notifications, a resource upload and a forced sync
	 * all happen before super.pause.
	 */
	@Override
	public void pause() {

		if (Config.DEBUG) {
			System.out.println("AndroidLifeCycle: Kiwigame pause");
		}
		EventLogger.LIFECYCLE.debug("Pause at time " + System.currentTimeMillis());
		updateGameState(StateAction.PAUSE);
		sState = SState.SNONE;

		// Only a fully loaded game is remembered; any earlier state stays in gState, so resume
		// continues loading from there.
		if (gState == GState.ALL_LOADED) {
			previousState = gState;
		}

		pauseTime = Utility.getCurrentEpochTime();

		sessionStartFired = false;

		if (isGameStageInitialized) {	
			if (gameStage != null) {
				gameStage.pause();
			}
			if (uiStage != null) {
				uiStage.pause();   
			}
		}
		
		SoundManager.pauseAll();

		// Reminder notifications need loaded user data, and they are skipped when the pause is
		// part of a location switch.
		if (!isLocationSwitch) {
			if (atNotificationManager != null && dataLoaded) {
				atNotificationManager.scheduleGameReminderAlarm(-1, User.getUserPreferences());
				atNotificationManager.scheduleGamePreProgNotification(-1, User.getUserPreferences());
			}
		}
		isPaused = true;

		// Resources go to the server only when the game is fully loaded, no connection error is
		// showing and this is not a location switch.
		if (!isLocationSwitch && networkMonitor != null && !networkMonitor.isConnectionError() &&
				gState == KiwiGame.GState.ALL_LOADED) {
			ServerApi.takeAction(ServerAction.SEND_RESOURCES_TO_SERVER, true);
		}

		if (serverSyncManager != null) {
			serverSyncManager.forceSync();
		}

		if (User.getUserPreferences() != null) {
			// session_end_time is stored in milliseconds, while socialrefreshtime below is stored
			// in seconds.
			User.getUserPreferences().put("session_end_time", ((System.currentTimeMillis())) + "");
		}
		if (User.getUserPreferences() != null && !isLocationSwitch && !deviceApp.getOtherActivityStartedFlag()) {
			User.getUserPreferences().put("refresh_user_social_data", "true");
			User.getUserPreferences().put("socialrefreshtime", "" + ((System.currentTimeMillis()) / 1000));
		}

		super.pause();
		Log.d("OTHERACTIVITYSTART", deviceApp.getOtherActivityStartedFlag() + "");
		// With deviceApp already used above, the app exits only when a database copy was
		// requested, this is not a location switch and no other activity was started.
		if (!isLocationSwitch && copyGameDbWithServiceDbOnNextSession && deviceApp != null && !deviceApp.getOtherActivityStartedFlag()) {
			deviceApp.exit();
		}
		copyGameDbWithServiceDbOnNextSession = false;
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		EventLogger.LIFECYCLE.debug("Window Focus changed to " + hasFocus + " at time " + System.currentTimeMillis());
		KiwiGame.isFocused=hasFocus;
		// Sound plays only when the window has focus and the game is fully loaded; every other
		// case pauses it.
		if (hasFocus && gState == KiwiGame.GState.ALL_LOADED )
			SoundManager.resumeAll();
		else
			SoundManager.pauseAll();
	}

	@Override
	public void resume() {

		EventLogger.LIFECYCLE.debug("Resume at time " + System.currentTimeMillis());
		updateGameState(StateAction.RESUME);
		// A game paused while fully loaded goes to RESUMED, a paused neighbor load goes to its own
		// resume state, and any other state is kept as it was.
		if (previousState == GState.ALL_LOADED) {
			gState = GState.RESUMED;
		} else if (gState == GState.GAME_INIT_COMPLETE_VISITING_NEIGHBOR) {
			gState = GState.RESUMED_VISITING_NEIGHBOR_BEFORE_DIFF_LOAD;
		}
		isPaused = false;

		// Example: with loadTime 1000, a pause at 1010 and a resume at 1040, loadTime becomes
		// 1030, so the 30 seconds of pause do not count when logAppStartEvents subtracts it later.
		if (pauseTime > 0) {
			if (isCreatedFirstTime) {
				loadTime += Utility.getCurrentEpochTime() - pauseTime;
			} else {
				loadTime = Utility.getCurrentEpochTime(); // Pause time is not involved in load time
			}
		}
		pauseTime = 0;  //Reset pauseTime...needed for resume with load
		super.resume();
		
		// Uses networkMonitor and serverSyncManager without null checks, so both must be set up
		// before a resume that follows a connection error.
		if (!ConnectionErrorType.NO_ERROR.equals(connectionErrorType)) {
			networkMonitor.hideConnectionErrorPopup();
			serverSyncManager.resume(true);
		}
		
		if (User.getUserPreferences() != null) {
			User.getUserPreferences().put("socialrefreshtime", "" + ((System.currentTimeMillis()) / 1000));
			User.getUserPreferences().put("maxpushnotificationdaily", "0");
		}

		ContentBundle.updateLiveBundles();
	}

	/**
	 * Runs on the render thread from RESUMED_1 and resumes the stages only when they and the data
	 * are both ready.
	 */
	private void resumeProcessing() {

		Gdx.app.debug("Resume Processing", "Time " + System.currentTimeMillis());

		if (atNotificationManager != null) {
			atNotificationManager.cancelAllNotifications();
		}

		if (isGameStageInitialized && dataLoaded) {
			if (gameStage != null) {
				gameStage.resume();
			}
			if (uiStage != null) {
				uiStage.resume();
			}
		}
		isPaused = false;

		long curTime = System.currentTimeMillis() / 1000;
		// sessionPauseTime is in seconds, like curTime; a gap above the threshold starts a new
		// session, so the cumulative length and event state are reset.
		if (curTime - sessionPauseTime > GameParameter.sessionResumeThreshold) {
			sessionLengthCumulative = 0;
			EventManager.reset();
		}
		final PopUp exitGamePopup = PopupGroup.findPopUp(WidgetId.GAME_EXIT_POPUP);
		// Hides any exit popup left open before the pause.
		if (exitGamePopup != null) {
			exitGamePopup.stash(false);
		}
		Gdx.app.debug("Resume Processing", "END Time " + System.currentTimeMillis());
	}

	private void createFixedStage() {
		EventLogger.KIWI_GAME.debug("Initializing the Fixed Stage");
		uiStage = new FixedStage(Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT, true);
		// The popup group is set up only after the UI stage exists.
		PopupGroup.initialize();
	}

	private void createFluidStage() {
		gameStage = new FluidStage(Config.VIEWPORT_DEFAULT_WIDTH, Config.VIEWPORT_DEFAULT_HEIGHT, true);
	}

	/**
	 * Steps the texture manager first and the sound manager once on every call; it returns true
	 * only when both report done in the same call. Example: textures done but sounds pending gives
	 * false.
	 */
	private boolean updateLoaders() {
		boolean done = false;
		if (!GameAssetManager.TextureAsset.getAssetManager().update()) {
			SoundAsset.getAssetManager().update();
		} else if (SoundAsset.getAssetManager().update()) {
			done = true;
		}
		return done;
	}

	/**
	 * The first step creates the game stage; later steps call afterInitialize with the current
	 * index until it reports done. Example: if it reports done at index 3, the steps run at
	 * indices 0 to 3 and progress reads 40 to 55.
	 */
	public void initializeStages() {
		if ((initializationIndex == 0) && !isGameStageInitialized) {
			EventLogger.LOADING.debug("Stages init Start at " + System.currentTimeMillis());
			createFluidStage();
			initializationIndex++;
		} else {
			updateLoaders();
			afterInitializeGameStage();
			initializationIndex++;
			if (isGameStageInitialized) {	
				// Once the stages are built, the user data wrapper is dropped before the sprite
				// cache step.
				User.userDataWrapper = null;
				EventLogger.LOADING.debug("Stages init END at " + System.currentTimeMillis());
				gState = GState.SPRITE_CACHE_INIT;
			}
		}
	}

	private void afterInitializeGameStage() {
		if (!isGameStageInitialized) {
			// Stops calling afterInitialize once it returns true.
			isGameStageInitialized = gameStage.afterInitialize(initializationIndex);
		}
	}

	private void doPeriodicMaintanence() {
		long currentTime = renderStartTimeInMillis;
		// Runs once per PERIODIC_MAINTANANCE_TIME milliseconds of render timestamps, disposing
		// unused textures and logging the frame rate.
		if ((currentTime - lastMaintanenceTime) >= Config.PERIODIC_MAINTANANCE_TIME) {
			lastMaintanenceTime = renderStartTimeInMillis;
			if (Config.DEBUG)
				Gdx.app.debug(GameAssetManager.TextureAsset.class.getName(), "Disposing unused Assets......");
			GameAssetManager.TextureAsset.disposeUnusedTextures();

			Gdx.app.log("FPS", "" + Gdx.graphics.getFramesPerSecond());
		}
	}

	/**
	 * Runs the one-time first, second and third render steps on successive frames, then
	 * GameActions every frame; after the switch it always draws the sprite cache, the game stage
	 * and the UI stage.
	 */
	public void renderStages() {
		switch(sState) {
		case SNONE:
		case FIRST_RENDER: {
			EventLogger.LOADING.debug("Before First Render Starts at " + System.currentTimeMillis());
			gameStage.firstRender();
			uiStage.firstRender();
			
			// Seconds from load start to the first render of the stages.
			int firstRenderTime = (int) (Utility.getCurrentEpochTime() - loadTime);
			// App start events are skipped after a location switch, since the session already
			// started.
			if (!wasLocationSwitched) {
				logAppStartEvents();
			}
			// previousState ALL_LOADED means this first render follows a resume, so a
			// location-start event is only logged for a real load into a new location.
			if ((previousState != GState.ALL_LOADED)
					&& (Config.CURRENT_LOCATION != Config.PREVIOUS_LOCATION)) {
				EventManager.logLocationStartEvent(User.getUserPreferences(), firstRenderTime, User.getLevel(DbResource.Resource.XP), (int) sessionStartTime,
						Config.CURRENT_LOCATION.getName(), Config.PREVIOUS_LOCATION.getName());
				EventManager.logMetricsEvent(-1, new ServerResponseData(), 0, -1, -1, firstRenderTime, -1);
			}
			sState = SState.SECOND_RENDER;
			if (requestId != null) {
				uiStage.activeModeHud.click(WidgetId.HUD_SOCIAL_BUTTON);
				requestId = null;
			}
			EventLogger.LOADING.debug("Before First Render Ends at " + System.currentTimeMillis());
		}
		break;
		case SECOND_RENDER: {
			EventLogger.LOADING.debug("Before Second Render Starts at " + System.currentTimeMillis());
			if (Config.USE_USER_EXPANSION && Config.DEBUG_USER_EXPANSION) {
				UserExpansion.debugThings();
			}
			// The device app is told after the first render, and sound resumes on the second.
			deviceApp.afterFirstRender();
			gameStage.secondRender();
			uiStage.secondRender();
			if (ServerConfig.SAVE_DIFF_DATA_LOCAL) {
				DiffDataSender.saveDiffDataLocal(User.getUserId(), User.diffData);
			}
			SoundManager.resumeAll();
			sState = SState.THIRD_RENDER;
			EventLogger.LOADING.debug("Before Second Render Ends at " + System.currentTimeMillis());
		}
		break;
		case THIRD_RENDER:	
		{
			previousState = GState.NONE;
			sState = SState.AFTER_THIRD_RENDER;
		}
		break;
		case AFTER_THIRD_RENDER:	{
			GameActions.render();
		}
		break;
		default:
			break;
		}

		// Sound updates start only after the three one-time render steps.
		if (sState.equals(SState.AFTER_THIRD_RENDER))	{
			SoundManager.updateAll();
		}

		doPeriodicMaintanence();

		// render game view
		spriteCache.begin();
		// Alpha blending covers only the cached sprites and is turned off afterwards.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		for (int i = 0; i < spriteCacheIds.size(); i++) {
			spriteCache.draw(spriteCacheIds.get(i));
		}
		Gdx.gl.glDisable(GL20.GL_BLEND);
		spriteCache.end();

		// Server actions made while the game stage acts are batched; rand.nextInt(10) > 8 holds
		// only for 9, so on about 1 frame in 10 batching is lifted to send pending actions, and
		// the next frame turns it back on.
		serverSyncManager.setForcedBatchMode(true);
		gameStage.act(Gdx.graphics.getDeltaTime());
		if (gameStage.commonLibInitialized &&  rand.nextInt(10) > 8) {
			serverSyncManager.setForcedBatchMode(false); // now and then, send all pending actions
		}

		gameStage.draw();

		// The UI acts and draws after the game stage, so it is drawn on top.
		uiStage.act(Gdx.graphics.getDeltaTime());
		uiStage.draw();

		if (Config.DEBUG){
			Table.drawDebug(uiStage);
			Table.drawDebug(gameStage);
		}

		if (Config.SHOW_STATS) {
			uiStage.drawStats();
		}
	}

	private void clearScreen() {
		Gdx.gl.glClearColor(Config.CURRENT_LOCATION.backgroundColor.r, Config.CURRENT_LOCATION.backgroundColor.g, Config.CURRENT_LOCATION.backgroundColor.b, Config.CURRENT_LOCATION.backgroundColor.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	private void preBootInitialize() {
		deviceApp.preBootInitialize();
	}

	private void initializeGame() {
		// gState changes before the worker starts, so render calls this only once.
		gState = GState.GAME_INIT_START_DONE;
		WorkerThread.getInstance().setRunnable(new Runnable() {
			public void run() {

				EventLogger.LOADING.debug("UiAsset Init Start at " + System.currentTimeMillis());
				UiAsset.initialize();

				EventLogger.LOADING.debug("INIT GAME Start at " + System.currentTimeMillis());

				User.checkAndGetUserId();	
				// Only when boot setup succeeds does the rest run; on failure gState stays at
				// GAME_INIT_START_DONE, which render has no case for.
				if (deviceApp.bootInitializeGame(wasLocationSwitched)) {
					deviceApp.initializeGame(wasLocationSwitched);
					// Set partway through, so render starts initializeGame2 while this thread goes
					// on with notifications, the database, settings and sound.
					gState = GState.GAME_BOOT_INIT_COMPLETE;
					EventLogger.LOADING.debug("GAME BOOT INIT GAME Complete at " + System.currentTimeMillis());
					Thread.yield();
					Config.disableSoundPoolForUnsupportedDevices();	

					if (atNotificationManager != null) {
						atNotificationManager.cancelAllNotifications();
					}
					deviceApp.initDb();

					UserGameSettings.initialize();
					SoundManager.initialize();
					gState = GState.GAME_INIT_COMPLETE;
					EventLogger.LOADING.debug("INIT GAME Done at " + System.currentTimeMillis());
				}
			}
		});
		// Blocking asset loading starts on the render thread while the worker runs.
		GameAssetManager.TextureAsset.initBlockingAssetsLoading();
	}


	/**
	 * Called every frame from the boot and init-complete states; it builds the UI stage once
	 * afterInitialize(0) returns true.
	 */
	private void initializeGame2() {
		initdb();
		if (!isUiStageInitialized) {
			isUiStageInitialized = uiStage.afterInitialize(0);
		}
		updateLoaders();
	}

	/**
	 * Reports only the game stage, which is built last.
	 */
	public static boolean areStagesInitialized() {
		return isGameStageInitialized;
	}

	/**
	 * Held left Control turns on the keyboard shortcuts below.
	 */
	boolean controlKeyIsPressed = false;

	@Override
	public boolean keyDown(int keycode) {

		// Stays false in every case.
		boolean result = false;
		switch (keycode) {
		case Input.Keys.CONTROL_LEFT:
			controlKeyIsPressed = true;
			break;

		case Input.Keys.F: {
			if (controlKeyIsPressed)
				QAConsole.setQuests("off");
		}
		break;

		case Input.Keys.BACK:			
		case Input.Keys.DEL: {
			// Back only works once the game stage exists; a visible web popup is closed first,
			// then the popup group handles back, and only if it does not is the exit popup shown
			// with this class as its listener.
			if (isGameStageInitialized) {
				if (deviceApp.getPopUpVisibility() > 0) {
					deviceApp.stashWebView();
					break;
				} else {
					deviceApp.stashWebView();
					final boolean isProcessed = PopupGroup.getInstance().onBackPressed();
					if (!isProcessed) {
						uiStage.showExitPopUp(this);
					}
				}
			}
		}
		break;

		case Input.Keys.DPAD_UP:
			if (controlKeyIsPressed)
				gameStage.deltaZoomIn();
			break;
		case Input.Keys.DPAD_DOWN:
			if (controlKeyIsPressed)
				gameStage.deltaZoomOut();
			break;
		// With Control held, key code 244 switches to SNOW and 245 switches to DEFAULT.
		case 244: {
			if (controlKeyIsPressed) {
				switchLocation(GameLocation.SNOW);
			}
		}
		break;	
		case 245: {
			if (controlKeyIsPressed) {
				switchLocation(GameLocation.DEFAULT);
			}
		}
		break;	
		case Input.Keys.R: {
			if (controlKeyIsPressed)
				refresh();
		}
		break;

		case Input.Keys.S: {
			if (controlKeyIsPressed) {
				deviceApp.onPowerButtonPressed();
			}
		}
		break;
		case Input.Keys.HOME: {
			deviceApp.onHomePressed();
		}
		break;

		default:
		}
		return result;
	}

	private boolean checkPause() {
		// The switch runs from the render thread while paused; isLocationSwitch is cleared only
		// afterwards, so the pause, dispose and create inside still see it as true.
		if (isPaused) {
			clearScreen();
			if (isLocationSwitch) {
				switchLocation();
				isLocationSwitch = false;
			}
		}
		return isPaused;
	}

	/**
	 * Rebuilds the game for newLocation: pause, then a dispose that keeps the skin and the device
	 * app, then create, which resets all flags including isPaused.
	 */
	private void  switchLocation() {
		updateGameState(StateAction.SWITCH_LOCATION);
		deviceApp.getCustomLogger().logKeyValuePair("LOCATION_SWITCHING", isLocationSwitch ? "true" : "false") ;
		String locationCrumb = "Location Switching : " + String.valueOf(isLocationSwitch) + " to : " + newLocation;
		deviceApp.leaveBreadCrumbs(locationCrumb);
		// Seconds, matching the other loadTime values.
		loadTime = System.currentTimeMillis() / 1000;
		if (Config.ENABLE_LOCAL_STORE_USER_DATA) {
			User.userData.onLocationSwitch();
		}
		pause();
		dispose();
		create();
		// The locations change after create, and wasLocationSwitched makes the next boot run
		// initializeGame and initdb as a location switch and skip app-start events.
		Config.PREVIOUS_LOCATION = Config.CURRENT_LOCATION;
		Config.CURRENT_LOCATION = newLocation;

		loadingScreen.currentState = ScreenState.SWITCHING;

		GameAssetManager.TextureAsset.onLocationSwitch();
		wasLocationSwitched = true;
	}

	/**
	 * Always loads the DEFAULT location for the neighbor; the stages pause, visit resources are
	 * disposed, and the load restarts at GAME_INIT_COMPLETE_VISITING_NEIGHBOR waiting for the
	 * neighbor's diff data.
	 */
	public void visitNeighbour(final SocialNeighbor neighbor) {
		Config.CURRENT_LOCATION = GameLocation.DEFAULT;

		if (!isNeighborVillage) {
			User.userData.onVisitingNeighbor();
		}

		if (!isNeighborVillage) {
			updateGameState(StateAction.VISITING_NEIGHBOR_FROM_HOME);
			EventLogger.LIFECYCLE.debug("Visiting at time " + System.currentTimeMillis() + " Visiting Neighbor: " + neighbor.networkUserId);
			deviceApp.getCustomLogger().logKeyValuePair("Visiting Neighbor", "" + neighbor.networkUserId);
			deviceApp.leaveBreadCrumbs("Visiting Neighbor" + " " + neighbor.networkUserId);
		} else {
			// In a neighbor's village, visitingNeighbor still holds the previous neighbor, so the
			// logs name both villages.
			updateGameState(StateAction.VISITING_NEIGHBOR_FROM_NEIGHBOR_HOME);
			EventLogger.LIFECYCLE.debug("Visiting at time " + System.currentTimeMillis() + " Visiting Neighbor: " + neighbor.networkUserId + " From Neighbor: " + visitingNeighbor.networkUserId);
			if (GameParameter.enableAcra) {
				deviceApp.getCustomLogger().logKeyValuePair("Visiting Neighbor",
						neighbor.networkUserId + " From Neighbor: " + visitingNeighbor.networkUserId);
			}
			deviceApp.leaveBreadCrumbs("Visiting Neighbor" + " " + 
					neighbor.networkUserId + " From Neighbor: " + visitingNeighbor.networkUserId);
		}

		// The list of neighbors left to visit is copied from all neighbors on the first visit, and
		// each visited neighbor is then taken out.
		if (ActiveModeHud.remainingNeighborsToVisit == null) {
			ActiveModeHud.remainingNeighborsToVisit = new ArrayList<SocialNeighbor>(SocialNeighbor.getAllNeighbors());
		}
		ActiveModeHud.remainingNeighborsToVisit.remove(neighbor);

		visitingNeighbor = neighbor;
		isVisitingNeighbor = true;
		if (isGameStageInitialized) {	
			gameStage.pause();
			uiStage.pause();
		}
		
		DisposeHandler.disposeOnSocialVisiting();

		dataLoaded = false;

		// Make the loading screen and reset the download and cache states
		loadingScreen.currentState = ScreenState.VISITING;
		// The sprite cache is emptied so the cache step can rebuild it for the new village.
		spriteCacheIds.clear();
		spriteCache.clear();
		
		// Later requests target the neighbor's user id and the batch URL for that neighbor's game
		// id.
		Utilities.initializeFriendVisitParams(visitingNeighbor.userId + "", ServerConfig.getBatchProcessUrlByGameId(visitingNeighbor.gameId));
		SoundManager.pauseAll();
		
		gState =  GState.GAME_INIT_COMPLETE_VISITING_NEIGHBOR;
	}

	/**
	 * Clears neighbor state and resources, then sets RETURNING_HOME, which render follows by
	 * switching the stages back and rebuilding the sprite cache.
	 */
	public void returnHome() {
		
		updateGameState(StateAction.RETURNING_HOME_AFTER_VISIT);
		if (visitingNeighbor != null) {
			EventLogger.LIFECYCLE.debug("Returning home after visit at time " + System.currentTimeMillis() + " Returning home from Neighbor: " + visitingNeighbor.networkUserId);
			deviceApp.getCustomLogger().logKeyValuePair("Returning home from Neighbor", "" + visitingNeighbor.networkUserId);
			deviceApp.leaveBreadCrumbs("Returning home from Neighbor" + "" + visitingNeighbor.networkUserId);
		} else {
			EventLogger.LIFECYCLE.debug("Returning home after visit at time " + System.currentTimeMillis() + " Returning home from Neighbor: " + "Null");
			deviceApp.getCustomLogger().logKeyValuePair("Returning home from Neighbor" +" ", "Null");
			deviceApp.leaveBreadCrumbs("Returning home from Neighbor Null");
		}
		ActiveModeHud.remainingNeighborsToVisit = null;
		visitingNeighbor = null;
		if (isGameStageInitialized) {	
			gameStage.pause();
			uiStage.pause();
		}
		
		DisposeHandler.disposeOnSocialVisiting();

		// reset download and cache states
		spriteCacheIds.clear();
		spriteCache.clear();
		
		loadingScreen.currentState = ScreenState.VISITING;

		gState =  GState.RETURNING_HOME;
	}

	/**
	 * True from a switchLocation request until checkPause has carried it out.
	 */
	public boolean isLocationSwitch = false;
	private GameLocation newLocation = GameLocation.DEFAULT;
	public boolean wasLocationSwitched = false;

	/**
	 * Only records the request and pauses; the next render does the switch through checkPause.
	 */
	public void switchLocation(final GameLocation newLocation) {
		this.newLocation = newLocation;				
		isLocationSwitch = true;
		isPaused = true;
	}

	/**
	 * Tears everything down fully, even outside a location switch, resets the stage setup counters
	 * and creates the game again.
	 */
	private void refresh() {
		uiStage.clear();
		gameStage.clear();

		pause();
		dispose();
		disposeOnDestroy();

		isGameStageInitialized = false;
		isUiStageInitialized = false;
		initializationIndex = 0;
		create();
	}

	@Override
	public boolean keyUp(int keycode) {
		boolean result = false;
		switch (keycode) {
		case Input.Keys.CONTROL_LEFT:
			controlKeyIsPressed = false;
			break;

		// Menu toggles the settings popup once the game stage exists.
		case Input.Keys.MENU: {
			if (isGameStageInitialized) {
				if (!PopUpCallOuts.isSettingsActive()) {
					PopUpCallOuts.showSettings();
				} else {
					PopUpCallOuts.stashSettings();
				}
			}
		}
		break;

		default:
		}
		return result;
	}

	@Override
	public boolean keyTyped(char character) {
		// Typed keys are ignored until fully loaded, and the game stage sees a key only when the
		// UI stage did not use it.
		boolean anyTouchEventProcessed = false;
		if (gState != GState.ALL_LOADED) 
			return anyTouchEventProcessed;

		anyTouchEventProcessed = uiStage.keyTyped(character);
		if (!anyTouchEventProcessed) {
			anyTouchEventProcessed = gameStage.keyTyped(character);
		}
		return anyTouchEventProcessed;
	}

	@Override
	public boolean touchMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	@Override
	public void resize(int width, int height) {
	}

	/**
	 * A full dispose, including the skin and the device app; disposeOnLocationSwitch keeps those.
	 */
	public static void disposeOnDestroy() {
		disposeOnFinish(false);
	}

	public static void disposeOnLocationSwitch() {
		disposeOnFinish(true);
	}

	@Override
	public void dispose() {
		if (Config.DEBUG) {
			System.out.println("AndroidLifeCycle: Kiwigame Dipose");
		}
		EventLogger.LIFECYCLE.debug("Dispose at time " + System.currentTimeMillis());
		updateGameState(StateAction.DISPOSE);
		if (atNotificationManager != null) {
			atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.EXIT);
		}	
		
		deviceApp.leaveBreadCrumbs("Dispose called at time: " + System.currentTimeMillis());
		super.dispose();
		// Session pause times are cleared only outside a location switch, so a switch keeps the
		// session going.
		if (!isLocationSwitch) {
			pauseTime = 0;
			sessionPauseTime = 0;
		}

		disposeOnFinish(isLocationSwitch);

	}

	/**
	 * Puts every loading flag back to its start value, leaving gState at FIRST_RENDER for the next
	 * render.
	 */
	private static void resetAllFlags() {
		dataLoaded = false;
		isPaused = false;
		isGameStageInitialized = false;
		isUiStageInitialized = false;
		initializationIndex = 0;
		isNeighborVillage = false;
		isVisitingNeighbor = false;
		isNetworkErrorFreeLoad = true;
		
		gState = GState.FIRST_RENDER;
		previousState = GState.NONE;
		sState = SState.SNONE;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		boolean anyTouchEventProcessed = false;

		// During a connection error or an available update, only the UI stage gets touches,
		// whatever the load state; otherwise touches wait for ALL_LOADED and go to the game stage
		// only when the UI did not use them.
		if (((networkMonitor != null && networkMonitor.isConnectionError()) || gState == GState.UPDATE_AVAILABLE) && (uiStage != null)) {
			anyTouchEventProcessed = uiStage.touchDown(x, y, pointer, button);
		} else {
			if (!gState.equals(GState.ALL_LOADED)) {
				return anyTouchEventProcessed;
			}
			anyTouchEventProcessed = uiStage.touchDown(x, y, pointer, button);
			if (!anyTouchEventProcessed) {
				anyTouchEventProcessed = gameStage.touchDown(x, y, pointer, button);
			}
		}
		return anyTouchEventProcessed;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		boolean anyTouchEventProcessed = false;
		// Follows the same routing as touchDown, so a press and its release reach the same stages.
		if (((networkMonitor != null && networkMonitor.isConnectionError())||gState == GState.UPDATE_AVAILABLE) && (uiStage != null)) {
			anyTouchEventProcessed = uiStage.touchUp(x, y, pointer, button);
		} else {
			if (!gState.equals(GState.ALL_LOADED)) {
				return anyTouchEventProcessed;
			}
			anyTouchEventProcessed = uiStage.touchUp(x, y, pointer, button);
			if (!anyTouchEventProcessed) {
				anyTouchEventProcessed = gameStage.touchUp(x, y, pointer, button);
			}
		}
		return anyTouchEventProcessed;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		boolean anyTouchEventProcessed = false;
		// Drags have no error-popup path and are ignored until fully loaded.
		if (!gState.equals(GState.ALL_LOADED)) 
			return anyTouchEventProcessed;

		anyTouchEventProcessed = uiStage.touchDragged(x, y, pointer);
		if (!anyTouchEventProcessed) {
			anyTouchEventProcessed = gameStage.touchDragged(x, y, pointer);
		}
		return anyTouchEventProcessed;
	}
	
	private void initdb() {
		
		final String userId =  User.getClientSideUserId();
		// Nothing loads while the client user id is still the default id.
		if (!userId.equalsIgnoreCase(User.DEFAULT_USER_ID_STRING)) {
			if (Config.ENABLE_LOCAL_STORE_USER_DATA) { //created copy of userWrapper before diffloading thread is started
				// On a location switch the current user data is reused and dataLoaded is set at
				// once, so render reaches DIFF_LOADED on the next frame.
				if (loadingScreen.isSwitchingLocation()) {
					ServerConfig.UPDATE_MARKET = false;
					User.userDataWrapper = User.userData;  //switching location
					dataLoaded = true;
				} else {
					ServerConfig.UPDATE_MARKET = true;  // normal loading
				}
			}
			serverSyncManager.resume(true);

			// The diff task type follows this order: location switch first, then neighbor visit,
			// then a normal game start.
			if (wasLocationSwitched) {
				DatabaseLoader.getLoader().checkAndFireDiffTask(DiffOperation.LOCATION_SWITCH);
			} else if (isVisitingNeighbor) {
				DatabaseLoader.getLoader().checkAndFireDiffTask(DiffOperation.NEIGHBOR_VISIT);
			} else {
				DatabaseLoader.getLoader().checkAndFireDiffTask(DiffOperation.GAME_START);
			}
		}
	}

	public static void handleUnprocessedTransactions() {

		Log.d("IAP_V3 - KiwiGame", "\n handleUnprocessedTransactions called");
		// Pending purchase setup runs only after a fresh create, making sure the table and its DAO
		// exist.
		if (KiwiGame.isCreatedFirstTime) {
			GenericDbHelper.createTableIfNotExists(PlanPurchaseTransaction.class);
			PlanPurchaseTransaction.initializeWithDao(AssetHelper.getPlanPurchaseTransacionDao());

		}
	}

	public static Timer getTimerObject() {
		return gameGenericTimer;	
	}


	public BaseAppBillingManager getAppBillingManager() {
		return appBillingManager;
	}

	@Override
	public void click(final WidgetId widgetId) {
		// Yes hides the exit popup and exits on a separate thread; Close only hides it.
		switch(widgetId) {
		case YES_BUTTON:
			uiStage.hideExitPopUp();
			startExitThread();
			break;
		case CLOSE_BUTTON:
			uiStage.hideExitPopUp();
			break;
		case HUD_SWITCH_LOCATION_BUTTON:
			deviceApp.switchLocation(GameLocation.DEFAULT);
			break;
		default:
		}
	}


	@Override
	public void focus() {

	}

	@Override
	public void unfocus() {

	}

	public static void startExitThread() {
		new ExitThread().start();		
	}      

	public static void downloadGameAssets(final String subFolderName, final String finalFileName, final String urlTail, final int priority, final int downloadId, final boolean onDemand) {        
		// Only a URL newly added to the pending cache is passed to the device app, so a duplicate
		// request starts no second download.
		if (updatePendingCache(urlTail)) {
			deviceApp.downloadAssets(downloadId, subFolderName, finalFileName, urlTail, priority, onDemand);
		}
	}

	private static Object downloadListLock = new Object();

	private static boolean updatePendingCache(final String urlTail) {
		boolean downloadUrlAdded = false;
		// The lock makes the check-then-add on the pending cache one step for concurrent callers.
		synchronized (downloadListLock) {
			boolean addDownloadUrl = true;
			// a '_last' url is only queued when it or its zip is already pending
			if (urlTail.contains("_last") &&
					!GameAssetManager.GameFileHandleResolver.pendingDownloadCache.contains(urlTail) &&
					!GameAssetManager.GameFileHandleResolver.pendingDownloadCache.contains(urlTail.split("_last")[0].replace("_last","") + ".zip")) {
				addDownloadUrl = false;
			}
			// Example: "pack_last" passes the '_last' check only while "pack_last" or "pack.zip"
			// is pending, and it is added only if it was not already pending.
			if (addDownloadUrl) {
				if (!GameAssetManager.GameFileHandleResolver.pendingDownloadCache.contains(urlTail)) {
					GameAssetManager.GameFileHandleResolver.pendingDownloadCache.add(urlTail);
					downloadUrlAdded = true;
				}
			}
		}
		return downloadUrlAdded;
	}

	public void restartNotificationManager(GameNotificationManager notificationManager, int notificationIcon) {
		// Replaces the notification manager used by pause, resume and dispose.
		atNotificationManager = new AnimalTownNotificationManager(notificationManager, notificationIcon);
	}   

	private static class ExitThread extends Thread {
		public void run() {
			// Waits 100 ms before exiting off the caller's thread; an interrupt is only printed,
			// and the exit still happens.
			try {
				sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			deviceApp.exit();
		}
	}

	/**
	 * Builds the skin from the current language's files on first use; processLanguageSwitch and a
	 * full dispose both force a rebuild.
	 */
	public static CustomSkin getSkin() {              
		if (skin == null) {
			IntlUtils.updateSkinVariables();
			skin = new CustomSkin(Gdx.files.internal(IntlUtils.SKIN_FILE),
					Gdx.files.internal(IntlUtils.SKIN_IMAGE_FILE));
		}
		return skin;
	}

	/**
	 * Each lifecycle action is added to the bounded history and sent to the device app as a
	 * breadcrumb.
	 */
	private static void updateGameState(StateAction action) {
		if (gameStateHistory == null) {
			gameStateHistory = new LinkedList<String>();
		}
		if (gameStateHistory.size() > 10) {
			gameStateHistory.remove();
		}
		gameStateHistory.add(System.currentTimeMillis() + ": " + action.toString());

		deviceApp.leaveBreadCrumbs("Game State History : " + System.currentTimeMillis() +
				": " + action.toString());
	}  

	/**
	 * Only a full dispose releases the custom skin and the device app and resets both locations;
	 * the sprite cache is disposed and nulled in either case.
	 */
	private static void disposeOnFinish(boolean islocationSwitch) {

		if (!islocationSwitch) {
			CustomSkin.disposeOnFinish();
			deviceApp.dispose();

			if (skin != null) {
				skin.dispose();
				skin = null;
			}
		}
		requestId = null;
		if (spriteCache != null) {
			spriteCache.dispose();
		}
		spriteCache = null;
		
		DisposeHandler.disposeOnFinish(islocationSwitch);

		if (!islocationSwitch) {
			Config.CURRENT_LOCATION = GameLocation.DEFAULT;
			Config.PREVIOUS_LOCATION = GameLocation.DEFAULT;
		}
	}

	public void logAppStartEvents() {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			sessionStartTime = Utility.getCurrentEpochTimeOnServer(); 
			// Example: with a threshold of 300, a pause at 1000 and a start at 1200, the
			// 200-second gap keeps the session; a start at 1400 resets the cumulative length and
			// fires a session start.
			if (sessionStartTime - sessionPauseTime > GameParameter.sessionResumeThreshold) {
				sessionLengthCumulative = 0;				
			}

			if ((sessionPauseTime == 0) || ((sessionStartTime - sessionPauseTime) > GameParameter.sessionResumeThreshold)) {
				logSessionStartEvents();
			}

			sessionPauseTime = 0;
			EventManager.logAppStartEvent(User.getUserPreferences(), -1, User.getLevel(DbResource.Resource.XP), (int) sessionStartTime);
			EventManager.logBalanceSheetEvent(User.getLevel(DbResource.Resource.XP) , User.getResourceCount(DbResource.Resource.GOLD),
					User.getResourceCount(DbResource.Resource.SILVER), User.getResourceCount(DbResource.Resource.BINOCULARS),
					User.getResourceCount(DbResource.Resource.CRYSTAL), User.getResourceCount(DbResource.Resource.XP), 0, "");
			if (Config.fromNotification) {
				EventManager.logNotificationEvent(Config.notificationType, Config.notificationSubType,
						Config.notificationTitle, "clicked", Config.notificationId, User.getUserPreferences());
				Config.fromNotification = false;
			}
			if (isCreatedFirstTime) {

				// loadTime turns from a start time into a duration; a duration above
				// MAXIMUM_ACCEPTABLE_LOADING_TIME is reported as IGNORE_LOADING_TIME_LIMIT
				// instead.
				loadTime = Utility.getCurrentEpochTime() - loadTime;

				if (Config.DEBUG) {
					System.out.println("Game Load Time: " + loadTime + " secs");
				}

				Map<String, String> extraParams = new HashMap<String, String>();
				extraParams.put("devpayload", MarketVersion.getDBHitBeforeMVNonNull() + "");
				if (loadTime <= Config.MAXIMUM_ACCEPTABLE_LOADING_TIME) {
					logAppLoadCompleteEvent(User.getUserPreferences(), (int) loadTime,  User.getLevel(DbResource.Resource.XP), (int) sessionStartTime, extraParams);
				} else {
					logAppLoadCompleteEvent(User.getUserPreferences(), Config.IGNORE_LOADING_TIME_LIMIT, User.getLevel(DbResource.Resource.XP), (int) sessionStartTime, extraParams);		  	
				}
			}
			EventManager.reset();
		}
	}

	private void logAppLoadCompleteEvent(UserPreference userPreferences, int loadTime, int level, int startTime, Map<String, String> extraParams) {
		if (ServerConfig.SEND_ACTION_TO_SERVER && !appLoadCompleteFired) {
			deviceApp.sendInstalledAppData();
			EventManager.logAppLoadCompleteEvent(User.getUserPreferences(), loadTime, level, startTime, extraParams);
			// A load that met network errors sends its metrics tagged network_error.
			if (isNetworkErrorFreeLoad) {
				EventManager.logMetricsEvent(-1, new ServerResponseData(), -1, loadTime, -1, -1, -1);
			} else {
				Map<String, String> extras = new HashMap<String, String>();
				extras.put(Config.LOAD_TIME_ERROR_TYPE_TAG, "network_error");
				EventManager.logMetricsEvent(-1, new ServerResponseData(), -1, loadTime, -1, -1, -1, extras);
			}
			appLoadCompleteFired = true;
		}
	}

	private  void logSessionStartEvents() {
		if (!sessionStartFired) {
			final UserPreference prefs = User.getUserPreferences();
			// The "level" preference is filled from the XP level when it is missing or "0".
			if (prefs.getString("level", "0").equalsIgnoreCase("0")) {
				prefs.put("level", "" + User.getLevel(DbResource.Resource.XP));
			}
			EventManager.logSessionStartEvent(prefs, null);
			sessionStartFired = true;
		}
	}

	public static boolean isDataLoaded() {
		return dataLoaded;
	}

	public void onDbUpgrade() {
		loadingScreen.showLoadingDesc();		
	}

	public static void setRunnable(final Runnable run){
		// The class lock guards the lazy list creation, and the synchronized list guards adds
		// against render's removals.
		synchronized (KiwiGame.class) {
			if (runnableQ == null) {
				runnableQ = Collections.synchronizedList(new ArrayList<Runnable>());
			}
			runnableQ.add(run);
		}
	}

	/**
	 * True queues the runnable for the render thread; false hands it to the worker thread.
	 */
	public static void setRunnable(final Runnable run, boolean runInUIThread){
		if (runInUIThread) {
			setRunnable(run);
		} else {
			WorkerThread.getInstance().setRunnable(run);
		}
	}  

	public static boolean shouldPlaySound(){
		return isFocused;
	}

	public static void processLanguageSwitch() {
		skin = null;
	}

	public static void onSecurityError(final IVerifiable verifiable) {
		// Deferred to the render thread because it adds a popup; the cast requires a
		// VerifiableDaoEnabled and throws there otherwise.
		setRunnable(new Runnable() {
			@Override
			public void run() {
				String errorString = "Verification failed " + ((VerifiableDaoEnabled)verifiable).getMD5HashString()+ "\n -----"  + 
						VerifiableDaoEnabled.md5(((VerifiableDaoEnabled)verifiable).getMD5HashString()) + "\n-----"+ String.valueOf(verifiable.getClass());
				EventLogger.DATABASE.debug("Got security error with errorString as " + errorString);
				deviceApp.leaveBreadCrumbs(errorString);
				final DBSecurityBreachPopup popup = new DBSecurityBreachPopup();
				PopupGroup.addPopUp(popup);
			}
		});
	}

	public static void showLimitedEditonCharacterPopup() {
		// The popup check is deferred to the render thread like the security error.
		setRunnable(new Runnable() {
			@Override
			public void run() {
				LimitedTimeEggQuestPopUp.check();
			}
		});
	} 
}
