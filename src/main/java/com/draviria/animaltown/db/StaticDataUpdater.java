/*
 * Runs in the background to fetch the latest static market data from the server and apply it to
 * the static database. Each intent names a diff operation; onHandleIntent first makes sure the
 * static database file exists, building it and copying the game database over it if needed. It
 * then holds the static and user-table helpers, fetches a UserDataWrapper with limited retries,
 * and hands the result to checkAndDoDBUpdate. That method compares server and local market
 * versions, runs doDBUpdate as one transaction when needed, and sets the flags that ask for a
 * database copy on the next session.
 */
package com.draviria.animaltown.db;

import android.app.IntentService;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.j256.ormlite.misc.TransactionManager;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.StaticDBTransactionCallable;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.crashreport.LogEventType;
import com.draviria.monsterplanet.AndroidGame;

import java.io.IOException;
import java.sql.SQLException;

public class StaticDataUpdater extends IntentService {
	
	/**
	 * The intent extra under this key must be the exact name of a DatabaseLoader.DiffOperation
	 * constant.
	 */
	public static String DIFF_OP_KEY = "DIFF_OP";
	/**
	 * Null before each fetch loop and after doDBUpdate, so the finally block in the loop can tell
	 * a failed attempt (still null) from a successful one.
	 */
	private UserDataWrapper userDataWrapper;
	
	/**
	 * This counter is static and is reset at the start of each fetch loop, so every intent gets the
	 * two retries. Once they are used up, the next failed fetch blocks at once.
	 */
	static int retryCount = 0;
	/**
	 * With the reset to zero, a fetch runs at most three times: failures one and two raise the
	 * count to 1 and 2, and the third failure blocks on a server error.
	 */
	static final int MAX_RETRY_COUNT = 2;

	public StaticDataUpdater() {
		super("StaticDataUpdater");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		boolean tryAgain = true, exit = false;
		
		String diffOpValue = intent.getStringExtra(DIFF_OP_KEY);
		// Enum.valueOf throws if the extra is missing or is not a constant name, so such an intent
		// stops before any database work.
		final DatabaseLoader.DiffOperation diffOp = DatabaseLoader.DiffOperation.valueOf(diffOpValue);
		
		// Only the static database file named for version 4 is checked; when it is absent the
		// service rebuilds it before fetching.
		boolean serviceDbExist = DbManager.checkDataBase(getApplicationContext(), DbManager.get(GenericDbHelper.DbType.STATIC_DB).getDbVersionFileName(4));
		if(!serviceDbExist){

			DbManager staticDbManager = DbManager.get(GenericDbHelper.DbType.STATIC_DB);
			// A fresh static database is built through GameDbHelper, then the game database file
			// is copied over the service database path.
			staticDbManager.createNewDB((AndroidGame)KiwiGame.deviceApp.getContextObject(), GameDbHelper.class);
			
			String gameDbPath = getApplication().getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME).getAbsolutePath();
			String serviceDbPath = getApplication().getDatabasePath(ServiceDbHelper.NEW_GAME_DATABASE_NAME).getAbsolutePath();
			
			boolean copyResp = Utility.copyDataBaseAbsoluteToAbsolute(gameDbPath, serviceDbPath);
			if(copyResp){
				EventLogger.DIFF_REQUESTS.info("STATIC DATA UPDATER :- Db Copy done from "+gameDbPath+" to "+serviceDbPath);
			} else {
				// On a failed copy the half-made database is deleted, the no-space dialog is
				// suppressed and nothing is fetched.
				staticDbManager.deleteCurrentVersionDB((AndroidGame) KiwiGame.deviceApp.getContextObject());
				((AndroidGame) KiwiGame.deviceApp.getContextObject()).suppressNoSpaceErrorDialog();
				return;
			}
			
		}
		// Both helpers are held under this class as key, and the outer finally releases them even
		// if getDiffUrl or the loop throws.
		DbManager.get(GenericDbHelper.DbType.STATIC_DB).getHelper(getApplicationContext(), StaticDataUpdater.class);
		DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).getHelper(getApplicationContext(), StaticDataUpdater.class);
		try {
        String url = DatabaseLoader.getDiffUrl(diffOp);

        EventLogger.DIFF_REQUESTS.debug("Static Diff Intent Received and URL is "+url);
        
		retryCount = 0;
		userDataWrapper = null;
		while(tryAgain && !exit) {
			try {
			    // The response is parsed straight into a UserDataWrapper; the three caught
			    // exceptions are only logged, leaving userDataWrapper null so the finally block
			    // counts a retry.
			    userDataWrapper = (UserDataWrapper)com.draviria.backend.Utility.readFromUrlStream(url, null, UserDataWrapper.class);
			    tryAgain = false;
			} catch (ArrayIndexOutOfBoundsException aiex) {
                Gdx.app.log(StaticDataUpdater.class.getSimpleName(), "Unable to update market", aiex);
            } catch(NullPointerException npEx) {
                Gdx.app.log(StaticDataUpdater.class.getSimpleName(), "Unable to update market", npEx);
            } catch (IOException ioex) {
                Gdx.app.log(StaticDataUpdater.class.getSimpleName(), "Unable to update market", ioex);
            } finally {
                // A null result either uses one retry or, once the count reaches 2, blocks the
                // network monitor and sets exit so the loop stops.
                if(userDataWrapper == null) {
                    if(retryCount < MAX_RETRY_COUNT) {
                    	retryCount++;
                    } else {
                        KiwiGame.networkMonitor.blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
                        exit = true;
                    }
                    tryAgain = true;
                } else {
                    // Because && binds before ||, the timestamp is stored for GAME_START or
                    // LOCATION_SWITCH only while the diff service is disabled, but for STATIC_ONLY
                    // always.
                    if((diffOp.equals(DatabaseLoader.DiffOperation.GAME_START) || diffOp.equals(DatabaseLoader.DiffOperation.LOCATION_SWITCH)) && DatabaseLoader.getLoader().isDiffServiceDisabled() || diffOp.equals(DatabaseLoader.DiffOperation.STATIC_ONLY)) {
                        User.setPreference("user_market_timestamp", String.valueOf(com.draviria.animaltown.util.Utility.getCurrentEpochTimeOnServer()));
                    }
                    // The database work runs inside finally, after tryAgain was set to false, so
                    // the loop ends once it returns.
                    checkAndDoDBUpdate();
                }
			}
		}
       
		} finally {
		DbManager.get(GenericDbHelper.DbType.STATIC_DB).releaseHelper(StaticDataUpdater.class);
        DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).releaseHelper(StaticDataUpdater.class);
		}
	}
	
	private void checkAndDoDBUpdate(){
		
		// The local version is saved as LAST_USER_MARKET_VERSION before any update, so it records
		// the version the update started from.
		long currentVersion = MarketVersion.getMarketVersion(GenericDbHelper.DbType.STATIC_DB);
		IUserPrefs.LAST_USER_MARKET_VERSION.setPrefsValue("", "" + currentVersion);
		EventLogger.DIFF_REQUESTS.info("OLD USER MARKET VERSION stored as :- " + currentVersion);
		
		// An equal version is applied again only while MIN_APP_DIFF_UPDATED is true; a local
		// version above the server's, or equal with the flag false, changes nothing.
		if (currentVersion == userDataWrapper.version
				&& (IUserPrefs.MIN_APP_DIFF_UPDATED.getPrefsValue("", false))) {

			doDBUpdate();
			
			if(KiwiGame.copyGameDbWithServiceDbOnNextSession){
				IUserPrefs.MIN_APP_DIFF_UPDATED.setPrefsValue("", true);
				EventLogger.DIFF_REQUESTS.info("MIN_APP_DIFF_UPDATED Prefences Flag set to TRUE");
			}
			
		}else if (currentVersion < userDataWrapper.version) {

			// Example: local 5, server 7 takes this branch, clears MIN_APP_DIFF_UPDATED, updates,
			// then sets copyGameDbWithServiceDbOnNextSession.
			IUserPrefs.MIN_APP_DIFF_UPDATED.setPrefsValue("", false);

			doDBUpdate();

			long newVersion = MarketVersion.getMarketVersion(GenericDbHelper.DbType.STATIC_DB);
			EventLogger.DIFF_REQUESTS.info("STATIC DB updated with Version : "+newVersion);

			// TO Set the flag for copying
			KiwiGame.copyGameDbWithServiceDbOnNextSession = true;
		}
		
		// The copy flag lives on KiwiGame, so a value set by an earlier intent also sets this
		// preference here.
		if(KiwiGame.copyGameDbWithServiceDbOnNextSession){
			IUserPrefs.IS_STATIC_DB_COPY_SET.setPrefsValue("", "true");
			EventLogger.DIFF_REQUESTS.info("STATIC DB needs to be copied");
		}
		
		
	}
	
	private void doDBUpdate() {
		try {
			// Making update as One transaction.
			KiwiGame.deviceApp.getTempHelper(GenericDbHelper.DbType.STATIC_DB, StaticDataUpdater.class);
			// All rows from StaticDBTransactionCallable are written in one ORMLite transaction, so
			// a SQLException rolls back the whole diff.
			TransactionManager.callInTransaction(AssetHelper.getConnectionSource(GenericDbHelper.DbType.STATIC_DB), new StaticDBTransactionCallable(userDataWrapper));
		} catch (SQLException e) {
			e.printStackTrace();
			KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("STATIC_DB Update Transaction Failed"), LogEventType.DATABASE_STATE_ERROR);
			KiwiGame.deviceApp.logHandledExceptions(new Exception("STATIC_DB Update Transaction Failed"));
		} finally {
			// The payload is cleared and the temporary helper released whether or not the
			// transaction succeeded.
			userDataWrapper = null;
			KiwiGame.deviceApp.releaseTempHelper(GenericDbHelper.DbType.STATIC_DB, StaticDataUpdater.class);
		}
	}
}
