// Stand-in for the libGDX 0.9.6 engine interface of the same name: a short sound effect held in memory.
package com.badlogic.gdx.audio;

public interface Sound {
	/** Plays the sound once; returns the id of this playing. */
	long play();

	/** Plays the sound over and over until stopped; returns the id of this playing. */
	long loop();

	void stop();

	void dispose();
}
