/*
 * Sets game notifications as AlarmManager alarms whose PendingIntents target the receiver class
 * named in the preferences, so setGameClasses must run before anything can be scheduled. The
 * throttled scheduleEvent moves the fire time into the notification hours, checks the per-type
 * counts against the upcoming fire times, and then delegates to the low-level scheduleEvent, which
 * records the alarm id. The scheduled ids, the per-type fire times and the per-type counts are
 * kept in UserPreference as comma separated strings. This lets cancelEvent and
 * cancelAllNotifications find and reset them after a restart.
 */
package com.draviria.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.draviria.animaltown.Config;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Schedules the game's local notifications as alarms (AlarmManager) that fire the game's alarm
 * receiver, and cancels them. Game notifications are kept to the player's notification hours and
 * throttled: none shorter than their minimum delay, at most throttlingVolume of a type within
 * throttlingVelocity seconds, and at most maxCount of a type until the game is opened again.
 */
public class GameNotificationManager {
	private static final String TAG = "GameNotificationManager";
	/**
	 * Intent extra keys that the receiver and the service read back from a fired alarm.
	 */
	public static final String EXTRA_ID = "ID";
	public static final String EXTRA_ICON = "notificationIcon";
	public static final String EXTRA_TYPE = "notificationType";
	public static final String EXTRA_TITLE = "notificationTitle";
	public static final String EXTRA_STRING = "notificationString";
	public static final String EXTRA_SUB_TYPE = "notificationSubType";
	public static final String EXTRA_PAYLOAD = "notificationPayload";
	public static final String EXTRA_SESSION_LENGTH = "sessionLength";
	public static final String EXTRA_SESSION_START = "sessionStartTime";
	public static final String EXTRA_CLOSE_MODE = "closeMode";
	public static final String EXTRA_PARAM_PREFIX = "param_";
	public static final String PREF_RECEIVER_CLASS = "game_receiver_class_name";
	public static final String PREF_ACTIVITY_CLASS = "game_activity_class_name";
	/**
	 * Preference keys. PREF_TIMES and PREF_COUNT are suffixed with the notification type's name.
	 */
	private static final String PREF_SCHEDULED_IDS = "scheduled_notification_ids";
	private static final String PREF_TIMES = "notification_times_";
	private static final String PREF_COUNT = "notification_count_";
	private static final String PREF_CLOSING_TIME = "game_closing_time";
	/**
	 * A fixed id, so each new session-length alarm replaces the one set before it.
	 */
	public static final int SESSION_LENGTH_NOTIFICATION_ID = 999999;

	private final Context context;
	private final UserPreference preferences;

	public GameNotificationManager(Context context, UserPreference preferences) {
		this.context = context;
		this.preferences = preferences;
	}

	/**
	 * Records which activity a notification opens and which receiver gets the alarms.
	 */
	public static void setGameClasses(UserPreference preferences, String activityClassName, String receiverClassName) {
		preferences.put(PREF_ACTIVITY_CLASS, activityClassName);
		preferences.put(PREF_RECEIVER_CLASS, receiverClassName);
	}

	/**
	 * Sets an alarm that sends receiverClass an intent with the given extras (name, value pairs)
	 * after delaySeconds. A later event with the same id replaces it.
	 */
	public void scheduleEvent(Class<?> receiverClass, int id, int delaySeconds, int notificationIcon, String[] extras) {
		Intent intent = new Intent(context, receiverClass);
		// The extras are read in name, value pairs. An odd trailing name is ignored.
		for (int i = 0; i + 1 < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		intent.putExtra(EXTRA_ID, id);
		intent.putExtra(EXTRA_ICON, notificationIcon);
		// The request code is the id. Intents to the same receiver match whatever their extras, so
		// the same id gives the same PendingIntent. FLAG_UPDATE_CURRENT then replaces its extras,
		// and set moves the alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// The 1000L keeps the multiplication in long. In int, a delay above about 2,147,483
		// seconds would overflow.
		getAlarmManager().set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000L, pendingIntent);
		// The id is recorded so that cancelAllNotifications can find the alarm later.
		rememberId(id);
		Log.d(TAG, "Scheduled notification " + id + " in " + delaySeconds + " s");
	}

	public void scheduleEvent(int id, NotificationType type, String title, String text, String subType, String payload, int delay,
			int minTime, int throttlingVelocity, int throttlingVolume, int notificationIcon, int maxCount) {
		// A delay shorter than the minimum drops the notification rather than postponing it.
		if (delay < minTime) {
			Log.d(TAG, type + " notification " + id + " not scheduled: delay " + delay + " below " + minTime);
			return;
		}
		long now = System.currentTimeMillis() / 1000;
		// Throttling is checked against the time the alarm will really fire, after it has been
		// moved into the notification hours.
		long fireTime = moveIntoNotificationHours(now + delay);
		// Only fire times still in the future are counted, so past notifications free their slots.
		List<Long> times = readTimes(type, now);
		int inWindow = 0;
		for (long time : times) {
			// Example: with a velocity of 3600 and a volume of 2, earlier times at fireTime-1000
			// and fireTime+2000 both fall in the window. inWindow is then 2 and the notification
			// is throttled.
			if (Math.abs(time - fireTime) < throttlingVelocity) {
				inWindow++;
			}
		}
		// The count only grows here and goes back to 0 in cancelAllNotifications.
		int count = readInt(PREF_COUNT + type.getName());
		if (inWindow >= throttlingVolume || count >= maxCount) {
			Log.d(TAG, type + " notification " + id + " throttled");
			return;
		}
		// The receiver is looked up before anything is stored, so nothing is counted when no alarm
		// can be set.
		Class<?> receiverClass = getReceiverClass();
		if (receiverClass == null) {
			return;
		}
		times.add(fireTime);
		writeTimes(type, times);
		preferences.put(PREF_COUNT + type.getName(), "" + (count + 1));
		// The delay passed on is measured to the moved fire time, so it can be longer than the
		// delay requested.
		scheduleEvent(receiverClass, id, (int) (fireTime - now), notificationIcon, new String[] {
				EXTRA_TYPE, type.getName(),
				EXTRA_TITLE, title,
				EXTRA_STRING, text,
				EXTRA_SUB_TYPE, subType,
				EXTRA_PAYLOAD, payload });
	}

	/**
	 * Sets the alarm that closes the session: if the game is not opened again within delay seconds
	 * (opening it cancels all alarms), the session's length is reported when it fires.
	 */
	public void scheduleSessionLengthEvent(int sessionLength, Constants.GAME_CLOSE_MODE closeMode, int sessionStartTime, int delay,
			int notificationIcon, int maxCount, Map<String, String> extraParams) {
		// The session-length alarm skips both the notification hours and the throttling.
		Class<?> receiverClass = getReceiverClass();
		if (receiverClass == null) {
			return;
		}
		List<String> extras = new ArrayList<String>();
		extras.add(EXTRA_TYPE);
		extras.add(NotificationType.SESSION_LENGTH.getName());
		extras.add(EXTRA_SESSION_LENGTH);
		extras.add("" + sessionLength);
		extras.add(EXTRA_SESSION_START);
		extras.add("" + sessionStartTime);
		extras.add(EXTRA_CLOSE_MODE);
		extras.add(closeMode.toString());
		if (extraParams != null) {
			for (Map.Entry<String, String> param : extraParams.entrySet()) {
				// The caller's parameters are prefixed so they cannot collide with the fixed extra
				// names.
				extras.add(EXTRA_PARAM_PREFIX + param.getKey());
				extras.add(param.getValue());
			}
		}
		scheduleEvent(receiverClass, SESSION_LENGTH_NOTIFICATION_ID, delay, notificationIcon, extras.toArray(new String[extras.size()]));
	}

	public void setGameClosingTime(long closingTimeSeconds) {
		// The closing time is stored as a string of seconds.
		preferences.put(PREF_CLOSING_TIME, "" + closingTimeSeconds);
	}

	public void cancelEvent(int id) {
		Class<?> receiverClass = getReceiverClass();
		if (receiverClass != null) {
			// A bare intent to the receiver matches the scheduled one, because extras play no part
			// in the match. FLAG_NO_CREATE returns null when no such alarm exists, so nothing is
			// created just to be cancelled.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, new Intent(context, receiverClass),
					PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
			if (pendingIntent != null) {
				getAlarmManager().cancel(pendingIntent);
				pendingIntent.cancel();
			}
		}
		// A notification already posted under the same id is removed even when no alarm was found.
		getNotificationManager().cancel(id);
		List<String> ids = readIds();
		if (ids.remove("" + id)) {
			writeIds(ids);
		}
	}

	/**
	 * Cancels every alarm set and every notification shown, and starts the counts afresh: the
	 * player is back in the game.
	 */
	public void cancelAllNotifications() {
		for (String id : readIds()) {
			try {
				// Entries that do not parse as numbers are skipped. cancelEvent rewrites the id
				// list on each call.
				cancelEvent(Integer.parseInt(id));
			} catch (NumberFormatException e) {
			}
		}
		// The list is cleared outright afterwards, which also drops any entries that were skipped.
		writeIds(new ArrayList<String>());
		getNotificationManager().cancelAll();
		for (NotificationType type : NotificationType.values()) {
			// The counts and the fire times are cleared for every type, so throttling starts
			// afresh.
			preferences.put(PREF_COUNT + type.getName(), "0");
			preferences.put(PREF_TIMES + type.getName(), "");
		}
	}

	/**
	 * A time outside the player's notification hours moves to the start of the next window.
	 */
	private long moveIntoNotificationHours(long timeSeconds) {
		// The hours come from the preferences. The defaults 0 and 24 cover the whole day.
		int start = readInt(Config.NOTIFICATION_WINDOW_START, 0);
		int close = readInt(Config.NOTIFICATION_WINDOW_CLOSE, 24);
		// When start is not before close, the window is not applied and the time passes unchanged.
		if (start >= close) {
			return timeSeconds;
		}
		// Hours are taken in the device's default time zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeSeconds * 1000);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		if (hour >= start && hour < close) {
			return timeSeconds;
		}
		// Example, with a 9 to 21 window: a time at 23:30 is moved to 9:00 the next day, and a
		// time at 6:00 is moved to 9:00 the same day. The milliseconds are already 0, because the
		// time came from whole seconds.
		if (hour >= close) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		calendar.set(Calendar.HOUR_OF_DAY, start);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		return calendar.getTimeInMillis() / 1000;
	}

	private Class<?> getReceiverClass() {
		// The class name is read on every call. If it is missing or names no loadable class, the
		// result is null and callers skip the alarm.
		String name = preferences.getString(PREF_RECEIVER_CLASS, null);
		try {
			return name != null ? Class.forName(name) : null;
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "No receiver class " + name, e);
			return null;
		}
	}

	private List<Long> readTimes(NotificationType type, long now) {
		List<Long> times = new ArrayList<Long>();
		for (String value : split(preferences.getString(PREF_TIMES + type.getName(), ""))) {
			try {
				long time = Long.parseLong(value);
				// Unparsable entries and times not after now are dropped. They are gone from the
				// preference once writeTimes runs.
				if (time > now) {
					times.add(time);
				}
			} catch (NumberFormatException e) {
			}
		}
		return times;
	}

	private void writeTimes(NotificationType type, List<Long> times) {
		StringBuilder sb = new StringBuilder();
		for (Long time : times) {
			sb.append(sb.length() > 0 ? "," : "").append(time);
		}
		preferences.put(PREF_TIMES + type.getName(), sb.toString());
	}

	private void rememberId(int id) {
		List<String> ids = readIds();
		// An id is kept only once, however often it is scheduled.
		if (!ids.contains("" + id)) {
			ids.add("" + id);
			writeIds(ids);
		}
	}

	private List<String> readIds() {
		return split(preferences.getString(PREF_SCHEDULED_IDS, ""));
	}

	private void writeIds(List<String> ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids) {
			sb.append(sb.length() > 0 ? "," : "").append(id);
		}
		preferences.put(PREF_SCHEDULED_IDS, sb.toString());
	}

	private static List<String> split(String value) {
		List<String> parts = new ArrayList<String>();
		if (value != null) {
			// Blank entries and surrounding spaces are dropped, so "" and null both give an empty
			// list.
			for (String part : value.split(",")) {
				if (part.trim().length() > 0) {
					parts.add(part.trim());
				}
			}
		}
		return parts;
	}

	private int readInt(String key) {
		return readInt(key, 0);
	}

	private int readInt(String key, int defaultValue) {
		try {
			// A missing, blank or non-numeric value gives the default.
			return Integer.parseInt(preferences.getString(key, "" + defaultValue).trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	private AlarmManager getAlarmManager() {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
