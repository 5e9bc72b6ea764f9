// Stand-in for the libGDX 0.9.6 engine class of the same name: holds the actor tree, a camera, and dispatches input to the actors.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.Arrays;
import java.util.List;

public class Stage implements InputProcessor {
	public float width, height;
	public Group root;
	private float centerX, centerY;
	private final OrthographicCamera camera = new OrthographicCamera();
	private final SpriteBatch batch = new SpriteBatch();
	private final Actor[] touchFocus = new Actor[20];
	private Actor keyboardFocus;

	/** Without stretch the viewport keeps the screen's aspect ratio and grows in one direction. */
	public Stage(float width, float height, boolean stretch) {
		root = new Group("root");
		root.stage = this;
		int screenWidth = Gdx.graphics != null ? Gdx.graphics.getWidth() : (int)width;
		int screenHeight = Gdx.graphics != null ? Gdx.graphics.getHeight() : (int)height;
		this.width = width;
		this.height = height;
		if (!stretch && screenWidth > 0 && screenHeight > 0) {
			if (width > height && width / screenWidth <= height / screenHeight)
				this.width = width + (screenWidth - width * screenHeight / height) * height / screenHeight;
			else
				this.height = height + (screenHeight - height * screenWidth / width) * width / screenWidth;
		}
		centerX = width / 2;
		centerY = height / 2;
		root.width = this.width;
		root.height = this.height;
		camera.position.set(centerX, centerY, 0);
		camera.viewportWidth = this.width;
		camera.viewportHeight = this.height;
		camera.update();
	}

	public void act(float delta) {
		root.act(delta);
	}

	/** Nothing is drawn; every visible actor's draw() runs. */
	public void draw() {
		camera.update();
		if (!root.visible) return;
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		try {
			root.draw(batch, 1);
		} finally {
			batch.end();
		}
	}

	public void addActor(Actor actor) {
		root.addActor(actor);
	}

	public void removeActor(Actor actor) {
		root.removeActor(actor);
	}

	public void clear() {
		unfocusAll();
		root.clear();
	}

	public List<Group> getGroups() {
		return root.getGroups();
	}

	public Group getRoot() {
		return root;
	}

	public Camera getCamera() {
		return camera;
	}

	public SpriteBatch getSpriteBatch() {
		return batch;
	}

	/** The stage x of the viewport's left edge. */
	public float left() {
		return centerX - width / 2;
	}

	/** The stage y of the viewport's top edge. */
	public float top() {
		return centerY + height / 2;
	}

	/** Screen pixels (origin top left) to stage coordinates, through the camera. */
	public void toStageCoordinates(int x, int y, Vector2 out) {
		Vector3 point = new Vector3(x, y, 0);
		camera.unproject(point);
		out.x = point.x;
		out.y = point.y;
	}

	public Actor getTouchFocus(int pointer) {
		return touchFocus[pointer];
	}

	public void setFocus(Actor actor, int pointer) {
		touchFocus[pointer] = actor;
	}

	public void setKeyboardFocus(Actor actor) {
		keyboardFocus = actor;
	}

	/** Takes the touch focus from the actor, and the keyboard focus from it or a descendant. */
	public void unfocus(Actor actor) {
		for (int i = 0; i < touchFocus.length; i++)
			if (touchFocus[i] == actor) touchFocus[i] = null;
		for (Actor a = keyboardFocus; a != null; a = a.parent)
			if (a == actor) keyboardFocus = null;
	}

	private void unfocusAll() {
		Arrays.fill(touchFocus, null);
		keyboardFocus = null;
	}

	/** The top-most visible, touchable actor under the point that takes the touch gets the touch focus. */
	public boolean touchDown(int x, int y, int pointer, int button) {
		touchFocus[pointer] = null;
		Vector2 point = new Vector2();
		toStageCoordinates(x, y, point);
		Group.toChildCoordinates(root, point.x, point.y, point);
		boolean handled = root.touchDown(point.x, point.y, pointer);
		if (!handled) touchFocus[pointer] = null;
		return handled;
	}

	/** The actor with the pointer's touch focus gets the drag, in its own coordinates. */
	public boolean touchDragged(int x, int y, int pointer) {
		Actor actor = touchFocus[pointer];
		if (actor == null) return false;
		Vector2 point = toActorCoordinates(actor, x, y);
		actor.touchDragged(point.x, point.y, pointer);
		return true;
	}

	/** The actor with the pointer's touch focus gets the touch up, in its own coordinates, and loses the focus. */
	public boolean touchUp(int x, int y, int pointer, int button) {
		Actor actor = touchFocus[pointer];
		if (actor == null) return false;
		Vector2 point = toActorCoordinates(actor, x, y);
		touchFocus[pointer] = null;
		actor.touchUp(point.x, point.y, pointer);
		return true;
	}

	/** No actor here reacts to a pointer moving without a touch. */
	public boolean touchMoved(int x, int y) {
		return false;
	}

	/** No actor here scrolls with a mouse wheel. */
	public boolean scrolled(int amount) {
		return false;
	}

	/** No actor here takes raw key codes; typed characters go to the keyboard focus. */
	public boolean keyDown(int keycode) {
		return false;
	}

	/** No actor here takes raw key codes; typed characters go to the keyboard focus. */
	public boolean keyUp(int keycode) {
		return false;
	}

	public boolean keyTyped(char character) {
		return keyboardFocus != null && keyboardFocus.keyTyped(character);
	}

	public void dispose() {
		batch.dispose();
	}

	private Vector2 toActorCoordinates(Actor actor, int x, int y) {
		Vector2 point = new Vector2();
		toStageCoordinates(x, y, point);
		toLocal(actor, point);
		return point;
	}

	private static void toLocal(Actor actor, Vector2 point) {
		if (actor.parent != null) toLocal(actor.parent, point);
		Group.toChildCoordinates(actor, point.x, point.y, point);
	}
}
