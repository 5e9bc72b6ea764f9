// Stand-in for the libGDX 0.9.6 engine class of the same name: an InputProcessor that detects tap, long press, fling, pan and two-finger zoom.
package com.badlogic.gdx.input;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;

public class GestureDetector implements InputProcessor {
	public interface GestureListener {
		boolean touchDown(int x, int y, int pointer);

		boolean tap(int x, int y, int count);

		boolean longPress(int x, int y);

		boolean fling(float velocityX, float velocityY);

		boolean pan(int x, int y, int deltaX, int deltaY);

		boolean zoom(float originalDistance, float currentDistance);

		boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer);
	}

	private final GestureListener listener;
	private final int tapSquareSize;
	private final long tapCountInterval, longPressDuration, maxFlingDelay;
	private final boolean[] down = new boolean[2];
	private final Vector2 pointer1 = new Vector2(), pointer2 = new Vector2();
	private final Vector2 initialPointer1 = new Vector2(), initialPointer2 = new Vector2();
	private boolean inTapSquare, pinching, longPressFired;
	private int tapSquareCenterX, tapSquareCenterY, tapCount, lastTapX, lastTapY;
	private long lastTapTime;
	/** Last drag position and time, and the velocity of the last drag step, for pan and fling. */
	private int lastX, lastY;
	private long lastTime;
	private float velocityX, velocityY;
	/**
	 * This handler is made on the first touch and bound to the main looper, so longPress runs on
	 * that looper's thread, which need not be the one feeding touches; libGDX's own core class
	 * uses no Android API.
	 */
	private Handler handler;
	private final Runnable longPressTask = new Runnable() {
		public void run() {
			if (inTapSquare && down[0] && !pinching) {
				longPressFired = true;
				listener.longPress(tapSquareCenterX, tapSquareCenterY);
			}
		}
	};

	public GestureDetector(GestureListener listener) {
		this(20, 0.4f, 1.5f, 0.15f, listener);
	}

	/** Sizes in pixels, times in seconds. */
	public GestureDetector(int halfTapSquareSize, float tapCountInterval, float longPressDuration, float maxFlingDelay, GestureListener listener) {
		this.tapSquareSize = halfTapSquareSize;
		this.tapCountInterval = (long)(tapCountInterval * 1000);
		this.longPressDuration = (long)(longPressDuration * 1000);
		this.maxFlingDelay = (long)(maxFlingDelay * 1000);
		this.listener = listener;
	}

	public boolean touchDown(int x, int y, int pointer, int button) {
		if (pointer > 1) return false;
		down[pointer] = true;
		(pointer == 0 ? pointer1 : pointer2).set(x, y);
		if (down[0] && down[1]) {
			inTapSquare = false;
			pinching = true;
			cancelLongPress();
			initialPointer1.set(pointer1.x, pointer1.y);
			initialPointer2.set(pointer2.x, pointer2.y);
		} else {
			inTapSquare = true;
			pinching = false;
			longPressFired = false;
			tapSquareCenterX = x;
			tapSquareCenterY = y;
			startTracking(x, y);
			if (handler == null) handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(longPressTask, longPressDuration);
		}
		return listener.touchDown(x, y, pointer);
	}

	public boolean touchDragged(int x, int y, int pointer) {
		if (pointer > 1 || !down[pointer] || longPressFired) return false;
		(pointer == 0 ? pointer1 : pointer2).set(x, y);
		if (pinching) {
			boolean result = listener.pinch(initialPointer1, initialPointer2, pointer1, pointer2);
			return listener.zoom(initialPointer1.dst(initialPointer2), pointer1.dst(pointer2)) || result;
		}
		if (inTapSquare && (Math.abs(x - tapSquareCenterX) > tapSquareSize || Math.abs(y - tapSquareCenterY) > tapSquareSize)) {
			inTapSquare = false;
			cancelLongPress();
		}
		if (inTapSquare) return false;
		int deltaX = x - lastX, deltaY = y - lastY;
		long time = SystemClock.uptimeMillis();
		float seconds = Math.max(time - lastTime, 1) / 1000f;
		velocityX = deltaX / seconds;
		velocityY = deltaY / seconds;
		lastX = x;
		lastY = y;
		lastTime = time;
		return listener.pan(x, y, deltaX, deltaY);
	}

	public boolean touchUp(int x, int y, int pointer, int button) {
		if (pointer > 1 || !down[pointer]) return false;
		down[pointer] = false;
		cancelLongPress();
		if (longPressFired) return false;
		if (inTapSquare) {
			long time = SystemClock.uptimeMillis();
			boolean again = time - lastTapTime <= tapCountInterval && Math.abs(x - lastTapX) <= tapSquareSize
				&& Math.abs(y - lastTapY) <= tapSquareSize;
			tapCount = again ? tapCount + 1 : 1;
			lastTapTime = time;
			lastTapX = x;
			lastTapY = y;
			inTapSquare = false;
			return listener.tap(x, y, tapCount);
		}
		if (pinching) { // the finger left down goes on panning
			pinching = false;
			Vector2 remaining = pointer == 0 ? pointer2 : pointer1;
			startTracking((int)remaining.x, (int)remaining.y);
			return false;
		}
		if (SystemClock.uptimeMillis() - lastTime < maxFlingDelay) return listener.fling(velocityX, velocityY);
		return false;
	}

	private void startTracking(int x, int y) {
		lastX = x;
		lastY = y;
		lastTime = SystemClock.uptimeMillis();
		velocityX = velocityY = 0;
	}

	private void cancelLongPress() {
		if (handler != null) handler.removeCallbacks(longPressTask);
	}

	public boolean touchMoved(int x, int y) {
		return false;
	}

	public boolean keyDown(int keycode) {
		return false;
	}

	public boolean keyUp(int keycode) {
		return false;
	}

	public boolean keyTyped(char character) {
		return false;
	}

	public boolean scrolled(int amount) {
		return false;
	}
}
