package com.draviria.animaltown.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.animaltown.AssetStorage;
import com.draviria.animaltown.Config;

import java.util.HashSet;

/**
 * Loads a pack file (a TextureAtlas). Its page images are loaded first as textures of their own,
 * through the texture loader, and the pack is recorded against each page: a page's pixels then
 * give the pack its transparency data, and a failed page fails the pack.
 */
public class PackedAssetLoader extends AsynchronousAssetLoader<TextureAtlas, TextureAtlasLoader.TextureAtlasParameter> {

	private TextureAtlas.TextureAtlasData atlasData;

	public PackedAssetLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	/**
	 * Pages are named by their path relative to the asset root, e.g. "packs/farm/pack1.png".
	 */
	private static String getPagePath(TextureAtlas.TextureAtlasData.Page page) {
		return AssetStorage.getRelativeAssetPath(page.textureFile.path()).replaceAll("\\\\", "/");
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, TextureAtlasLoader.TextureAtlasParameter parameter) {
		FileHandle packFile = resolve(fileName);
		if (packFile == null) {
			throw new GdxRuntimeException("Pack file not found : " + fileName);
		}
		atlasData = new TextureAtlas.TextureAtlasData(packFile, packFile.parent(), false);

		Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
		HashSet<String> pages = new HashSet<String>();
		for (TextureAtlas.TextureAtlasData.Page page : atlasData.getPages()) {
			String pagePath = getPagePath(page);
			pages.add(pagePath);
			synchronized (GameAssetManager.packedAssetMap) {
				if (!GameAssetManager.packedAssetMap.containsKey(pagePath)) {
					GameAssetManager.packedAssetMap.put(pagePath, new HashSet<String>());
				}
				GameAssetManager.packedAssetMap.get(pagePath).add(fileName);
			}

			TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
			textureParameter.format = Config.DEFAULT_TEXTURE_FORMAT;
			textureParameter.minFilter = Config.DEFAULT_MIN_TEXTURE_FILTER;
			textureParameter.magFilter = Config.DEFAULT_MAG_TEXTURE_FILTER;
			dependencies.add(new AssetDescriptor(pagePath, Texture.class, textureParameter));
		}
		GameAssetManager.packedAssetDependencyMap.put(fileName, pages);
		return dependencies;
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, TextureAtlasLoader.TextureAtlasParameter parameter) {
		if (parameter != null) {
			parameter.loadedCallback = GameAssetManager.AssetLoadListener.getInstance();
		}
	}

	/**
	 * Every page's texture is already in the manager by now; the atlas is cut from those.
	 */
	@Override
	public TextureAtlas loadSync(AssetManager manager, String fileName, TextureAtlasLoader.TextureAtlasParameter parameter) {
		for (TextureAtlas.TextureAtlasData.Page page : atlasData.getPages()) {
			page.texture = manager.get(getPagePath(page), Texture.class);
		}
		return new TextureAtlas(atlasData);
	}
}
