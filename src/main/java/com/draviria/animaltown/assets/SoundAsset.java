package com.draviria.animaltown.assets;

import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.draviria.animaltown.EventLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A sound effect (Sound) or a music track (Music) from the bundled assets. All of them load through
 * one asset manager of their own, which the game pumps while it loads; a sound plays only once
 * loaded, and a file that failed to load stays silent.
 */
public class SoundAsset {

	private static AssetManager assetManager;
	private static List<SoundAsset> allSounds = new ArrayList<SoundAsset>();
	private static Set<String> failedSounds = new HashSet<String>();

	private String fileName;
	private Class type;
	private boolean looping = false;
	private boolean playing = false;

	public SoundAsset(String fileName) {
		this(fileName, Sound.class);
	}

	/**
	 * type is Sound.class for a short effect or Music.class for a streamed track.
	 */
	public SoundAsset(String fileName, Class type) {
		this.fileName = fileName;
		this.type = type;
		getAssetManager().load(fileName, type, null);
		allSounds.add(this);
	}

	public static AssetManager getAssetManager() {
		if (assetManager == null) {
			assetManager = new AssetManager();
			assetManager.setErrorListener(new AssetErrorListener() {
				@Override
				public void error(String fileName, Class type, Throwable throwable) {
					EventLogger.ASSETS.error("Unable to load sound " + fileName, throwable);
					failedSounds.add(fileName);
				}
			});
		}
		return assetManager;
	}

	public boolean isLoaded() {
		return assetManager != null && assetManager.isLoaded(fileName, type);
	}

	/**
	 * True once every sound made so far has loaded or failed.
	 */
	public static boolean isAllLoaded() {
		for (SoundAsset sound : allSounds) {
			if (!sound.isLoaded() && !failedSounds.contains(sound.fileName)) {
				return false;
			}
		}
		return true;
	}

	public void play() {
		if (!isLoaded()) {
			return;
		}
		playing = true;
		if (type == Music.class) {
			Music music = assetManager.get(fileName, Music.class);
			music.setLooping(looping);
			music.play();
		}
		else {
			Sound sound = assetManager.get(fileName, Sound.class);
			if (looping) {
				sound.loop();
			}
			else {
				sound.play();
			}
		}
	}

	public void stop() {
		playing = false;
		if (!isLoaded()) {
			return;
		}
		if (type == Music.class) {
			assetManager.get(fileName, Music.class).stop();
		}
		else {
			assetManager.get(fileName, Sound.class).stop();
		}
	}

	/**
	 * A sound already playing once is restarted as a loop when looping is switched on.
	 */
	public void setLooping(boolean looping) {
		boolean wasLooping = this.looping;
		this.looping = looping;
		if (!isLoaded()) {
			return;
		}
		if (type == Music.class) {
			assetManager.get(fileName, Music.class).setLooping(looping);
		}
		else if (looping && !wasLooping && playing) {
			Sound sound = assetManager.get(fileName, Sound.class);
			sound.stop();
			sound.loop();
		}
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Unloads every sound and forgets them; the next sound made starts a new manager.
	 */
	public static void disposeOnFinish() {
		if (assetManager != null) {
			assetManager.dispose();
			assetManager = null;
		}
		allSounds.clear();
		failedSounds.clear();
	}
}
