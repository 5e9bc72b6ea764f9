// Stand-in for the libGDX 0.9.6 engine class of the same name: the Activity that hosts an ApplicationListener.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;

public class AndroidApplication extends Activity implements Application {
	protected AndroidGraphics graphics;
	protected AndroidInput input;
	protected AndroidAudio audio;
	protected AndroidFiles files;
	protected ApplicationListener listener;
	protected Handler handler;
	/** 0 none, 1 errors, 2 errors and info, 3 all. */
	protected int logLevel = 2;

	/** Builds the backend, publishes it in Gdx and shows the game's view. */
	public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
		// The config's useGL20, useAccelerometer and useCompass flags are never read here, while
		// real libGDX uses them to pick the GL version and register sensors.
		graphics = new AndroidGraphics(this, config,
			config.resolutionStrategy == null ? new FillResolutionStrategy() : config.resolutionStrategy);
		input = new AndroidInput(this, graphics.getView(), config);
		audio = new AndroidAudio(this);
		files = new AndroidFiles(getAssets(), getFilesDir().getAbsolutePath());
		this.listener = listener;
		handler = new Handler();
		Gdx.app = this;
		Gdx.input = getInput();
		Gdx.audio = getAudio();
		Gdx.files = getFiles();
		Gdx.graphics = getGraphics();
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception ex) {
			log("AndroidApplication", "Content already displayed, cannot request FEATURE_NO_TITLE", ex);
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(graphics.getView(), createLayoutParams());
		createWakeLock(config);
	}

	protected FrameLayout.LayoutParams createLayoutParams() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		return params;
	}

	/** Keeps the screen on while this activity is shown. */
	protected void createWakeLock(AndroidApplicationConfiguration config) {
		if (config.useWakelock) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (graphics != null) graphics.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (graphics != null) graphics.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (graphics != null) graphics.destroy();
	}

	public Graphics getGraphics() {
		return graphics;
	}

	public Input getInput() {
		return input;
	}

	public Audio getAudio() {
		return audio;
	}

	public Files getFiles() {
		return files;
	}

	public void log(String tag, String message) {
		if (logLevel >= 2) Log.i(tag, message);
	}

	public void log(String tag, String message, Exception exception) {
		if (logLevel >= 2) Log.i(tag, message, exception);
	}

	public void error(String tag, String message) {
		if (logLevel >= 1) Log.e(tag, message);
	}

	public void error(String tag, String message, Throwable exception) {
		if (logLevel >= 1) Log.e(tag, message, exception);
	}

	public void debug(String tag, String message) {
		if (logLevel >= 3) Log.d(tag, message);
	}

	public void debug(String tag, String message, Throwable exception) {
		if (logLevel >= 3) Log.d(tag, message, exception);
	}

	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	/** Finishes the activity on the main thread. */
	public void exit() {
		handler.post(new Runnable() {
			public void run() {
				finish();
			}
		});
	}
}
