// Stand-in for the libGDX 0.9.6 engine class of the same name: turns the actor by an angle in degrees.
package com.badlogic.gdx.scenes.scene2d.actions;

public class RotateBy extends AnimationAction {
	private float amount, start;

	public static RotateBy $(float rotation, float duration) {
		RotateBy action = new RotateBy();
		action.amount = rotation;
		action.duration = duration;
		return action;
	}

	@Override
	protected void begin() {
		start = target.rotation;
	}

	@Override
	protected void update(float alpha) {
		target.rotation = start + amount * alpha;
	}
}
