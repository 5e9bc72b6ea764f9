/*
 * Base class for the background, ambient and mini-game music managers, plus static entry points
 * that coordinate all three and play one-shot effects. initialize must run first: it creates the
 * three managers and fills soundsMap with one effect asset per SoundName; until then the static
 * methods skip the null managers and play finds no asset. Each instance keeps a play flag, a track
 * list and an end time. resume sets the flag and plays a track, update plays the next track once
 * the end time passes, and pause clears the flag and stops the current track. While mini-game
 * music is active, the static methods pause or skip the other two managers.
 */
package com.draviria.animaltown.sound;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.SoundAsset;
import com.draviria.animaltown.sound.SoundConfig.SoundName;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.contract.GeneratorAssetPopUp;
import com.draviria.animaltown.ui.popups.CollectableRequiredPopup;
import com.draviria.animaltown.ui.popups.EveryonebusyPopup;
import com.draviria.animaltown.ui.popups.ExpandMenuPopup;
import com.draviria.animaltown.ui.popups.HappinessPopUp;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.NewAnimalHelperPopup;
import com.draviria.animaltown.ui.popups.NotEnoughCoolnessPopup;
import com.draviria.animaltown.ui.popups.NotEnoughHappinessPopup;
import com.draviria.animaltown.ui.popups.QuestCompletePopup;
import com.draviria.animaltown.ui.popups.QuestTaskListUI;
import com.draviria.animaltown.ui.popups.RateAppPopup;
import com.draviria.animaltown.ui.popups.SellItemPopup;
import com.draviria.animaltown.ui.popups.SettingsMiscPopUp;
import com.draviria.animaltown.ui.popups.SettingsPopUp;
import com.draviria.animaltown.ui.popups.SpeedUpPopup;
import com.draviria.animaltown.ui.popups.UpgradeBuildingPopUp;
import com.draviria.animaltown.ui.popups.WareHouseWarningPopup;
import com.draviria.animaltown.ui.popups.XpPopUp;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Base class for the sound managers. This class has the basic methods to be followed by any sound playing.
 * The subclasses define how often any track/tracks are played from a collection of tracks.
 */
public abstract class SoundManager {
	/**
	 * The track started last by playNextTrack; pause stops it.
	 */
	protected SoundAsset currentPlaying = null;
    private static AmbientSoundManager ambientSoundManager;
    private static BackgroundSoundManager bgSoundManager;
    private static MiniGameSoundManager miniGameSoundManager; 
    /**
     * Set by the constructor and resume, cleared by pause and dispose; canPlay reads it, and
     * subclasses may add further conditions.
     */
    protected boolean whetherPlay = false;
    protected SoundAsset[] soundAssets = null;
    /**
     * Epoch milliseconds after which update plays the next track; it starts at 0, so the first
     * update after construction can play at once when canPlay holds.
     */
    protected long endTime;
    protected Random randomNumber = new Random();
    /**
     * Filled by initialize and cleared by disposeAll; maps each effect name to its asset.
     */
    public static Map<SoundName, SoundAsset> soundsMap = new HashMap<SoundName, SoundAsset>();

    private static void addSoundEffectAssets(){
        for(SoundName soundName : SoundName.values()){
            // NO_SOUND means play nothing, so it gets no asset, and play returns early for it.
            if(soundName == SoundName.NO_SOUND){
                continue;
            }
            soundsMap.put(soundName, new SoundAsset("sounds/" + soundName.getName() + ".mp3"));
        }
    }

    /**
     * returns the first loaded sound whose name contains every one of the given keys, or null if none does
     */
    public static SoundName resolveSound(String... key){
        // Iterates a HashMap key set, so when several names match, the one returned depends on the
        // map's iteration order, not enum order. i reaches key.length only if no key broke the
        // inner loop; with no keys at all, 0 == 0 holds, so the first name iterated is returned,
        // and an empty map gives null.
        for(SoundName name : soundsMap.keySet()){
            String fileName = Utility.toLowerCase(name.name());
            int i = 0;
            for(i = 0 ; i < key.length ; i ++){
                if(!fileName.contains(Utility.toLowerCase(key[i]))){
                    break;
                }
            }
            if(i == key.length){
                return name;
            }
        }
        return null;
    }

    /**
     * The mini-game manager is created after the other two; its constructor may already load the
     * memory game's track.
     */
    public static void initialize() {
        bgSoundManager = new BackgroundSoundManager();
        ambientSoundManager = new AmbientSoundManager();
        miniGameSoundManager = new MiniGameSoundManager();
        addSoundEffectAssets();
    }

    /**
     *  Tries to load a non-loaded minigames sounds
     */
    public static void loadMiniGameSoundIfNotLoaded(Config.MiniGameName gameName){
        // Does nothing before initialize or when the game is already in the map.
        if( miniGameSoundManager != null && !miniGameSoundManager.isSoundPresentInMap(gameName)){
            miniGameSoundManager.loadSound(gameName);
        }
    }

    public static void resumeMiniGameSound(Config.MiniGameName gameName,boolean bgMusic, boolean ambienceMusic) {
        // Other music is paused only if the mini-game's music actually resumed; each flag chooses
        // whether background or ambient music is paused.
        if(miniGameSoundManager != null && miniGameSoundManager.startSound(gameName)) {
            if(bgMusic) {
                pauseBackgroundSound();
            }
            if(ambienceMusic){
                pauseAmbientSounds();
            }
        }
    }
    /**
     * Stops and clears whichever mini-game is active, then resumes the managers whose flags are
     * set.
     */
    public static void pauseMiniGameSound(Config.MiniGameName gameName, boolean bgMusic, boolean ambienceMusic) {
        if (miniGameSoundManager != null) {
            miniGameSoundManager.stopSound();
        }
        if (bgMusic) {
            resumeBackgroundSound();
        }
        if (ambienceMusic) {
            resumeAmbientSounds();
        }
    }

    /**
     * Unlike the public overload, this only pauses the mini-game manager and keeps its current
     * game set, so resumeAll can bring that music back.
     */
    private static void pauseMiniGameSound(boolean bgMusic, boolean ambienceMusic) {
        if (miniGameSoundManager != null) {
            miniGameSoundManager.pause();
        }
        if (bgMusic) {
            resumeBackgroundSound();
        }
        if (ambienceMusic) {
            resumeAmbientSounds();
        }
    }

    public static boolean isAllLoaded() {
        return SoundAsset.isAllLoaded();
    }


    public static void resumeBackgroundSound() {
        if(bgSoundManager!=null) {
            bgSoundManager.resume();
        }
    }

    public static void pauseBackgroundSound() {
        if(bgSoundManager!=null) {
            bgSoundManager.pause();
        }
    }

    public static void resumeAmbientSounds() {
        if(ambientSoundManager!=null) {
            ambientSoundManager.resume();
        }
    }

    public static void pauseAmbientSounds() {
        if(ambientSoundManager!=null) {
            ambientSoundManager.pause();
        }
    }

    public static void resumeAll(){
        // Nothing resumes unless the game's shouldPlaySound check allows it; a mini-game with a
        // current game takes priority and keeps the other two paused.
        if(KiwiGame.shouldPlaySound()){
	        if(miniGameSoundManager!= null && miniGameSoundManager.isResumed()) {
                pauseBackgroundSound();
                pauseAmbientSounds();
            }
            else {
                resumeBackgroundSound();
                resumeAmbientSounds();
            }
        }
    }

    public static void pauseAll(){
	    // Both flags are false, so nothing is resumed here before the next two calls pause the
	    // rest.
	    pauseMiniGameSound(false,false);
        pauseBackgroundSound();
        pauseAmbientSounds();
    }

    public static void updateAll(){
	    // The background and ambient managers advance only when no mini-game is active; isUpdated
	    // both updates the mini-game and reports whether one is active.
	    if(miniGameSoundManager == null || !miniGameSoundManager.isUpdated()) {
            if(bgSoundManager!=null) {
                bgSoundManager.update();
            }
            if(ambientSoundManager!=null) {
                ambientSoundManager.update();
            }
        }
    }

    public static void disposeAll(){
        if(ambientSoundManager!=null) {
            ambientSoundManager.dispose();
        }
        if(bgSoundManager!=null) {
            bgSoundManager.dispose();
        }
	    if(miniGameSoundManager != null) {
		    miniGameSoundManager.dispose();
	    }
        // The managers are set to null after disposal, so the static methods do nothing until
        // initialize runs again.
        SoundAsset.disposeOnFinish();
        ambientSoundManager = null;
        bgSoundManager = null;
	    miniGameSoundManager = null;
        if(soundsMap!= null){
            soundsMap.clear();
        }
    }
	
    protected SoundManager(){
        // New managers start allowed to play, but no track starts until resume or update.
        this.whetherPlay = true;
    }
    
    protected boolean canPlay(){
        return whetherPlay;
    }

    private void start(){
        if(canPlay()){
            playNextTrack();
        }
    }

    public void update(){
        // Needs a time strictly later than endTime; canPlay is checked again so a paused manager
        // never starts a track here.
        if((System.currentTimeMillis() > endTime) && canPlay()){
            playNextTrack();
        }
    }

    private void stop(){
        if(currentPlaying!=null) {
            currentPlaying.stop();
        }
    }

    public void resume(){
        // The flag must be set before start, because start checks canPlay.
        whetherPlay = true;
        start();
    }
    
    public void pause(){
        // Clearing the flag first keeps update from picking a new track after this stop.
        whetherPlay = false;
        stop();
    }

    protected void dispose(){
        whetherPlay = false;
        // Disposed managers are then dropped by disposeAll and not reused.
        randomNumber = null;
        soundAssets = null;
    }

    /**
     * method to play the sound for different popup opening or closing
     */
    public static void play(PopUp popUp) {

            // Celebration popups get their own sound and the listed dialogs share the open/close
            // sound; any other popup, including null, plays nothing.
            if (popUp instanceof XpPopUp || popUp instanceof HappinessPopUp  || popUp instanceof QuestCompletePopup ) {
                play(SoundName.POPUP_CELEBRATE);
            }
            else if( popUp instanceof QuestTaskListUI||
                    popUp instanceof EveryonebusyPopup ||
                    popUp instanceof NotEnoughHappinessPopup ||
                    popUp instanceof SpeedUpPopup ||
                    popUp instanceof RateAppPopup ||
                    popUp instanceof SettingsPopUp ||
                    popUp instanceof JamPopup ||
                    popUp instanceof InventoryCombinedPopup ||
                    popUp instanceof SettingsMiscPopUp ||
                    popUp instanceof Shop ||
                    popUp instanceof NewAnimalHelperPopup ||
                    popUp instanceof SellItemPopup ||
                    popUp instanceof WareHouseWarningPopup ||
                    popUp instanceof UpgradeBuildingPopUp ||
                    popUp instanceof CollectableRequiredPopup ||
                    popUp instanceof GeneratorAssetPopUp ||
                    popUp instanceof ExpandMenuPopup ||
                    popUp instanceof NotEnoughCoolnessPopup)
            {
                play(SoundName.POPUP_WINDOW_OPEN_CLOSE);
            }

    }

    public static void play(SoundName s){
        // Null and NO_SOUND return early; any other name plays once, without looping.
        if(s == null || s == SoundName.NO_SOUND){
            return;
        }
        play(s,false);
    }

    private static void play(SoundName s, boolean waitTillExist){
        play(s, waitTillExist, false);
    }

    public static void play(SoundName s, boolean waitTillExist, boolean loop){
        // Effects depend on the user's sound setting, unlike MiniGameSoundManager, which checks
        // the music setting.
        if(UserGameSettings.getSound()){
            SoundAsset soundeffect = soundsMap.get(s);
            if(soundeffect != null){
                soundeffect.play();
                // Looping is switched on after play starts and is never switched off by this
                // method.
                if(loop){
                    soundeffect.setLooping(true);
                }
            }
        }
    }

    public static void play(SoundAsset soundAsset){
        if(UserGameSettings.getSound() && soundAsset != null)
        {
	        soundAsset.play();
        }
    }

    /**
     * Resolves the single event name against the loaded effect names; nothing stops if none
     * matches.
     */
    public static void stop(String eventName){
        stop(eventName, true);
    }

    public static void stop(SoundAsset soundAsset){
        if(soundAsset != null)
        {
	        soundAsset.stop();
        }
    }

    public static void stop(SoundName s){
        SoundAsset soundeffect = null;
        // Assigns and null-checks in one step; names without a loaded asset are ignored.
        if((soundeffect = soundsMap.get(s)) != null){
            soundeffect.stop();
        }
    }

    public static void stop(String eventName, boolean newEmitter){
        // resolveSound may return null; HashMap.get(null) then returns null, so no asset is
        // stopped.
        SoundAsset soundasset = SoundManager.soundsMap.get(resolveSound(eventName));
        if(soundasset != null){
            soundasset.stop();
        }
    }


    public static void resolveAndPlaySound(String... eventName){
        // Several keys narrow the match, since every key must appear in the effect name; no match
        // means play(null), which returns at once.
        SoundName soundName = resolveSound(eventName);
        play(soundName);
    }

    public static void resolveAndPlaySoundActivity(String... eventName){
        SoundName soundName = resolveSound(eventName);
        play(soundName);
    }

    /**
     * Subclasses choose and start the next track and set endTime; start and update call this only
     * after canPlay holds.
     */
    protected abstract void playNextTrack();

}
