// Stand-in for the libGDX 0.9.6 engine class of the same name: Internal files are the application's Android assets.
package com.badlogic.gdx.backends.android;

import android.content.res.AssetManager;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;

public class AndroidFiles implements Files {
	protected final AssetManager assets;
	/** The application's private files directory, when known. */
	protected final String localPath;

	public AndroidFiles(AssetManager assets) {
		this(assets, null);
	}

	public AndroidFiles(AssetManager assets, String localPath) {
		this.assets = assets;
		this.localPath = localPath;
	}

	public FileHandle internal(String path) {
		return new FileHandle(path, FileType.Internal, assets);
	}

	public FileHandle external(String path) {
		return new FileHandle(path, FileType.External, null);
	}

	public FileHandle absolute(String path) {
		return new FileHandle(path, FileType.Absolute, null);
	}
}
