package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.sound.SoundManager;

/**
 * A label that acts as a link: a touch that is released on it sends its widget id to the
 * listener.
 */
public class ClickLabel extends Label {
	private IClickListener listener;
	private boolean pressed = false;

	public ClickLabel(CharSequence text, LabelStyle style, String name) {
		super(text, style, name);
	}

	public void setListener(IClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		// Only the first pointer counts, and only while someone listens.
		pressed = pointer == 0 && listener != null;
		return pressed;
	}

	@Override
	public void touchUp(float x, float y, int pointer) {
		if (pressed && pointer == 0) {
			pressed = false;
			// Released outside the label: no click.
			if (x >= 0 && y >= 0 && x <= width && y <= height) {
				WidgetId widgetId = WidgetId.getValue(name);
				SoundManager.play(widgetId.getSoundName());
				listener.click(widgetId);
			}
		}
	}
}
