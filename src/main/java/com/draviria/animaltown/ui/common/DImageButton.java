package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

/**
 * Image button whose checked image is its disabled look: it shows while the button takes no
 * touches (Container.disableButton), instead of toggling on every click.
 */
public class DImageButton extends ImageButton {

	public DImageButton(ImageButtonStyle style, String name) {
		super(style, name);
	}

	@Override
	public void act(float delta) {
		setChecked(!touchable);
		super.act(delta);
	}
}
