// Stand-in for the libGDX 0.9.6 engine class of the same name: turns the actor to an angle in degrees.
package com.badlogic.gdx.scenes.scene2d.actions;

public class RotateTo extends AnimationAction {
	private float to, start;

	public static RotateTo $(float rotation, float duration) {
		RotateTo action = new RotateTo();
		action.to = rotation;
		action.duration = duration;
		return action;
	}

	@Override
	protected void begin() {
		start = target.rotation;
	}

	@Override
	protected void update(float alpha) {
		target.rotation = start + (to - start) * alpha;
	}
}
