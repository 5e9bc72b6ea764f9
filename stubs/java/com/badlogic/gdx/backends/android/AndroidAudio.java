// Stand-in for the libGDX 0.9.6 engine class of the same name: the audio system; music is silent but keeps its state.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.media.AudioManager;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class AndroidAudio implements Audio {
	/** A silent track: playing, looping and volume are kept, nothing is heard. */
	private static class AndroidMusic implements Music {
		boolean playing, looping;
		float volume = 1;

		public void play() {
			playing = true;
		}

		public void pause() {
			playing = false;
		}

		public void stop() {
			playing = false;
		}

		public boolean isPlaying() {
			return playing;
		}

		public void setLooping(boolean isLooping) {
			looping = isLooping;
		}

		public boolean isLooping() {
			return looping;
		}

		public void setVolume(float volume) {
			this.volume = volume;
		}

		public void dispose() {
			playing = false;
		}
	}

	/** A silent effect: whether it loops is kept, nothing is heard. */
	private static class AndroidSound implements Sound {
		long lastId;
		boolean looping;

		public long play() {
			return ++lastId;
		}

		public long loop() {
			looping = true;
			return ++lastId;
		}

		public void stop() {
			looping = false;
		}

		public void dispose() {
			looping = false;
		}
	}

	public AndroidAudio(Activity activity) {
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/** Throws GdxRuntimeException when the file is missing. */
	public Music newMusic(FileHandle file) {
		if (!file.exists()) throw new GdxRuntimeException("Couldn't load music, file missing: " + file);
		return new AndroidMusic();
	}

	/** Throws GdxRuntimeException when the file is missing. */
	public Sound newSound(FileHandle file) {
		if (!file.exists()) throw new GdxRuntimeException("Couldn't load sound, file missing: " + file);
		return new AndroidSound();
	}
}
