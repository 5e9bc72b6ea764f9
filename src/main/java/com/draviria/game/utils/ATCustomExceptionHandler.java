/*
 * Handles both uncaught and caught exceptions by writing diagnostic state to the log, sending an
 * exception event in production and marking the game as closed by crash. Both entry points run
 * logException, which itself calls registerGameClosed. A caught exception therefore also registers
 * a crash close, and an uncaught one registers it twice.
 */
package com.draviria.game.utils;

import com.draviria.Log.Log;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbEventLogger;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.backend.SerialExecutor;
import com.draviria.crashreport.ICustomExceptionHandler;
import com.draviria.events.EventManager;
import com.draviria.util.Constants;

import java.util.List;

public class ATCustomExceptionHandler implements ICustomExceptionHandler {

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        logException(e);
        logExceptionEvent(e, true);
        registerGameClosed();
    }

    @Override
    public void handleException(Throwable e) {
        logException(e);
        logExceptionEvent(e, false);
    }

    public void logException(Throwable e) {
        if (e == null) {
            e = new Exception("Request from developer");
        }

        String TAG = "CRASH-DEBUG";
        Log.e(TAG, "Server Requests History:");
        // The last five server requests are both logged and left as breadcrumbs for the crash
        // report.
        List<String> serialExecutorHistory = SerialExecutor.getExecutor().getExecutedHistory(5);
        for (String val : serialExecutorHistory) {
            Log.e(TAG, val);
            KiwiGame.deviceApp.leaveBreadCrumbs("Serial Execution History" + val);
        }
        Log.e(TAG, "GameStateHistory : " + KiwiGame.gameStateHistory.toString());

        Log.e(TAG, "Database Init History");
        DbEventLogger.get().log();

        // Guarded so that a failure to read the user id does not stop the remaining memory and
        // caller logging.
        try {
            Log.e(TAG, "User id : " + User.getClientSideUserId());
        } catch (Exception e1) {
            Log.e(TAG, "Unable to get User ID");
            KiwiGame.deviceApp.leaveBreadCrumbs("Couldn't find userId");
            e1.printStackTrace();
        }

        AndroidUtils.logMemoryInCritter();
        AndroidUtils.logMemoryStats();
        DbManager.getCallingClassInfo();

        registerGameClosed();

    }

    /**
     * Any exception from the notification manager is ignored so that crash handling can finish.
     */
    public void registerGameClosed() {
        if (KiwiGame.atNotificationManager != null) {
            try {
                KiwiGame.atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.CRASH);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only production builds send the event, tagged with the user's XP level and whether the
     * exception was uncaught.
     */
    private void logExceptionEvent(Throwable e, boolean isUnhandled) {
        if (ServerConfig.isProduction()) {
            EventManager.logExceptionEvent(e, isUnhandled, User.getLevel(DbResource.Resource.XP));
        }
    }

}
