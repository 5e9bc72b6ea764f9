package com.draviria.animaltown.assets;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A nine-patch that follows its asset: when the asset's region is rebuilt, for instance after the
 * texture was reloaded, the nine pieces are cut again from the new region in place, so whoever
 * holds this patch draws the current texture.
 */
public class CustomNinePatch extends NinePatch {

	private static final int MIDDLE_CENTER = 4;
	private int left, right, top, bottom;

	/**
	 * The whole region as the stretchable centre.
	 */
	public CustomNinePatch(TextureRegion region) {
		super(region);
	}

	public CustomNinePatch(TextureRegion region, int left, int right, int top, int bottom) {
		super(region, left, right, top, bottom);
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	/**
	 * Pieces are numbered row by row from the top left. With insets 10 on a 100 wide region the
	 * columns span 0..10, 10..90 and 90..100 of the region.
	 */
	public void setNewRegion(TextureRegion region) {
		if (region == null) {
			return;
		}
		TextureRegion[] patches = getPatches();
		if (left == 0 && right == 0 && top == 0 && bottom == 0) {
			if (patches[MIDDLE_CENTER] != null) {
				patches[MIDDLE_CENTER].setRegion(region);
			}
			return;
		}
		int width = region.getRegionWidth();
		int height = region.getRegionHeight();
		int[] columnStarts = { 0, left, width - right };
		int[] columnWidths = { left, width - left - right, right };
		int[] rowStarts = { 0, top, height - bottom };
		int[] rowHeights = { top, height - top - bottom, bottom };
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				TextureRegion patch = patches[row * 3 + column];
				if (patch != null) {
					patch.setTexture(region.getTexture());
					patch.setRegion(region.getRegionX() + columnStarts[column], region.getRegionY() + rowStarts[row], columnWidths[column], rowHeights[row]);
				}
			}
		}
	}
}
