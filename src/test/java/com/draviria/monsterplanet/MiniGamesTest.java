package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.minigame.SlotReel;
import com.draviria.animaltown.minigame.memory.MemoryBlock;
import com.draviria.animaltown.minigame.memory.MemoryGameMainPopUp;
import com.draviria.animaltown.minigame.memory.MemoryGameRewardsPopUp;
import com.draviria.animaltown.user.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gameserver.GameServerMain;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * J43-J47: the minigames, reached from the town by their HUD icons (the slot machine by its building), as the game
 * offers them to a player past the tutorial's first step who has passed level 4 (the jackpot: at level 4).
 */
public class MiniGamesTest extends GameTestCase {
	static final String KEY = "three_door_ticket_collectable", TICKET = "scratchticketcollectable", JACKPOT_TICKET = "jackpot_ticket_collectable";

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
		reachLevel4(500, 10, true);
		int silver = User.getResourceCount(Resource.SILVER);
		tapIcon("memory_game_hud_icon");
		waitFor("the memory intro", () -> visible("mg_memory_game_intro_popup") != null, 60);
		tapTop("yes_button");
		assertEquals(silver - 50, User.getResourceCount(Resource.SILVER));
		waitFor("the entry paid on the server", () -> server("userResources", "id", "silver", "quantity") == silver - 50, 300);
		waitFor("the memory game", () -> visible("mg_memory_game_popup") != null, 60);
		MemoryGameMainPopUp game = (MemoryGameMainPopUp) visible("mg_memory_game_popup");
		for (int round = 1; round <= 4; round++) {
			waitFor("round " + round, () -> game.allowClicking && !answers(true).isEmpty(), 600);
			assertEquals(round + 2, answers(true).size());
			for (MemoryBlock block : answers(true)) {
				// face down, a tile shows no chest; tapped, it turns and shows its chest
				assertTrue(block.getActors().stream().noneMatch(a -> a.visible));
				tapActor(block);
				waitFor("its chest", () -> block.getActors().get(0).visible, 30);
			}
		}
		waitFor("the chest", () -> visible("mg_memory_game_reward_popup") != null, 600);
		int worth = worth();
		tapTop("yes_button");
		tapTop("memory_game_claim_button");
		waitFor("the chest's reward", () -> worth() > worth, 100);
		waitFor("the intro again", () -> visible("mg_memory_game_intro_popup") != null, 60);
		// whatever round the player stops at, the claim pays a resource
		for (int round = 1; round <= 6; round++) {
			for (FeatureReward prize : MemoryGameRewardsPopUp.getRewards("memory_mini_game_round_" + round)) assertNotNull(prize.reward, DbResource.findById(prize.reward));
		}
	}

	/** J43: closing a running game asks first; yes ends it with the entry spent. */
	@Test
	public void closingARunningMemoryGameAsksForConfirmation() throws Exception {
		reachLevel4(500, 10, true);
		tapIcon("memory_game_hud_icon");
		waitFor("the memory intro", () -> visible("mg_memory_game_intro_popup") != null, 60);
		tapTop("yes_button");
		tapTop("close_button");
		waitFor("the confirmation", () -> visible("mg_memory_game_cancel_popup") != null, 60);
		assertTrue(!MemoryGameMainPopUp.allowActToExecute);
		tapTop("yes_button");
		waitFor("the game closed", () -> visible("mg_memory_game_popup") == null, 60);
	}

	/**
	 * J44: keys are bought with gold and reach the server; after the shuffle a picked door spends a key and pays its
	 * prize; closing with keys left asks first.
	 */
	@Test
	public void threeDoorGameSellsKeysPaysThePickedDoorAndAsksBeforeClosingWithKeysLeft() throws Exception {
		reachLevel4(500, 10, true);
		int gold = User.getResourceCount(Resource.GOLD), keys = User.getCollectableCount(KEY);
		tapIcon("three_door_game_hud_icon");
		waitFor("the three doors", () -> visible("mg_three_door_game_choice_popup") != null, 60);
		for (int i = 0; i < 40 && User.getResourceCount(Resource.GOLD) == gold; i++) {
			tapTop("three_door_buy_ticket");
		}
		assertEquals(gold - 2, User.getResourceCount(Resource.GOLD));
		assertEquals(keys + 3, User.getCollectableCount(KEY));
		waitFor("the keys on the server", () -> server("userCollectables", "collectableId", KEY, "count") == keys + 3, 300);
		Actor game = visible("mg_three_door_game_choice_popup");
		waitFor("the doors shuffled", () -> ReflectionHelpers.<Boolean>getField(game, "allowClicking"), 600);
		int worth = worth();
		tapTop("three_door_choice_2");
		assertEquals(keys + 2, User.getCollectableCount(KEY));
		assertTrue(worth() > worth);
		waitFor("the key spent on the server", () -> server("userCollectables", "collectableId", KEY, "count") == keys + 2, 300);
		tapTop("close_button");
		waitFor("the end confirmation", () -> top("confirmation_popup") != null, 60);
		tapTop("okay_button");
		waitFor("the game closed", () -> visible("mg_three_door_game_choice_popup") == null, 60);
	}

	/** J46: a pack of tickets is bought and one scratched with a finger (from the ticket's edge over it) until its prize is paid. */
	@Test
	public void scratchOffTicketIsBoughtAndScratchedToItsPrize() throws Exception {
		reachLevel4(500, 10, true);
		tapIcon("scratchoff_ticket_hud_icon");
		waitFor("the tickets", () -> visible("scratch_off_ticket_popup") != null, 60);
		int gold = User.getResourceCount(Resource.GOLD), tickets = User.getCollectableCount(TICKET);
		tapTop("purchase_scratch_ticket2");
		assertEquals(gold - 5, User.getResourceCount(Resource.GOLD));
		assertEquals(tickets + 3, User.getCollectableCount(TICKET));
		waitFor("the tickets on the server", () -> server("userCollectables", "collectableId", TICKET, "count") == tickets + 3, 300);
		Actor popup = visible("scratch_off_ticket_popup");
		GameConsole.frames(100);
		for (int y = 70; y <= 215; y += 15) {
			float[] from = screen(popup, 54, y), to = screen(popup, 214, y);
			GameConsole.drag(from[0], from[1], to[0], to[1]);
		}
		assertEquals(tickets + 2, User.getCollectableCount(TICKET));
		waitFor("the prize", () -> top("scratch_reward") != null, 100);
		int worth = worth();
		float[] p = screen(top("scratch_reward"), 8, 8);
		GameConsole.tap(p[0], p[1]);
		assertTrue(worth() > worth);
		waitFor("the ticket spent on the server", () -> server("userCollectables", "collectableId", TICKET, "count") == tickets + 2, 300);
	}

	/** J47: tickets raise the pot; after the draw the returning player sees the result, whose claim pays the pot. */
	@Test
	public void jackpotTicketsRaiseThePotAndTheDrawnPotIsClaimed() throws Exception {
		reachLevel4(500, 10, false);
		tapIcon("jackpot_hud_icon");
		waitFor("the jackpot", () -> top("jackpot_buy_ticket") != null, 60);
		int gold = User.getResourceCount(Resource.GOLD), tickets = User.getCollectableCount(JACKPOT_TICKET);
		tapTop("jackpot_buy_ticket");
		tapTop("jackpot_buy_ticket");
		assertEquals(gold - 2, User.getResourceCount(Resource.GOLD));
		assertEquals(tickets + 2, User.getCollectableCount(JACKPOT_TICKET));
		waitFor("the tickets on the server", () -> server("userCollectables", "collectableId", JACKPOT_TICKET, "count") == tickets + 2, 300);
		closePopups();
		GameServerMain.endJackpot();
		leave();
		comeBack();
		if (top("jackpot_claim") == null) tapIcon("jackpot_hud_icon");
		waitFor("the result", () -> top("jackpot_claim") != null, 300);
		gold = User.getResourceCount(Resource.GOLD);
		tapTop("jackpot_claim");
		GameConsole.frames(30);
		assertTrue(User.getResourceCount(Resource.GOLD) > gold);
		assertEquals(0, User.getCollectableCount(JACKPOT_TICKET));
	}

	/**
	 * J45: the Slot Machine building in the town opens the three reels; each is spun on its wager (taken at once),
	 * stopped with STOP SPIN, and pays what it shows; the server holds the net of each spin.
	 */
	@Test
	public void slotMachineFromItsBuildingSpinsAndStopsEachReelAndPaysItsReward() throws Exception {
		placeSlotMachine();
		reachLevel4(500, 10, true);
		Town1JobsTest.tapActor(Town1JobsTest.townActor("mg_slots"));
		waitFor("the slot machines", () -> visible("mini_game_slots_popup") != null, 60);
		List<SlotReel> reels = ReflectionHelpers.getField(visible("mini_game_slots_popup"), "reels");
		assertEquals(3, reels.size());
		for (SlotReel reel : reels) {
			Resource resource = reel.slotMachine.getResource();
			int before = User.getResourceCount(resource), wager = reel.wagerQuantity;
			GameConsole.frames(10);
			tapActor(in(reel, "spin_now_button"));
			assertTrue(reel.isSpinning());
			assertEquals(before - wager, User.getResourceCount(resource));
			tapTop("stop_spin_button");
			waitFor("the reel stopped", () -> !reel.isSpinning(), 600);
			assertEquals(resource, reel.rewardResource);
			assertEquals(before - wager + reel.reward.quantity, User.getResourceCount(resource));
			waitFor("the spin on the server", () -> server("userResources", "id", resource.getAbsoluteName(), "quantity") == User.getResourceCount(resource), 300);
		}
	}

	/** Too little currency for the memory entry, a three-door key or a silver spin: the "not enough" popup, nothing charged. */
	@Test
	public void tooLittleCurrencyChargesNothingAndOffersMore() throws Exception {
		placeSlotMachine();
		reachLevel4(10, 1, true);
		tapIcon("memory_game_hud_icon");
		waitFor("the memory intro", () -> visible("mg_memory_game_intro_popup") != null, 60);
		tapTop("yes_button");
		waitFor("the not-enough popup", () -> visible("jam_popup") != null, 60);
		assertNull(visible("mg_memory_game_popup"));
		assertEquals(10, User.getResourceCount(Resource.SILVER));
		closePopups();
		int keys = User.getCollectableCount(KEY);
		tapIcon("three_door_game_hud_icon");
		waitFor("the three doors", () -> visible("mg_three_door_game_choice_popup") != null, 60);
		for (int i = 0; i < 40 && visible("jam_popup") == null; i++) {
			tapTop("three_door_buy_ticket");
		}
		assertNotNull(visible("jam_popup"));
		assertEquals(keys, User.getCollectableCount(KEY));
		assertEquals(1, User.getResourceCount(Resource.GOLD));
		closePopups();
		Town1JobsTest.tapActor(Town1JobsTest.townActor("mg_slots"));
		waitFor("the slot machines", () -> visible("mini_game_slots_popup") != null, 60);
		List<SlotReel> reels = ReflectionHelpers.getField(visible("mini_game_slots_popup"), "reels");
		GameConsole.frames(10);
		tapActor(in(reels.get(0), "spin_now_button"));
		waitFor("the not-enough popup", () -> visible("jam_popup") != null, 60);
		assertTrue(!reels.get(0).isSpinning());
		assertEquals(10, User.getResourceCount(Resource.SILVER));
	}

	// ---- the player's way there

	/** Each test's device starts the game as a new process would: the player's id (a static field) is not yet known. */
	@Override
	@Before
	public void startGame() throws Exception {
		ReflectionHelpers.setStaticField(User.class, "userId", null);
		super.startGame();
	}

	/**
	 * A returning player past the tutorial's move at level 4 (120 XP) with the given silver and gold, as the server
	 * holds him, comes back to the game; passing it, he comes back at level 3 and passes level 4 in the game first,
	 * and comes back once its level-triggered sales (the minigames) have begun. The popups that open on their own
	 * are closed.
	 */
	private void reachLevel4(int silver, int gold, boolean passing) throws Exception {
		comeBack(passing ? 3 : 4, passing ? 60 : 120, silver, gold, !passing, "userQuestTasks", JsonParser.parseString("[{\"questTaskId\": \"gue_01_1\", \"currentCount\": 1}]"));
		if (passing) comeBackOnceTheLevel4SalesBegan(silver, gold, true);
		assertEquals(4, User.getLevel(Resource.XP));
	}

	/** The Slot Machine building (its placed state) stands in the player's town as the server holds it. */
	private static void placeSlotMachine() {
		JsonArray assets = GameServerMain.playerRows(User.getUserId()).getAsJsonArray("userAssets");
		assets.add(JsonParser.parseString("{\"id\": 90, \"assetStateId\": 1600, \"x\": 28, \"y\": 20, \"level\": 1, \"stateStartTime\": 0, \"activityStartTime\": 0, \"flipStatus\": false, \"isInventoryItem\": false}"));
		GameServerMain.putPlayerRow(User.getUserId(), "userAssets", assets);
	}

	/** The visible actor with that name inside the group, or null. */
	private static Actor in(Group group, String name) {
		List<Actor> found = new ArrayList<Actor>();
		all(group, name, found);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The player leaves the game (which sends its resources to the server as it pauses). */
	private void leave() throws Exception {
		controller.pause().stop().destroy();
		GameConsole.frames(60);
	}

	/** The player comes back to the game; the popups that open on their own are closed. */
	private void comeBack() throws Exception {
		controller = Robolectric.buildActivity(AndroidGame.class).setup();
		GameConsole.frames(1);
		waitFor("the town again", () -> KiwiGame.gState == KiwiGame.GState.ALL_LOADED, 3000);
		GameConsole.frames(100);
		closePopups();
	}

	/** The topmost visible actor with that name (the last one drawn), or null. */
	private static Actor top(String name) {
		List<Actor> found = new ArrayList<Actor>();
		all(KiwiGame.uiStage.getRoot(), name, found);
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	private static void all(Group group, String name, List<Actor> found) {
		for (Actor a : GameConsole.children(group)) {
			if (a == null || !a.visible) continue;
			if (name.equals(a.name)) found.add(a);
			if (a instanceof Group) all((Group) a, name, found);
		}
	}

	/** Taps the topmost visible actor with that name, after a few frames (a popup's buttons are laid out on its first act). */
	private static void tapTop(String name) throws Exception {
		GameConsole.frames(10);
		Actor a = top(name);
		assertNotNull(name + " is shown", a);
		tapActor(a);
	}

	/**
	 * Taps a HUD icon beside its picture, in its upper right corner: the placeholder pictures have no transparent
	 * pixels, so a touch on the picture stays with the picture (TextureAssetImage.touchDown) and not the icon.
	 */
	static void tapIcon(String name) throws Exception {
		GameConsole.frames(5);
		Actor icon = visible(name);
		assertNotNull(name + " is shown", icon);
		float[] p = screen(icon, icon.width - 5, icon.height - 15);
		GameConsole.tap(p[0], p[1]);
	}

	/** Closes the popups that open on their own (features, the jackpot) with the device's back key, the topmost first. */
	private static void closePopups() throws Exception {
		for (int i = 0; i < 10 && top("close_button") != null; i++) {
			GameConsole.key(KeyEvent.KEYCODE_BACK);
			GameConsole.frames(30);
		}
	}

	/** What the player holds of the prizes the minigames give. */
	private static int worth() {
		return User.getResourceCount(Resource.SILVER) + User.getResourceCount(Resource.GOLD) + User.getResourceCount(Resource.BINOCULARS) + User.getCollectableCount("flour");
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
		for (Actor a : GameConsole.children(group)) {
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
}
