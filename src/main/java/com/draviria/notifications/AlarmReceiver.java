package com.draviria.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.draviria.util.UserPreference;

/**
 * Receives the alarms GameNotificationManager sets and hands them to the game's notification
 * service, which shows them. While the game's window has focus the player is in the game, so the
 * alarm is dropped.
 */
public abstract class AlarmReceiver extends BroadcastReceiver {
	private static final String TAG = "AlarmReceiver";

	public void processIntent(Context context, Intent intent, Class<?> serviceClass, UserPreference preferences, boolean isWindowFocused) {
		if (intent == null) {
			return;
		}
		if (isWindowFocused) {
			Log.d(TAG, "Game in foreground, alarm " + intent.getIntExtra(GameNotificationManager.EXTRA_ID, -1) + " dropped");
			return;
		}
		Intent serviceIntent = new Intent(context, serviceClass);
		serviceIntent.putExtras(intent);
		context.startService(serviceIntent);
	}
}
