package com.draviria.animaltown.ui.common;

/**
 * Receives the clicks of a Container's buttons by widget id, and focus changes when it becomes or
 * stops being a container's listener.
 */
public interface IClickListener {
	public void click(WidgetId widgetId);
	public void focus();
	public void unfocus();
}
