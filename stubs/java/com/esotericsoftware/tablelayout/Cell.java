// Stand-in for the TableLayout library used by the libGDX 0.9.6 engine: one cell of a table, holding a widget and its layout settings.
package com.esotericsoftware.tablelayout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

/** The fluent setters return the cell typed for the caller: for a chain, the cell's own widget type. */
public class Cell<C> {
	public static final int CENTER = 1, TOP = 2, BOTTOM = 4, LEFT = 8, RIGHT = 16;

	// The settings, read by Table's layout; null means "from the widget" (sizes) or 0 (pads).
	public Float minWidth, prefWidth, maxWidth, minHeight, prefHeight, maxHeight;
	public String padTop, padLeft, padBottom, padRight;
	public int spaceTop, spaceLeft, spaceBottom, spaceRight;
	public int expandX, expandY, colspan = 1, align = CENTER;
	public float fillX, fillY;
	public boolean ignore, endRow;
	public String name;
	private C widget;
	private final Table table;

	/** A cell of the table, starting with the settings of the defaults cell if one is given. */
	public Cell(Table table, Cell<?> defaults) {
		this.table = table;
		if (defaults == null) return;
		minWidth = defaults.minWidth;
		prefWidth = defaults.prefWidth;
		maxWidth = defaults.maxWidth;
		minHeight = defaults.minHeight;
		prefHeight = defaults.prefHeight;
		maxHeight = defaults.maxHeight;
		pad(defaults.padTop, defaults.padLeft, defaults.padBottom, defaults.padRight);
		space(defaults.spaceTop, defaults.spaceLeft, defaults.spaceBottom, defaults.spaceRight);
		expandX = defaults.expandX;
		expandY = defaults.expandY;
		colspan = defaults.colspan;
		align = defaults.align;
		fillX = defaults.fillX;
		fillY = defaults.fillY;
	}

	@SuppressWarnings("unchecked")
	private <T extends C> Cell<T> changed() {
		if (table != null) table.invalidate();
		return (Cell<T>)this;
	}

	public C getWidget() {
		return widget;
	}

	/** Puts the widget in the cell, taking the old one out of the table. */
	@SuppressWarnings("unchecked")
	public <T extends C> Cell<T> setWidget(Object widget) {
		Object old = this.widget;
		this.widget = (C)widget;
		if (old instanceof Actor && old != widget) ((Actor)old).remove();
		if (widget instanceof Actor && table != null) table.addActor((Actor)widget);
		return changed();
	}

	/** The name the widget was registered under in the table, else the widget's own name. */
	public String getName() {
		return name != null ? name : widget instanceof Actor ? ((Actor)widget).name : null;
	}

	public String getPadTop() {
		return padTop;
	}

	public String getPadLeft() {
		return padLeft;
	}

	public String getPadBottom() {
		return padBottom;
	}

	public int getWidgetX() {
		return widget instanceof Actor ? (int)((Actor)widget).x : 0;
	}

	public int getWidgetHeight() {
		return widget instanceof Actor ? (int)((Actor)widget).height : 0;
	}

	public <T extends C> Cell<T> width(int width) {
		minWidth = prefWidth = maxWidth = (float)width;
		return changed();
	}

	public <T extends C> Cell<T> height(int height) {
		minHeight = prefHeight = maxHeight = (float)height;
		return changed();
	}

	public <T extends C> Cell<T> size(int width, int height) {
		width(width);
		return height(height);
	}

	public <T extends C> Cell<T> minWidth(int width) {
		minWidth = (float)width;
		return changed();
	}

	public <T extends C> Cell<T> maxWidth(int width) {
		maxWidth = (float)width;
		return changed();
	}

	public <T extends C> Cell<T> maxSize(int width, int height) {
		maxWidth = (float)width;
		maxHeight = (float)height;
		return changed();
	}

	public <T extends C> Cell<T> prefWidth(int width) {
		prefWidth = (float)width;
		return changed();
	}

	public <T extends C> Cell<T> prefWidth(String width) {
		prefWidth = Float.valueOf(width);
		return changed();
	}

	public <T extends C> Cell<T> prefHeight(int height) {
		prefHeight = (float)height;
		return changed();
	}

	public <T extends C> Cell<T> prefHeight(String height) {
		prefHeight = Float.valueOf(height);
		return changed();
	}

	public <T extends C> Cell<T> pad(int pad) {
		return pad(pad, pad, pad, pad);
	}

	public <T extends C> Cell<T> pad(int top, int left, int bottom, int right) {
		return pad(String.valueOf(top), String.valueOf(left), String.valueOf(bottom), String.valueOf(right));
	}

	private <T extends C> Cell<T> pad(String top, String left, String bottom, String right) {
		padTop = top;
		padLeft = left;
		padBottom = bottom;
		padRight = right;
		return changed();
	}

	public <T extends C> Cell<T> padTop(int pad) {
		padTop = String.valueOf(pad);
		return changed();
	}

	public <T extends C> Cell<T> padLeft(int pad) {
		return padLeft(String.valueOf(pad));
	}

	public <T extends C> Cell<T> padLeft(String pad) {
		padLeft = pad;
		return changed();
	}

	public <T extends C> Cell<T> padBottom(int pad) {
		padBottom = String.valueOf(pad);
		return changed();
	}

	public <T extends C> Cell<T> padRight(int pad) {
		return padRight(String.valueOf(pad));
	}

	public <T extends C> Cell<T> padRight(String pad) {
		padRight = pad;
		return changed();
	}

	/** Space is kept between this cell and its neighbours, not at the table's edges. */
	public <T extends C> Cell<T> space(int space) {
		return space(space, space, space, space);
	}

	public <T extends C> Cell<T> space(int top, int left, int bottom, int right) {
		spaceTop = top;
		spaceLeft = left;
		spaceBottom = bottom;
		spaceRight = right;
		return changed();
	}

	public <T extends C> Cell<T> spaceBottom(int space) {
		spaceBottom = space;
		return changed();
	}

	public <T extends C> Cell<T> spaceRight(int space) {
		spaceRight = space;
		return changed();
	}

	public <T extends C> Cell<T> expand() {
		return expand(true, true);
	}

	public <T extends C> Cell<T> expand(boolean x, boolean y) {
		expandX = x ? 1 : 0;
		expandY = y ? 1 : 0;
		return changed();
	}

	public <T extends C> Cell<T> expandX() {
		expandX = 1;
		return changed();
	}

	public <T extends C> Cell<T> expandY() {
		expandY = 1;
		return changed();
	}

	public <T extends C> Cell<T> fill() {
		fillX = fillY = 1;
		return changed();
	}

	public <T extends C> Cell<T> fillX() {
		fillX = 1;
		return changed();
	}

	public <T extends C> Cell<T> colspan(int colspan) {
		this.colspan = Math.max(1, colspan);
		return changed();
	}

	/** Where the widget sits in the cell's space: CENTER, or TOP/BOTTOM and LEFT/RIGHT combined. */
	public <T extends C> Cell<T> align(Integer align) {
		this.align = align;
		return changed();
	}

	public <T extends C> Cell<T> center() {
		return align(CENTER);
	}

	public <T extends C> Cell<T> left() {
		return align((align | LEFT) & ~RIGHT);
	}

	public <T extends C> Cell<T> right() {
		return align((align | RIGHT) & ~LEFT);
	}

	public <T extends C> Cell<T> top() {
		return align((align | TOP) & ~BOTTOM);
	}

	public <T extends C> Cell<T> bottom() {
		return align((align | BOTTOM) & ~TOP);
	}

	/** An ignored cell takes no space and its widget is not placed. */
	public <T extends C> Cell<T> ignore() {
		return ignore(true);
	}

	public <T extends C> Cell<T> ignore(boolean ignore) {
		this.ignore = ignore;
		return changed();
	}
}
