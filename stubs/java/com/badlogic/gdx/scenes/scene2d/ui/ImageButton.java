// Stand-in for the libGDX 0.9.6 engine class of the same name: a button showing an image from its style.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ImageButton extends Button {
	public static class ImageButtonStyle extends ButtonStyle {
		public TextureRegion regionUp, regionDown, regionChecked;
		public NinePatch patchUp, patchDown, patchChecked;

		public ImageButtonStyle() {
		}
	}

	private final Image image;

	public ImageButton(ImageButtonStyle style, String name) {
		super(style, name);
		image = style.regionUp != null ? new Image(style.regionUp) : style.patchUp != null ? new Image(style.patchUp) : new Image();
		add(image);
	}

	@Override
	public ImageButtonStyle getStyle() {
		return (ImageButtonStyle)super.getStyle();
	}

	/** Nothing is drawn; the region for the current state is picked as drawing would. */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		ImageButtonStyle style = getStyle();
		TextureRegion region = isPressed && style.regionDown != null ? style.regionDown
			: isChecked() && style.regionChecked != null ? style.regionChecked : style.regionUp;
		if (region != null && region != image.getRegion()) image.setRegion(region);
		super.draw(batch, parentAlpha);
	}
}
