// Stand-in for the libGDX 0.9.6 engine interface of the same name: the game's life cycle callbacks.
package com.badlogic.gdx;

public interface ApplicationListener {
	void create();

	void resize(int width, int height);

	void render();

	void pause();

	void resume();

	void dispose();
}
