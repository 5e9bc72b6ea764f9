package com.draviria.animaltown.ui.common;

/**
 * Width and height at which an icon is cut from its image.
 */
public class AssetDimensions {
	public int width;
	public int height;

	public AssetDimensions(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
