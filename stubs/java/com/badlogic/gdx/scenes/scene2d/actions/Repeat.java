// Stand-in for the libGDX 0.9.6 engine class of the same name: runs an action a number of times.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Repeat extends Action {
	private Action action;
	private Actor target;
	private int times, count;

	public static Repeat $(Action action, int times) {
		Repeat repeat = new Repeat();
		repeat.action = action;
		repeat.times = times;
		return repeat;
	}

	@Override
	public void setTarget(Actor actor) {
		target = actor;
		count = 0;
		action.setTarget(actor);
	}

	@Override
	public void act(float delta) {
		if (count >= times) return;
		action.act(delta);
		if (!action.isDone()) return;
		action.finish();
		if (++count < times) action.setTarget(target);
	}

	@Override
	public boolean isDone() {
		return count >= times;
	}
}
