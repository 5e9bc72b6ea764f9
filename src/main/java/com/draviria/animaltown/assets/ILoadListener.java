package com.draviria.animaltown.assets;

/**
 * Told once, on the first poll that finds the asset loaded.
 */
public interface ILoadListener {

	void onLoad(GameAssetManager.TextureAsset asset);
}
