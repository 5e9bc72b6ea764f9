/*
 * Receives alarm broadcasts and hands each intent to the inherited processIntent, with
 * ATNotificationService as the service to run, the app's user preferences, and whether the game
 * window currently has focus.
 */
package com.draviria.animaltown.notifications;

import android.content.Context;
import android.content.Intent;

import com.draviria.Log.Log;
import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.monsterplanet.AndroidGame;
import com.draviria.notifications.AlarmReceiver;

public class ATAlarmReceiver extends AlarmReceiver {
    private static final String TAG = ATAlarmReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Received notification intent. " + context + "," + intent);
        processIntent(context, intent, ATNotificationService.class, AndroidUserPreference.getInstance(false, context), AndroidGame.isWindowFocused);
    }
}
