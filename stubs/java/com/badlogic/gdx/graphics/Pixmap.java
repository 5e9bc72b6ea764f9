// Stand-in for the libGDX 0.9.6 engine class of the same name: an image decoded into memory.
package com.badlogic.gdx.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class Pixmap {
	public enum Format {
		RGBA8888
	}

	final Bitmap bitmap;

	/** Decodes a PNG or JPEG file; throws GdxRuntimeException when it is missing or no image. */
	public Pixmap(FileHandle file) {
		byte[] bytes;
		try {
			bytes = file.readBytes();
		} catch (GdxRuntimeException ex) {
			throw new GdxRuntimeException("Couldn't load file: " + file, ex);
		}
		bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (bitmap == null) throw new GdxRuntimeException("Couldn't load file: " + file);
	}

	public Pixmap(int width, int height, Format format) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	/** The pixel as RGBA8888. */
	public int getPixel(int x, int y) {
		int argb = bitmap.getPixel(x, y);
		return argb << 8 | argb >>> 24;
	}

	public void drawPixel(int x, int y, int rgba) {
		bitmap.setPixel(x, y, rgba >>> 8 | rgba << 24);
	}

	public Format getFormat() {
		return Format.RGBA8888;
	}

	public void dispose() {
		bitmap.recycle();
	}
}
