package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.assets.UiAsset;
import com.esotericsoftware.tablelayout.Cell;

/**
 * The Container that popups, tiles and HUD panels are built on; its content is laid out in rows,
 * top to bottom, as the caller adds them.
 */
public class VerticalContainer extends Container {

	private boolean rowEnded = true;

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

	/**
	 * Each actor added gets a row of its own, below the one before, unless the caller has just
	 * started a row itself.
	 */
	@Override
	public Cell add(Actor actor) {
		if (!rowEnded) {
			row();
		}
		rowEnded = false;
		return super.add(actor);
	}

	@Override
	public Cell row() {
		rowEnded = true;
		return super.row();
	}
}
