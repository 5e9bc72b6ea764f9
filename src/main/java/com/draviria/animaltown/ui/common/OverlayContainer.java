package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A container whose children overlap: each one added with a position keeps that position (from
 * the container's bottom left) instead of the place the table layout would give it.
 */
public class OverlayContainer extends Container {
	private Map<Actor, Vector2> positions = new LinkedHashMap<Actor, Vector2>();

	public OverlayContainer() {
		super();
	}

	public OverlayContainer(int width, WidgetId widgetId) {
		super(widgetId);
		this.width = width;
		width(width);
	}

	public Cell add(Actor actor, int x, int y) {
		// Each overlay gets its own row, so its cell does not push the others sideways.
		Cell cell = add(actor);
		row();
		positions.put(actor, new Vector2(x, y));
		actor.x = x;
		actor.y = y;
		return cell;
	}

	@Override
	public void clear() {
		positions.clear();
		super.clear();
	}

	@Override
	public void layout() {
		super.layout();
		for (Map.Entry<Actor, Vector2> entry : positions.entrySet()) {
			entry.getKey().x = entry.getValue().x;
			entry.getKey().y = entry.getValue().y;
		}
	}
}
