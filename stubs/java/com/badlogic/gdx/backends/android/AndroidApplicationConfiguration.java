// Stand-in for the libGDX 0.9.6 engine class of the same name: settings of the Android backend.
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;

public class AndroidApplicationConfiguration {
	/** Ask for OpenGL ES 2.0; there is no renderer here. */
	public boolean useGL20 = false;
	/** Sensors are not read here. */
	public boolean useAccelerometer = true;
	public boolean useCompass = true;
	/** Keeps the screen on while the game runs. */
	public boolean useWakelock = false;
	/** Sizes the view; null means fill. */
	public ResolutionStrategy resolutionStrategy;
}
