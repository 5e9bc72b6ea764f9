package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;

/**
 * Named log channels. A channel writes through the engine's log while it is enabled.
 */
public enum EventLogger {
	GENERAL,
	LOADING,
	LIFECYCLE,
	DATABASE,
	INIT_DATABASE,
	INIT_USER_DATA,
	DIFF_REQUESTS,
	ASSETS,
	DOWNLOADS,
	DEVICE_APP,
	PREFERENCES,
	VIDEO_MEMORY,
	HEAP_MEMORY,
	KIWI_GAME,
	QUESTS,
	GAME_START;

	public boolean enabled = true;

	public void debug(String message) {
		if (enabled && Gdx.app != null) {
			Gdx.app.debug(name(), message);
		}
	}

	/**
	 * The value is appended to the message; a Throwable is logged with its stack trace.
	 */
	public void debug(String message, Object value) {
		if (value instanceof Throwable) {
			if (enabled && Gdx.app != null) {
				Gdx.app.debug(name(), message, (Throwable) value);
			}
		} else {
			debug(message + value);
		}
	}

	public void info(String message) {
		if (enabled && Gdx.app != null) {
			Gdx.app.log(name(), message);
		}
	}

	public void error(String message) {
		if (Gdx.app != null) {
			Gdx.app.error(name(), message);
		}
	}

	public void error(String message, Throwable throwable) {
		if (Gdx.app != null) {
			Gdx.app.error(name(), message, throwable);
		}
	}
}
