// Stand-in for the libGDX 0.9.6 engine class of the same name: an image; with no renderer it keeps only its size and settings.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.FileTextureData;

public class Texture {
	public enum TextureFilter {
		Nearest, Linear
	}

	public enum TextureWrap {
		ClampToEdge, Repeat
	}

	static AssetManager assetManager;

	TextureData data;
	int width, height;
	TextureFilter minFilter = TextureFilter.Nearest, magFilter = TextureFilter.Nearest;
	TextureWrap uWrap = TextureWrap.ClampToEdge, vWrap = TextureWrap.ClampToEdge;
	boolean disposed;

	public Texture(FileHandle file) {
		this(file, Pixmap.Format.RGBA8888, false);
	}

	/** Throws GdxRuntimeException when the file is missing or no image. */
	public Texture(FileHandle file, Pixmap.Format format, boolean useMipMaps) {
		this(new FileTextureData(file, new Pixmap(file), format, useMipMaps));
	}

	public Texture(final Pixmap pixmap) {
		this(new TextureData() {
			public Pixmap consumePixmap() {
				return pixmap;
			}
		});
	}

	public Texture(TextureData data) {
		load(data);
	}

	/** Takes the size from the data's pixmap. */
	public void load(TextureData data) {
		Pixmap pixmap = data.consumePixmap();
		this.data = data;
		width = pixmap.getWidth();
		height = pixmap.getHeight();
		disposed = false;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public TextureData getTextureData() {
		return data;
	}

	public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
		this.minFilter = minFilter;
		this.magFilter = magFilter;
	}

	public void setWrap(TextureWrap u, TextureWrap v) {
		uWrap = u;
		vWrap = v;
	}

	/** The manager that reloads managed textures after a context loss, which never happens here. */
	public static void setAssetManager(AssetManager manager) {
		assetManager = manager;
	}

	public void dispose() {
		disposed = true;
	}
}
