// Stand-in for the libGDX 0.9.6 engine class of the same name: moves the actor to a position.
package com.badlogic.gdx.scenes.scene2d.actions;

public class MoveTo extends AnimationAction {
	private float toX, toY, startX, startY;

	public static MoveTo $(float x, float y, float duration) {
		MoveTo action = new MoveTo();
		action.toX = x;
		action.toY = y;
		action.duration = duration;
		return action;
	}

	@Override
	protected void begin() {
		startX = target.x;
		startY = target.y;
	}

	@Override
	protected void update(float alpha) {
		target.x = startX + (toX - startX) * alpha;
		target.y = startY + (toY - startY) * alpha;
	}
}
