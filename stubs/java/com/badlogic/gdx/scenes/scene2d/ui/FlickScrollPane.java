// Stand-in for the libGDX 0.9.6 engine class of the same name: shows part of a larger widget and scrolls it when dragged.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

public class FlickScrollPane extends Group {
	private Actor widget;
	private float amountX, amountY, maxX, maxY, lastX, lastY;
	private boolean disableX, disableY, overscroll = true, dragging, needsLayout = true;

	public FlickScrollPane(Actor widget) {
		this(widget, null);
	}

	public FlickScrollPane(Actor widget, String name) {
		super(name);
		setWidget(widget);
	}

	public Actor getWidget() {
		return widget;
	}

	public void setWidget(Actor widget) {
		if (this.widget != null) removeActor(this.widget);
		this.widget = widget;
		if (widget != null) addActor(widget);
		invalidate();
	}

	public void invalidate() {
		needsLayout = true;
	}

	/** Sizes the widget to its preferred size, at least the pane's, and places it at the scroll amounts. */
	public void layout() {
		needsLayout = false;
		if (widget == null) return;
		boolean table = widget instanceof Table;
		widget.width = disableX ? width : Math.max(width, table ? ((Table)widget).getPrefWidth() : widget.width);
		widget.height = disableY ? height : Math.max(height, table ? ((Table)widget).getPrefHeight() : widget.height);
		if (table) {
			((Table)widget).invalidate();
			((Table)widget).validate();
		}
		maxX = widget.width - width;
		maxY = widget.height - height;
		clamp();
	}

	/** Keeps the scroll amounts within 0..max and moves the widget to them; amount 0 shows the widget's left and top. */
	private void clamp() {
		amountX = Math.max(0, Math.min(amountX, maxX));
		amountY = Math.max(0, Math.min(amountY, maxY));
		place();
	}

	private void place() {
		if (widget == null) return;
		widget.x = -amountX;
		widget.y = -(maxY - amountY);
	}

	public float getScrollX() {
		return amountX;
	}

	public void setScrollX(float pixels) {
		amountX = pixels;
		place();
	}

	public float getScrollY() {
		return amountY;
	}

	public void setScrollY(float pixels) {
		amountY = pixels;
		place();
	}

	public float getMaxX() {
		return maxX;
	}

	/** 0 at the top, 1 at the bottom; NaN when there is nothing to scroll. */
	public float getScrollPercentY() {
		return amountY / maxY;
	}

	/** With overscroll a drag may pull past the ends; the pane springs back when the drag ends. */
	public void setOverscroll(boolean overscroll) {
		this.overscroll = overscroll;
	}

	public void setScrollingDisabled(boolean x, boolean y) {
		disableX = x;
		disableY = y;
		invalidate();
	}

	/** Lays out when needed; outside a drag the scroll amounts are kept within their ends. */
	@Override
	public void act(float delta) {
		if (needsLayout) layout();
		else if (!dragging) clamp();
		super.act(delta);
	}

	/** Nothing is drawn; the children's draw() runs. */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (needsLayout) layout();
		super.draw(batch, parentAlpha);
	}

	/** Only points inside the pane reach the widget. */
	@Override
	public Actor hit(float x, float y) {
		if (x < 0 || x >= width || y < 0 || y >= height) return null;
		Actor hit = super.hit(x, y);
		return hit != null ? hit : this;
	}

	/** A touch the widget does not take starts a drag of the pane. */
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		if (pointer != 0 || hit(x, y) == null) return false;
		if (super.touchDown(x, y, pointer)) return true;
		dragging = true;
		lastX = x;
		lastY = y;
		return true;
	}

	@Override
	public void touchDragged(float x, float y, int pointer) {
		if (!dragging) return;
		if (!disableX) amountX -= x - lastX;
		if (!disableY) amountY += y - lastY;
		lastX = x;
		lastY = y;
		if (overscroll) place();
		else clamp();
	}

	@Override
	public void touchUp(float x, float y, int pointer) {
		dragging = false;
		clamp();
	}
}
