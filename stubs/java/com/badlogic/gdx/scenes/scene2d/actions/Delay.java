// Stand-in for the libGDX 0.9.6 engine class of the same name: waits a while, then runs an action if one is given.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Delay extends Action {
	private Action action;
	private Actor target;
	private float duration, taken;
	private boolean started, finished;

	public static Delay $(float duration) {
		return $(null, duration);
	}

	public static Delay $(Action action, float duration) {
		// A new Delay each call, where the engine's $ obtains it from a pool.
		Delay delay = new Delay();
		delay.action = action;
		delay.duration = duration;
		return delay;
	}

	@Override
	public void setTarget(Actor actor) {
		target = actor;
		taken = 0;
		started = finished = false;
	}

	@Override
	public void act(float delta) {
		if (taken < duration) {
			taken += delta;
			if (taken < duration) return;
			delta = taken - duration;
		}
		if (action == null || finished) return;
		if (!started) {
			started = true;
			action.setTarget(target);
		}
		action.act(delta);
		if (action.isDone()) {
			finished = true;
			action.finish();
		}
	}

	@Override
	public boolean isDone() {
		return taken >= duration && (action == null || finished);
	}
}
