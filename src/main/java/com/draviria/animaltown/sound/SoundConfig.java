/*
 * Holds constants and enums that name the game's sounds: pause values for background and ambient
 * playback, two background-music part names, a switch for SoundPool use, and enums for effects,
 * mini-game tracks, background tracks and ambient sounds. SoundName constants become effect file
 * names through getName, and the mini-game and background enums pair each track with its length in
 * milliseconds.
 */
package com.draviria.animaltown.sound;

import com.draviria.animaltown.util.Utility;

public class SoundConfig {

    public static final long BACKGROUND_MUSIC_PAUSE = 0;

    public static final long[] AMBIENT_SOUNDS_PAUSE = {3500, 5000};

    public static final String BACKGROUND_MUSIC_PT1 = "background_music_pt1";



    public static final String BACKGROUND_MUSIC_PT2 = "background_music_pt2";


    public static boolean CAN_USE_SOUNDPOOL = true;

    /**
     * SoundManager loads one sounds/<name>.mp3 effect per constant except NO_SOUND, and
     * resolveSound matches keys against these constant names.
     */
    public enum SoundName{
        ASSET_HARVEST,
        ASSET_FRAME_CONSTRUCT_HAPPYHARVEST,
        ASSET_COMPLETE,
        BUTTON_TAP,
        DOOBER_COLLECT,
        DOOBER_DROP,
        POPUP_WINDOW_OPEN_CLOSE,
        BGS_EXPAND,
        CROPS_TREES_PLANT,
        CROPS_TREES_WATER,
        CROPS_TREES_HARVEST,
        POPUP_CELEBRATE,
        EDIT_MODE_SELL_ITEM,
        BUTTON_USE_CHEER,
        LARGE_BOMB,
        LIGHTNING_POWER_UP,
        MATCH_FAIL,
        SWAP_PIECE,
        HUD,
        ITEM_PLACE,
        CLEAR_CLUTTER,
        NO_SOUND,//used when no sound should be played
        POPUP_QUEST_COMPLETE,
        POPUP_LEVELUP_XP;


        public String getName() {
            return Utility.toLowerCase(name());
        }

    }

    public enum MiniGameSoundName {
        /**
         * The trailing comma and semicolon end the constant list; 32000 is the track length in
         * milliseconds that MiniGameSoundManager uses to schedule the next track.
         */
        TREASURE_HUNT_MINI_GAME(32000),;

        private long lengthInMillis;


        private MiniGameSoundName(long lengthInMillis) {
            this.lengthInMillis = lengthInMillis;
        }

        public String getBgSoundName() {
            return Utility.toLowerCase(name());
        }

        public long getMusicLength() {
            return lengthInMillis;
        }

    }

    public enum BgSoundName {

        /**
         * 38000 is the track length in milliseconds, read through getMusicLength.
         */
        BG1(38000);

        private long lengthInMillis;


        private BgSoundName(long lengthInMillis) {
            this.lengthInMillis = lengthInMillis;
        }

        public String getBgSoundName() {
            return Utility.toLowerCase(name());
        }

        public long getMusicLength() {
            return lengthInMillis;
        }
    }

    public enum AmbientSoundName {

        BEE, INSECT;
    }
}
