package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.List;

/**
 * The button bar shown over the item selected on the map (flip, sell, store in edit mode; cancel,
 * flip, confirm in purchase mode). Its background fits the number of buttons shown.
 */
public class ContextMenu extends Container {
	private UiAsset currentBackground;

	public ContextMenu(WidgetId widgetId) {
		super(widgetId);
	}

	/**
	 * Shows the button, or takes it out of the bar, for the selected item.
	 */
	public void configureButton(WidgetId widgetId, boolean show) {
		if (show)
			showButton(widgetId);
		else
			hideButton(widgetId);
		fitBackground();
	}

	@Override
	public boolean activate() {
		fitBackground();
		return super.activate();
	}

	private void fitBackground() {
		int shownButtons = 0;
		List<Cell> cells = getCells();
		for (Cell cell : cells) {
			Actor widget = (Actor) cell.getWidget();
			if (widget instanceof Button && widget.visible)
				shownButtons++;
		}
		UiAsset background = (shownButtons > 2) ? UiAsset.CONTEXT_MENU_BG_3 : UiAsset.CONTEXT_MENU_BG_2;
		if (background != currentBackground) {
			currentBackground = background;
			setBackground(background);
		}
	}
}
