// Stand-in for the libGDX 0.9.6 engine class of the same name: an action that changes its actor linearly over a duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class AnimationAction extends Action {
	protected Actor target;
	protected float duration, taken;

	@Override
	public void setTarget(Actor actor) {
		target = actor;
		taken = 0;
		begin();
	}

	@Override
	public void act(float delta) {
		taken = Math.min(duration, taken + delta);
		update(duration <= 0 ? 1 : taken / duration);
	}

	@Override
	public boolean isDone() {
		return taken >= duration;
	}

	/** Records the start values from the target. */
	protected abstract void begin();

	/** Sets the target to the point alpha (0..1) of the way. */
	protected abstract void update(float alpha);
}
