// Stand-in for the libGDX 0.9.6 engine interface of the same name: access to assets and files.
package com.badlogic.gdx;

import com.badlogic.gdx.files.FileHandle;

public interface Files {
	enum FileType {
		/** Android assets of the application. */
		Internal,
		/** Relative to the external storage root. */
		External,
		/** A path of the file system. */
		Absolute
	}

	FileHandle internal(String path);

	FileHandle external(String path);

	FileHandle absolute(String path);
}
