package com.draviria.animaltown.sound;

import com.draviria.animaltown.assets.SoundAsset;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.Utility;

/**
 * Plays the town's ambient effects: one picked at random, then a pause of AMBIENT_SOUNDS_PAUSE[0]
 * to AMBIENT_SOUNDS_PAUSE[1] ms before the next. It follows the sound setting.
 */
public class AmbientSoundManager extends SoundManager {

	public AmbientSoundManager() {
		SoundConfig.AmbientSoundName[] names = SoundConfig.AmbientSoundName.values();
		soundAssets = new SoundAsset[names.length];
		for (int i = 0; i < names.length; i++) {
			soundAssets[i] = new SoundAsset("sounds/" + Utility.toLowerCase(names[i].name()) + ".mp3");
		}
	}

	@Override
	protected boolean canPlay() {
		return super.canPlay() && UserGameSettings.getSound();
	}

	@Override
	protected void playNextTrack() {
		if (soundAssets == null || soundAssets.length == 0) {
			return;
		}
		currentPlaying = soundAssets[randomNumber.nextInt(soundAssets.length)];
		currentPlaying.play();
		long minPause = SoundConfig.AMBIENT_SOUNDS_PAUSE[0];
		long maxPause = SoundConfig.AMBIENT_SOUNDS_PAUSE[1];
		endTime = System.currentTimeMillis() + minPause + (long) (randomNumber.nextFloat() * (maxPause - minPause));
	}
}
