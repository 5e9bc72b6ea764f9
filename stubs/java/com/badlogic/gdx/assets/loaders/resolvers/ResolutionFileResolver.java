// Stand-in for the libGDX 0.9.6 engine class of the same name: picks the file made for the screen's resolution.
package com.badlogic.gdx.assets.loaders.resolvers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

public class ResolutionFileResolver implements FileHandleResolver {
	/** A screen size and the folder suffix of the files made for it. */
	public static class Resolution {
		final int portraitWidth, portraitHeight;
		final String suffix;

		public Resolution(int portraitWidth, int portraitHeight, String suffix) {
			this.portraitWidth = portraitWidth;
			this.portraitHeight = portraitHeight;
			this.suffix = suffix;
		}
	}

	protected final FileHandleResolver baseResolver;
	protected final Resolution[] descriptors;

	public ResolutionFileResolver(FileHandleResolver baseResolver, Resolution... descriptors) {
		this.baseResolver = baseResolver;
		this.descriptors = descriptors;
	}

	/** The file for the best resolution, or the plain file when that one is missing. */
	public FileHandle resolve(String fileName) {
		Resolution best = choose(descriptors);
		FileHandle handle = best == null ? null : baseResolver.resolve(resolve(new FileHandle(fileName), best.suffix));
		return handle != null && handle.exists() ? handle : baseResolver.resolve(fileName);
	}

	protected String resolve(FileHandle originalHandle, String suffix) {
		return originalHandle.parent() + "/" + suffix + "/" + originalHandle.name();
	}

	/** The largest resolution that fits the screen, else the first. */
	static Resolution choose(Resolution... descriptors) {
		if (descriptors == null || descriptors.length == 0) return null;
		int w = Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()), h = Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		Resolution best = descriptors[0];
		for (Resolution other : descriptors)
			if (w >= other.portraitWidth && other.portraitWidth >= best.portraitWidth && h >= other.portraitHeight
				&& other.portraitHeight >= best.portraitHeight) best = other;
		return best;
	}
}
