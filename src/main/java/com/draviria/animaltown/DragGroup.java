package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Comparator;
import java.util.List;

/**
 * The layer of placed objects. Like the ground it draws only what the camera sees, and it keeps
 * its children in draw order: one child can be moved to its sorted place without a full sort.
 */
public class DragGroup extends BaseGroup {

	/**
	 * Set by every draw of this group. While true, a child that was not drawn is known to be out
	 * of view.
	 */
	public boolean isBeingDrawn = false;

	public DragGroup(String name) {
		super(name);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		isBeingDrawn = true;
		super.draw(batch, parentAlpha);
	}

	/**
	 * Takes the actor out of the child list and puts it back before the first child that sorts
	 * after it, so the rest of the order is kept.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void sortChild(Actor actor, Comparator comparator) {
		List<Actor> children = getActors();
		if (!children.remove(actor)) {
			return;
		}
		int index = 0;
		while (index < children.size() && comparator.compare(children.get(index), actor) <= 0) {
			index++;
		}
		children.add(index, actor);
	}
}
