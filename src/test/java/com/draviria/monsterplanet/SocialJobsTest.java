package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.social.SocialNetworkSource;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gameserver.GameServerMain;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J48-J54: the social hub, neighbours, gifts, visits, the game's network, Facebook and Google+. */
public class SocialJobsTest extends GameTestCase {

	/** A call to the server stand-in, as the game makes it: its answer (a GameResponse). */
	static JsonObject server(String route, String... params) throws Exception {
		StringBuilder url = new StringBuilder("http://127.0.0.1:" + GameServerMain.settingsPort() + "/" + route + "?");
		for (int i = 0; i < params.length; i += 2) {
			url.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
		}
		try (InputStream in = new URL(url.toString()).openStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** The player's rows as the server sends them in a diff. */
	static JsonObject diff(String userId) throws Exception {
		return server("diff/batch_diff_userdata", "user_id", userId).getAsJsonObject("jsonObject");
	}

	/** Another player, registered on the game's network under that name: their user id. */
	static String otherPlayer(String name) throws Exception {
		String id = server("users/new", "device_id", "device-" + name).get("itemId").getAsString();
		server("social/new_kiwi_user", "user_id", id, "name", name, "profile_pic_id", "wendy");
		return id;
	}

	/** Past the welcome, up to the social level (3) by earning XP, the level-up popups closed. */
	void reachSocialLevel() throws Exception {
		waitFor("the welcome", () -> visible("fue_okay_button") != null, 600);
		tap("fue_okay_button");
		GameConsole.frames(30);
		User.updateResourceCount(DbResource.Resource.XP, 60);
		GameConsole.frames(60);
		closePopups();
	}

	static void closePopups() throws Exception {
		for (int i = 0; i < 5 && visible("close_button") != null; i++) {
			tap("close_button");
			GameConsole.frames(20);
		}
	}

	/** The player leaves the game and starts it again. */
	void restart() throws Exception {
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(AndroidGame.class).setup();
		waitFor("the town", () -> com.draviria.animaltown.KiwiGame.gState == com.draviria.animaltown.KiwiGame.GState.ALL_LOADED, 3000);
		GameConsole.frames(60);
		closePopups();
	}

	static String text(String name) {
		return ((TextButton) visible(name)).getText().toString();
	}

	@Test
	public void registerOnTheGameNetworkRefusesShortAndRudeIdsThenTakesAPicture() throws Exception {
		reachSocialLevel();
		tap("hud_social_button");
		tap("social_invites");
		tap("social_register_button");
		waitFor("the register popup", () -> visible("kiwi_register_popup") != null, 100);
		tap("social_kiwi_register_input_button");
		GameConsole.type("abc");
		assertNotNull("too short", visible("inappropriate_name_popup"));
		tap("yes_button");
		tap("social_kiwi_register_input_button");
		GameConsole.type("Bob_Fuckface");
		assertNotNull("rude", visible("inappropriate_name_popup"));
		tap("yes_button");
		tap("social_kiwi_register_input_button");
		GameConsole.type("Bobby Fox");
		assertEquals("Bobby_Fox", text("social_kiwi_register_input_button"));
		tap("social_register_confirm_button");
		waitFor("the profile pictures", () -> visible("profile_pic_popup") != null, 100);
		GameConsole.frames(30);
		// the tile, below its picture (the picture itself takes the touch in the engine stand-in)
		float[] tile = GameConsole.toScreen(KiwiGame.uiStage, visible("profile_pic"));
		GameConsole.tap(tile[0], tile[1] + 100);
		tap("social_profile_pic_confirm_button");
		waitFor("the registration", () -> User.socialProfiles.get(SocialNetworkSource.KIWI) != null, 200);
		GameConsole.frames(30);
		JsonObject me = diff(User.getUserId()).getAsJsonArray("userSocialProfiles").get(0).getAsJsonObject();
		assertEquals("Bobby_Fox", me.get("networkUserName").getAsString());
		assertNull(visible("profile_pic_popup"));
		assertNull(visible("social_register_button"));
	}
}
