// Stand-in for the libGDX 0.9.6 engine class of the same name: runs an action again and again; it is never done.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Forever extends Action {
	private Action action;
	private Actor target;

	public static Forever $(Action action) {
		Forever forever = new Forever();
		forever.action = action;
		return forever;
	}

	@Override
	public void setTarget(Actor actor) {
		target = actor;
		action.setTarget(actor);
	}

	@Override
	public void act(float delta) {
		action.act(delta);
		if (!action.isDone()) return;
		action.finish();
		action.setTarget(target);
	}

	@Override
	public boolean isDone() {
		return false;
	}
}
