package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.assets.UiAsset;

/**
 * A tab of a ContainerGroup. activateContainer shows the tab in its resting look and
 * deactivateContainer in its chosen look (the naming follows the tab art); fadeContainer shows the
 * highlighted look while a touch is held on it. Clicking a tab chooses it in its group.
 */
public class FriendContainer extends Container {
	private ContainerStyle style;
	private ContainerGroup group;
	private boolean chosen = false;

	public FriendContainer(ContainerStyle style, WidgetId widgetId) {
		super(style.up, widgetId);
		this.style = style;
	}

	void setGroup(ContainerGroup group) {
		this.group = group;
	}

	public void activateContainer() {
		chosen = false;
		setBackground(style.up);
	}

	public void deactivateContainer() {
		chosen = true;
		setBackground(style.down);
	}

	public void fadeContainer() {
		setBackground(style.highlighted);
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		boolean touchDown = super.touchDown(x, y, pointer);
		if (touchDown)
			fadeContainer();
		return touchDown;
	}

	@Override
	public void touchUp(float x, float y, int pointer) {
		super.touchUp(x, y, pointer);
		// A touch released outside (no click) puts the tab back in the look it had.
		if (chosen)
			deactivateContainer();
		else
			activateContainer();
	}

	@Override
	public void click(Actor actor, float x, float y) {
		if (group != null)
			group.choose(this);
		else
			deactivateContainer();
		super.click(actor, x, y);
	}

	/**
	 * The three looks of a tab: chosen (down), touched (highlighted) and resting (up).
	 */
	public static class ContainerStyle {
		public UiAsset down;
		public UiAsset highlighted;
		public UiAsset up;

		public ContainerStyle(UiAsset down, UiAsset highlighted, UiAsset up) {
			this.down = down;
			this.highlighted = highlighted;
			this.up = up;
		}
	}
}
