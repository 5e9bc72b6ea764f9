// Stand-in for the libGDX 0.9.6 engine class of the same name: scales the actor to a size factor.
package com.badlogic.gdx.scenes.scene2d.actions;

public class ScaleTo extends AnimationAction {
	private float toX, toY, startX, startY;

	public static ScaleTo $(float scaleX, float scaleY, float duration) {
		ScaleTo action = new ScaleTo();
		action.toX = scaleX;
		action.toY = scaleY;
		action.duration = duration;
		return action;
	}

	@Override
	protected void begin() {
		startX = target.scaleX;
		startY = target.scaleY;
	}

	@Override
	protected void update(float alpha) {
		target.scaleX = startX + (toX - startX) * alpha;
		target.scaleY = startY + (toY - startY) * alpha;
	}
}
