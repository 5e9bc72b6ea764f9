package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.assets.UiAsset;

/**
 * The Container that popups, tiles and HUD panels are built on; its content is laid out in rows,
 * top to bottom, as the caller adds them.
 */
public class VerticalContainer extends Container {

	public VerticalContainer() {
		super();
	}

	public VerticalContainer(int width, int height) {
		super(width, height);
	}

	public VerticalContainer(UiAsset bg) {
		super(bg);
	}

	public VerticalContainer(WidgetId widgetId) {
		super(widgetId);
	}

	public VerticalContainer(UiAsset bg, WidgetId widgetId) {
		super(bg, widgetId);
	}
}
