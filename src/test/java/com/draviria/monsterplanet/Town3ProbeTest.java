package com.draviria.monsterplanet;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.user.User;

import gameserver.GameServerMain;

import org.junit.Test;

/** scratch probe (town3), removed before the end */
public class Town3ProbeTest extends GameTestCase {

	static void state(String tag) {
		System.out.println("PROBE " + tag + " res=" + User.getResources() + " coll=" + User.getCollectables());
		Group vis = (Group) KiwiGame.uiStage.getRoot().findActor("visible_popup_group");
		StringBuilder s = new StringBuilder();
		if (vis != null) for (Actor a : vis.getActors()) s.append(a.getClass().getSimpleName()).append('/').append(a.name).append(' ');
		System.out.println("PROBE popups: " + s);
		System.out.println("PROBE server: " + GameServerMain.playerRows(User.getUserId()));
	}

	static void actor(String n) {
		PlaceableActor a = (PlaceableActor) KiwiGame.gameStage.getRoot().findActor(n);
		System.out.println("PROBE actor " + n + " " + (a == null ? "none" : a.getClass().getSimpleName() + " state=" + a.userAsset.getState().id + "/" + a.userAsset.getState().state + " trans=" + a.isTransitioning + " canT=" + a.canTransition() + " next=" + a.userAsset.getNextActivity()));
	}

	@Test
	public void probe() throws Exception {
		waitFor("the welcome", () -> visible("fue_okay_button") != null, 600);
		tap("fue_okay_button");
		GameConsole.frames(30);
		System.out.println("PROBE helpers " + com.draviria.animaltown.db.Helper.getAllHelpers());
		tap("hud_vertical_toggle_button");
		for (int i = 0; i < 4; i++) {
			GameConsole.frames(10);
			com.draviria.animaltown.ui.common.VerticalContainer v = KiwiGame.uiStage.activeModeHud.verticalHUD;
			System.out.println("PROBE vhud vis=" + v.visible + " y=" + v.y + " h=" + v.height + " parent=" + v.parent + " kids=" + v.getActors().size() + " ys=" + v.getActors().get(0).y + "," + v.getActors().get(0).visible);
		}
		tap("explore_cave_4");
		GameConsole.frames(30);
		state("after tap cave");
		GameConsole.frames(1200);
		state("after 40s");
		User.updateResourceCount(com.draviria.animaltown.db.DbResource.Resource.XP, 25);
		GameConsole.frames(60);
		state("after xp");
		GameConsole.show();
	}
}
