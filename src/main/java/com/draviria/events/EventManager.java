/*
 * Every public log method builds an ordered map of values with values(), may add device fields
 * from UserPreference or campaign fields from UserDetail, and hands it to logEvent. logEvent
 * stamps the event with the session id, the next sequence number and the time, queues it, and
 * calls flush. flush sends everything queued as one JSON array on a single background thread. The
 * queue, session id and sequence are shared static state, guarded by the class lock that reset,
 * logEvent and flush all take.
 */
package com.draviria.events;

import com.draviria.util.ServerResponseData;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The game's analytics events. Each event is a name with its values, numbered within an event
 * session; events are sent in order, in the background, to the events server that
 * Utilities.initializeKiwiLibrary names, and wait until it is named.
 */
public class EventManager {

	/**
	 * Events built while no events server URL is known wait here. Only logEvent calls flush, so
	 * they are sent together with the next event logged once the URL is set.
	 */
	private static final List<JSONObject> pendingEvents = new ArrayList<JSONObject>();
	/**
	 * A single worker thread runs the posts one at a time, in the order they were submitted, so
	 * batches reach the server in sequence order.
	 */
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();
	/**
	 * A new random session id is drawn when the class loads, and again on each reset.
	 */
	private static String sessionId = UUID.randomUUID().toString();
	private static int sequence = 0;

	/**
	 * Starts a new event session.
	 */
	public static synchronized void reset() {
		// After a reset, the next event gets seq 1 under the new session id.
		sessionId = UUID.randomUUID().toString();
		sequence = 0;
	}

	/**
	 * Takes alternating keys and values, e.g. ("level", 5, "gold", 20) gives {level=5, gold=20}.
	 * An odd trailing key with no value is dropped, a repeated key keeps its last value, and a key
	 * that is not a String throws ClassCastException. LinkedHashMap keeps the order in which the
	 * keys were given.
	 */
	private static Map<String, Object> values(Object... keysAndValues) {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			values.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return values;
	}

	/**
	 * A null preferences adds no device fields.
	 */
	private static void addDevice(Map<String, Object> values, UserPreference preferences) {
		if (preferences != null) {
			values.put("device_id", preferences.getDeviceId());
			values.put("app_version", preferences.getAppVersion());
			values.put("device_model", preferences.getDeviceModel());
			values.put("sdk_version", preferences.getSdkVersion());
		}
	}

	/**
	 * A null userDetail adds no campaign or country fields.
	 */
	private static void addUserDetail(Map<String, Object> values, UserDetail userDetail) {
		if (userDetail != null) {
			values.put("utm_source", userDetail.utmSource);
			values.put("utm_campaign", userDetail.utmCampaign);
			values.put("utm_medium", userDetail.utmMedium);
			values.put("utm_content", userDetail.utmContent);
			values.put("country", userDetail.country);
		}
	}

	private static synchronized void logEvent(String name, Map<String, Object> values, Map<String, String> extraParams) {
		// Extra parameters are merged last, so one with the same key as a built value, e.g.
		// "level", replaces it.
		if (extraParams != null) {
			values.putAll(extraParams);
		}
		JSONObject event = new JSONObject();
		try {
			event.put("event", name);
			event.put("session_id", sessionId);
			// The counter is incremented before use, so seq runs 1, 2, 3 within a session.
			event.put("seq", ++sequence);
			// The time is recorded in whole seconds since the epoch.
			event.put("time", System.currentTimeMillis() / 1000);
			// The values are written after the fixed fields, so a value named "event",
			// "session_id", "seq" or "time" overwrites that field.
			for (Map.Entry<String, Object> value : values.entrySet()) {
				// org.json drops a key that is put with a Java null, so JSONObject.NULL is used to
				// keep the key in the event as an explicit null.
				event.put(value.getKey(), value.getValue() == null ? JSONObject.NULL : value.getValue());
			}
		} catch (Exception e) {
			// A failure while building the event is rethrown unchecked, and nothing is queued.
			throw new RuntimeException(e);
		}
		pendingEvents.add(event);
		flush();
	}

	private static synchronized void flush() {
		final String url = Utilities.getEventsServerUrl();
		if (url == null || pendingEvents.isEmpty()) {
			return;
		}
		// The body is taken from the queue and the queue is emptied while the lock is held, so
		// each event is sent in exactly one batch.
		final String body = new JSONArray(pendingEvents).toString();
		pendingEvents.clear();
		sender.execute(new Runnable() {
			public void run() {
				// The user id is appended to the server URL with no separator added here. It is
				// read when the post runs, not when the event was logged.
				Utilities.post(url + "user_id=" + Utilities.getUserId(), body);
			}
		});
	}

	public static void logAppStartEvent(UserPreference preferences, int loadTime, int level, int sessionStartTime) {
		Map<String, Object> values = values("load_time", loadTime, "level", level, "session_start", sessionStartTime);
		addDevice(values, preferences);
		logEvent("app_start", values, null);
	}

	public static void logAppLoadCompleteEvent(UserPreference preferences, int loadTime, int level, int sessionStartTime, Map<String, String> extraParams) {
		Map<String, Object> values = values("load_time", loadTime, "level", level, "session_start", sessionStartTime);
		addDevice(values, preferences);
		logEvent("app_load_complete", values, extraParams);
	}

	public static void logSessionStartEvent(UserPreference preferences, Map<String, String> extraParams) {
		// The level is read from the preferences as a string, defaulting to "0". preferences must
		// therefore not be null here, although addDevice would accept null.
		Map<String, Object> values = values("level", preferences.getString("level", "0"));
		addDevice(values, preferences);
		logEvent("session_start", values, extraParams);
	}

	public static void logSessionPrimitiveLengthEvent(UserPreference preferences, int sessionLength, int level, String closeMode, Map<String, String> extraParams) {
		Map<String, Object> values = values("session_length", sessionLength, "level", level, "close_mode", closeMode);
		addDevice(values, preferences);
		logEvent("session_length", values, extraParams);
	}

	public static void logLocationStartEvent(UserPreference preferences, int loadTime, int level, int sessionStartTime, String location, String previousLocation) {
		Map<String, Object> values = values("load_time", loadTime, "level", level, "session_start", sessionStartTime,
				"location", location, "previous_location", previousLocation);
		addDevice(values, preferences);
		logEvent("location_start", values, null);
	}

	/**
	 * Timings of the loading; -1 marks a value not measured.
	 */
	public static void logMetricsEvent(int requestCount, ServerResponseData responseData, int diffTime, long loadTime, int dbTime, int firstRenderTime, int assetTime) {
		logMetricsEvent(requestCount, responseData, diffTime, loadTime, dbTime, firstRenderTime, assetTime, null);
	}

	public static void logMetricsEvent(int requestCount, ServerResponseData responseData, int diffTime, long loadTime, int dbTime, int firstRenderTime, int assetTime, Map<String, String> extraParams) {
		Map<String, Object> values = values("request_count", requestCount, "diff_time", diffTime, "load_time", loadTime,
				"db_time", dbTime, "first_render_time", firstRenderTime, "asset_time", assetTime);
		// responseData adds its own fields to the map, so it must not be null.
		responseData.addTo(values);
		logEvent("metrics", values, extraParams);
	}

	public static void logBalanceSheetEvent(int level, int gold, int silver, int binoculars, int crystal, int xp, int spent, String source) {
		logEvent("balance_sheet", values("level", level, "gold", gold, "silver", silver, "binoculars", binoculars,
				"crystal", crystal, "xp", xp, "spent", spent, "source", source), null);
	}

	public static void logNotificationEvent(String type, String subType, String title, String action, int notificationId, UserPreference preferences) {
		Map<String, Object> values = values("type", type, "sub_type", subType, "title", title, "action", action, "notification_id", notificationId);
		addDevice(values, preferences);
		logEvent("notification", values, null);
	}

	public static void logNotificationSettingEvent(int level, String setting, boolean on) {
		logEvent("notification_setting", values("level", level, "setting", setting, "on", on), null);
	}

	public static void logExceptionEvent(Throwable e, boolean isUnhandled, int level) {
		StringWriter trace = new StringWriter();
		// The whole stack trace, including causes, is captured as text for the "trace" field.
		e.printStackTrace(new PrintWriter(trace));
		logEvent("exception", values("unhandled", isUnhandled, "level", level, "exception", e.toString(), "trace", trace.toString()), null);
	}

	public static void logFacebookEvent(String action, int level, String network, UserDetail userDetail, String manufacturer, String model, String creationTime) {
		Map<String, Object> values = values("action", action, "level", level, "network", network,
				"manufacturer", manufacturer, "model", model, "creation_time", creationTime);
		addUserDetail(values, userDetail);
		logEvent("social_connect", values, null);
	}

	public static void logFacebookShareEvent(int level, String network, UserDetail userDetail, String manufacturer, String model, String achievement, String achievementDetail, String creationTime) {
		Map<String, Object> values = values("level", level, "network", network, "manufacturer", manufacturer, "model", model,
				"achievement", achievement, "achievement_detail", achievementDetail, "creation_time", creationTime);
		addUserDetail(values, userDetail);
		logEvent("social_share", values, null);
	}

	public static void logGenericPopupEvent(String event, int level, String popupName, String payload, Map<String, String> extraParams) {
		// The caller chooses the event name, so one method covers every popup event.
		logEvent(event, values("level", level, "popup", popupName, "payload", payload), extraParams);
	}

	/**
	 * This sessionId is the mini game's own session and is sent as "mini_game_session". It is
	 * separate from the static event session id.
	 */
	public static void logMiniGameEvent(int level, String action, String widgetName, String miniGameId, String source, Long sessionId) {
		logEvent("mini_game", values("level", level, "action", action, "widget", widgetName, "mini_game_id", miniGameId,
				"source", source, "mini_game_session", sessionId), null);
	}

	public static void logJamPopupEvent(int level, String source, String action, String assetId, String questId, String activityId) {
		logEvent("jam_popup", values("level", level, "source", source, "action", action, "asset_id", assetId,
				"quest_id", questId, "activity_id", activityId), null);
	}

	public static void logForceUpdateEvent(int level, String forcedVersion, String currentVersion, int payerFlag) {
		logEvent("force_update", values("level", level, "forced_version", forcedVersion, "current_version", currentVersion,
				"payer_flag", payerFlag), null);
	}

	public static void logTapjoyEventNotification(String tapjoyEvent, String eventId, int level) {
		logEvent("tapjoy", values("tapjoy_event", tapjoyEvent, "event_id", eventId, "level", level), null);
	}
}
