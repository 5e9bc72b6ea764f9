// Stand-in for the libGDX 0.9.6 engine interface of the same name: the audio system.
package com.badlogic.gdx;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

public interface Audio {
	Music newMusic(FileHandle file);

	Sound newSound(FileHandle file);
}
