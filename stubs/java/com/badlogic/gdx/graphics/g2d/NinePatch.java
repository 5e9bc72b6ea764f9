// Stand-in for the libGDX 0.9.6 engine class of the same name: a region cut into nine stretchable patches.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;

public class NinePatch {
	public static final int TOP_LEFT = 0, TOP_CENTER = 1, TOP_RIGHT = 2;
	public static final int MIDDLE_LEFT = 3, MIDDLE_CENTER = 4, MIDDLE_RIGHT = 5;
	public static final int BOTTOM_LEFT = 6, BOTTOM_CENTER = 7, BOTTOM_RIGHT = 8;

	final TextureRegion[] patches = new TextureRegion[9];
	private final Color color = new Color(Color.WHITE);

	/** The whole region stretches; only the middle patch is set. */
	public NinePatch(TextureRegion region) {
		patches[MIDDLE_CENTER] = region;
	}

	/** Cuts the region with borders of the given sizes; a patch of no size stays null. */
	public NinePatch(TextureRegion region, int left, int right, int top, int bottom) {
		int middleWidth = region.getRegionWidth() - left - right, middleHeight = region.getRegionHeight() - top - bottom;
		int[] xs = {0, left, left + middleWidth}, ws = {left, middleWidth, right};
		int[] ys = {0, top, top + middleHeight}, hs = {top, middleHeight, bottom};
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 3; col++)
				if (ws[col] > 0 && hs[row] > 0) patches[row * 3 + col] = new TextureRegion(region, xs[col], ys[row], ws[col], hs[row]);
	}

	public TextureRegion[] getPatches() {
		return patches;
	}

	public float getLeftWidth() {
		return Math.max(width(TOP_LEFT), Math.max(width(MIDDLE_LEFT), width(BOTTOM_LEFT)));
	}

	public float getRightWidth() {
		return Math.max(width(TOP_RIGHT), Math.max(width(MIDDLE_RIGHT), width(BOTTOM_RIGHT)));
	}

	public float getTopHeight() {
		return Math.max(height(TOP_LEFT), Math.max(height(TOP_CENTER), height(TOP_RIGHT)));
	}

	public float getBottomHeight() {
		return Math.max(height(BOTTOM_LEFT), Math.max(height(BOTTOM_CENTER), height(BOTTOM_RIGHT)));
	}

	public float getTotalWidth() {
		return getLeftWidth() + Math.max(width(TOP_CENTER), Math.max(width(MIDDLE_CENTER), width(BOTTOM_CENTER))) + getRightWidth();
	}

	public float getTotalHeight() {
		return getTopHeight() + Math.max(height(MIDDLE_LEFT), Math.max(height(MIDDLE_CENTER), height(MIDDLE_RIGHT))) + getBottomHeight();
	}

	private int width(int index) {
		return patches[index] == null ? 0 : patches[index].getRegionWidth();
	}

	private int height(int index) {
		return patches[index] == null ? 0 : patches[index].getRegionHeight();
	}

	/** Nothing is drawn: there is no renderer. */
	public void draw(SpriteBatch batch, float x, float y, float width, float height) {
		batch.checkDrawing();
	}

	public void setColor(Color color) {
		this.color.set(color);
	}

	public Color getColor() {
		return color;
	}
}
