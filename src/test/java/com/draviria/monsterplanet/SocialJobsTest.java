package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.games.common.GoogleSocialHandler;
import com.draviria.social.SocialNetworkSource;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gameserver.GameServerMain;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J48-J54: the social hub, neighbours, gifts, visits, the game's network, Facebook and Google+. */
public class SocialJobsTest extends GameTestCase {

	/**
	 * Each test is a new player on a new device: the user id that an earlier test of this class
	 * left in memory (a new process would not hold it) is dropped before the game starts.
	 */
	@Override
	@Before
	public void startGame() throws Exception {
		User.resetUserId();
		super.startGame();
	}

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

	interface ServerCondition {
		boolean holds() throws Exception;
	}

	/** Lets frames pass until the server stand-in's state shows what the game sent; fails after 150. */
	static void onServer(String what, ServerCondition condition) throws Exception {
		for (int i = 0; i < 150; i++) {
			if (condition.holds()) return;
			GameConsole.frames(1);
		}
		assertTrue("on the server: " + what, condition.holds());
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
		hudReady();
		GameConsole.frames(30);
		closePopups();
	}

	/** Waits until the HUD is laid out (its buttons have no size before their first drawing). */
	static void hudReady() throws Exception {
		waitFor("the HUD laid out", () -> visible("hud_social_button") != null && visible("hud_social_button").width > 0, 900);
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
		GameConsole.frames(1);
		waitFor("the town", () -> KiwiGame.gState == KiwiGame.GState.ALL_LOADED, 3000);
		hudReady();
		GameConsole.frames(30);
		closePopups();
	}

	/** A visible actor whose name, or label text, starts with the given words. */
	static Actor seek(Group group, String start) {
		for (Actor a : GameConsole.children(group)) {
			if (a == null || !a.visible) continue;
			if ((a.name != null && a.name.startsWith(start)) || (a instanceof Label && ((Label) a).getText().toString().startsWith(start))) return a;
			Actor found = a instanceof Group ? seek((Group) a, start) : null;
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * A touch 4 pixels above the actor's bottom middle: on tiles and tabs whose picture covers the
	 * rest (a picture takes the touch in the engine stand-in).
	 */
	static void tapBottom(Actor a) throws Exception {
		float[] centre = GameConsole.toScreen(KiwiGame.uiStage, a);
		GameConsole.tap(centre[0], centre[1] + a.height / 2 - 4);
	}

	/** Taps the topmost visible actor of that name (the last one drawn: the open popup's). */
	static void tapTop(String name) throws Exception {
		List<Actor> all = new ArrayList<Actor>();
		collect(KiwiGame.uiStage.getRoot(), name, all);
		float[] p = GameConsole.toScreen(KiwiGame.uiStage, all.get(all.size() - 1));
		GameConsole.tap(p[0], p[1]);
	}

	static void collect(Group group, String name, List<Actor> all) {
		for (Actor a : GameConsole.children(group)) {
			if (a == null || !a.visible) continue;
			if (name.equals(a.name)) all.add(a);
			if (a instanceof Group) collect((Group) a, name, all);
		}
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
		tapBottom(visible("profile_pic"));
		tap("social_profile_pic_confirm_button");
		waitFor("the registration", () -> User.socialProfiles.get(SocialNetworkSource.KIWI) != null, 200);
		GameConsole.frames(30);
		JsonObject me = diff(User.getUserId()).getAsJsonArray("userSocialProfiles").get(0).getAsJsonObject();
		assertEquals("Bobby_Fox", me.get("networkUserName").getAsString());
		assertNull(visible("profile_pic_popup"));
		assertNull(visible("social_register_button"));
	}

	@Test
	public void aKnownNetworkUserSkipsTheIdAndFindsSamByEmail() throws Exception {
		reachSocialLevel();
		String me = User.getUserId();
		// registered before (another install); this game does not know it yet
		server("social/new_kiwi_user", "user_id", me, "name", "Bobby", "profile_pic_id", "wally");
		String sam = otherPlayer("Sam");
		server("social/new_kiwi_user", "user_id", sam, "name", "Sam", "profile_pic_id", "wendy", "email", "sam@mail.example");
		tap("hud_social_button");
		tap("social_invites");
		tap("social_register_button");
		waitFor("the profile pictures", () -> visible("profile_pic_popup") != null, 100);
		assertNull("no new id asked", visible("kiwi_register_popup"));
		GameConsole.frames(30);
		tapBottom(visible("profile_pic"));
		tap("social_profile_pic_confirm_button");
		waitFor("the registration", () -> User.socialProfiles.get(SocialNetworkSource.KIWI) != null, 200);
		GameConsole.frames(30);
		assertEquals("Bobby", User.socialProfiles.get(SocialNetworkSource.KIWI).getNetworkUserName());
		assertEquals(me, User.socialProfiles.get(SocialNetworkSource.KIWI).networkUserId);
		tapBottom(visible("social_network_tile:kiwi"));
		GameConsole.frames(30);
		tap("social_search_by_id_button");
		GameConsole.frames(30);
		tap("social_email_input_button");
		GameConsole.type("sam@mail.example");
		waitFor("Sam found", () -> visible("search_neighbor_popup") == null && seek(KiwiGame.uiStage.getRoot(), "Sam") != null, 100);
		GameConsole.frames(30);
		tapBottom(seek(KiwiGame.uiStage.getRoot(), "Sam").parent);
		GameConsole.frames(10);
		tap("social_invite_selected_button");
		onServer("the invite to Sam", () -> neighbor(me, "Sam") != null);
		assertEquals(0, neighbor(sam, "Bobby").get("isFromUserSide").getAsInt());
	}

	/** Wendy, registered on the game's network, asks the player (registered too) to be her neighbour. */
	String wendyAsks() throws Exception {
		server("social/new_kiwi_user", "user_id", User.getUserId(), "name", "Bobby", "profile_pic_id", "wally");
		String wendy = otherPlayer("Wendy");
		server("social/invite_friends", "user_id", wendy, "to_network_user_ids", User.getUserId(), "network_source", "kiwi");
		return wendy;
	}

	static int collectable(String userId, String id) throws Exception {
		for (JsonElement row : diff(userId).getAsJsonArray("userCollectables")) {
			if (row.getAsJsonObject().get("collectableId").getAsString().equals(id)) return row.getAsJsonObject().get("count").getAsInt();
		}
		return 0;
	}

	@Test
	public void badgeCountsTheInboxWhereARequestAndAGiftAreAcceptedThenAGiftGoesBack() throws Exception {
		reachSocialLevel();
		String me = User.getUserId(), wendy = wendyAsks();
		long expiry = System.currentTimeMillis() / 1000 + 3600;
		server("social/send_gifts", "user_id", wendy, "to_users", me, "name", "flour", "type", "collectable", "quantity", "1",
				"social_gift_status", "0", "expiry_time", String.valueOf(expiry));
		int flour = collectable(me, "flour");
		restart();
		assertEquals("2", ((Label) ((Group) visible("hud_social_button")).getActors().get(1)).getText().toString());
		tap("hud_social_button");
		GameConsole.frames(30);
		tap("social_accept_request_button");
		onServer("Wendy a neighbour", () -> neighbor(me, "Wendy").get("status").getAsInt() == 1);
		GameConsole.frames(20);
		tap("social_accept_request_button");
		onServer("the gift taken", () -> diff(me).getAsJsonArray("pendingSocialGifts").size() == 0);
		onServer("one more flour", () -> collectable(me, "flour") == flour + 1);
		assertEquals(0, User.socialNotificationCount);
		tap("social_gift_back_button");
		GameConsole.frames(30);
		tap("social_send_gift_button");
		GameConsole.frames(30);
		assertNotNull(seek(KiwiGame.uiStage.getRoot(), "    Gifts Sent!"));
		onServer("Wendy's gift", () -> diff(wendy).getAsJsonArray("pendingSocialGifts").size() == 1);
		JsonObject gift = diff(wendy).getAsJsonArray("pendingSocialGifts").get(0).getAsJsonObject();
		assertEquals("silver", gift.get("name").getAsString());
		assertEquals("Bobby", gift.get("fromNetworkUserName").getAsString());
		// the GIFT NEIGHBORS tab offers no second gift to Wendy the same day
		restart();
		tap("hud_social_button");
		GameConsole.frames(30);
		tap("social_gifts");
		GameConsole.frames(30);
		tap("social_send_gift_button");
		GameConsole.frames(30);
		// the neighbour picker is open, with no one to pick
		assertNotNull(visible("social_send_gift_selected_button"));
		assertNull(visible("social_select_all_button"));
	}

	/** From the HUD's social button and the hub's VISIT NEIGHBORS tab, Wendy's town (her tile follows the default neighbour's). */
	static void visitWendy() throws Exception {
		// a popup that came late may have taken the hub's tap: closed, the hub is asked again
		for (int i = 0; i < 3 && visible("social_friends") == null; i++) {
			closePopups();
			tap("hud_social_button");
			for (int f = 0; f < 100 && visible("social_friends") == null; f++) GameConsole.frames(1);
		}
		tap("social_friends");
		GameConsole.frames(30);
		Group wendysTile = (Group) ((Group) visible("social_neighbor_tile")).parent.getActors().get(1);
		float[] visit = GameConsole.toScreen(KiwiGame.uiStage, GameConsole.find(wendysTile, "social_visit_button"));
		GameConsole.tap(visit[0], visit[1]);
		waitFor("Wendy's town", () -> KiwiGame.isNeighborVillage && KiwiGame.gState == KiwiGame.GState.ALL_LOADED
				&& "NOW VISITING Wendy's TOWN".equals(((Label) seek(KiwiGame.uiStage.getRoot(), "NOW VISITING")).getText().toString()), 600);
		GameConsole.frames(30);
	}

	/**
	 * A point of the town actor, in screen pixels, where a touch reaches it: an asset or a helper in front of it, or the
	 * visit's banner on the map's top edge, may cover a part of it. Its centre when none is found.
	 */
	static float[] touchablePoint(Actor a) {
		Vector2 town = new Vector2(), hud = new Vector2();
		for (float fy : new float[] { .5f, .25f, .75f, .1f, .9f }) {
			for (float fx : new float[] { .5f, .25f, .75f }) {
				float[] p = GameConsole.toScreen(KiwiGame.gameStage, a, a.width * fx, a.height * fy);
				KiwiGame.gameStage.toStageCoordinates((int) p[0], (int) p[1], town);
				KiwiGame.uiStage.toStageCoordinates((int) p[0], (int) p[1], hud);
				Actor hit = KiwiGame.gameStage.getRoot().hit(town.x, town.y);
				while (hit != null && hit != a) hit = hit.parent;
				if (hit == a && KiwiGame.uiStage.getRoot().hit(hud.x, hud.y) == null) return p;
			}
		}
		return GameConsole.toScreen(KiwiGame.gameStage, a);
	}

	/** Drags the town until the actor (on a random tile) is on the screen, taps where a touch reaches it, closes its info. */
	static void tapInTown(Actor a) throws Exception {
		float[] p = GameConsole.toScreen(KiwiGame.gameStage, a);
		for (int i = 0; i < 8 && (Math.abs(p[0] - 400) > 300 || Math.abs(p[1] - 240) > 180); i++) {
			float dx = Math.max(-250, Math.min(250, 400 - p[0])), dy = Math.max(-150, Math.min(150, 240 - p[1]));
			GameConsole.drag(400, 240, 400 + dx, 240 + dy);
			GameConsole.frames(10);
			p = GameConsole.toScreen(KiwiGame.gameStage, a);
		}
		p = touchablePoint(a);
		GameConsole.tap(p[0], p[1]);
		GameConsole.frames(20);
		if (visible("inspectable_asset_popup") != null) tap("yes_button");
		TownCJobsTest.collectDoobers();
	}

	static long resource(String userId, String id) throws Exception {
		for (JsonElement row : diff(userId).getAsJsonArray("userResources")) {
			if (row.getAsJsonObject().get("id").getAsString().equals(id)) return row.getAsJsonObject().get("quantity").getAsLong();
		}
		return -1;
	}

	@Test
	public void visitWendyWhoseGiftBoxPaysOnceThenTheNextNeighbourUntilAllAreVisited() throws Exception {
		// the tutorial's guided task would keep the towns from taking taps
		TownCJobsTest.freeTheTown();
		User.updateResourceCount(DbResource.Resource.XP, 60);
		hudReady();
		GameConsole.frames(30);
		closePopups();
		String me = User.getUserId(), wendy = wendyAsks();
		server("social/invite_requests_response", "user_id", me, "to_user_ids", wendy, "request_response", "1");
		restart();
		long silver = User.getResourceCount(DbResource.Resource.SILVER);
		visitWendy();
		assertNotNull(visible("hud_next_neighbor_button"));
		assertNull("no harvest timer while the box is closed", seek(KiwiGame.uiStage.getRoot(), "Return to Harvest"));
		// a helper walking by may take the tap, and the box's doober may come late: tap again, wait
		Actor box = seek(KiwiGame.gameStage.getRoot(), "neighbor_gift_box");
		for (int i = 0; i < 600 && User.getResourceCount(DbResource.Resource.SILVER) != silver + 10; i++) {
			if (i % 200 == 0) tapInTown(box);
			else if (((Group) visible("DOOBER_GROUP")).getActors().isEmpty()) GameConsole.frames(1);
			else TownCJobsTest.collectDoobers();
		}
		assertEquals(silver + 10, User.getResourceCount(DbResource.Resource.SILVER));
		// the default neighbour is next; then nobody is left
		tap("hud_next_neighbor_button");
		waitFor("the next town", () -> KiwiGame.gState == KiwiGame.GState.ALL_LOADED
				&& !"NOW VISITING Wendy's TOWN".equals(((Label) seek(KiwiGame.uiStage.getRoot(), "NOW VISITING")).getText().toString()), 600);
		GameConsole.frames(30);
		tap("hud_next_neighbor_button");
		GameConsole.frames(20);
		assertNotNull(visible("all_neighbors_visited_popup"));
		tapTop("close_button");
		GameConsole.frames(20);
		assertNull(visible("all_neighbors_visited_popup"));
		tap("hud_return_home_button");
		waitFor("home", () -> !KiwiGame.isNeighborVillage && KiwiGame.gState == KiwiGame.GState.ALL_LOADED, 600);
		GameConsole.frames(30);
		assertNotNull(visible("hud_social_button"));
		assertNull(seek(KiwiGame.uiStage.getRoot(), "NOW VISITING"));
		assertNull("no gift box at home", seek(KiwiGame.gameStage.getRoot(), "neighbor_gift_box"));
		onServer("the silver", () -> resource(me, "silver") == silver + 10);
		// back at Wendy's: the opened box waits for its timer and pays nothing
		visitWendy();
		assertNotNull(seek(KiwiGame.uiStage.getRoot(), "Return to Harvest"));
		tapInTown(seek(KiwiGame.gameStage.getRoot(), "neighbor_gift_box"));
		assertEquals(silver + 10, User.getResourceCount(DbResource.Resource.SILVER));
	}

	/** Taps the button of the inbox tile whose text starts so. */
	static void onTile(String text, String button) throws Exception {
		Actor tile = seek(KiwiGame.uiStage.getRoot(), text);
		while (GameConsole.find((Group) tile.parent, button) == null) tile = tile.parent;
		float[] p = GameConsole.toScreen(KiwiGame.uiStage, GameConsole.find((Group) tile.parent, button));
		GameConsole.tap(p[0], p[1]);
		GameConsole.frames(30);
	}

	/** The player's pending gift or request of that item from that sender, or null. */
	static JsonObject giftFrom(String userId, String from, String item) throws Exception {
		for (JsonElement row : diff(userId).getAsJsonArray("pendingSocialGifts")) {
			JsonObject gift = row.getAsJsonObject();
			if (gift.get("fromNetworkUserName").getAsString().equals(from) && gift.get("name").getAsString().equals(item)) return gift;
		}
		return null;
	}

	@Test
	public void declineWendyGiveSamTheFlourHeAskedFor() throws Exception {
		reachSocialLevel();
		String me = User.getUserId(), wendy = wendyAsks(), sam = otherPlayer("Sam");
		server("social/invite_friends", "user_id", sam, "to_network_user_ids", me, "network_source", "kiwi");
		server("social/invite_requests_response", "user_id", me, "to_user_ids", sam, "request_response", "1");
		server("social/send_gifts", "user_id", sam, "to_users", me, "name", "flour", "type", "collectable", "quantity", "1",
				"social_gift_status", "1", "expiry_time", "0");
		restart();
		tap("hud_social_button");
		GameConsole.frames(30);
		onTile("Wendy wants to be your neighbor!", "social_decline_request_button");
		onServer("Wendy refused", () -> neighbor(me, "Wendy") == null);
		assertNull(neighbor(wendy, "Bobby"));
		assertNull(seek(KiwiGame.uiStage.getRoot(), "Wendy wants"));
		// Sam's request: GIFT ITEM sends him the flour
		onTile("Sam has requested", "social_accept_request_button");
		onServer("Sam's flour", () -> giftFrom(sam, "Bobby", "flour") != null);
		assertEquals(2, giftFrom(sam, "Bobby", "flour").get("status").getAsInt());
		assertEquals(0, diff(me).getAsJsonArray("pendingSocialGifts").size());
	}

	/**
	 * J14: Wendy and Sam are neighbours of Bobby, back at level 3; the workshop's upgrade lacks plank: its row's ASK
	 * opens the ask for plank listing both; a send with none picked sends nothing, a send to both reaches each inbox.
	 */
	@Test
	public void theMissingPlankIsAskedOfBothNeighbours() throws Exception {
		String me = User.getUserId(), wendy = wendyAsks(), sam = otherPlayer("Sam");
		server("social/invite_friends", "user_id", sam, "to_network_user_ids", me, "network_source", "kiwi");
		server("social/invite_requests_response", "user_id", me, "to_user_ids", wendy + "," + sam, "request_response", "1");
		comeBack(3, 60, 500, 0, true, "userQuests", quests("q_build", "1", "activated"));
		waitFor("the town taking touches", GuidedTaskGroup::isGameActive, 300);
		TownContractTest.upgradeLacksCollectables();
		tapAt("social_ask_friend_button", 0);
		waitFor("the ask", () -> visible("social_request_collectables_widget") != null, 100);
		GameConsole.frames(30);
		tap("social_request_collectables_button");
		GameConsole.frames(60);
		assertTrue(giftFrom(wendy, "Bobby", "plank") == null && giftFrom(sam, "Bobby", "plank") == null);
		assertNotNull(seek(KiwiGame.uiStage.getRoot(), "Wendy"));
		assertNotNull(seek(KiwiGame.uiStage.getRoot(), "Sam"));
		tap("social_select_all_button");
		GameConsole.frames(10);
		tap("social_request_collectables_button");
		GameConsole.frames(30);
		assertNotNull(seek(KiwiGame.uiStage.getRoot(), "    Requests Sent!"));
		onServer("Wendy and Sam asked", () -> giftFrom(wendy, "Bobby", "plank") != null && giftFrom(sam, "Bobby", "plank") != null);
		assertEquals(1, giftFrom(sam, "Bobby", "plank").get("status").getAsInt());
	}

	static JsonObject neighbor(String userId, String name) throws Exception {
		for (JsonElement row : diff(userId).getAsJsonArray("userAllNeighborDetails")) {
			if (row.getAsJsonObject().get("networkUserName").getAsString().equals(name)) return row.getAsJsonObject();
		}
		return null;
	}

	@Test
	public void inviteARecommendedPlayerSearchNobodyAndRemoveANeighbour() throws Exception {
		reachSocialLevel();
		String me = User.getUserId(), wendy = wendyAsks();
		server("social/invite_requests_response", "user_id", me, "to_user_ids", wendy, "request_response", "1");
		otherPlayer("Sam");
		restart();
		tap("hud_social_button");
		GameConsole.frames(30);
		tap("social_invites");
		GameConsole.frames(30);
		tapBottom(visible("social_network_tile:kiwi"));
		waitFor("the recommended players", () -> seek(KiwiGame.uiStage.getRoot(), "Sam") != null, 100);
		GameConsole.frames(30);
		tapBottom(seek(KiwiGame.uiStage.getRoot(), "Sam").parent);
		GameConsole.frames(10);
		tap("social_invite_selected_button");
		onServer("the invite to Sam", () -> neighbor(me, "Sam") != null);
		JsonObject sam = neighbor(me, "Sam");
		assertEquals(0, sam.get("status").getAsInt());
		assertEquals(1, sam.get("isFromUserSide").getAsInt());
		assertEquals(1, diff(me).getAsJsonObject("userSocialData").get("invitesSent").getAsInt());
		tap("social_search_by_id_button");
		GameConsole.frames(30);
		tap("social_kiwi_id_input_button");
		GameConsole.type("Nobody");
		waitFor("not found", () -> visible("social_user_not_found_popup") != null, 100);
		GameConsole.frames(10);
		tapTop("yes_button");
		GameConsole.frames(20);
		tapTop("close_button");
		GameConsole.frames(20);
		tap("return_button");
		GameConsole.frames(20);
		tap("social_friends");
		GameConsole.frames(30);
		tap("manage_neighbour_button");
		GameConsole.frames(30);
		tap("remove_neighbour_button");
		GameConsole.frames(10);
		tap("manage_neighbour_confirm_button");
		GameConsole.frames(30);
		tapTop("yes_button");
		onServer("Wendy removed", () -> neighbor(me, "Wendy") == null);
		assertNull(neighbor(wendy, "Bobby"));
	}

	@Test
	public void noInviteSlotLeftIsBoughtWithGoldButNotBeyondThePlayersGold() throws Exception {
		reachSocialLevel();
		String me = User.getUserId(), wendy = wendyAsks();
		server("social/invite_requests_response", "user_id", me, "to_user_ids", wendy, "request_response", "1");
		JsonArray collectables = GameServerMain.playerRows(me).getAsJsonArray("userCollectables");
		for (JsonElement row : collectables) {
			if (row.getAsJsonObject().get("collectableId").getAsString().equals("inviteslotcollectable")) row.getAsJsonObject().addProperty("count", 0);
		}
		GameServerMain.putPlayerRow(me, "userCollectables", collectables);
		restart();
		long gold = User.getResourceCount(DbResource.Resource.GOLD);
		tap("hud_social_button");
		GameConsole.frames(30);
		tap("social_friends");
		GameConsole.frames(30);
		tapBottom(visible("inventory_item_buyslot_button"));
		GameConsole.frames(30);
		// the third offer, 5 slots for 20 gold, is more than the player has
		tap("refill_option_button_three");
		GameConsole.frames(30);
		assertNotNull(visible("jam_popup"));
		tapTop("close_button");
		GameConsole.frames(20);
		tap("refill_option_button_one");
		onServer("the slot bought", () -> collectable(me, "inviteslotcollectable") == 1);
		assertEquals(gold - 2, User.getResourceCount(DbResource.Resource.GOLD));
		assertNull(visible("inventory_item_buyslot_button"));
		assertNotNull(visible("add_neighbors"));
	}

	@Test
	public void facebookConnectEndsNotSignedInThenTheLevelUpAsksForAPlusOne() throws Exception {
		waitFor("the welcome", () -> visible("fue_okay_button") != null, 600);
		tap("fue_okay_button");
		hudReady();
		// below the social level the button offers Facebook
		tap("hud_social_button");
		GameConsole.frames(20);
		tap("social_login_button");
		GameConsole.frames(60);
		assertFalse(SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK));
		assertNull(User.socialProfiles.get(SocialNetworkSource.FACEBOOK));
		assertNotNull("the prompt stays", visible("social_connect_widget"));
		tapTop("close_button");
		GameConsole.frames(20);
		assertNull(visible("social_connect_widget"));
		User.updateResourceCount(DbResource.Resource.XP, 60);
		waitFor("the level-up", () -> visible("close_button") != null, 200);
		GameConsole.frames(20);
		tapTop("close_button");
		waitFor("the +1 prompt", () -> visible("google_plus_app_popup") != null, 100);
		GameConsole.frames(20);
		tapTop("yes_button");
		GameConsole.frames(30);
		assertNull(visible("google_plus_app_popup"));
		// YES signs in for the +1 (its dialog would follow the sign-in); Play services are missing here
		assertTrue(controller.get().googleSocialHandler.plusOneIntent);
		waitFor("the stand-in's answer", () -> GoogleSocialHandler.mConnectionResult != null, 30);
		assertFalse(GoogleSocialHandler.mConnectionResult.hasResolution());
	}
}
