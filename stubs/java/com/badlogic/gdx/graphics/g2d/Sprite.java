// Stand-in for the libGDX 0.9.6 engine class of the same name: a region with a position and size kept as vertices.
package com.badlogic.gdx.graphics.g2d;

public class Sprite extends TextureRegion {
	/** Four vertices of x, y, color, u, v. */
	final float[] vertices = new float[20];

	public Sprite(TextureRegion region) {
		setRegion(region);
		setBounds(0, 0, region.getRegionWidth(), region.getRegionHeight());
	}

	public void setBounds(float x, float y, float width, float height) {
		float[] corners = {x, y, x, y + height, x + width, y + height, x + width, y};
		for (int i = 0; i < 4; i++) {
			vertices[i * 5] = corners[i * 2];
			vertices[i * 5 + 1] = corners[i * 2 + 1];
		}
	}

	public float[] getVertices() {
		return vertices;
	}

	public void draw(SpriteBatch batch) {
		batch.checkDrawing();
	}
}
