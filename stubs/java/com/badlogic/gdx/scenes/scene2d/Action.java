// Stand-in for the libGDX 0.9.6 engine class of the same name: something an actor does over time.
package com.badlogic.gdx.scenes.scene2d;

public abstract class Action {
	protected OnActionCompleted listener;

	/** Binds the action to the actor and starts it from the beginning. */
	public abstract void setTarget(Actor actor);

	public abstract void act(float delta);

	public abstract boolean isDone();

	/** Called once when the action is done: tells the completion listener. */
	public void finish() {
		if (listener != null) listener.completed(this);
	}

	public Action setCompletionListener(OnActionCompleted listener) {
		this.listener = listener;
		return this;
	}
}
