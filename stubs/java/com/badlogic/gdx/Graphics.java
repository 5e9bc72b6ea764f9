// Stand-in for the libGDX 0.9.6 engine interface of the same name: the display and frame timing.
package com.badlogic.gdx;

public interface Graphics {
	int getWidth();

	int getHeight();

	float getDeltaTime();

	int getFramesPerSecond();
}
