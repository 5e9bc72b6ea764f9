package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.quest.LimitedTimeQuestIntro;
import com.draviria.animaltown.ui.quest.QuestIcon;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import gameserver.GameServerMain;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.util.ReflectionHelpers;

/** J31 special quests: a returning player's limited-time quests (running, not yet started, expired) in the quest queue. */
public class SpecialQuestTest extends GameTestCase {
	@Rule
	public TestName testName = new TestName();

	/** The player comes back past the tutorial at level 2 with q_build and three limited-time quests
	 * among his quests, or (a test named "...locked...") a Facebook-locked quest with its invisible precursor still open. */
	@Override
	public void startGame() throws Exception {
		JsonArray quests = testName.getMethodName().contains("locked") ? quests("q_build", "1", "activated", "hibernate_fb_locked_lamp", "0", "activated", "invisible_lamp", "0", "activated")
				: quests("q_build", "1", "activated", "LE001_totem", "0", "activated", "LE002_kite", "0", "pre_activated", "LE003_lantern", "0", "activated");
		comeBack(2, -1, -1, -1, false, "userQuests", quests);
	}

	/** The quest icon of that quest, or null. */
	static Actor iconOf(String questId) {
		return iconIn(KiwiGame.uiStage.getRoot(), questId);
	}

	private static Actor iconIn(Group g, String questId) {
		for (Actor a : GameConsole.children(g)) {
			if (a instanceof QuestIcon && ((Quest) ReflectionHelpers.getField(a, "quest")).id.equals(questId)) return a;
			Actor found = a instanceof Group ? iconIn((Group) a, questId) : null;
			if (found != null) return found;
		}
		return null;
	}

	/** Taps the quest's icon at its centre. */
	static void tapIcon(String questId) throws Exception {
		Town1JobsTest.tapActor(((Group) iconOf(questId)).findActor("quest_icon"));
		GameConsole.frames(60);
	}

	/**
	 * J31: the running limited quest opens with its own intro (its definition's announcer, its timer) before the task list; the one not yet started
	 * starts early for 3 gold; the expired one offers a restore for 8 gold, which the 7 gold left don't pay (the "not enough" popup).
	 */
	@Test
	public void limitedTimeIntroTaskListStartEarlyAndExpired() throws Exception {
		waitFor("the limited quests' icons", () -> iconOf("LE001_totem") != null && iconOf("LE002_kite") != null && iconOf("LE003_lantern") != null, 600);
		GameConsole.frames(300);
		QuestTest.closePopups();
		tapIcon("LE001_totem");
		waitFor("the limited-time intro", () -> visible("limited_time_quest_intro_popup") != null, 100);
		// its announcer is its definition's
		assertTrue(((LimitedTimeQuestIntro) visible("limited_time_quest_intro_popup")).getQuestTaskAnnouncer().getPath().endsWith("quest_intro/heath.png"));
		Town1JobsTest.tapStill("limited_time_quest_intro_okay_button");
		waitFor("the task list", () -> visible("quest_tasks_popup") != null, 100);
		assertNotNull(((Group) visible("quest_tasks_popup")).findActor("LE001_totem_19"));
		assertTrue(timerIn((Group) visible("quest_tasks_popup")));
		QuestTest.closePopups();
		tapIcon("LE002_kite");
		Town1JobsTest.tapStill("quest_pre_activate_button");
		waitFor("started early", () -> "activated".equals(status("LE002_kite")), 300);
		assertEquals(7, QuestTest.serverCount("userResources", "id", "gold", "quantity"));
		// its villa task's character is not in town yet: his silhouette is teased
		waitFor("the limited-edition character", () -> visible("limited_time_egg_quest_popup") != null, 3000);
		QuestTest.closePopups();
		waitFor("the expired quest", () -> "ready_for_actual_expiry".equals(status("LE003_lantern")), 300);
		tapIcon("LE003_lantern");
		Town1JobsTest.tapStill("quest_restore_button");
		waitFor("the jam popup", () -> visible("jam_popup") != null, 100);
		GameConsole.frames(30);
		assertEquals(7, QuestTest.serverCount("userResources", "id", "gold", "quantity"));
		assertEquals("ready_for_actual_expiry", status("LE003_lantern"));
	}

	/** The Facebook window of a locked quest lasts 30 s here (a week by default), its hibernate time 150 s (4 days), and it comes back once
	 * (fbquest_activate_count 0; 5), for lockedQuestAsksForFacebook. */
	@BeforeClass
	public static void shortFacebookWindow() throws Exception {
		if (!GameServerMain.isRunning()) GameServerMain.start(GameServerMain.settingsPort());
		GameServerMain.publishGameParameter("active_duration", "30");
		GameServerMain.publishGameParameter("hibernate_duration", "150");
		GameServerMain.publishGameParameter("fbquest_activate_count", "0");
	}

	@AfterClass
	public static void weekLongFacebookWindow() {
		GameServerMain.publishGameParameter("active_duration", String.valueOf(168 * 3600));
		GameServerMain.publishGameParameter("hibernate_duration", String.valueOf(96 * 3600));
		GameServerMain.publishGameParameter("fbquest_activate_count", "5");
	}

	/** The locked quest's icon, once the popups of the start are closed, opens the Facebook popup. */
	private void openTheLockedQuest() throws Exception {
		waitFor("the locked quest's icon", () -> iconOf("hibernate_fb_locked_lamp") != null, 600);
		GameConsole.frames(300);
		QuestTest.closePopups();
		tapIcon("hibernate_fb_locked_lamp");
		waitFor("the Facebook popup", () -> visible("facebook_quest_popup:fb_connect") != null, 100);
	}

	/**
	 * J31: the locked quest's icon, with the Facebook banner, asks a player not signed in to Facebook to connect, instead of the
	 * quest's intro, with a countdown; when it runs out the quest hibernates (its hibernate time counted from then), also on the
	 * server, its icon leaves the HUD and "Sorry!" says so. A start before the hibernate time keeps it away; a start after it brings
	 * it back with a new countdown, once here; the start after that expires it.
	 */
	@Test
	public void lockedQuestAsksForFacebook() throws Exception {
		openTheLockedQuest();
		assertNotNull(ReflectionHelpers.getField(iconOf("hibernate_fb_locked_lamp"), "banner"));
		assertNull(visible("quest_intro_popup:hibernate_fb_locked_lamp"));
		assertTrue(timerIn((Group) visible("facebook_quest_popup:fb_connect")));
		// the counter looks at the clock once a minute
		waitFor("the countdown's end", () -> visible("extra_benefit_popup") != null, 4000);
		assertNull(visible("facebook_quest_popup:fb_connect"));
		assertEquals(QuestStatus.HIBERNATE, AssetHelper.getQuest("hibernate_fb_locked_lamp").getStatus());
		assertNull(iconOf("hibernate_fb_locked_lamp"));
		// its hibernate time counts from the countdown's end
		long hibernated = Long.parseLong(IUserPrefs.LAST_HIBERNATE_TIME.getPrefsValue("hibernate_fb_locked_lamp", "0"));
		assertTrue(Long.parseLong(IUserPrefs.LAST_ACTIVE_TIME.getPrefsValue("hibernate_fb_locked_lamp", "0")) >= hibernated + 30);
		waitFor("the server's hibernating quest", () -> "hibernate".equals(status("hibernate_fb_locked_lamp")), 100);
		// a start before the hibernate time keeps it away
		comeBack(2, -1, -1, -1, true);
		waitFor("the quest icons", () -> iconOf("q_build") != null, 600);
		assertNull(iconOf("hibernate_fb_locked_lamp"));
		assertEquals("hibernate", status("hibernate_fb_locked_lamp"));
		// a start after it (the device's record of the countdown's end moved back past it, on the server's clock) brings it back
		IUserPrefs.LAST_ACTIVE_TIME.setPrefsValue("hibernate_fb_locked_lamp", String.valueOf(System.currentTimeMillis() / 1000 - 160));
		comeBack(2, -1, -1, -1, false);
		openTheLockedQuest();
		assertTrue(timerIn((Group) visible("facebook_quest_popup:fb_connect")));
		assertEquals("activated", status("hibernate_fb_locked_lamp"));
		// it came back as often as the game parameter allows: the next start expires it
		comeBack(2, -1, -1, -1, true);
		waitFor("the quest icons", () -> iconOf("q_build") != null, 600);
		assertNull(iconOf("hibernate_fb_locked_lamp"));
		assertEquals("actual_expired", status("hibernate_fb_locked_lamp"));
	}

	/** J31: the locked quest's popup stands on the screen; Connect, touched there, opens the social hub's invites. */
	@Test
	public void lockedQuestConnectOpensTheSocialHub() throws Exception {
		openTheLockedQuest();
		GameConsole.frames(30);
		assertOnScreen(MiscJobsTest.in("facebook_quest_popup:fb_connect", "close_button"));
		assertOnScreen(MiscJobsTest.in("facebook_quest_popup:fb_connect", "fb_connect"));
		Town1JobsTest.tapActor(MiscJobsTest.in("facebook_quest_popup:fb_connect", "fb_connect"));
		waitFor("the social hub's invites", () -> visible("social_network_tile:kiwi") != null, 100);
		assertNull(visible("facebook_quest_popup:fb_connect"));
	}

	/** Whether a running timer is shown in that group. */
	static boolean timerIn(Group g) {
		for (Actor a : GameConsole.children(g)) {
			if (a instanceof TimeCounter || a instanceof Group && timerIn((Group) a)) return true;
		}
		return false;
	}

	/** The quest's status on the server. */
	static String status(String questId) {
		for (JsonElement e : GameServerMain.playerRows(User.getUserId()).getAsJsonArray("userQuests")) {
			if (e.getAsJsonObject().get("questId").getAsString().equals(questId)) return e.getAsJsonObject().get("questStatus").getAsString();
		}
		return null;
	}
}
