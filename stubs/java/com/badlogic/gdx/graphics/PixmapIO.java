// Stand-in for the libGDX 0.9.6 engine class of the same name: reads and writes pixmaps as CIM (zlib-compressed raw pixels).
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class PixmapIO {
	/** Writes width, height, format and the RGBA8888 pixels, compressed. */
	public static void writeCIM(FileHandle file, Pixmap pixmap) {
		file.file().getParentFile().mkdirs();
		try (DataOutputStream out = new DataOutputStream(new DeflaterOutputStream(new BufferedOutputStream(new FileOutputStream(file.file()))))) {
			int width = pixmap.getWidth(), height = pixmap.getHeight();
			out.writeInt(width);
			out.writeInt(height);
			// This stub's Format has only RGBA8888, so the ordinal written is 0; libGDX's
			// Pixmap.Format lists Alpha, Intensity and others before RGBA8888.
			out.writeInt(pixmap.getFormat().ordinal());
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					out.writeInt(pixmap.getPixel(x, y));
		} catch (IOException ex) {
			throw new GdxRuntimeException("Couldn't write Pixmap to file '" + file + "'", ex);
		}
	}

	public static Pixmap readCIM(FileHandle file) {
		try (DataInputStream in = new DataInputStream(new InflaterInputStream(new BufferedInputStream(file.read())))) {
			int width = in.readInt(), height = in.readInt();
			Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.values()[in.readInt()]);
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					pixmap.drawPixel(x, y, in.readInt());
			return pixmap;
		} catch (IOException | RuntimeException ex) {
			throw new GdxRuntimeException("Couldn't read Pixmap from file '" + file + "'", ex);
		}
	}
}
