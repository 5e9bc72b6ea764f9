// Stand-in for the libGDX 0.9.6 engine class of the same name: a 2D camera with zoom.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

public class OrthographicCamera extends Camera {
	public float zoom = 1;

	public OrthographicCamera() {
		near = 0;
	}

	public OrthographicCamera(float viewportWidth, float viewportHeight) {
		this();
		this.viewportWidth = viewportWidth;
		this.viewportHeight = viewportHeight;
		update();
	}

	public void update() {
		float hw = zoom * viewportWidth / 2, hh = zoom * viewportHeight / 2;
		combined.setToOrtho(position.x - hw, position.x + hw, position.y - hh, position.y + hh, near, far);
	}

	/**
	 * z passes through unchanged in this stub, unlike libGDX, which maps it through the inverse
	 * projection as well.
	 */
	public void unproject(Vector3 vec) {
		float w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
		float nx = vec.x / w * 2 - 1, ny = (h - vec.y - 1) / h * 2 - 1;
		vec.set(position.x + nx * zoom * viewportWidth / 2, position.y + ny * zoom * viewportHeight / 2, vec.z);
	}

	public void project(Vector3 vec) {
		float w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
		float nx = (vec.x - position.x) / (zoom * viewportWidth / 2), ny = (vec.y - position.y) / (zoom * viewportHeight / 2);
		vec.set(w * (nx + 1) / 2, h * (ny + 1) / 2, vec.z);
	}
}
