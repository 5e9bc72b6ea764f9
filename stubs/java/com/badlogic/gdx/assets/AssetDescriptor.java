// Stand-in for the libGDX 0.9.6 engine class of the same name: names an asset to load, its type and parameters.
package com.badlogic.gdx.assets;

public class AssetDescriptor<T> {
	public final String fileName;
	public final Class<T> type;
	public final AssetLoaderParameters<T> params;

	public AssetDescriptor(String fileName, Class<T> assetType, AssetLoaderParameters<T> params) {
		this.fileName = fileName.replace('\\', '/');
		this.type = assetType;
		this.params = params;
	}

	public String toString() {
		return fileName + ", " + type.getName();
	}
}
