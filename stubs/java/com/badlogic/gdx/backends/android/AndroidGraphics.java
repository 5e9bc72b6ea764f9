// Stand-in for the libGDX 0.9.6 engine class of the same name: owns the game's view and runs the frames on the main looper at 30 a second; nothing is rendered.
package com.badlogic.gdx.backends.android;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;
import com.badlogic.gdx.graphics.GL20;

public class AndroidGraphics implements Graphics {
	/**
	 * Real libGDX renders on the GLSurfaceView's own GL thread as often as the display allows;
	 * here frames run on the main looper about every 33 ms.
	 */
	static final long FRAME_MILLIS = 1000 / 30;

	final AndroidApplication app;
	final View view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frame = new Runnable() {
		public void run() {
			frame();
		}
	};
	private boolean running = true, created;
	private int lastWidth = -1, lastHeight = -1;
	private long lastFrameTime = -1, frameStart;
	private float deltaTime;
	private int frames, fps;

	public AndroidGraphics(AndroidApplication activity, AndroidApplicationConfiguration config, final ResolutionStrategy resolutionStrategy) {
		app = activity;
		// A plain View with no GL surface, where real libGDX gives a GLSurfaceView.
		view = new View(activity) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				ResolutionStrategy.MeasuredDimension measures = resolutionStrategy.calcMeasures(widthMeasureSpec, heightMeasureSpec);
				setMeasuredDimension(measures.width, measures.height);
			}
		};
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		// Every GL call this stub defines does nothing, unlike real libGDX, where Gdx.gl drives
		// the device's OpenGL context.
		Gdx.gl = new GL20() { // no renderer: state changes and clears show nowhere
			public void glBlendFunc(int sfactor, int dfactor) {
			}

			public void glClear(int mask) {
			}

			public void glClearColor(float red, float green, float blue, float alpha) {
			}

			public void glColorMask(boolean red, boolean green, boolean blue, boolean alpha) {
			}

			public void glDisable(int cap) {
			}

			public void glEnable(int cap) {
			}
		};
		handler.post(frame);
	}

	/** One frame: create() the first time, resize() when the size changed, queued input, render(). */
	void frame() {
		ApplicationListener listener = app.listener;
		if (listener != null) {
			long time = SystemClock.uptimeMillis();
			deltaTime = lastFrameTime < 0 ? 0 : (time - lastFrameTime) / 1000f;
			lastFrameTime = time;
			if (time - frameStart >= 1000) {
				fps = frames;
				frames = 0;
				frameStart = time;
			}
			frames++;
			if (!created) {
				listener.create();
				created = true;
			}
			if (getWidth() != lastWidth || getHeight() != lastHeight) {
				lastWidth = getWidth();
				lastHeight = getHeight();
				listener.resize(lastWidth, lastHeight);
			}
			if (app.input != null) app.input.processEvents();
			listener.render();
		}
		if (running) handler.postDelayed(frame, FRAME_MILLIS);
	}

	void pause() {
		if (!running) return;
		running = false;
		handler.removeCallbacks(frame);
		if (created) app.listener.pause();
	}

	void resume() {
		if (running) return;
		running = true;
		lastFrameTime = -1;
		if (created) app.listener.resume();
		handler.post(frame);
	}

	void destroy() {
		pause();
		if (created) app.listener.dispose();
		created = false;
	}

	public View getView() {
		return view;
	}

	public int getWidth() {
		return view.getWidth() > 0 ? view.getWidth() : metrics().widthPixels;
	}

	public int getHeight() {
		return view.getHeight() > 0 ? view.getHeight() : metrics().heightPixels;
	}

	private DisplayMetrics metrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		app.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	public float getDeltaTime() {
		return deltaTime;
	}

	public int getFramesPerSecond() {
		return fps;
	}
}
