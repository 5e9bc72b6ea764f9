package com.draviria.animaltown.ui.common;

/**
 * The box around a StepScrollPane, which shows a scroll button only while there is room to scroll
 * that way.
 */
public interface StepScrollBoxExtensionInterface {
	public void setScrollUpButtonVisibility(boolean visible);
	public void setScrollDownButtonVisibility(boolean visible);
}
