/*
 * Keeps the music, sound and three notification switches in static fields that mirror stored user
 * preferences. initialize must run first: on first launch, when no app-creation time is stored, it
 * records the server time, turns all five switches on, and then loads the fields. Each setter acts
 * only when the value changes, stores it and then pauses or resumes sound or logs a notification
 * event. Getters read only the fields, so they return false until initialize has loaded them.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;

public class UserGameSettings{

    private static boolean isMusicOn = false;
	private static boolean isSoundOn = false;
	private static boolean isSocialNotificationsOn = false;
	private static boolean isHarvestNotificationsOn = false;
	private static boolean isReminderNotificationsOn = false;
	
    public static void initialize() {
		String appCreationTime = User.getPreference(Config.APP_CREATION_TIME);
		// A missing creation time marks first launch, so the defaults are written only once and
		// later launches keep the player's choices.
		if(appCreationTime == null){
			long epochTime = Utility.getCurrentEpochTimeOnServer();
			User.setPreference(Config.APP_CREATION_TIME, String.valueOf(epochTime));
			User.setPreference(Config.MUSIC_SETTING, true);
			User.setPreference(Config.SOUND_SETTING, true);
			User.setPreference("isSocialNotificationsOn", true);
			User.setPreference("isHarvestNotificationsOn", true);
			User.setPreference("isReminderNotificationsOn", true);				
		}

		// Also runs on first launch, after the defaults are stored, so the fields read back the
		// values just written.
		loadUserGameSettings();
	}
    private static void loadUserGameSettings() {
		isMusicOn = User.getBooleanPreference(Config.MUSIC_SETTING);
		isSoundOn = User.getBooleanPreference(Config.SOUND_SETTING);
		isSocialNotificationsOn = User.getBooleanPreference("isSocialNotificationsOn");
		isHarvestNotificationsOn = User.getBooleanPreference("isHarvestNotificationsOn");
		isReminderNotificationsOn = User.getBooleanPreference("isReminderNotificationsOn");
	}
    public static void setMusic(boolean value) {
        // Setting the current value again does nothing, so repeated calls neither rewrite the
        // preference nor restart the background sound.
        if(isMusicOn != value) {
            isMusicOn = value;
            User.setPreference(Config.MUSIC_SETTING, value);
            if(value) {
                SoundManager.resumeBackgroundSound();
            }
            else {
                SoundManager.pauseBackgroundSound();
            }
        }
    }
    
    /**
     * Controls the ambient sounds only; background music is handled by setMusic.
     */
    public static void setSound(boolean value) {
        if (isSoundOn != value) {
        	isSoundOn = value;
            User.setPreference(Config.SOUND_SETTING, value);
            if (value) {
                SoundManager.resumeAmbientSounds();
            }
            else {
                SoundManager.pauseAmbientSounds();
            }
        }
    }
    public static void setSocialNotifications(boolean value) {
    	if (isSocialNotificationsOn != value) {
    		isSocialNotificationsOn  = value;
    		User.setPreference("isSocialNotificationsOn", value);
    		// Each notification setter logs the player's XP level with its own category label:
    		// "Social", "game_play" or "game_reminder".
    		EventManager.logNotificationSettingEvent(User.getLevel(Resource.XP), "Social", value);
    	}
    }
    public static void setHarvestNotifications(boolean value) {
    	if (isHarvestNotificationsOn != value) {
    		isHarvestNotificationsOn = value;
    		User.setPreference("isHarvestNotificationsOn", value);
    		EventManager.logNotificationSettingEvent(User.getLevel(Resource.XP), "game_play", value);
    	}
    }
    public static void setReminderNotifications(boolean value) {
    	if(isReminderNotificationsOn != value){
    		isReminderNotificationsOn = value;
    		User.setPreference("isReminderNotificationsOn", value);
    		EventManager.logNotificationSettingEvent(User.getLevel(Resource.XP), "game_reminder", value);
    	}
    }
    public static boolean getMusic() {
        return isMusicOn;
    }
    public static boolean getSound() {
        return isSoundOn;
    }
    public static boolean getSocialNotifications() {
        return isSocialNotificationsOn;
    }
    public static boolean getHarvestNotifications() {
        return isHarvestNotificationsOn;
    }
    public static boolean getReminderNotifications() {
        return isReminderNotificationsOn;
    }
}
