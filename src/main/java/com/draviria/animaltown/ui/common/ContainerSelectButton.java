package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.assets.UiAsset;

/**
 * A tile that is selected and unselected by clicking it, showing its normal, touched
 * (highlighted) or selected background. Subclasses decide in setSelected whether a change is
 * allowed.
 */
public class ContainerSelectButton extends Container {
	private UiAsset normalAsset;
	private UiAsset highlightedAsset;
	private UiAsset selectedAsset;
	private boolean selected = false;

	public ContainerSelectButton(UiAsset normalAsset, UiAsset highlightedAsset, UiAsset selectedAsset, WidgetId widgetId) {
		super(normalAsset, widgetId);
		this.normalAsset = normalAsset;
		this.highlightedAsset = highlightedAsset;
		this.selectedAsset = selectedAsset;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Returns true when the state was applied.
	 */
	public boolean setSelected(boolean selected) {
		this.selected = selected;
		setBackground(selected ? selectedAsset : normalAsset);
		return true;
	}

	/**
	 * An invite is taken only when it changes the tile's state, so a repeated select or deselect
	 * (e.g. "select all") does not count a friend twice.
	 */
	protected boolean canTakeInviteAction(boolean selected) {
		return this.selected != selected;
	}

	/**
	 * Same rule for gift requests.
	 */
	protected boolean canTakeRequestAction(boolean selected) {
		return this.selected != selected;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		boolean touchDown = super.touchDown(x, y, pointer);
		if (touchDown && !selected)
			setBackground(highlightedAsset);
		return touchDown;
	}

	@Override
	public void touchUp(float x, float y, int pointer) {
		super.touchUp(x, y, pointer);
		setBackground(selected ? selectedAsset : normalAsset);
	}

	@Override
	public void click(Actor actor, float x, float y) {
		setSelected(!selected);
		super.click(actor, x, y);
	}
}
