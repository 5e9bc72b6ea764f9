package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;

/**
 * A HUD bar that slides out below the screen and back to where it stood.
 */
public class HudBase extends Container {
	/** Debug logging of the HUD widgets. */
	protected boolean debug = Config.DEBUG;
	private boolean slidDown = false;
	private float shownY;
	private boolean placeKnown = false;

	/**
	 * The bar stands on the screen's bottom edge: what is taller than the bar rises above it.
	 */
	public HudBase(int width, int height) {
		super(width, height);
		align(Cell.BOTTOM);
	}

	public void slideDown() {
		slideDown(Config.HUD_HIDE_DURATION);
	}

	/**
	 * A duration of 0 moves the bar at once.
	 */
	public void slideDown(float duration) {
		// The place it stands is taken at the first slide: a later slide down may start while the
		// bar is still on its way up.
		if (!slidDown) {
			if (!placeKnown)
				shownY = y;
			placeKnown = true;
			slidDown = true;
		}
		touchable = false;
		moveTo(-height, duration);
	}

	public void slideUp() {
		slideUp(Config.HUD_HIDE_DURATION);
	}

	public void slideUp(float duration) {
		if (slidDown) {
			slidDown = false;
			touchable = true;
			moveTo(shownY, duration);
		}
	}

	private void moveTo(float targetY, float duration) {
		clearActions();
		if (duration <= 0)
			y = targetY;
		else
			action(MoveTo.$(x, targetY, duration));
	}
}
