package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.draviria.animaltown.location.GameLocation;

/**
 * Where downloaded art is kept: <storage root>/<folder>/<package name>/assets/ on external storage
 * or in the internal data directory.
 */
public class AssetStorage {

	public static final String ASSETS_FOLDER = "assets/";

	public final String packagePath;
	public final String assetsRootPath;
	public final boolean external;

	private static String currentAssetsRootPath;

	public AssetStorage(String storageRoot, String folder, boolean external) {
		this.external = external;
		this.packagePath = storageRoot + "/" + folder + "/" + Config.APP_PACKAGE_NAME + "/";
		this.assetsRootPath = packagePath + ASSETS_FOLDER;
		currentAssetsRootPath = assetsRootPath;
	}

	public String getAbsoluteAssetPath(String relativePath) {
		return assetsRootPath + relativePath;
	}

	public FileHandle getFileHandle(String fileName) {
		return Gdx.files.absolute(getAbsoluteAssetPath(getRelativeAssetPath(fileName)));
	}

	/**
	 * An asset's path below the assets root, e.g. ".../assets/ui/btn.png" gives "ui/btn.png"; a
	 * path already relative stays as it is.
	 */
	public static String getRelativeAssetPath(String fileName) {
		String path = fileName.replace('\\', '/');
		if (currentAssetsRootPath != null && path.startsWith(currentAssetsRootPath)) {
			return path.substring(currentAssetsRootPath.length());
		}
		int index = path.indexOf("/" + ASSETS_FOLDER);
		if (path.startsWith("/") && index >= 0) {
			return path.substring(index + ASSETS_FOLDER.length() + 1);
		}
		return path;
	}

	/**
	 * The relative path of a location's copy of an asset: the file name gets the location's
	 * prefix.
	 */
	public static String getRelativeAssetPath(String fileName, GameLocation location) {
		String path = getRelativeAssetPath(fileName);
		if (location.getPrefix().length() == 0) {
			return path;
		}
		int slash = path.lastIndexOf('/');
		return path.substring(0, slash + 1) + location.getPrefix() + path.substring(slash + 1);
	}

	@Override
	public String toString() {
		return "AssetStorage[" + (external ? "external" : "internal") + ", assets at " + assetsRootPath + "]";
	}
}
