package com.draviria.monsterplanet;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;

import org.junit.Test;

/** J13..J17: contracts, missing collectables, upgrades, expansion, helpers. */
public class TownContractTest extends GameTestCase {

	/** The town actor of the first user asset of that asset id. */
	static PlaceableActor placed(String assetId) {
		for (Actor a : ((Group) KiwiGame.gameStage.getRoot().findActor("objects_group")).getActors()) {
			if (a instanceof PlaceableActor && ((PlaceableActor) a).userAsset != null && ((PlaceableActor) a).userAsset.getAsset().id.equals(assetId)) return (PlaceableActor) a;
		}
		return null;
	}

	static void tapActor(Actor a) throws Exception {
		float[] p = GameConsole.toScreen(KiwiGame.gameStage, a);
		GameConsole.tap(p[0], p[1]);
	}

	/** Taps the named actor once it is shown and its place has settled (popups lay out when their art has loaded). */
	static void tapShown(String name) throws Exception {
		float[][] last = { null };
		waitFor(name, () -> {
			Actor a = visible(name);
			float[] p = a == null ? null : GameConsole.toScreen(a.stage, a);
			boolean settled = p != null && last[0] != null && p[0] == last[0][0] && p[1] == last[0][1] && a.x + a.y != 0;
			for (Actor c = a; c != null && settled; c = c.parent) settled = c.scaleX == 1 && c.scaleY == 1;
			last[0] = p;
			return settled;
		}, 300);
		// the tile's pictures take the touches on them (placeholder art has no transparent margin): a corner of the tile
		float[] p = GameConsole.toScreen(visible(name).stage, visible(name));
		GameConsole.tap(p[0] + visible(name).width / 2 - 6, p[1] + visible(name).height / 2 - 6);
	}

	static void log(String what, PlaceableActor w) {
		System.out.println(what + " STATE " + w.userAsset.getState().id + " trans=" + w.isTransitioning + " silver=" + User.getResourceCount(DbResource.Resource.SILVER)
				+ " gold=" + User.getResourceCount(DbResource.Resource.GOLD) + " xp=" + User.getResourceCount(DbResource.Resource.XP) + " flour=" + User.getCollectableCount("flour") + " plank=" + User.getCollectableCount("plank") + " level=" + w.userAsset.getLevel());
	}

	@Test
	public void explore() throws Exception {
		waitFor("the welcome", () -> visible("fue_okay_button") != null, 600);
		tap("fue_okay_button");
		GameConsole.frames(30);
		PlaceableActor w = placed("generators_workshop");
		tapActor(w);
		tapShown("contract_item:bread");
		log("bread", w);
		System.out.println("HELPERS " + com.draviria.animaltown.db.Helper.count() + " busy " + com.draviria.animaltown.db.Helper.getBusyHelpersCount() + " free " + com.draviria.animaltown.db.Helper.getFreeHelper());
		GameConsole.frames(5);
		GameConsole.show();
		GameConsole.frames(200);
		log("after 200", w);
		tapActor(w);
		GameConsole.frames(60);
		log("harvest", w);
		tapActor(w);
		GameConsole.frames(30);
		tapShown("contract_item:plank");
		GameConsole.frames(30);
		log("plank", w);
		GameConsole.frames(60 * 30);
		log("after 60s", w);
		tapActor(w);
		GameConsole.frames(60);
		log("harvest", w);
		System.out.println("SERVER " + gameserver.GameServerMain.playerRows(User.getUserId()));
		GameConsole.show();
	}
}
