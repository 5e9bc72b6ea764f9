// Stand-in for the libGDX 0.9.6 engine class of the same name: runs actions at the same time.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Parallel extends Action {
	private Action[] actions;
	private boolean[] finished;

	public static Parallel $(Action... actions) {
		// A new Parallel each call, where the engine's $ obtains it from a pool.
		Parallel parallel = new Parallel();
		parallel.actions = actions;
		parallel.finished = new boolean[actions.length];
		return parallel;
	}

	@Override
	public void setTarget(Actor actor) {
		for (int i = 0; i < actions.length; i++) {
			actions[i].setTarget(actor);
			finished[i] = false;
		}
	}

	@Override
	public void act(float delta) {
		for (int i = 0; i < actions.length; i++) {
			if (finished[i]) continue;
			actions[i].act(delta);
			if (actions[i].isDone()) {
				finished[i] = true;
				actions[i].finish();
			}
		}
	}

	@Override
	public boolean isDone() {
		for (boolean done : finished)
			if (!done) return false;
		return true;
	}
}
