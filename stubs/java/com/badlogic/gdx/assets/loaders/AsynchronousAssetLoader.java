// Stand-in for the libGDX 0.9.6 engine class of the same name: loads an asset in two steps, loadAsync then loadSync.
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

public abstract class AsynchronousAssetLoader<T, P extends AssetLoaderParameters<T>> {
	private final FileHandleResolver resolver;

	public AsynchronousAssetLoader(FileHandleResolver resolver) {
		this.resolver = resolver;
	}

	public FileHandle resolve(String fileName) {
		return resolver.resolve(fileName);
	}

	/** The assets to load before this one, or null. */
	public abstract Array<AssetDescriptor> getDependencies(String fileName, P parameter);

	/** The part of loading that may run off the render thread. */
	public abstract void loadAsync(AssetManager manager, String fileName, P parameter);

	/** The part of loading that runs on the render thread; returns the asset. */
	public abstract T loadSync(AssetManager manager, String fileName, P parameter);
}
