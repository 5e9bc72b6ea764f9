// Stand-in for the libGDX 0.9.6 engine class of the same name: texture data read from an image file.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;

public class FileTextureData implements TextureData {
	final FileHandle file;
	Pixmap pixmap;
	final Pixmap.Format format;
	final boolean useMipMaps;

	public FileTextureData(FileHandle file, Pixmap preloadedPixmap, Pixmap.Format format, boolean useMipMaps) {
		this.file = file;
		this.pixmap = preloadedPixmap;
		this.format = format;
		this.useMipMaps = useMipMaps;
	}

	/** Hands over the preloaded pixmap once; later calls decode the file again. */
	public Pixmap consumePixmap() {
		Pixmap result = pixmap != null ? pixmap : new Pixmap(file);
		pixmap = null;
		return result;
	}

	public FileHandle getFileHandle() {
		return file;
	}
}
