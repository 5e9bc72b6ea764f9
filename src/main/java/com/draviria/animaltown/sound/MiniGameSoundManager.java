/*
 * Plays mini-game background music as a SoundManager subclass that keeps one set of tracks per
 * mini-game. loadSound builds an array of SoundAssets and a map from each asset to its length in
 * milliseconds for a game, then stores both in a per-game info map keyed by the game's name.
 * startSound records the current game and resumes playback. playNextTrack, isUpdated and isResumed
 * each copy that game's array and length map into the shared fields before the base class plays or
 * updates. stopSound pauses and clears the current game, so SoundManager.updateAll goes back to
 * updating the background and ambient managers.
 */
package com.draviria.animaltown.sound;

import com.badlogic.gdx.audio.Music;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.SoundAsset;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class MiniGameSoundManager extends SoundManager {

    /** map to keep mapping between each sound asset and its length */
    private Map<SoundAsset, Long> lengthMap = null;

    /** map to keep all the information about the sound assets of one minigame */
    private Map<String, Object> oneMiniGameSoundInfoMap = null;
    /**
     * Keyed by MiniGameName.getName(); each value is a one-game info map that holds the
     * "soundAssets" array and the "lengthMap" map under those string keys.
     */
    private Map<String, Map> AllMiniGamesSoundAssetInfoMap = new HashMap<String, Map>();
    /**
     * Name of the game whose music is active, or null when none is; playNextTrack, isUpdated and
     * isResumed do nothing while it is null.
     */
    private String currentMiniGame = null;

    public MiniGameSoundManager() {
        // The memory game's music is loaded here only while that feature's end time is still later
        // than Utility.getCurrentEpochTime(); otherwise it must be loaded later, as
        // SoundManager.loadMiniGameSoundIfNotLoaded does.
        if(SaleSystem.FeatureClass.memory_mini_game.getEndTime() > Utility.getCurrentEpochTime()){ //only load the assets if it is not expired
            loadSound(Config.MiniGameName.MEMORY_GAME);                             //currently only 1 feature is there
        }
    }

    public boolean isSoundPresentInMap(Config.MiniGameName gameName) {
        // True only for a non-null game whose name already has an entry in the per-game map; the
        // size check skips the lookup when nothing is loaded.
        return gameName != null && AllMiniGamesSoundAssetInfoMap.size() > 0 && AllMiniGamesSoundAssetInfoMap.get(gameName.getName()) != null;
    }

    public void loadSound(Config.MiniGameName gameName) {
        // Only MEMORY_GAME has tracks; any other game falls through to default and loads nothing,
        // so isSoundPresentInMap stays false for it.
        switch (gameName) {
            case MEMORY_GAME:   //currently only 1 minigame sound is there
                SoundConfig.MiniGameSoundName[] soundNames = null;

                // Replaces the inherited soundAssets array; its length must match soundNames
                // below, one slot per track.
                soundAssets = new SoundAsset[1];

                //treasure hunt bg music
                soundNames = new SoundConfig.MiniGameSoundName[1];
                soundNames[0] = SoundConfig.MiniGameSoundName.TREASURE_HUNT_MINI_GAME;

                if (soundNames != null) {
                    //initializing maps
                    lengthMap = new HashMap<SoundAsset, Long>();
                    oneMiniGameSoundInfoMap = new HashMap<String, Object>();

                    //storing in maps
                    for (int i = 0; i < soundNames.length; i++) {
                        // The file path is the enum constant name passed through
                        // Utility.toLowerCase, under sounds/ with an .mp3 suffix, loaded as libGDX
                        // Music.
                        soundAssets[i] = new SoundAsset(
                                "sounds/" + Utility.toLowerCase(soundNames[i].name()) + ".mp3", Music.class);
                        // The stored length, 32000 ms for the treasure hunt track, is what
                        // playNextTrack adds to the clock to schedule the next pick.
                        lengthMap.put(soundAssets[i], soundNames[i].getMusicLength());
                        // Looping stays off because update starts the next track itself once the
                        // stored length has elapsed.
                        soundAssets[i].setLooping(false);
                    }

                    oneMiniGameSoundInfoMap.put("soundAssets", soundAssets);
                    oneMiniGameSoundInfoMap.put("lengthMap", lengthMap);
                    // Loading the same game again replaces its entry.
                    AllMiniGamesSoundAssetInfoMap.put(gameName.getName(), oneMiniGameSoundInfoMap);
                }
                break;
            default:
                break;
        }
    }

    public boolean startSound(Config.MiniGameName gameName) {
        // If the game has no loaded entry, isResumed catches the failure, clears the current game
        // and returns false, so callers leave the other music playing.
        currentMiniGame = gameName.getName();
        return isResumed();
    }

    public void stopSound() {
        // Pauses only when a game is active, so repeated calls do nothing.
        if (currentMiniGame != null) {
            pause();
            currentMiniGame = null;
        }
    }

    /**
     * This method plays at random, the one track from the collection  of tracks
     */
    @Override
    protected void playNextTrack() {

        int miniGameMusicIndex;

        // canPlay here also requires the user's music setting to be on.
        if (canPlay() && currentMiniGame != null) {

            // Reloads the active game's assets into the shared fields, since loading another game
            // may have replaced them.
            oneMiniGameSoundInfoMap = AllMiniGamesSoundAssetInfoMap.get(currentMiniGame);
            lengthMap = (Map<SoundAsset, Long>) oneMiniGameSoundInfoMap.get("lengthMap");
            soundAssets = (SoundAsset[]) oneMiniGameSoundInfoMap.get("soundAssets");

            if (soundAssets == null || lengthMap == null) {
                return;
            }
            // With the single memory-game track, nextInt(1) always returns 0, so the same track
            // restarts each time.
            miniGameMusicIndex = randomNumber.nextInt(soundAssets.length);

            if (currentPlaying != null) {
                currentPlaying.stop();
            }
            //replace the currently playing track
	        currentPlaying = soundAssets[miniGameMusicIndex];
	        currentPlaying.play();
	        // For example, with a 32000 ms track, update picks the next track once 32 seconds have
	        // passed since this call.
	        endTime = System.currentTimeMillis() + lengthMap.get(currentPlaying); //time at which the next track is picked
        }
    }

    /**
     * Returns true whenever a game is active, whether or not a new track started; that tells
     * SoundManager.updateAll to skip the background and ambient managers.
     */
    protected boolean isUpdated() {
        if (currentMiniGame != null) {
            oneMiniGameSoundInfoMap = AllMiniGamesSoundAssetInfoMap.get(currentMiniGame);
            lengthMap = (Map<SoundAsset, Long>) oneMiniGameSoundInfoMap.get("lengthMap");
            soundAssets = (SoundAsset[]) oneMiniGameSoundInfoMap.get("soundAssets");
            update();
            return true;
        }
        return false;
    }

    /**
     * Used both to start a game's music and by SoundManager.resumeAll; returns true only if a game
     * is active, its entry exists and resume ran without throwing.
     */
    protected boolean isResumed() {
        try {
            if (currentMiniGame != null) {
                oneMiniGameSoundInfoMap = AllMiniGamesSoundAssetInfoMap.get(currentMiniGame);
                lengthMap = (Map<SoundAsset, Long>) oneMiniGameSoundInfoMap.get("lengthMap");
                soundAssets = (SoundAsset[]) oneMiniGameSoundInfoMap.get("soundAssets");
                resume();
                return true;
            }
        } catch (Exception e) {
            currentMiniGame = null;
        }
        return false;
    }

    @Override
    protected boolean canPlay() {
        return super.canPlay() && UserGameSettings.getMusic();
    }

    @Override
    protected void dispose() {
        super.dispose();
        // Clears each game's length map and removes its entries from the per-game map.
        for (String eachSoundLength : AllMiniGamesSoundAssetInfoMap.keySet()) {
            oneMiniGameSoundInfoMap = AllMiniGamesSoundAssetInfoMap.get(eachSoundLength);
            ((Map<SoundAsset, Long>) oneMiniGameSoundInfoMap.get("lengthMap")).clear();
            oneMiniGameSoundInfoMap.remove("lengthMap");
            oneMiniGameSoundInfoMap.remove("soundAssets");
            AllMiniGamesSoundAssetInfoMap.remove(eachSoundLength);
        }
    }
}
