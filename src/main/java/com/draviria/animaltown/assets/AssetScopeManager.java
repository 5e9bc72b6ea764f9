/*
 * Keeps two static registries: a map of blocking texture assets keyed by `getPath()`, and a set of
 * file names that must not be disposed. Registering a blocking asset also adds its file name to
 * that set, and `unsetBlockingAsset` removes both entries. Both scope values feed the same single
 * set, and `getAssetScope` returns `ISO`, so the scope overloads behave the same as the plain
 * ones. `isAllBlockingAssetsLoaded` turns the map into a whole-number load percentage.
 * `disposeOnFinish` empties only the indisposable set.
 */
package com.draviria.animaltown.assets;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AssetScopeManager {
	
	/**
	 * Keyed by `asset.getPath()`, while the indisposable set is keyed by `asset.fileName`, so the
	 * two collections use different keys for the same asset.
	 */
	private static HashMap<String, GameAssetManager.TextureAsset> isoblockingAssets = new HashMap<String, GameAssetManager.TextureAsset>();
	private static Set<String> isoinDisposableAssets = new HashSet<String>();

	public static HashMap<String, GameAssetManager.TextureAsset> getBlockingAssetsList() {
		return isoblockingAssets;
	}
	
	public static Set<String> getIndisposibleAssetsList() {
		return getIndisposibleAssetsList(AssetScopeManager.getAssetScope());
	}

	/**
	 * The scope argument is not read; every scope gets the same set.
	 */
	public static Set<String> getIndisposibleAssetsList(AssetScope assetScope) {
		return isoinDisposableAssets;
	}
	
	public static void setAsBlockingAsset(GameAssetManager.TextureAsset asset) {
		AssetScope assetScope = AssetScopeManager.getAssetScope();
		setAsBlockingAsset(asset, assetScope);
	}
	
	public static void setAsBlockingAsset(GameAssetManager.TextureAsset asset, AssetScope assetScope) {
		// The map entry and the indisposable entry are both added while holding the map's monitor.
		synchronized(getBlockingAssetsList()) {
			getBlockingAssetsList().put(asset.getPath(), asset);				
			setAsInDisposableAsset(asset.fileName, assetScope);
		}
	}
	
	public static void setAsInDisposableAsset(String key) {
		AssetScope assetScope = AssetScopeManager.getAssetScope();			
		setAsInDisposableAsset(key, assetScope);
	}
	
	public static void setAsInDisposableAsset(String key, AssetScope assetScope) {
		// Both enum constants add to the same set. Switching on a null scope throws
		// `NullPointerException`.
		switch(assetScope) {
		case ISO:
			isoinDisposableAssets.add(key);
			break;
		case ALL:
			isoinDisposableAssets.add(key);
			break;
		}		
	}
	
	/**
	 * @return percentage of blocking assets that are loaded
	 */
	public static int isAllBlockingAssetsLoaded() {
		
		//If no blocking assets exist, return 100
		HashMap<String, GameAssetManager.TextureAsset> blockingAssetsMap = getBlockingAssetsList();
		int size = blockingAssetsMap.size();
		// With no blocking assets registered, loading counts as complete.
		if (size == 0) {
			return 100;
		}
		
		int count = 0;
		Collection<GameAssetManager.TextureAsset> assetList = blockingAssetsMap.values();
		for (GameAssetManager.TextureAsset asset : assetList) {
			if (asset.isLoaded()) {
				count++;
			}
		}
		
		// Integer division truncates, so 2 of 3 loaded gives 200 / 3 = 66, and 100 is reached only
		// when every asset is loaded.
		return count * 100 / size;
	}

	public static AssetScope getAssetScope() {
		return AssetScope.ISO;
	}	
	
	/**
	 * The blocking map is left untouched.
	 */
	public static void disposeOnFinish() {		
		isoinDisposableAssets.clear();
	}
	
	public static void unsetBlockingAsset(GameAssetManager.TextureAsset asset) {
		getBlockingAssetsList().remove(asset.getPath());
		unsetIndisposableAsset(asset);
	}
	
	public static boolean isBlocking(String val) {
		return getBlockingAssetsList().containsKey(val);
	}
	
	public static void unsetIndisposableAsset(String val) {
		getIndisposibleAssetsList().remove(val);
	}
	
	public static void unsetIndisposableAsset(GameAssetManager.TextureAsset asset) {
		// Removes by `fileName`, the same key that `setAsBlockingAsset` stored.
		isoinDisposableAssets.remove(asset.fileName);
	}
	
	public static boolean indisposableAssetContain(String val) {
		return getIndisposibleAssetsList().contains(val);
	}
	
	public enum AssetAccessStatus
	{
		ACTIVE,
		INACTIVE
	}
	
	
	public enum AssetScope
	{
		ISO	,
		
		ALL
		
	}
	
	
}
