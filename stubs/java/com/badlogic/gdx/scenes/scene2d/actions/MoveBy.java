// Stand-in for the libGDX 0.9.6 engine class of the same name: moves the actor by an amount.
package com.badlogic.gdx.scenes.scene2d.actions;

public class MoveBy extends AnimationAction {
	private float amountX, amountY, startX, startY;

	public static MoveBy $(float x, float y, float duration) {
		MoveBy action = new MoveBy();
		action.amountX = x;
		action.amountY = y;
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
		target.x = startX + amountX * alpha;
		target.y = startY + amountY * alpha;
	}
}
