// Stand-in for the libGDX 0.9.6 engine class of the same name: a store of named widget styles.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.utils.GdxRuntimeException;

/** The engine skin is only built empty here (no skin file is read); a subclass supplies the styles it knows. */
public class Skin {
	public Skin() {
	}

	/** The named style; the empty engine skin has none, so this reports the missing style. */
	public <T> T getStyle(String name, Class<T> type) {
		throw new GdxRuntimeException("No " + type.getName() + " registered with name: " + name);
	}

	/** The empty engine skin holds no texture or font to free. */
	public void dispose() {
	}
}
