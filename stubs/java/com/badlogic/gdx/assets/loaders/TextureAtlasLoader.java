// Stand-in for the libGDX 0.9.6 engine class of the same name: loads a TextureAtlas, its page textures first.
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class TextureAtlasLoader extends AsynchronousAssetLoader<TextureAtlas, TextureAtlasLoader.TextureAtlasParameter> {
	public static class TextureAtlasParameter extends AssetLoaderParameters<TextureAtlas> {
		/** Whether the regions are flipped vertically. */
		public boolean flip;
	}

	private TextureAtlasData data;

	public TextureAtlasLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	/** The page textures, named like the atlas: its directory plus the page file name. */
	public Array<AssetDescriptor> getDependencies(String fileName, TextureAtlasParameter parameter) {
		FileHandle packFile = resolve(fileName);
		if (packFile == null) throw new GdxRuntimeException("Couldn't find file: " + fileName);
		data = new TextureAtlasData(packFile, packFile.parent(), parameter != null && parameter.flip);
		Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
		// Each page texture is requested with a default TextureParameter, so the page's own
		// format, mipmap and filter settings are not passed on; real libGDX copies them from the
		// page into the parameter.
		for (TextureAtlasData.Page page : data.getPages())
			dependencies.add(new AssetDescriptor<Texture>(pageName(fileName, page), Texture.class, new TextureLoader.TextureParameter()));
		return dependencies;
	}

	private static String pageName(String fileName, TextureAtlasData.Page page) {
		int slash = fileName.replace('\\', '/').lastIndexOf('/');
		return (slash == -1 ? "" : fileName.substring(0, slash + 1)) + page.textureFile.name();
	}

	public void loadAsync(AssetManager manager, String fileName, TextureAtlasParameter parameter) {
		if (data == null) getDependencies(fileName, parameter);
	}

	public TextureAtlas loadSync(AssetManager manager, String fileName, TextureAtlasParameter parameter) {
		for (TextureAtlasData.Page page : data.getPages())
			page.texture = manager.get(pageName(fileName, page), Texture.class);
		TextureAtlas atlas = new TextureAtlas(data);
		data = null;
		return atlas;
	}
}
