/*
 * Lists the keys of the user preferences and reads or writes them through
 * User.getUserPreferences(). Each key is the constant's lower-cased name plus an optional
 * lower-cased suffix. Every accessor first builds the key into the completeName field and then
 * uses it straight away, so the build must come right before the use. The two deprecated accessors
 * use the same key scheme but go to the device app's preferences instead.
 */
package com.draviria.animaltown.util;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.user.User;

public enum IUserPrefs {
	// User Preferences
	PREVIOUS_BOGO_SALE_POPUP_TIME,
	PREVIOUS_SALE_POPUP_TIME,	
	PREVIOUS_HOLIDAY_POPUP_TIME,
	PREVIOUS_PROGRESSIVE_SALE_POPUP_TIME,
	PREVIOUS_MINI_GAME_POPUP_TIME,
	MINI_GAME_DIALOG_SHOWN_BEFORE,
	PREVIOUS_RESOURCE_SALE_POPUP_TIME,
	PREVIOUS_MOVE_TO_INVENTORY_POPUP_TIME,
	MOVE_TO_INVENTORY_POPUP_COUNT,
	HELPER_OUTFIT_INTRO_POPUP_SHOWN_COUNT,
	HELPER_OUTFIT_INTRO_POPUP_SHOWN_TIME,
	LAST_USER_MARKET_VERSION,
	PREVIOUS_CHARACTER_SILHOUETTER_IMAGE_SHOWN_TIME,
	MIN_APP_DIFF_UPDATED,
	HELPER_AXE_SALE_POPUP_SHOWN_TIME,
	
	LAST_ACTIVE_TIME,
	LAST_HIBERNATE_TIME,
	DISPLAY_COUNT,
	IS_STATIC_DB_COPY_SET,
	PREVIOUS_NOTIFICATION_SHOWN_TIME,
	PREVIOUS_THREE_DOOR_POPUP_TIME,
	PREVIOUS_HELPER_SALE_POPUP_TIME,

	PREVIOUS_UPDATE_INFO_POPUP_TIME,
	PREVIOUS_SUBSCRIPTION_TIME,
	PREVIOUS_SUBSCRIPTION_SALE_TIME,
    PREVIOUS_SUBS_WEEK_TIME,
    PREVIOUS_SUBS_MONTH_TIME,
    PREVIOUS_SUBS_MONTH_COUNT,
    PREVIOUS_SUBS_WEEK_COUNT;
	;
	
	/**
	 * Shared by every caller of the same constant and overwritten on every access, so it only
	 * holds the key of the latest call.
	 */
	private String completeName  = null;
	private static String SEPERATOR = ":";
	
	/**
	 * Example: PREVIOUS_SALE_POPUP_TIME with suffix "Gold" gives "previous_sale_popup_time:gold".
	 * A null or empty suffix gives just "previous_sale_popup_time".
	 */
	private void setSuffix(String suffix){
		if (suffix == null || suffix.equals("")){
			completeName = Utility.toLowerCase(this.name());
		}else{
			completeName = Utility.toLowerCase(this.name()) + SEPERATOR + Utility.toLowerCase(suffix);
		}
	}
	
	public String getPrefsValue(String suffix,String defValue){
		setSuffix(suffix);
		return User.getUserPreferences().getString(completeName, defValue);
	}
	
	public boolean getPrefsValue(String suffix,boolean defValue){
		setSuffix(suffix);
		return User.getUserPreferences().getBoolean(completeName, defValue);
	}
	
	public void setPrefsValue(String suffix,String value){
		setSuffix(suffix);
		User.getUserPreferences().put(completeName, value);
	}
	
	public void setPrefsValue(String suffix,boolean value){
		setSuffix(suffix);
		User.getUserPreferences().put(completeName, value);
	}
	
	public void remove(String suffix){
		setSuffix(suffix);
		User.getUserPreferences().remove(completeName);
	}

    /**
     * Stores under the same key, but in the device app's preferences rather than the user
     * preferences.
     */
    @Deprecated
	public void setPrefsValueOnInit(String suffix,String value){
		setSuffix(suffix);
		KiwiGame.deviceApp.setPreferences(completeName, value);
	}

    @Deprecated
	public String getPrefsValueOnInit(String suffix,String value){
		setSuffix(suffix);
		return KiwiGame.deviceApp.getPreferences(completeName, value);
	}

}
