package com.draviria.animaltown.ui.common;

/**
 * A pane that scrolls one row per step.
 */
public interface StepScrollListener {
	public void stepScrollUp();
	public void stepScrollDown();
}
