// Stand-in for the libGDX 0.9.6 engine class of the same name: a camera looking at the world.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public abstract class Camera {
	public final Vector3 position = new Vector3();
	public final Matrix4 combined = new Matrix4();
	public float near = 1, far = 100;
	public float viewportWidth, viewportHeight;

	/** Recomputes the matrices after position or viewport changes. */
	public abstract void update();

	/** Turns screen coordinates (origin top left, y down) into world coordinates. */
	public abstract void unproject(Vector3 vec);

	/** Turns world coordinates into screen coordinates (origin bottom left, y up). */
	public abstract void project(Vector3 vec);

	public void translate(float x, float y, float z) {
		position.add(x, y, z);
	}
}
