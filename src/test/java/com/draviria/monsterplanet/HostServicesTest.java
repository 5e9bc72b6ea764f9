package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.StaticDataUpdater;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.notifications.ATNotificationService;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.notifications.NotificationType;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import gameserver.GameServerMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/** J61-J63: notifications, data diffs, analytics: the host's side of the game. */
public class HostServicesTest extends GameTestCase {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The next service of that class the game asked the device to start (others asked for are passed over), within the frames. */
	private static Intent startedService(Class<?> service, int frames) throws Exception {
		for (int i = 0; i < frames; i++) {
			for (Intent s = shadowOf(app()).getNextStartedService(); s != null; s = shadowOf(app()).getNextStartedService()) {
				if (s.getComponent() != null && service.getName().equals(s.getComponent().getClassName())) return s;
			}
			GameConsole.frames(1);
		}
		return null;
	}

	/** The device's alarm with that id goes off: the receiver hands it on, and the device starts the notification service it asks for. */
	private static Notification fire(int id) throws Exception {
		ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = null;
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if (shadowOf(a.operation).getSavedIntent().getIntExtra("ID", -1) == id) alarm = a;
		}
		assertNotNull("alarm " + id, alarm);
		alarms.fireAlarm(alarm);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent service = startedService(ATNotificationService.class, 1);
		assertNotNull("the notification service asked for", service);
		Robolectric.buildService(ATNotificationService.class, service).create().startCommand(0, 1).destroy();
		return shadowOf(app().getSystemService(NotificationManager.class)).getNotification(id);
	}

	/** The alarm intent of the game reminder the device holds, or null. */
	static Intent reminderSet() {
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (NotificationType.GAME_REMINDER.getName().equals(i.getStringExtra("notificationType"))) return i;
		}
		return null;
	}

	/** The events the server got from this player's device with that name. */
	private static int events(String name, String action) {
		int n = 0;
		for (JsonElement e : GameServerMain.deviceRecord(User.getUserId()).getAsJsonArray("events")) {
			JsonObject event = e.getAsJsonObject();
			if (name.equals(event.get("event").getAsString()) && (action == null || action.equals(event.get("action").getAsString()))) n++;
		}
		return n;
	}

	/** The SDK stand-in's log lines under its tag. */
	private static String logged(String tag) {
		StringBuilder out = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) out.append(item.msg).append('\n');
		return out.toString();
	}

	/**
	 * J61-J63, one session of the player: its start reaches the event server and the SDKs (J63); a
	 * game parameter the owners change is fetched by the background diff service (J62); leaving the
	 * game sets a reminder, pushes come (each after its own delay, social ones up to the daily cap), a reminder and a
	 * push show as notifications, and tapping one opens the game
	 * again, which tells the server and plays with the new data (J61, J62).
	 */
	@Test
	public void aSessionReachesTheHostServicesAndANotificationOpensTheGameAgain() throws Exception {
		MiscJobsTest.closeWelcome();
		GameServerMain.publishGameParameter("daily_bonus_notification_string", "Come and get your bonus!");
		// the loading screen's bar ends, the town's first render starts the session
		waitFor("the session's start on the server", () -> events("app_start", null) > 0, 2000);
		assertTrue(logged("Crittercism").contains("init local-crittercism"));
		assertTrue(logged("MobileAppTracker").contains("user=" + User.getUserId()));
		// the town's second render asks the device for the diff service
		Intent diff = startedService(StaticDataUpdater.class, 600);
		assertNotNull("the diff service asked for", diff);
		Robolectric.buildService(StaticDataUpdater.class, diff).create().startCommand(0, 1);
		waitFor("the diff stored for the next start", () -> "true".equals(IUserPrefs.IS_STATIC_DB_COPY_SET.getPrefsValue("", "false")), 600);
		// the device registers for pushes: the server keeps the id
		Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-7");
		app().sendBroadcast(registration.setPackage(app().getPackageName()));
		waitFor("the push id on the server", () -> GameServerMain.deviceRecord(User.getUserId()).get("gcmRegistrationId") instanceof JsonPrimitive, 30);
		assertEquals("reg-7", GameServerMain.deviceRecord(User.getUserId()).get("gcmRegistrationId").getAsString());
		// the player leaves the game: a reminder is set
		controller.pause().windowFocusChanged(false);
		ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
		Intent set = reminderSet();
		assertNotNull("a reminder set", set);
		Notification reminder = fire(set.getIntExtra("ID", -1));
		assertEquals(set.getStringExtra("notificationString"), reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// a push from the server: shown after its delay (10 minutes), as the device's alarm; social pushes: 5 a day
		for (int id = 77; id <= 83; id++) {
			Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("notificationTitle", "News").putExtra("notificationString", "A sale is on")
					.putExtra("notificationSubType", id == 77 ? "liveops" : "social").putExtra("ID", "" + id).putExtra("notificationDelay", "600");
			app().sendBroadcast(push.setPackage(app().getPackageName()));
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		int pushes = 0;
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			int id = shadowOf(a.operation).getSavedIntent().getIntExtra("ID", -1);
			if (id < 77 || id > 83) continue;
			pushes++;
			assertTrue(a.getTriggerAtMs() - System.currentTimeMillis() > 300_000);
		}
		assertEquals(6, pushes);
		Notification news = fire(77);
		assertEquals("A sale is on", news.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// the player taps it: the game opens, tells the server where the player came from, plays with the new data
		controller.stop().destroy();
		controller = Robolectric.buildActivity(AndroidGame.class, shadowOf(news.contentIntent).getSavedIntent()).setup();
		GameConsole.frames(1);
		waitFor("the town", () -> KiwiGame.gState == KiwiGame.GState.ALL_LOADED && KiwiGame.gameStage != null, 3000);
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertEquals("Come and get your bonus!", AssetHelper.getGameParameter("daily_bonus_notification_string").value);
		waitFor("the click sent", () -> events("notification", "clicked") > 0, 2000);
	}
}
