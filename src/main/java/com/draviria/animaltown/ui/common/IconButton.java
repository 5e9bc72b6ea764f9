package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;

/**
 * Text button with an icon after its label, the icon drawn at the given scale.
 */
public class IconButton extends TextButton {
	private TextureAssetImage icon;

	public IconButton(String text, TextButtonStyle style, String name, UiAsset iconAsset, float iconScaleX, float iconScaleY) {
		super(text, style, name);
		icon = new TextureAssetImage(iconAsset);
		// The icon passes touches on to the button.
		icon.touchable = false;
		add(icon).size((int)(iconAsset.getWidth() * iconScaleX), (int)(iconAsset.getHeight() * iconScaleY));
	}
}
