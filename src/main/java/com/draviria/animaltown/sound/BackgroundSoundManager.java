package com.draviria.animaltown.sound;

import com.badlogic.gdx.audio.Music;
import com.draviria.animaltown.assets.SoundAsset;
import com.draviria.animaltown.user.UserGameSettings;

/**
 * Plays the background music: a track picked at random, then the next pick once its length and
 * the pause after it have passed. It follows the music setting.
 */
public class BackgroundSoundManager extends SoundManager {

	private long[] trackLengths;

	public BackgroundSoundManager() {
		SoundConfig.BgSoundName[] names = SoundConfig.BgSoundName.values();
		soundAssets = new SoundAsset[names.length];
		trackLengths = new long[names.length];
		for (int i = 0; i < names.length; i++) {
			soundAssets[i] = new SoundAsset("sounds/" + names[i].getBgSoundName() + ".mp3", Music.class);
			soundAssets[i].setLooping(false);
			trackLengths[i] = names[i].getMusicLength();
		}
	}

	@Override
	protected boolean canPlay() {
		return super.canPlay() && UserGameSettings.getMusic();
	}

	/**
	 * Turning the music setting off stops the track that is playing.
	 */
	@Override
	public void update() {
		if (!canPlay() && currentPlaying != null) {
			currentPlaying.stop();
			currentPlaying = null;
			endTime = 0;
		}
		super.update();
	}

	@Override
	protected void playNextTrack() {
		if (soundAssets == null || soundAssets.length == 0) {
			return;
		}
		int index = randomNumber.nextInt(soundAssets.length);
		if (currentPlaying != null) {
			currentPlaying.stop();
		}
		currentPlaying = soundAssets[index];
		currentPlaying.play();
		endTime = System.currentTimeMillis() + trackLengths[index] + SoundConfig.BACKGROUND_MUSIC_PAUSE;
	}
}
