package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;

import java.util.List;

/**
 * Horizontal flick pane over a row of equally wide items (T) that build their content lazily:
 * the items inside the visible window, and one more on each side, are initialized as the pane
 * scrolls.
 */
public class GameScrollPane<T> extends FlickScrollPane {
	private int itemWidth;
	private float lastRefreshScrollX = Float.NaN;

	/**
	 * scrollTable is the owner that fills the items table.
	 */
	public GameScrollPane(Actor widget, ScrollTable scrollTable, int itemWidth) {
		super(widget);
		this.itemWidth = itemWidth;
	}

	/**
	 * Initializes the items that show when the pane is scrolled to scrollX.
	 */
	public void refreshActiveAssets(float scrollX) {
		lastRefreshScrollX = scrollX;
		if (!(getWidget() instanceof Table) || itemWidth <= 0)
			return;
		List<Cell> cells = ((Table) getWidget()).getCells();
		// E.g. items 200 wide, a 700 wide pane at scroll 450: items 1 to 6 (2..5 show).
		int first = Math.max(0, (int) (scrollX / itemWidth) - 1);
		int last = Math.min(cells.size() - 1, (int) ((scrollX + width) / itemWidth) + 1);
		for (int index = first; index <= last; index++) {
			Object item = cells.get(index).getWidget();
			if (item instanceof LazyLoader)
				((LazyLoader) item).lazyInitialize();
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (getScrollX() != lastRefreshScrollX)
			refreshActiveAssets(getScrollX());
	}
}
