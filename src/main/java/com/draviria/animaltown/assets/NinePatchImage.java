package com.draviria.animaltown.assets;

import com.badlogic.gdx.graphics.g2d.NinePatch;

/**
 * Nine-patch backgrounds cut from a region of an image file. The image is loaded at once, since
 * the patch is drawn as soon as it is handed out.
 */
public class NinePatchImage {

	/**
	 * The region (originX, originY, width, height) of fileName, stretched in its middle: left,
	 * right, top and bottom are the fixed borders in pixels.
	 */
	public static NinePatch get(String fileName, int originX, int originY, int width, int height, int left, int right, int top, int bottom) {
		GameAssetManager.TextureAsset asset = GameAssetManager.TextureAsset.get(fileName, originX, originY, width, height, false);
		asset.load();
		return asset.getPatch(left, right, top, bottom);
	}
}
