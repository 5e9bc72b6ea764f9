package com.draviria.monsterplanet;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;

import org.junit.Test;

/** J13..J17: contracts, missing collectables, upgrades, expansion, helpers. */
public class TownContractTest extends GameTestCase {

	/** The town actor of the first user asset of that asset id. */
	static PlaceableActor placed(String assetId) {
		for (Actor a : KiwiGame.gameStage.getRoot().findActor("objects_group") instanceof com.badlogic.gdx.scenes.scene2d.Group
				? ((com.badlogic.gdx.scenes.scene2d.Group) KiwiGame.gameStage.getRoot().findActor("objects_group")).getActors() : new java.util.ArrayList<Actor>()) {
			if (a instanceof PlaceableActor && ((PlaceableActor) a).userAsset != null && ((PlaceableActor) a).userAsset.getAsset().id.equals(assetId)) return (PlaceableActor) a;
		}
		return null;
	}

	static void tapActor(Actor a) throws Exception {
		float[] p = GameConsole.toScreen(KiwiGame.gameStage, a);
		GameConsole.tap(p[0], p[1]);
	}

	@Test
	public void explore() throws Exception {
		waitFor("the welcome", () -> visible("fue_okay_button") != null, 600);
		tap("fue_okay_button");
		GameConsole.frames(30);
		PlaceableActor w = placed("generators_workshop");
		System.out.println("WORKSHOP " + w + " " + (w == null ? "" : w.getClass()));
		tapActor(w);
		GameConsole.frames(30);
		Actor c = visible("contract_item:bread");
		com.badlogic.gdx.scenes.scene2d.Actor h = KiwiGame.uiStage.getRoot().hit(233, 213);
		System.out.println("HIT " + h + " " + (h == null ? "" : h.name + " " + h.getClass() + " parent " + h.parent) + " transp " + ((com.draviria.animaltown.ui.common.Container) c).isTransparent(80, 112) + " touchable " + c.touchable + " listener " + ((com.draviria.animaltown.ui.common.Container) c).getListener());
		System.out.println("DOWN " + KiwiGame.uiStage.touchDown(233, 265, 0, 0));
		Actor f = KiwiGame.uiStage.getTouchFocus(0);
		System.out.println("FOCUS " + f + " " + (f == null ? "" : f.name + " " + f.getClass()));
		KiwiGame.uiStage.touchUp(233, 265, 0, 0);
		GameConsole.frames(5);
		GameConsole.show();
		for (int i = 0; i < 10; i++) {
			GameConsole.frames(30);
			System.out.println("STATE " + w.userAsset.getState().id + " trans=" + w.isTransitioning + " silver=" + com.draviria.animaltown.user.User.getResourceCount(com.draviria.animaltown.db.DbResource.Resource.SILVER) + " popup=" + (visible("contract_popup") != null));
		}
		tapActor(w);
		GameConsole.frames(60);
		System.out.println("STATE " + w.userAsset.getState().id + " trans=" + w.isTransitioning + " silver=" + com.draviria.animaltown.user.User.getResourceCount(com.draviria.animaltown.db.DbResource.Resource.SILVER));
		System.out.println("SERVER " + gameserver.GameServerMain.playerRows(com.draviria.animaltown.user.User.getUserId()));
		GameConsole.show();
	}
}
