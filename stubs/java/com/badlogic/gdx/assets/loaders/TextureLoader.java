// Stand-in for the libGDX 0.9.6 engine class of the same name: loads a Texture from an image file.
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class TextureLoader extends AsynchronousAssetLoader<Texture, TextureLoader.TextureParameter> {
	public static class TextureParameter extends AssetLoaderParameters<Texture> {
		public Pixmap.Format format;
		public boolean genMipMaps;
		/** A texture to load the image into instead of a new one. */
		public Texture texture;
		public TextureData textureData;
		public Texture.TextureFilter minFilter = Texture.TextureFilter.Nearest, magFilter = Texture.TextureFilter.Nearest;
		public Texture.TextureWrap wrapU = Texture.TextureWrap.ClampToEdge, wrapV = Texture.TextureWrap.ClampToEdge;
	}

	private TextureData data;

	public TextureLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	public Array<AssetDescriptor> getDependencies(String fileName, TextureParameter parameter) {
		return null;
	}

	public void loadAsync(AssetManager manager, String fileName, TextureParameter parameter) {
		FileHandle handle = resolve(fileName);
		if (handle == null) throw new GdxRuntimeException("Couldn't find file: " + fileName);
		// This stub always decodes the file into a Pixmap and never uses parameter.textureData;
		// real libGDX's loader takes the given TextureData when one is set.
		data = new FileTextureData(handle, new Pixmap(handle), parameter == null ? null : parameter.format,
			parameter != null && parameter.genMipMaps);
	}

	public Texture loadSync(AssetManager manager, String fileName, TextureParameter parameter) {
		Texture texture = parameter == null ? null : parameter.texture;
		if (texture != null) texture.load(data);
		else texture = new Texture(data);
		if (parameter != null) {
			texture.setFilter(parameter.minFilter, parameter.magFilter);
			texture.setWrap(parameter.wrapU, parameter.wrapV);
		}
		return texture;
	}
}
