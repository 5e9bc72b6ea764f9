// Stand-in for the libGDX 0.9.6 engine interface of the same name: where a Texture gets its pixels.
package com.badlogic.gdx.graphics;

public interface TextureData {
	/** Returns the pixmap to upload; with no renderer, Texture reads only its size. */
	Pixmap consumePixmap();
}
