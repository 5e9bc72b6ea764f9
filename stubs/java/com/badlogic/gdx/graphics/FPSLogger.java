// Stand-in for the libGDX 0.9.6 engine class of the same name: logs the frames per second once a second.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Gdx;

public class FPSLogger {
	long startTime = System.nanoTime();

	public void log() {
		if (System.nanoTime() - startTime > 1000000000) {
			Gdx.app.log("FPSLogger", "fps: " + Gdx.graphics.getFramesPerSecond());
			startTime = System.nanoTime();
		}
	}
}
