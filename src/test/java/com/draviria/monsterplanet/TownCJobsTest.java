package com.draviria.monsterplanet;

import static com.draviria.monsterplanet.Town1JobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.HelperItem;
import com.draviria.animaltown.ui.OutfitItem;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.user.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import gameserver.GameServerMain;

import java.util.function.Predicate;


/** J18 wardrobe, and the town helpers of J20 (TownCExploreTest), J22 (TownCStorageTest), J23 (TownCLocationTest): one game per process, as a second game in the same process after these jobs does not get past the welcome. */
public abstract class TownCJobsTest extends GameTestCase {

	/** The welcome and the first guided task (the fountain moved one spot), after which the town takes taps. */
	static void freeTheTown() throws Exception {
		moveTheFountain();
		waitFor("the tutorial's end", () -> !KiwiGame.gameStage.editMode && !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask(), 100);
		GameConsole.frames(30);
	}

	/**
	 * The tutorial quest, done with its guided task, played to its outro: the quest ends and gives the town and the
	 * HUD back; its outro, rewards and the level-up popup are closed.
	 */
	static void finishTheFirstQuest() throws Exception {
		Actor icon = visible("quest_icon");
		float[] p = at(icon);
		GameConsole.tap(p[0] - icon.width / 2 + 1, p[1]);
		GameConsole.frames(30);
		QuestTest.untilTheOutro();
		tapStill("quest_intro_next_button");
		waitFor("the complete popup", () -> visible("quest_complete_popup:gue_01") != null, 100);
		tapStill("close_button");
		GameConsole.frames(30);
		collectDoobers();
		for (String popup : new String[] { "xp_popup", "rate_app_popup_internal" }) {
			if (visible(popup) != null) {
				tapActor(find(visible(popup), a -> "close_button".equals(a.name)));
				GameConsole.frames(30);
			}
		}
	}

	/** Market, the category, the asset's tile (tapped at its name: its picture takes touches itself), moved aside, confirmed. */
	static Actor buyAndPlace(String category, String assetId) throws Exception {
		tapStill("hud_market_button");
		GameConsole.frames(30);
		tapStill("market_category_button:" + category);
		GameConsole.frames(30);
		Actor tile = find(KiwiGame.uiStage.getRoot(), a -> a instanceof ShopItem && assetId.equals(((ShopItem) a).backedAsset.id));
		float[] p = at(tile);
		GameConsole.tap(p[0], p[1] - tile.height / 2 + 12);
		waitFor("purchase mode", () -> visible("edit_confirm_button") != null, 100);
		// moved off the spot where it first stands, inside the cottage's picture (which takes the taps there)
		float[] q = at(KiwiGame.gameStage.contextSelectedActor);
		drag(q[0], q[1], q[0] + 192, q[1] + 96);
		tapStill("edit_confirm_button");
		collectDoobers();
		return townActor(assetId);
	}

	/** Taps each reward resting on the screen (they lie over the town until collected). */
	static void collectDoobers() throws Exception {
		Group doobers = (Group) visible("DOOBER_GROUP");
		GameConsole.frames(30);
		while (!doobers.getActors().isEmpty()) {
			tapActor(doobers.getActors().get(0));
			GameConsole.frames(30);
		}
	}

	static Actor find(Actor a, Predicate<Actor> p) {
		if (a == null || !a.visible) return null;
		if (p.test(a)) return a;
		if (a instanceof Group) for (Actor c : GameConsole.children((Group) a)) {
			Actor f = find(c, p);
			if (f != null) return f;
		}
		return null;
	}

	static JsonObject serverRow(String table, String key, String value) {
		for (JsonElement row : GameServerMain.playerRows(User.getUserId()).getAsJsonArray(table)) {
			if (row.getAsJsonObject().get(key).getAsString().equals(value)) return row.getAsJsonObject();
		}
		return null;
	}

	/** The wardrobe's costume shop: Heath's tile, then the outfit's button (buy or select). */
	static void tapOutfit(Actor wardrobe, String outfit, String button) throws Exception {
		tapActor(wardrobe);
		waitFor("the costume shop", () -> visible("helper_outfit_popup") != null, 60);
		GameConsole.frames(10);
		HelperItem heath = (HelperItem) find(KiwiGame.uiStage.getRoot(), a -> a instanceof HelperItem);
		// Heath's tile counts his outfits: his own and heath_2 (no other helper's id reads as one of his)
		assertEquals(2, heath.totalHelperOutfitCount);
		tapActor(heath);
		GameConsole.frames(10);
		tapActor(find(find(KiwiGame.uiStage.getRoot(), a -> a instanceof OutfitItem && ((OutfitItem) a).backedAsset.id.equals(outfit)), a -> button.equals(a.name)));
		GameConsole.frames(20);
	}

	/** Taps the named button by its right edge, clear of the picture on it (a picture takes the touch itself). */
	static void tapRightEdge(String name) throws Exception {
		waitFor(name, () -> visible(name) != null, 200);
		GameConsole.frames(20);
		Actor a = visible(name);
		float[] p = at(a);
		GameConsole.tap(p[0] + a.width / 2 - 6, p[1]);
	}

	/** Closes the popup by its OKAY button (yes_button). */
	static void okay(String popup) throws Exception {
		tapActor(find(visible(popup), a -> "yes_button".equals(a.name)));
		GameConsole.frames(20);
	}

}
