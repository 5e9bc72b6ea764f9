package com.draviria.animaltown.ui.animation;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.SpriteAsset;

/**
 * Plays a UI animation where it is placed. A one-shot animation removes itself when it has run
 * through (or when its frames cannot be loaded).
 */
public class SpriteAnimator extends Group {
	private SpriteAsset spriteAsset;
	private boolean loop;

	public SpriteAnimator(String name, UiAnimationAsset animation, boolean loop) {
		super(name);
		this.loop = loop;
		spriteAsset = animation.getSpriteAsset();
		TextureAssetImage image = new TextureAssetImage(spriteAsset);
		image.runAnimationInLoop = loop;
		image.touchable = false;
		addActor(image);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (loop)
			return;
		if (spriteAsset.hasFailed()) {
			markToRemove(true);
		} else if (spriteAsset.isLoaded()) {
			// Advances the clock the frames are read with, so the end is seen even when nothing
			// draws.
			spriteAsset.getNextFrame(delta, false);
			if (spriteAsset.isAnimationFinished())
				markToRemove(true);
		}
	}
}
