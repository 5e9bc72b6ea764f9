package com.draviria.animaltown.ui.animation;

import com.draviria.animaltown.assets.SpriteAsset;

/**
 * Frame animations of the UI, each an atlas whose regions are its frames.
 */
public enum UiAnimationAsset {
	/** The sparkle left where a doober is collected. */
	DOOBER_ANIME("ui/animations/doober_anime.txt", 24);

	private String atlasPath;
	private int fps;

	UiAnimationAsset(String atlasPath, int fps) {
		this.atlasPath = atlasPath;
		this.fps = fps;
	}

	/**
	 * A new sprite each time, so every animator runs from its own first frame.
	 */
	public SpriteAsset getSpriteAsset() {
		return SpriteAsset.get(atlasPath, null, 0, 0, fps, false);
	}
}
