// Stand-in for the libGDX 0.9.6 engine class of the same name: a group that lays its widgets out in rows and columns of cells.
package com.badlogic.gdx.scenes.scene2d.ui.tablelayout;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Table extends Group {
	public boolean isPressed;
	private final List<Cell> cells = new ArrayList<Cell>();
	private final Map<String, Actor> registered = new HashMap<String, Actor>();
	private Cell rowDefaults;
	private NinePatch backgroundPatch;
	private ClickListener listener;
	private boolean needsLayout = true, debug;
	private int padTop, padLeft, padBottom, padRight, align = Cell.CENTER;
	private Integer tableWidth, tableHeight;
	// The grid of the last computation: cells placed, their column and row, column widths and row heights.
	private final List<Cell> placed = new ArrayList<Cell>();
	private int[] cellColumn = new int[0], cellRow = new int[0];
	private float[] columnWidth = new float[0], rowHeight = new float[0], rowTop = new float[0];
	private boolean[] expandColumn, expandRow;

	public Table() {
	}

	public Table(String name) {
		super(name);
	}

	/** An empty cell. */
	public Cell add() {
		Cell cell = new Cell(this, rowDefaults);
		cells.add(cell);
		invalidate();
		return cell;
	}

	/** A cell holding the actor, which becomes a child of the table. */
	public Cell add(Actor actor) {
		Cell cell = add();
		for (Map.Entry<String, Actor> entry : registered.entrySet())
			if (entry.getValue() == actor) cell.name = entry.getKey();
		cell.setWidget(actor);
		return cell;
	}

	/** Ends the current row; returns the defaults cell for the next row's cells. */
	public Cell row() {
		if (!cells.isEmpty()) cells.get(cells.size() - 1).endRow = true;
		rowDefaults = new Cell(this, null);
		return rowDefaults;
	}

	/** Names the widget, so that getWidget(name) and getCell(name) find it. */
	public Actor register(String name, Actor widget) {
		registered.put(name, widget);
		Cell cell = getCell(widget);
		if (cell != null) cell.name = name;
		return widget;
	}

	public Actor getWidget(String name) {
		Actor widget = registered.get(name);
		return widget != null ? widget : findActor(name);
	}

	public Cell getCell(Actor actor) {
		for (Cell cell : cells)
			if (cell.getWidget() == actor) return cell;
		return null;
	}

	public Cell getCell(String name) {
		for (Cell cell : cells)
			if (name.equals(cell.getName())) return cell;
		return null;
	}

	/** The cells in the order they were added (the live list). */
	public List<Cell> getCells() {
		return cells;
	}

	public List<Cell> getAllCells() {
		return cells;
	}

	@Override
	public void clear() {
		super.clear();
		cells.clear();
		registered.clear();
		rowDefaults = null;
		invalidate();
	}

	@Override
	public void removeActor(Actor actor) {
		super.removeActor(actor);
		Cell cell = getCell(actor);
		if (cell != null) cells.remove(cell);
		invalidate();
	}

	public void setBackground(NinePatch background) {
		backgroundPatch = background;
		invalidateHierarchy();
	}

	public NinePatch getBackgroundPatch() {
		return backgroundPatch;
	}

	/** The listener is told of a touch that goes down and up on the table but is taken by none of its children. */
	public void setClickListener(ClickListener listener) {
		this.listener = listener;
	}

	public Table width(int width) {
		tableWidth = width;
		invalidateHierarchy();
		return this;
	}

	public Table height(int height) {
		tableHeight = height;
		invalidateHierarchy();
		return this;
	}

	public Table size(int width, int height) {
		width(width);
		return height(height);
	}

	public Table padTop(int pad) {
		padTop = pad;
		invalidateHierarchy();
		return this;
	}

	public Table padLeft(int pad) {
		padLeft = pad;
		invalidateHierarchy();
		return this;
	}

	public Table padBottom(int pad) {
		padBottom = pad;
		invalidateHierarchy();
		return this;
	}

	/** Where the cells sit when they do not fill the table: Cell.CENTER, or TOP/BOTTOM and LEFT/RIGHT combined. */
	public Table align(int align) {
		this.align = align;
		invalidate();
		return this;
	}

	public Table center() {
		return align(Cell.CENTER);
	}

	public Table top() {
		return align((align | Cell.TOP) & ~Cell.BOTTOM);
	}

	public Table debug() {
		debug = true;
		return this;
	}

	/** Debug lines are drawing only, and nothing is drawn here. */
	public static void drawDebug(Stage stage) {
	}

	public void invalidate() {
		needsLayout = true;
	}

	/** Invalidates this table and the tables around it, whose sizes may depend on it. */
	public void invalidateHierarchy() {
		invalidate();
		for (Group group = parent; group != null; group = group.parent)
			if (group instanceof Table) ((Table)group).invalidate();
			else if (group instanceof FlickScrollPane) ((FlickScrollPane)group).invalidate();
	}

	public void validate() {
		if (needsLayout) layout();
	}

	@Override
	public void act(float delta) {
		validate();
		super.act(delta);
	}

	/** Nothing is drawn; the layout is brought up to date and the children's draw() runs. */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		validate();
		super.draw(batch, parentAlpha);
	}

	/**
	 * Takes the touch for the listener when none of the children takes it: an image or label under the
	 * touch takes none (as in libGDX), so the children below it, then the table, get it.
	 */
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		if (super.touchDown(x, y, pointer)) return true;
		if (listener == null || pointer != 0) return false;
		isPressed = true;
		return true;
	}

	@Override
	public void touchUp(float x, float y, int pointer) {
		if (isPressed && listener != null && hit(x, y) != null) listener.click(this, x, y);
		isPressed = false;
	}

	/** A child under the point, else the table itself when the point is inside it. */
	@Override
	public Actor hit(float x, float y) {
		Actor hit = super.hit(x, y);
		if (hit != null) return hit;
		return x >= 0 && x < width && y >= 0 && y < height ? this : null;
	}

	public float getPrefWidth() {
		if (tableWidth != null) return tableWidth;
		computeGrid();
		float width = padLeft + padRight + sum(columnWidth, 0, columnWidth.length);
		return backgroundPatch != null ? Math.max(width, backgroundPatch.getTotalWidth()) : width;
	}

	public float getPrefHeight() {
		if (tableHeight != null) return tableHeight;
		computeGrid();
		float height = padTop + padBottom + sum(rowHeight, 0, rowHeight.length);
		return backgroundPatch != null ? Math.max(height, backgroundPatch.getTotalHeight()) : height;
	}

	/** The row (0 = top) at the y of the table, from the last layout; the row count when y is below every row. */
	public int getRow(float y) {
		validate();
		for (int row = 0; row < rowTop.length; row++)
			if (y >= rowTop[row] - rowHeight[row]) return row;
		return rowTop.length;
	}

	/**
	 * Places every cell's widget: columns as wide as their widest cell, rows as high as their highest; the expanding ones
	 * take up the space left over, or give up the space missing. The cells' block, at least as large as the table's own
	 * size (width, height), is placed by align.
	 */
	public void layout() {
		needsLayout = false;
		computeGrid();
		float innerWidth = width - padLeft - padRight, innerHeight = height - padTop - padBottom;
		float totalWidth = grow(columnWidth, expandColumn, innerWidth), totalHeight = grow(rowHeight, expandRow, innerHeight);
		if (tableWidth != null) totalWidth = Math.max(totalWidth, tableWidth - padLeft - padRight);
		if (tableHeight != null) totalHeight = Math.max(totalHeight, tableHeight - padTop - padBottom);
		float left = padLeft, top = height - padTop;
		if ((align & Cell.LEFT) == 0) left += (innerWidth - totalWidth) / ((align & Cell.RIGHT) != 0 ? 1 : 2);
		if ((align & Cell.TOP) == 0) top -= (innerHeight - totalHeight) / ((align & Cell.BOTTOM) != 0 ? 1 : 2);
		rowTop = new float[rowHeight.length];
		for (int row = 0; row < rowTop.length; row++)
			rowTop[row] = top - sum(rowHeight, 0, row);
		for (int i = 0; i < placed.size(); i++) {
			Cell cell = placed.get(i);
			int column = cellColumn[i], row = cellRow[i];
			float cellX = left + sum(columnWidth, 0, column), cellWidth = sum(columnWidth, column, column + cell.colspan);
			float padL = pad(cell.padLeft) + (column > 0 ? cell.spaceLeft : 0);
			float padR = pad(cell.padRight) + (column + cell.colspan < columnWidth.length ? cell.spaceRight : 0);
			float padT = pad(cell.padTop) + (row > 0 ? cell.spaceTop : 0);
			float padB = pad(cell.padBottom) + (row < rowHeight.length - 1 ? cell.spaceBottom : 0);
			float areaX = cellX + padL, areaWidth = cellWidth - padL - padR;
			float areaTop = rowTop[row] - padT, areaHeight = rowHeight[row] - padT - padB;
			Actor widget = (Actor)cell.getWidget();
			if (widget == null) continue;
			float w = size(cell.fillX > 0 ? areaWidth * cell.fillX : prefSize(cell, true), cell.minWidth, cell.maxWidth);
			float h = size(cell.fillY > 0 ? areaHeight * cell.fillY : prefSize(cell, false), cell.minHeight, cell.maxHeight);
			float x = (cell.align & Cell.LEFT) != 0 ? areaX : (cell.align & Cell.RIGHT) != 0 ? areaX + areaWidth - w : areaX + (areaWidth - w) / 2;
			float y = (cell.align & Cell.TOP) != 0 ? areaTop - h : (cell.align & Cell.BOTTOM) != 0 ? areaTop - areaHeight : areaTop - (areaHeight + h) / 2;
			widget.x = Math.round(x);
			widget.y = Math.round(y);
			widget.width = Math.round(w);
			widget.height = Math.round(h);
			if (widget instanceof Table) {
				((Table)widget).invalidate();
				((Table)widget).validate();
			} else if (widget instanceof FlickScrollPane) {
				((FlickScrollPane)widget).invalidate();
			}
		}
	}

	/** Puts the cells that are not ignored (and whose widget is still a child) in columns and rows and sizes the columns and rows from the cells' preferred sizes. */
	private void computeGrid() {
		placed.clear();
		List<int[]> positions = new ArrayList<int[]>();
		int column = 0, row = 0, columns = 0;
		for (Cell cell : cells) {
			Object widget = cell.getWidget();
			if (!cell.ignore && !(widget instanceof Actor && ((Actor)widget).parent != this)) {
				placed.add(cell);
				positions.add(new int[] {column, row});
				column += cell.colspan;
				columns = Math.max(columns, column);
			}
			if (cell.endRow) {
				column = 0;
				row++;
			}
		}
		int rows = column > 0 || row == 0 ? row + 1 : row;
		cellColumn = new int[placed.size()];
		cellRow = new int[placed.size()];
		columnWidth = new float[columns];
		rowHeight = new float[placed.isEmpty() ? 0 : rows];
		expandColumn = new boolean[columns];
		expandRow = new boolean[rowHeight.length];
		for (int pass = 0; pass < 2; pass++) { // single cells first, then the cells that span columns
			for (int i = 0; i < placed.size(); i++) {
				Cell cell = placed.get(i);
				int c = cellColumn[i] = positions.get(i)[0], r = cellRow[i] = positions.get(i)[1];
				if ((cell.colspan > 1) != (pass == 1)) continue;
				float w = size(prefSize(cell, true), cell.minWidth, cell.maxWidth) + pad(cell.padLeft) + pad(cell.padRight)
					+ (c > 0 ? cell.spaceLeft : 0) + (c + cell.colspan < columns ? cell.spaceRight : 0);
				float h = size(prefSize(cell, false), cell.minHeight, cell.maxHeight) + pad(cell.padTop) + pad(cell.padBottom)
					+ (r > 0 ? cell.spaceTop : 0) + (r < rowHeight.length - 1 ? cell.spaceBottom : 0);
				float spanned = sum(columnWidth, c, c + cell.colspan);
				for (int k = c; k < c + cell.colspan; k++) {
					if (w > spanned) columnWidth[k] += (w - spanned) / cell.colspan;
					if (cell.expandX > 0) expandColumn[k] = true;
				}
				rowHeight[r] = Math.max(rowHeight[r], h);
				if (cell.expandY > 0) expandRow[r] = true;
			}
		}
	}

	/** Shares the space left over, or missing, among the expanding entries; returns the new total. */
	private static float grow(float[] sizes, boolean[] expand, float available) {
		float total = sum(sizes, 0, sizes.length);
		int count = 0;
		for (boolean e : expand)
			if (e) count++;
		if (count == 0) return total;
		for (int i = 0; i < sizes.length; i++)
			if (expand[i]) sizes[i] += (available - total) / count;
		return available;
	}

	private static float sum(float[] values, int from, int to) {
		float sum = 0;
		for (int i = from; i < Math.min(to, values.length); i++)
			sum += values[i];
		return sum;
	}

	private static float pad(String pad) {
		return pad == null ? 0 : Float.parseFloat(pad);
	}

	private static float size(float size, Float min, Float max) {
		if (max != null && max > 0) size = Math.min(size, max);
		return min != null ? Math.max(size, min) : size;
	}

	/** The cell's preferred width or height: its own setting, else the widget's. */
	private static float prefSize(Cell cell, boolean horizontal) {
		Float pref = horizontal ? cell.prefWidth : cell.prefHeight;
		if (pref != null) return pref;
		Actor widget = (Actor)cell.getWidget();
		if (widget instanceof Table) return horizontal ? ((Table)widget).getPrefWidth() : ((Table)widget).getPrefHeight();
		if (widget instanceof Label) return horizontal ? ((Label)widget).getPrefWidth() : ((Label)widget).getPrefHeight();
		if (widget instanceof Image) return horizontal ? ((Image)widget).getPrefWidth() : ((Image)widget).getPrefHeight();
		// a scroll pane wants its widget's preferred size, as libGDX's does
		if (widget instanceof FlickScrollPane && ((FlickScrollPane)widget).getWidget() instanceof Table) {
			Table content = (Table)((FlickScrollPane)widget).getWidget();
			return horizontal ? content.getPrefWidth() : content.getPrefHeight();
		}
		if (widget == null) return 0;
		return horizontal ? widget.width : widget.height;
	}
}
