package com.draviria.animaltown.assets;

import com.badlogic.gdx.graphics.Pixmap;

import java.util.BitSet;

/**
 * Which pixels of an image are see-through, so a touch there can pass to what lies behind, and
 * the box around the pixels that are not. Coordinates are image pixels, y growing downward.
 * Until update() has run nothing is known and every pixel counts as opaque.
 */
public class TransparencyData {

	private BitSet transparentPixels;
	private int width = 0;
	private int height = 0;
	private boolean prepared = false;

	/**
	 * The opaque box: left and top are the first opaque column and row, right and bottom one past
	 * the last, so right - left is the opaque width. A fully transparent image gives 0 for all.
	 */
	public float leftNonTransparentX = 0;
	public float rightNonTransparentX = 0;
	public float topNonTransparentY = 0;
	public float bottomNonTransparentY = 0;

	public TransparencyData() {
	}

	public boolean isPrepared() {
		return prepared;
	}

	/**
	 * Reads every pixel's alpha. A pixel is transparent when its alpha is 0; the pixmap holds
	 * RGBA8888 values, so alpha is the lowest byte.
	 */
	public synchronized void update(Pixmap pixmap) {
		width = pixmap.getWidth();
		height = pixmap.getHeight();
		transparentPixels = new BitSet(width * height);
		int left = width, right = 0, top = height, bottom = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if ((pixmap.getPixel(x, y) & 0xff) == 0) {
					transparentPixels.set(y * width + x);
				}
				else {
					if (x < left) left = x;
					if (x + 1 > right) right = x + 1;
					if (y < top) top = y;
					if (y + 1 > bottom) bottom = y + 1;
				}
			}
		}
		if (left > right) {
			left = right = top = bottom = 0;
		}
		leftNonTransparentX = left;
		rightNonTransparentX = right;
		topNonTransparentY = top;
		bottomNonTransparentY = bottom;
		prepared = true;
	}

	/**
	 * A point outside the image is transparent; before update() every point is opaque.
	 */
	public synchronized boolean isTransparent(int x, int y) {
		if (!prepared) {
			return false;
		}
		if (x < 0 || y < 0 || x >= width || y >= height) {
			return true;
		}
		return transparentPixels.get(y * width + x);
	}
}
