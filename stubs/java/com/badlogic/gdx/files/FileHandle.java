// Stand-in for the libGDX 0.9.6 engine class of the same name: a file among the Android assets or on the file system.
package com.badlogic.gdx.files;

import android.content.res.AssetManager;
import android.os.Environment;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHandle {
	protected final File file;
	protected final FileType type;
	/** Reads Internal files; null for the other types. */
	private final AssetManager assets;

	/** An Absolute file. */
	public FileHandle(File file) {
		this(file.getPath(), FileType.Absolute, null);
	}

	public FileHandle(String path) {
		this(new File(path));
	}

	public FileHandle(String path, FileType type, AssetManager assets) {
		this.file = new File(path.replace('\\', '/'));
		this.type = type;
		this.assets = assets;
	}

	public String path() {
		return file.getPath().replace('\\', '/');
	}

	public String name() {
		return file.getName();
	}

	public String nameWithoutExtension() {
		String name = name();
		int dot = name.lastIndexOf('.');
		return dot == -1 ? name : name.substring(0, dot);
	}

	public FileType type() {
		return type;
	}

	/** The java.io.File of this handle; for Internal files, the bare path. */
	public File file() {
		if (type == FileType.External) return new File(Environment.getExternalStorageDirectory(), file.getPath());
		return file;
	}

	public InputStream read() {
		try {
			if (type == FileType.Internal) return assets.open(assetPath());
			return new FileInputStream(file());
		} catch (IOException ex) {
			throw new GdxRuntimeException("Error reading file: " + file + " (" + type + ")", ex);
		}
	}

	public byte[] readBytes() {
		InputStream input = read();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = input.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			return out.toByteArray();
		} catch (IOException ex) {
			throw new GdxRuntimeException("Error reading file: " + this, ex);
		} finally {
			try {
				input.close();
			} catch (IOException ignored) {
			}
		}
	}

	public String readString() {
		try {
			return new String(readBytes(), "UTF-8");
		} catch (java.io.UnsupportedEncodingException ex) {
			throw new GdxRuntimeException(ex);
		}
	}

	public boolean exists() {
		if (type != FileType.Internal) return file().exists();
		try {
			assets.open(assetPath()).close();
			return true;
		} catch (IOException ex) {
			return false;
		}
	}

	public boolean delete() {
		if (type == FileType.Internal) throw new GdxRuntimeException("Cannot delete an internal file: " + file);
		return file().delete();
	}

	public long lastModified() {
		return type == FileType.Internal ? 0 : file().lastModified();
	}

	public FileHandle child(String name) {
		return new FileHandle(file.getPath().length() == 0 ? name : path() + "/" + name, type, assets);
	}

	public FileHandle parent() {
		File parent = file.getParentFile();
		return new FileHandle(parent != null ? parent.getPath() : type == FileType.Absolute ? "/" : "", type, assets);
	}

	private String assetPath() {
		String path = path();
		return path.startsWith("/") ? path.substring(1) : path;
	}

	public String toString() {
		return path();
	}
}
