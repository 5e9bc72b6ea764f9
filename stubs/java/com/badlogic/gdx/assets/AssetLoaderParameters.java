// Stand-in for the libGDX 0.9.6 engine class of the same name: parameters passed to an asset's loader.
package com.badlogic.gdx.assets;

public class AssetLoaderParameters<T> {
	/** Called when the asset has been loaded. */
	public interface LoadedCallback {
		void finishedLoading(AssetManager assetManager, String fileName, Class type);
	}

	public LoadedCallback loadedCallback;
}
