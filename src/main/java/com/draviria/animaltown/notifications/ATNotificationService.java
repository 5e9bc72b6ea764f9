/*
 * Notification service that keeps the game database helper open for as long as the service lives.
 * It passes the app's user preferences into the inherited start handling. When the next reminder
 * is due, it uses the shared KiwiGame.atNotificationManager, creating one if it is absent, and
 * clears that field afterwards.
 */
package com.draviria.animaltown.notifications;

import android.content.Intent;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationService;
import com.draviria.util.UserPreference;

public class ATNotificationService extends NotificationService {
    @Override 
    public void onCreate() {
        // The helper is acquired before super.onCreate so it is already held when the base service
        // starts; onDestroy releases it under the same class key.
        DbManager.get(GenericDbHelper.DbType.GAME_DB).getHelper(this,ATNotificationService.class);
        super.onCreate();
    }
    
    @Override 
    public void onDestroy() {
        DbManager.get(GenericDbHelper.DbType.GAME_DB).releaseHelper(ATNotificationService.class);
        super.onDestroy();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId, AndroidUserPreference.getInstance(false, getApplicationContext()));
    }
    @Override
    public void scheduleNextGameReminderAlarm(int prevNotificationId, int notificationIcon) {
        try {
            UserPreference pref = null;
            pref = AndroidUserPreference.getInstance(false, getApplicationContext());
            if (KiwiGame.atNotificationManager == null) {
                KiwiGame.atNotificationManager = new AnimalTownNotificationManager(new GameNotificationManager(this, pref), notificationIcon);
            }

            KiwiGame.atNotificationManager.scheduleGameReminderAlarm(prevNotificationId, pref);
        } finally {
            // This runs even if scheduling throws, so the shared manager ends up null whether it
            // was built here or already existed. CategoryStateNotification.notify and cancel then
            // find no manager until it is set again.
            KiwiGame.atNotificationManager = null;
        }
    }
    
    
}
