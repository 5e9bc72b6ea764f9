package com.draviria.animaltown.ui.common;

/**
 * A widget that builds its content only when it is about to be seen, e.g. a scroll pane item
 * coming into view.
 */
public interface LazyLoader {
	public void lazyInitialize();
}
