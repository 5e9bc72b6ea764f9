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
		com.draviria.animaltown.db.Asset fa = com.draviria.animaltown.db.support.AssetHelper.getAsset("deco_fountain");
		System.out.println("DBG start actors " + com.draviria.animaltown.user.UserAsset.getActors(fa, false) + " gstate " + KiwiGame.gState);
		java.util.List<?> tasks0 = org.robolectric.util.ReflectionHelpers.getStaticField(com.draviria.animaltown.guidedtask.GuidedTaskGroup.class, "tasks");
		System.out.println("DBG start tasks " + tasks0.size() + " init " + org.robolectric.util.ReflectionHelpers.getField(KiwiGame.uiStage.getGuidedTaskGroup(), "initialized"));
		waitFor("the welcome", () -> visible("fue_okay_button") != null, 600);
		for (Object t : tasks0) System.out.println("DBG task0 " + t.getClass().getSimpleName() + " cur=" + org.robolectric.util.ReflectionHelpers.getField(t, "currentWidgetId") + " target=" + org.robolectric.util.ReflectionHelpers.getField(t, "targetActor"));
		GameConsole.frames(60);
		
		tap("fue_okay_button");
		GameConsole.frames(30);
		
		tap("hud_vertical_toggle_button");
		GameConsole.frames(30);
		
		tap("hud_edit_button");
		GameConsole.frames(30);
		
		Actor f = visible("deco_fountain_1");
		java.util.List<?> tasks = org.robolectric.util.ReflectionHelpers.getStaticField(com.draviria.animaltown.guidedtask.GuidedTaskGroup.class, "tasks");
		for (Object t : tasks) System.out.println("DBG task " + t.getClass().getSimpleName() + " cur=" + org.robolectric.util.ReflectionHelpers.getField(t, "currentWidgetId") + " target=" + org.robolectric.util.ReflectionHelpers.getField(t, "targetActor") + " asset=" + org.robolectric.util.ReflectionHelpers.getField(t, "asset"));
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
		long t = SystemClock.uptimeMillis();
		GameConsole.view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		GameConsole.frames(1);
		System.out.println("DBG focus " + KiwiGame.gameStage.getTouchFocus(0));
		for (int i = 1; i <= 10; i++) {
			GameConsole.view().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, p[0] - 6 * i, p[1] + 4 * i, 0));
			GameConsole.frames(1);
		}
		System.out.println("DBG dragged " + f.x + "," + f.y + " valid " + org.robolectric.util.ReflectionHelpers.getField(f, "isDragValidOnCurrentTile"));
		GameConsole.view().dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, p[0] - 60, p[1] + 40, 0));
		GameConsole.frames(2);
		System.out.println("DBG dropped " + f.x + "," + f.y + " sel " + KiwiGame.gameStage.contextSelectedActor);
		GameConsole.frames(30);
		
		tap("edit_complete_button");
		GameConsole.frames(30);
		System.out.println("DBG fountain " + visible("deco_fountain_1").x + "," + visible("deco_fountain_1").y + " edit " + KiwiGame.gameStage.editMode);
		System.out.println("forced " + KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask());
	}
}
