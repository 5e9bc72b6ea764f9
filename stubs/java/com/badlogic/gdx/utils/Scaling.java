// Stand-in for the libGDX 0.9.6 engine enum of the same name: how a source size is scaled into a target size.
package com.badlogic.gdx.utils;

import com.badlogic.gdx.math.Vector2;

public enum Scaling {
	/** Keeps the aspect ratio and fits inside the target. */
	fit,
	/** Takes the target size, changing the aspect ratio. */
	stretch,
	/** Keeps the source size. */
	none;

	private static final Vector2 temp = new Vector2();

	/** Returns the scaled size in a shared vector. */
	public Vector2 apply(float sourceWidth, float sourceHeight, float targetWidth, float targetHeight) {
		switch (this) {
		case fit:
			float scale = targetHeight / targetWidth > sourceHeight / sourceWidth ? targetWidth / sourceWidth : targetHeight / sourceHeight;
			return temp.set(sourceWidth * scale, sourceHeight * scale);
		case stretch:
			return temp.set(targetWidth, targetHeight);
		default:
			return temp.set(sourceWidth, sourceHeight);
		}
	}
}
