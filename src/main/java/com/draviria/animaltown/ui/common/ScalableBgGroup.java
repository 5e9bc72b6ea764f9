package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;

/**
 * A background image drawn at a scale, with a container of the scaled size on top for the
 * content.
 */
public class ScalableBgGroup extends Group {
	private Container container;

	public ScalableBgGroup(UiAsset background, WidgetId widgetId, float scaleX, float scaleY) {
		super(widgetId.getName());
		// E.g. a 423x92 background at 0.645 x 0.65 gives a 272x59 group.
		width = (int)(background.getWidth() * scaleX);
		height = (int)(background.getHeight() * scaleY);
		TextureAssetImage backgroundImage = new TextureAssetImage(background);
		backgroundImage.scaleX = scaleX;
		backgroundImage.scaleY = scaleY;
		addActor(backgroundImage);
		container = new Container((int)width, (int)height);
		addActor(container);
	}

	public Container getContainer() {
		return container;
	}
}
