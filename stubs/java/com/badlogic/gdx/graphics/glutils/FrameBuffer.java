// Stand-in for the libGDX 0.9.6 engine class of the same name: an off-screen render target; nothing is drawn into it.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

public class FrameBuffer {
	private final Texture colorTexture;
	private boolean bound;

	public FrameBuffer(Pixmap.Format format, int width, int height, boolean hasDepth) {
		colorTexture = new Texture(new Pixmap(width, height, format));
	}

	public void begin() {
		bound = true;
	}

	public void end() {
		bound = false;
	}

	public Texture getColorBufferTexture() {
		return colorTexture;
	}

	public void dispose() {
		colorTexture.dispose();
	}
}
