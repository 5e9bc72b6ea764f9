/*
 * Turns a fired alarm intent into either a shown notification or a logged session-length event.
 * onStartCommand reads the type, id and icon extras, then sends session-length alarms to
 * reportSessionLength and every other alarm to showNotification. After a game reminder is shown,
 * the subclass's scheduleNextGameReminderAlarm gets the same id and icon. showNotification builds
 * its tap target through getLaunchIntent, copies the alarm's extras onto it and logs a "shown"
 * event. The service stops for its startId after every start, whether handling succeeded or threw.
 */
package com.draviria.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.draviria.events.EventManager;
import com.draviria.util.UserPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the notification a fired alarm stands for; tapping it opens the game with the
 * notification's extras and FROM_NOTIFICATION set. After a game reminder the next one is
 * scheduled. A session-length alarm is reported, not shown.
 */
public abstract class NotificationService extends Service {
	private static final String TAG = "NotificationService";

	/**
	 * Called only after a GAME_REMINDER notification has been shown, with that notification's id
	 * and icon.
	 */
	public abstract void scheduleNextGameReminderAlarm(int prevNotificationId, int notificationIcon);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId, UserPreference preferences) {
		try {
			if (intent != null) {
				// fromName gives null for a missing or unknown type, so such an alarm takes the
				// else branch and is shown as a plain notification with no reminder scheduled.
				NotificationType type = NotificationType.fromName(intent.getStringExtra(GameNotificationManager.EXTRA_TYPE));
				int id = intent.getIntExtra(GameNotificationManager.EXTRA_ID, -1);
				// Falls back to the application's own icon when the alarm carries none.
				int icon = intent.getIntExtra(GameNotificationManager.EXTRA_ICON, getApplicationInfo().icon);
				if (type == NotificationType.SESSION_LENGTH) {
					reportSessionLength(intent, preferences);
				} else {
					showNotification(intent, id, icon, preferences);
					if (type == NotificationType.GAME_REMINDER) {
						scheduleNextGameReminderAlarm(id, icon);
					}
				}
			}
		} catch (Exception e) {
			// Every exception is logged and swallowed here, so the finally block below still stops
			// the service.
			Log.e(TAG, "Could not handle notification " + intent, e);
		} finally {
			// stopSelf(startId) only stops the service if no newer start has arrived, so an alarm
			// that came in meanwhile is not cut short.
			stopSelf(startId);
		}
		// START_NOT_STICKY: if the process is killed, the service is not restarted to handle this
		// alarm again.
		return START_NOT_STICKY;
	}

	private void showNotification(Intent alarm, int id, int icon, UserPreference preferences) {
		String title = alarm.getStringExtra(GameNotificationManager.EXTRA_TITLE);
		String text = alarm.getStringExtra(GameNotificationManager.EXTRA_STRING);
		String type = alarm.getStringExtra(GameNotificationManager.EXTRA_TYPE);
		String subType = alarm.getStringExtra(GameNotificationManager.EXTRA_SUB_TYPE);

		Intent launch = getLaunchIntent(preferences);
		// The opened activity gets FROM_NOTIFICATION plus the same type, id, title, text and
		// sub-type the alarm carried, so it can tell which notification was tapped.
		launch.putExtra("FROM_NOTIFICATION", true);
		launch.putExtra(GameNotificationManager.EXTRA_TYPE, type);
		launch.putExtra(GameNotificationManager.EXTRA_ID, id);
		launch.putExtra(GameNotificationManager.EXTRA_TITLE, title);
		launch.putExtra(GameNotificationManager.EXTRA_STRING, text);
		launch.putExtra(GameNotificationManager.EXTRA_SUB_TYPE, subType);
		launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The notification id is also the PendingIntent request code, so each id has its own
		// PendingIntent, and FLAG_UPDATE_CURRENT replaces the extras of an earlier one that has
		// the same id.
		PendingIntent contentIntent = PendingIntent.getActivity(this, id, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification notification = new Notification.Builder(this)
				.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(text)
				.setAutoCancel(true)
				.setContentIntent(contentIntent)
				.build();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
		// Logged only after notify returns; a failure above skips the event.
		EventManager.logNotificationEvent(type, subType, title, "shown", id, preferences);
	}

	private Intent getLaunchIntent(UserPreference preferences) {
		// A stored activity class name wins. Otherwise the package's launcher intent is used, and
		// failing that a bare ACTION_MAIN intent with no target.
		String activityClass = preferences.getString(GameNotificationManager.PREF_ACTIVITY_CLASS, null);
		if (activityClass != null) {
			Intent intent = new Intent();
			intent.setClassName(getApplicationContext(), activityClass);
			return intent;
		}
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		return intent != null ? intent : new Intent(Intent.ACTION_MAIN);
	}

	private void reportSessionLength(Intent alarm, UserPreference preferences) {
		Map<String, String> params = new HashMap<String, String>();
		// getExtras() is non-null here, because this branch is only reached when the type extra
		// was read from this intent.
		for (String key : alarm.getExtras().keySet()) {
			if (key.startsWith(GameNotificationManager.EXTRA_PARAM_PREFIX)) {
				// The prefix is stripped from the key. For example, the prefix followed by
				// "level_xp" becomes the "level_xp" param that is read below.
				params.put(key.substring(GameNotificationManager.EXTRA_PARAM_PREFIX.length()), alarm.getStringExtra(key));
			}
		}
		// A missing or non-numeric length is reported as 0.
		int sessionLength = parseInt(alarm.getStringExtra(GameNotificationManager.EXTRA_SESSION_LENGTH));
		int level = parseInt(params.get("level_xp"));
		String closeMode = alarm.getStringExtra(GameNotificationManager.EXTRA_CLOSE_MODE);
		// A missing close mode is sent as an empty string. Any other close mode is lower-cased.
		EventManager.logSessionPrimitiveLengthEvent(preferences, sessionLength, level, closeMode == null ? "" : closeMode.toLowerCase(), params);
	}

	/**
	 * Returns 0 for null or malformed text, since Integer.parseInt throws for both. For example,
	 * "42" gives 42 and "12a" gives 0.
	 */
	private static int parseInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return 0;
		}
	}
}
