// Stand-in for the libGDX 0.9.6 engine class of the same name: an actor holding child actors.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Group extends Actor {
	private final List<Actor> children = new ArrayList<Actor>();

	public Group() {
	}

	public Group(String name) {
		this.name = name;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		for (Actor child : new ArrayList<Actor>(children)) {
			if (child.parent != this) continue;
			child.act(delta);
			if (child.isMarkedToRemove()) {
				child.markToRemove(false);
				removeActor(child);
			}
		}
	}

	/** Nothing is drawn; the visible children's draw() still runs. */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		for (Actor child : new ArrayList<Actor>(children))
			if (child.visible) child.draw(batch, parentAlpha * color.a);
	}

	/** Passes the touch to the top-most visible, touchable child under it; the deepest actor that takes it gets the touch focus. */
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		if (!touchable) return false;
		Vector2 point = new Vector2();
		for (int i = children.size() - 1; i >= 0; i--) {
			Actor child = children.get(i);
			if (!child.visible || !child.touchable) continue;
			toChildCoordinates(child, x, y, point);
			if (child.hit(point.x, point.y) == null) continue;
			Stage focusStage = stage != null ? stage : child.stage;
			Actor previous = focusStage != null ? focusStage.getTouchFocus(pointer) : null;
			if (focusStage != null) focusStage.setFocus(child, pointer);
			if (child.touchDown(point.x, point.y, pointer)) return true;
			if (focusStage != null) focusStage.setFocus(previous, pointer);
		}
		return false;
	}

	/** The top-most visible, touchable descendant under the point, or null. */
	@Override
	public Actor hit(float x, float y) {
		Vector2 point = new Vector2();
		for (int i = children.size() - 1; i >= 0; i--) {
			Actor child = children.get(i);
			if (!child.visible || !child.touchable) continue;
			toChildCoordinates(child, x, y, point);
			Actor hit = child.hit(point.x, point.y);
			if (hit != null) return hit;
		}
		return null;
	}

	public void addActor(Actor actor) {
		addActorAt(children.size(), actor);
	}

	public void addActorAt(int index, Actor actor) {
		detach(actor);
		children.add(Math.min(index, children.size()), actor);
		actor.parent = this;
		setStage(actor, stage);
	}

	public void addActorBefore(Actor actorBefore, Actor actor) {
		detach(actor);
		int index = children.indexOf(actorBefore);
		addActorAt(index < 0 ? children.size() : index, actor);
	}

	public void addActorAfter(Actor actorAfter, Actor actor) {
		detach(actor);
		int index = children.indexOf(actorAfter);
		addActorAt(index < 0 ? children.size() : index + 1, actor);
	}

	public void removeActor(Actor actor) {
		if (children.remove(actor)) {
			actor.parent = null;
			setStage(actor, null);
		}
	}

	public void clear() {
		for (Actor child : children) {
			child.parent = null;
			setStage(child, null);
		}
		children.clear();
	}

	/** The children, bottom first (the live list). */
	public List<Actor> getActors() {
		return children;
	}

	/** The children that are groups, bottom first. */
	public List<Group> getGroups() {
		List<Group> groups = new ArrayList<Group>();
		for (Actor child : children)
			if (child instanceof Group) groups.add((Group)child);
		return groups;
	}

	/** The first child with the name, else the first such descendant, or null. */
	public Actor findActor(String name) {
		for (Actor child : children)
			if (name.equals(child.name)) return child;
		for (Actor child : children) {
			if (!(child instanceof Group)) continue;
			Actor actor = ((Group)child).findActor(name);
			if (actor != null) return actor;
		}
		return null;
	}

	public void sortChildren(Comparator<Actor> comparator) {
		Collections.sort(children, comparator);
	}

	/** Converts a point from the parent's coordinates into the child's, undoing its position, rotation and scale around its origin. */
	public static void toChildCoordinates(Actor child, float x, float y, Vector2 out) {
		float dx = x - child.x - child.originX, dy = y - child.y - child.originY;
		if (child.rotation != 0) {
			double angle = Math.toRadians(-child.rotation);
			float cos = (float)Math.cos(angle), sin = (float)Math.sin(angle);
			float rx = dx * cos - dy * sin;
			dy = dx * sin + dy * cos;
			dx = rx;
		}
		out.x = dx / child.scaleX + child.originX;
		out.y = dy / child.scaleY + child.originY;
	}

	/** Takes the actor out of its current parent, without the parent's removeActor(). */
	private static void detach(Actor actor) {
		if (actor.parent != null) actor.parent.children.remove(actor);
		actor.parent = null;
	}

	static void setStage(Actor actor, Stage stage) {
		if (actor.stage != null && actor.stage != stage) actor.stage.unfocus(actor);
		actor.stage = stage;
		if (actor instanceof Group)
			for (Actor child : ((Group)actor).children)
				setStage(child, stage);
	}
}
