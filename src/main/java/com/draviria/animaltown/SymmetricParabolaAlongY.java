package com.draviria.animaltown;

import com.badlogic.gdx.math.Vector2;

/**
 * The arc from one point to another: a parabola y = a*x*x + b*x + c with its axis upright, through
 * both points, whose top lies above the higher point by half the horizontal distance.
 */
public class SymmetricParabolaAlongY {

	private float a, b, c;

	/**
	 * Points straight above each other give a = b = 0 and c = the start's y; a move along it then
	 * runs straight.
	 */
	public SymmetricParabolaAlongY(Vector2 endPoint, Vector2 startPoint) {
		float x1 = startPoint.x, y1 = startPoint.y;
		float x2 = endPoint.x, y2 = endPoint.y;
		float width = Math.abs(x2 - x1);
		if (width == 0) {
			a = 0;
			b = 0;
			c = y1;
			return;
		}
		float top = Math.max(y1, y2) + width / 2;
		float d1 = (float) Math.sqrt(top - y1);
		float d2 = (float) Math.sqrt(top - y2);
		// With y = top - k*k*(x - vertexX)^2 through both points, k = (d1 + d2) / width and the
		// vertex lies d1 / k from the start toward the end.
		float k = (d1 + d2) / width;
		float vertexX = x1 + Math.signum(x2 - x1) * d1 / k;
		a = -k * k;
		b = -2 * a * vertexX;
		c = a * vertexX * vertexX + top;
	}

	/**
	 * {a, b, c}.
	 */
	public float[] getParams() {
		return new float[] { a, b, c };
	}
}
