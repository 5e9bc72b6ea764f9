package com.draviria.animaltown;

import com.badlogic.gdx.scenes.scene2d.actions.AnimationAction;

/**
 * Moves the actor to a point along a parabola y = a*x*x + b*x + c ({a, b, c} as given, e.g. by
 * SymmetricParabolaAlongY): x goes linearly over the duration and y follows the curve. The
 * actor ends exactly on the target point. With a = b = 0 the move is a straight line.
 */
public class MoveAlongParabolaY extends AnimationAction {

	private float toX, toY, startX, startY;
	private float a, b, c;

	public static MoveAlongParabolaY $$(float toX, float toY, float[] params, float duration) {
		MoveAlongParabolaY action = new MoveAlongParabolaY();
		action.toX = toX;
		action.toY = toY;
		action.a = params[0];
		action.b = params[1];
		action.c = params[2];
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
		if (alpha >= 1) {
			target.x = toX;
			target.y = toY;
			return;
		}
		float x = startX + (toX - startX) * alpha;
		target.x = x;
		target.y = (a == 0 && b == 0) ? startY + (toY - startY) * alpha : a * x * x + b * x + c;
	}
}
