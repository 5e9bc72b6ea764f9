package com.draviria.monsterplanet;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;

import org.junit.Test;

public class Town1ScratchTest extends GameTestCase {
	static void drag(float x1, float y1, float x2, float y2) throws Exception {
		long t = SystemClock.uptimeMillis();
		GameConsole.view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		GameConsole.frames(1);
		for (int i = 1; i <= 10; i++) {
			GameConsole.view().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
			GameConsole.frames(1);
		}
		GameConsole.view().dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x2, y2, 0));
		GameConsole.frames(2);
	}
	static float[] at(String name) {
		Actor a = visible(name);
		return GameConsole.toScreen(KiwiGame.uiStage.getRoot().findActor(name) == a ? KiwiGame.uiStage : KiwiGame.gameStage, a);
	}

	@Test
	public void explore() throws Exception {
		waitFor("the welcome", () -> visible("fue_okay_button") != null, 600);
		GameConsole.frames(60);
		GameConsole.show();
		tap("fue_okay_button");
		GameConsole.frames(30);
		GameConsole.show();
		tap("hud_vertical_toggle_button");
		GameConsole.frames(30);
		GameConsole.show();
		tap("hud_edit_button");
		GameConsole.frames(30);
		GameConsole.show();
		Actor f = visible("deco_fountain_1");
		for (Actor a = f; a != null; a = a.parent) System.out.println("DBG touchable " + a + " " + a.touchable);
		com.badlogic.gdx.math.Vector2 v = new com.badlogic.gdx.math.Vector2();
		float[] q = at("deco_fountain_1");
		KiwiGame.gameStage.toStageCoordinates((int) q[0], (int) q[1], v);
		System.out.println("DBG hit " + v + " " + KiwiGame.gameStage.getRoot().hit(v.x, v.y) + " " + KiwiGame.gameStage.editMode);
		tap("deco_fountain_1");
		GameConsole.frames(10);
		System.out.println("DBG selected " + KiwiGame.gameStage.contextSelectedActor + " canDrag " + ((com.draviria.animaltown.actors.DraggableActor) f).canDrag);
		float[] p = at("deco_fountain_1");
		System.out.println("fountain at " + p[0] + "," + p[1]);
		drag(p[0], p[1], p[0] - 60, p[1] + 40);
		GameConsole.frames(30);
		GameConsole.show();
		tap("edit_complete_button");
		GameConsole.frames(30);
		GameConsole.show();
		System.out.println("forced " + KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask());
	}
}
