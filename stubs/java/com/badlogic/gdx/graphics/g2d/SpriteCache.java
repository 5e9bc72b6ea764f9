// Stand-in for the libGDX 0.9.6 engine class of the same name: caches of sprites drawn later by id; nothing is drawn.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.math.Matrix4;

import java.util.ArrayList;
import java.util.List;

public class SpriteCache {
	private final int size;
	/** Sprite count of each cache, by id. */
	private final List<Integer> caches = new ArrayList<Integer>();
	private final Matrix4 projectionMatrix = new Matrix4();
	private int total, current = -1;
	private boolean drawing;

	/**
	 * useIndices is ignored and no mesh is made, unlike libGDX.
	 */
	public SpriteCache(int size, boolean useIndices) {
		this.size = size;
	}

	public void beginCache() {
		if (current != -1) throw new IllegalStateException("endCache must be called before begin.");
		current = 0;
	}

	/**
	 * Unlike libGDX, which writes the sprite's vertices into the cache mesh, this only counts it
	 * and ignores the other arguments.
	 */
	public void add(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
		float scaleX, float scaleY, float rotation) {
		if (current == -1) throw new IllegalStateException("beginCache must be called before add.");
		if (total == size) throw new IllegalStateException("SpriteCache is full: " + size);
		current++;
		total++;
	}

	public int endCache() {
		if (current == -1) throw new IllegalStateException("beginCache must be called before endCache.");
		caches.add(current);
		current = -1;
		return caches.size() - 1;
	}

	public void clear() {
		caches.clear();
		total = 0;
	}

	public void begin() {
		if (drawing) throw new IllegalStateException("end must be called before begin.");
		drawing = true;
	}

	public void end() {
		if (!drawing) throw new IllegalStateException("begin must be called before end.");
		drawing = false;
	}

	public void draw(int cacheID) {
		if (!drawing) throw new IllegalStateException("SpriteCache.begin must be called before draw.");
		caches.get(cacheID);
	}

	public void setProjectionMatrix(Matrix4 projection) {
		projectionMatrix.set(projection);
	}

	public void dispose() {
		clear();
	}
}
