// Stand-in for the libGDX 0.9.6 engine class of the same name: runs actions one after another.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Sequence extends Action {
	private Action[] actions;
	private Actor target;
	private int index;

	public static Sequence $(Action... actions) {
		Sequence sequence = new Sequence();
		sequence.actions = actions;
		return sequence;
	}

	/** Each action is bound to the target when its turn comes, so it starts from the values the one before left. */
	@Override
	public void setTarget(Actor actor) {
		target = actor;
		index = 0;
		if (actions.length > 0) actions[0].setTarget(actor);
	}

	@Override
	public void act(float delta) {
		if (index >= actions.length) return;
		Action current = actions[index];
		current.act(delta);
		if (!current.isDone()) return;
		current.finish();
		if (++index < actions.length) actions[index].setTarget(target);
	}

	@Override
	public boolean isDone() {
		return index >= actions.length;
	}
}
