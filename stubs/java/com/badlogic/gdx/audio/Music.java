// Stand-in for the libGDX 0.9.6 engine interface of the same name: a streamed music track.
package com.badlogic.gdx.audio;

public interface Music {
	void play();

	void pause();

	void stop();

	boolean isPlaying();

	void setLooping(boolean isLooping);

	boolean isLooping();

	void setVolume(float volume);

	void dispose();
}
