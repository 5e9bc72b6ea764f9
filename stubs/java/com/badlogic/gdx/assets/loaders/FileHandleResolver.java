// Stand-in for the libGDX 0.9.6 engine interface of the same name: turns an asset name into a file.
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.files.FileHandle;

public interface FileHandleResolver {
	FileHandle resolve(String fileName);
}
