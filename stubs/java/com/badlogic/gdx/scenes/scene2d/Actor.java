// Stand-in for the libGDX 0.9.6 engine class of the same name: a node of the scene graph.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.PooledLinkedList;

public abstract class Actor {
	public Group parent;
	public Stage stage;
	public String name;
	public boolean touchable = true;
	public boolean visible = true;
	public float x, y, width, height;
	public float originX, originY;
	public float scaleX = 1, scaleY = 1;
	public float rotation;
	public final Color color = new Color(1, 1, 1, 1);
	protected PooledLinkedList<Action> actions = new PooledLinkedList<Action>(10);
	private boolean toRemove;

	public Actor() {
	}

	/** A bare actor has nothing to draw. */
	public void draw(SpriteBatch batch, float parentAlpha) {
	}

	/** Runs the actions; a finished action tells its listener and is dropped. */
	public void act(float delta) {
		actions.iter();
		Action action;
		while ((action = actions.next()) != null) {
			action.act(delta);
			if (action.isDone()) {
				actions.remove();
				action.finish();
			}
		}
	}

	/** Starts the action on this actor. */
	public void action(Action action) {
		action.setTarget(this);
		actions.add(action);
	}

	public void clearActions() {
		actions.clear();
	}

	/** The parent group removes a marked actor at its next act(). */
	public void markToRemove(boolean remove) {
		toRemove = remove;
	}

	boolean isMarkedToRemove() {
		return toRemove;
	}

	public void remove() {
		if (parent != null) parent.removeActor(this);
	}

	/** This actor if the point (local coordinates) lies inside it, else null. */
	public Actor hit(float x, float y) {
		return x >= 0 && x < width && y >= 0 && y < height ? this : null;
	}

	/** A bare actor takes no touch. */
	public boolean touchDown(float x, float y, int pointer) {
		return false;
	}

	/** Called on the actor that has the touch focus. */
	public void touchDragged(float x, float y, int pointer) {
	}

	/** Called on the actor that has the touch focus. */
	public void touchUp(float x, float y, int pointer) {
	}

	/** Called on the actor that has the keyboard focus; a bare actor takes no key. */
	public boolean keyTyped(char character) {
		return false;
	}

	public String toString() {
		return name != null ? name : getClass().getSimpleName();
	}
}
