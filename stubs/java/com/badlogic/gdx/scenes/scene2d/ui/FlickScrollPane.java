// Stand-in for the libGDX 0.9.6 engine class of the same name: shows part of a larger widget and scrolls it when dragged.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

public class FlickScrollPane extends Group {
	private Actor widget;
	private float amountX, amountY, maxX, maxY, lastX, lastY;
	private boolean disableX, disableY, overscroll = true, dragging, needsLayout = true;
	/** Half the side of the square around the touch down within which a child keeps its touch, as a tap's (GestureDetector). */
	private static final int TAP_SQUARE = 20;
	private float downX, downY;
	private Actor touchFocusedChild;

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

	/**
	 * The pane takes every touch inside it. A touch that a child of the widget takes stays with that child
	 * while the finger keeps within the tap square; moved past it, the pane takes over the drag and the
	 * child's touch is cancelled: it ends far outside the child, so no click.
	 */
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		if (pointer != 0 || hit(x, y) == null) return false;
		touchFocusedChild = super.touchDown(x, y, pointer) && stage != null ? stage.getTouchFocus(pointer) : null;
		if (touchFocusedChild != null) stage.setFocus(this, pointer);
		dragging = touchFocusedChild == null;
		downX = lastX = x;
		downY = lastY = y;
		return true;
	}

	@Override
	public void touchDragged(float x, float y, int pointer) {
		if (touchFocusedChild != null) {
			if (Math.abs(x - downX) <= TAP_SQUARE && Math.abs(y - downY) <= TAP_SQUARE) {
				Vector2 point = toChild(touchFocusedChild, x, y);
				touchFocusedChild.touchDragged(point.x, point.y, pointer);
				return;
			}
			touchFocusedChild.touchUp(-Float.MAX_VALUE, -Float.MAX_VALUE, pointer);
			touchFocusedChild = null;
			dragging = true;
		}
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
		if (touchFocusedChild != null) {
			Vector2 point = toChild(touchFocusedChild, x, y);
			Actor child = touchFocusedChild;
			touchFocusedChild = null;
			child.touchUp(point.x, point.y, pointer);
		}
		dragging = false;
		clamp();
	}

	/** The point of the pane in the coordinates of the actor inside it. */
	private Vector2 toChild(Actor actor, float x, float y) {
		Vector2 point = actor.parent == this || actor.parent == null ? new Vector2(x, y) : toChild(actor.parent, x, y);
		toChildCoordinates(actor, point.x, point.y, point);
		return point;
	}
}
