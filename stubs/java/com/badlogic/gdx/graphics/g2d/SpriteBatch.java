// Stand-in for the libGDX 0.9.6 engine class of the same name: batches sprites; with no renderer it draws nothing but keeps its state.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;

public class SpriteBatch {
	private final Matrix4 projectionMatrix = new Matrix4(), transformMatrix = new Matrix4();
	private final Color color = new Color(Color.WHITE);
	private boolean drawing, blendingDisabled, disposed;
	private int blendSrcFunc = 0x0302, blendDstFunc = 0x0303;

	public SpriteBatch() {
		// With no Gdx.graphics this stub falls back to a 1 by 1 projection, unlike libGDX, whose
		// constructor reads Gdx.graphics and throws.
		projectionMatrix.setToOrtho2D(0, 0, com.badlogic.gdx.Gdx.graphics == null ? 1 : com.badlogic.gdx.Gdx.graphics.getWidth(),
			com.badlogic.gdx.Gdx.graphics == null ? 1 : com.badlogic.gdx.Gdx.graphics.getHeight());
	}

	public void begin() {
		if (drawing) throw new IllegalStateException("you have to call SpriteBatch.end() first");
		if (disposed) throw new IllegalStateException("SpriteBatch is disposed");
		drawing = true;
	}

	public void end() {
		if (!drawing) throw new IllegalStateException("SpriteBatch.begin must be called before end.");
		drawing = false;
	}

	void checkDrawing() {
		if (!drawing) throw new IllegalStateException("SpriteBatch.begin must be called before draw.");
	}

	/**
	 * Each draw only checks that begin was called; unlike libGDX, no vertices are recorded and end
	 * flushes nothing.
	 */
	public void draw(Texture texture, float x, float y) {
		checkDrawing();
	}

	public void draw(TextureRegion region, float x, float y) {
		checkDrawing();
	}

	public void draw(TextureRegion region, float x, float y, float width, float height) {
		checkDrawing();
	}

	public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
		float scaleX, float scaleY, float rotation) {
		checkDrawing();
	}

	public void setColor(float r, float g, float b, float a) {
		color.set(r, g, b, a);
	}

	public void setColor(Color tint) {
		color.set(tint);
	}

	public Color getColor() {
		return color;
	}

	public void enableBlending() {
		blendingDisabled = false;
	}

	public void disableBlending() {
		blendingDisabled = true;
	}

	public boolean isBlendingEnabled() {
		return !blendingDisabled;
	}

	public void setBlendFunction(int srcFunc, int dstFunc) {
		blendSrcFunc = srcFunc;
		blendDstFunc = dstFunc;
	}

	public void setProjectionMatrix(Matrix4 projection) {
		projectionMatrix.set(projection);
	}

	public Matrix4 getProjectionMatrix() {
		return projectionMatrix;
	}

	public void setTransformMatrix(Matrix4 transform) {
		transformMatrix.set(transform);
	}

	public Matrix4 getTransformMatrix() {
		return transformMatrix;
	}

	public boolean isDrawing() {
		return drawing;
	}

	public void dispose() {
		disposed = true;
	}
}
