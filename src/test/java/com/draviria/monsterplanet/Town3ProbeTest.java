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
		com.draviria.animaltown.ui.ActiveModeHud hud = KiwiGame.uiStage.activeModeHud;
		System.out.println("PROBE hidden0 " + hud.verticalHUD.isHidden());
		tap("hud_vertical_toggle_button");
		System.out.println("PROBE hidden1 " + hud.verticalHUD.isHidden() + " vis " + hud.verticalHUD.visible);
		GameConsole.frames(30);
		System.out.println("PROBE hidden2 " + hud.verticalHUD.isHidden() + " vis " + hud.verticalHUD.visible + " storage " + visible("hud_storage_button"));
		if (visible("hud_storage_button") == null) {
			hud.click(com.draviria.animaltown.ui.common.WidgetId.HUD_VERTICAL_TOGGLE_BUTTON);
			GameConsole.frames(30);
			System.out.println("PROBE hidden3 " + hud.verticalHUD.isHidden() + " vis " + hud.verticalHUD.visible + " storage " + visible("hud_storage_button") + " y " + hud.verticalHUD.y);
		}
		try {
			if (visible("hud_storage_button") != null) tap("hud_storage_button"); else hud.click(com.draviria.animaltown.ui.common.WidgetId.HUD_STORAGE_BUTTON);
			GameConsole.frames(30);
		} catch (Throwable t) { t.printStackTrace(System.out); }
		state("storage");
		GameConsole.show();
		try {
			com.draviria.animaltown.ui.common.PopUp pop = com.draviria.animaltown.ui.common.PopupGroup.findPopUp(com.draviria.animaltown.ui.common.WidgetId.INVENTORY_COMBINED_POPUP);
			if (pop != null) pop.stash(true);
			GameConsole.frames(10);
			((PlaceableActor) KiwiGame.gameStage.getRoot().findActor("explore_cave_4")).tap(1);
			GameConsole.frames(30);
		} catch (Throwable t) { t.printStackTrace(System.out); }
		state("cave");
		GameConsole.show();
	}
}
