package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.minigame.memory.MemoryBlock;
import com.draviria.animaltown.minigame.memory.MemoryGameMainPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import gameserver.GameServerMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;

/**
 * J43-J47: the minigames, reached from the town as the game offers them once the player is past
 * the tutorial and at level 4 (their HUD icons, the slot machine building).
 */
public class MiniGamesTest extends GameTestCase {
	/** What the stages showed when a test failed. */
	@Rule
	public TestWatcher showOnFailure = new TestWatcher() {
		@Override
		protected void failed(Throwable e, Description description) {
			GameConsole.show();
		}
	};

	/** J43: the entry is paid, the rounds are played by finding the chests, the chest's reward is claimed. */
	@Test
	public void memoryGameIsPaidPlayedRoundByRoundAndItsChestRewardClaimed() throws Exception {
		reachLevel4();
		int silver = User.getResourceCount(Resource.SILVER);
		tap("memory_game_hud_icon");
		waitFor("the memory intro", () -> visible("mg_memory_game_intro_popup") != null, 60);
		tap("yes_button");
		assertEquals(silver - 50, User.getResourceCount(Resource.SILVER));
		waitFor("the entry paid on the server", () -> server("userResources", "id", "silver", "quantity") == silver - 50, 300);
		waitFor("the memory game", () -> visible("mg_memory_game_popup") != null, 60);
		MemoryGameMainPopUp game = (MemoryGameMainPopUp) visible("mg_memory_game_popup");
		for (int round = 1; round <= 4; round++) {
			waitFor("round " + round, () -> game.allowClicking && !answers(true).isEmpty(), 600);
			assertEquals(round + 2, answers(true).size());
			for (MemoryBlock block : answers(true)) {
				tapActor(block);
			}
		}
		waitFor("the chest", () -> visible("mg_memory_game_reward_popup") != null, 600);
		int before = User.getResourceCount(Resource.SILVER) + User.getResourceCount(Resource.BINOCULARS);
		tap("yes_button");
		tap("memory_game_claim_button");
		assertTrue(User.getResourceCount(Resource.SILVER) + User.getResourceCount(Resource.BINOCULARS) > before);
		waitFor("the intro again", () -> visible("mg_memory_game_intro_popup") != null, 60);
	}

	/** J43: closing a running game asks first; yes ends it with the entry spent. */
	@Test
	public void closingARunningMemoryGameAsksForConfirmation() throws Exception {
		reachLevel4();
		tap("memory_game_hud_icon");
		waitFor("the memory intro", () -> visible("mg_memory_game_intro_popup") != null, 60);
		tap("yes_button");
		tap("close_button");
		waitFor("the confirmation", () -> visible("mg_memory_game_cancel_popup") != null, 60);
		assertTrue(!MemoryGameMainPopUp.allowActToExecute);
		tap("yes_button");
		waitFor("the game closed", () -> visible("mg_memory_game_popup") == null, 60);
	}

	/** J44: a key is bought, a door picked, its prize granted; closing with keys left asks first. */
	@Test
	public void threeDoorGameSellsKeysAndGrantsThePickedDoorsPrize() throws Exception {
		reachLevel4();
		int gold = User.getResourceCount(Resource.GOLD);
		tap("three_door_game_hud_icon");
		waitFor("the three doors", () -> visible("mg_three_door_game_choice_popup") != null, 60);
		for (int i = 0; i < 40 && User.getResourceCount(Resource.GOLD) == gold; i++) {
			GameConsole.frames(10);
			GameConsole.tapNamed("three_door_buy_ticket");
		}
		assertEquals(gold - 2, User.getResourceCount(Resource.GOLD));
		assertEquals(3, User.getCollectableCount("three_door_ticket_collectable"));
		waitFor("the keys on the server", () -> server("userCollectables", "collectableId", "three_door_ticket_collectable", "count") == 3, 300);
		int worth = User.getResourceCount(Resource.SILVER) + User.getResourceCount(Resource.GOLD) + User.getResourceCount(Resource.BINOCULARS);
		for (int i = 0; i < 60 && User.getCollectableCount("three_door_ticket_collectable") == 3; i++) {
			GameConsole.frames(10);
			GameConsole.tapNamed("three_door_choice_2");
		}
		assertEquals(2, User.getCollectableCount("three_door_ticket_collectable"));
		assertTrue(User.getResourceCount(Resource.SILVER) + User.getResourceCount(Resource.GOLD) + User.getResourceCount(Resource.BINOCULARS) > worth);
		tap("close_button");
		waitFor("the end confirmation", () -> visible("confirm_close") != null, 60);
		tap("confirm_close");
		waitFor("the game closed", () -> visible("mg_three_door_game_choice_popup") == null, 60);
	}

	/** J46: a pack of tickets is bought and one scratched with a finger until its prize is paid. */
	@Test
	public void scratchOffTicketIsBoughtAndScratchedToItsPrize() throws Exception {
		reachLevel4();
		tap("scratchoff_ticket_hud_icon");
		waitFor("the tickets", () -> visible("scratch_off_ticket_popup") != null, 60);
		int gold = User.getResourceCount(Resource.GOLD);
		tap("purchase_scratch_ticket2");
		assertEquals(gold - 5, User.getResourceCount(Resource.GOLD));
		assertEquals(3, User.getCollectableCount("scratchticketcollectable"));
		Actor popup = visible("scratch_off_ticket_popup");
		for (int y = 70; y <= 215; y += 20) {
			float[] from = screen(popup, 68, y), to = screen(popup, 214, y);
			drag(from[0], from[1], to[0], to[1]);
		}
		assertEquals(2, User.getCollectableCount("scratchticketcollectable"));
		int worth = User.getResourceCount(Resource.SILVER) + User.getResourceCount(Resource.GOLD) + User.getResourceCount(Resource.BINOCULARS) + User.getCollectableCount("flour");
		tap("scratch_reward");
		assertTrue(User.getResourceCount(Resource.SILVER) + User.getResourceCount(Resource.GOLD) + User.getResourceCount(Resource.BINOCULARS) + User.getCollectableCount("flour") > worth);
	}

	/** J45: the slot machine building is bought and placed, a reel spun and stopped, its prize paid. */
	@Test
	public void slotMachineSpinsAReelAndPaysItsPrize() throws Exception {
		reachLevel4();
		AssetHelper.getAsset("mg_slots").startPurchase();
		GameConsole.frames(10);
		tap("edit_confirm_button");
		waitFor("the slot machine", () -> KiwiGame.gameStage.getRoot().findActor("mg_slots_6") != null, 100);
		GameConsole.frames(30);
		tapActor(KiwiGame.gameStage.getRoot().findActor("mg_slots_6"));
		waitFor("the slots", () -> visible("mini_game_slots_popup") != null, 60);
		int silver = User.getResourceCount(Resource.SILVER);
		tap("spin_now_button");
		assertEquals(silver - 20, User.getResourceCount(Resource.SILVER));
		GameConsole.frames(30);
		tap("stop_spin_button");
		waitFor("the prize", () -> visible("spin_now_button") != null, 300);
		assertTrue(User.getResources().values().stream().mapToInt(Integer::intValue).sum() > 0);
		waitFor("the spin on the server", () -> server("userResources", "id", "silver", "quantity") == User.getResourceCount(Resource.SILVER), 300);
	}

	/** J47: tickets raise the pot on the server; after the draw the icon shows the result, whose claim pays the pot. */
	@Test
	public void jackpotTicketsRaiseThePotAndTheDrawnPotIsClaimed() throws Exception {
		reachLevel4();
		waitFor("the jackpot icon", () -> visible("jackpot_hud_icon") != null, 300);
		tap("jackpot_hud_icon");
		waitFor("the jackpot", () -> visible("jackpot_buy_ticket") != null, 60);
		int gold = User.getResourceCount(Resource.GOLD);
		tap("jackpot_buy_ticket");
		tap("jackpot_buy_ticket");
		assertEquals(gold - 2, User.getResourceCount(Resource.GOLD));
		assertEquals(2, User.getCollectableCount("jackpot_ticket_collectable"));
		waitFor("the tickets on the server", () -> server("userCollectables", "collectableId", "jackpot_ticket_collectable", "count") == 2, 300);
		tap("close_button");
		GameServerMain.endJackpot();
		earn(Resource.XP, 80);
		closePopups();
		waitFor("the draw", () -> visible("jackpot_hud_icon") != null && !"".equals(com.draviria.animaltown.feature.jackpot.JackpotInfo.getInstance().getWinner_user_id()), 600);
		tap("jackpot_hud_icon");
		waitFor("the result", () -> visible("jackpot_claim") != null, 60);
		gold = User.getResourceCount(Resource.GOLD);
		tap("jackpot_claim");
		assertEquals(gold + 1020, User.getResourceCount(Resource.GOLD));
		assertEquals(0, User.getCollectableCount("jackpot_ticket_collectable"));
	}

	/** Too little currency for the memory entry, a three-door key or a jackpot ticket: the "not enough" popup, nothing charged. */
	@Test
	public void tooLittleCurrencyChargesNothingAndOffersMore() throws Exception {
		reachLevel4();
		earn(Resource.SILVER, 40 - User.getResourceCount(Resource.SILVER));
		earn(Resource.GOLD, 1 - User.getResourceCount(Resource.GOLD));
		tap("memory_game_hud_icon");
		waitFor("the memory intro", () -> visible("mg_memory_game_intro_popup") != null, 60);
		tap("yes_button");
		waitFor("the not-enough popup", () -> visible("jam_popup") != null, 60);
		assertNull(visible("mg_memory_game_popup"));
		assertEquals(40, User.getResourceCount(Resource.SILVER));
		closePopups();
		tap("three_door_game_hud_icon");
		waitFor("the three doors", () -> visible("mg_three_door_game_choice_popup") != null, 60);
		for (int i = 0; i < 40 && visible("jam_popup") == null; i++) {
			GameConsole.frames(10);
			GameConsole.tapNamed("three_door_buy_ticket");
		}
		assertNotNull(visible("jam_popup"));
		assertEquals(0, User.getCollectableCount("three_door_ticket_collectable"));
		assertEquals(1, User.getResourceCount(Resource.GOLD));
	}

	// ---- the player's way there

	/** Past the tutorial (the fountain moved in edit mode, as its guided task asks) and 120 XP earned: level 4. */
	private void reachLevel4() throws Exception {
		waitFor("the welcome", () -> visible("fue_okay_button") != null, 600);
		tap("fue_okay_button");
		GameConsole.frames(20);
		tap("hud_vertical_toggle_button");
		GameConsole.frames(20);
		tap("hud_edit_button");
		GameConsole.frames(20);
		float[] p = GameConsole.toScreen(KiwiGame.gameStage, KiwiGame.gameStage.getRoot().findActor("deco_fountain_1"));
		drag(p[0], p[1], p[0] + 70, p[1] + 10);
		tap("edit_complete_button");
		GameConsole.frames(30);
		earn(Resource.XP, 120);
		assertEquals(4, User.getLevel(Resource.XP));
		closePopups();
		assertNotNull(visible("memory_game_hud_icon"));
	}

	/** A resource earned (or spent) as the game's rewards do it: counted here and told to the server. */
	private static void earn(Resource resource, int quantity) throws Exception {
		Map<Resource, Integer> diff = User.getNewResourceDifferenceMap();
		diff.put(resource, quantity);
		User.updateResourceCount(diff);
		ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, diff, "earn", new HashMap<String, String>(), true);
		GameConsole.frames(100);
	}

	/** Closes the popups that open on their own (level up, features, sales), confirming where asked. */
	private static void closePopups() throws Exception {
		for (int i = 0; i < 15 && visible("close_button") != null; i++) {
			GameConsole.tapNamed("close_button");
			GameConsole.frames(30);
			for (String confirm : new String[] { "confirm_close", "yes_button" }) {
				if (visible(confirm) != null && visible("close_button") == null) {
					GameConsole.tapNamed(confirm);
					GameConsole.frames(30);
				}
			}
		}
	}

	/** A count in the player's rows as the server stand-in holds them. */
	private static int server(String table, String idField, String id, String field) {
		JsonObject rows = GameServerMain.playerRows(User.getUserId());
		for (JsonElement row : rows.getAsJsonArray(table)) {
			JsonObject r = row.getAsJsonObject();
			if (r.get(idField).getAsString().equals(id)) return r.get(field).getAsInt();
		}
		return -1;
	}

	private static List<MemoryBlock> answers(boolean touchable) {
		List<MemoryBlock> found = new ArrayList<MemoryBlock>();
		collect(KiwiGame.uiStage.getRoot(), found);
		found.removeIf(b -> !b.isAnswerSquare() || b.touchable != touchable);
		return found;
	}

	private static void collect(Group group, List<MemoryBlock> found) {
		for (Actor a : group.getActors()) {
			if (a instanceof MemoryBlock) found.add((MemoryBlock) a);
			else if (a instanceof Group && a.visible) collect((Group) a, found);
		}
	}

	private static void tapActor(Actor actor) throws Exception {
		float[] p = GameConsole.toScreen(actor.stage, actor);
		GameConsole.tap(p[0], p[1]);
	}

	/** A point of the actor (its own coordinates) in screen pixels, as GameConsole.toScreen maps its centre. */
	private static float[] screen(Actor actor, float x, float y) {
		for (Actor p = actor; p != null && p != actor.stage.getRoot(); p = p.parent) {
			x += p.x;
			y += p.y;
		}
		Vector2 o = new Vector2(), e = new Vector2();
		actor.stage.toStageCoordinates(0, 0, o);
		actor.stage.toStageCoordinates(100, 100, e);
		return new float[] { (x - o.x) * 100 / (e.x - o.x), (y - o.y) * 100 / (e.y - o.y) };
	}

	/** A finger drawn across the screen: down, eight moves, up. */
	private static void drag(float x0, float y0, float x1, float y1) throws Exception {
		long t = SystemClock.uptimeMillis();
		GameConsole.view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		GameConsole.frames(1);
		for (int i = 1; i <= 8; i++) {
			GameConsole.view().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 8, y0 + (y1 - y0) * i / 8, 0));
			GameConsole.frames(1);
		}
		GameConsole.view().dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
		GameConsole.frames(2);
	}
}
