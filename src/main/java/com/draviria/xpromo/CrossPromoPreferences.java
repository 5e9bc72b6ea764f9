/*
 * Reads and writes cross-promo strings in Android SharedPreferences. Per-game values go through
 * getValueForTheKey and setValueForTheKey, which share one static preferences object. That object
 * is opened on first use from the file "common_params_" plus the game id. The game id and
 * environment live in a separate "common_params" file. The no-argument helpers pass
 * CrossPromoGame's main activity context and Config.GAME_ID, and some apply a regex check with a
 * fallback default.
 */
package com.draviria.xpromo;

import android.content.Context;
import android.content.SharedPreferences;

public class CrossPromoPreferences {
	
	private static SharedPreferences crossPromoSharedPreferences = null;
	
	public static String getValueForTheKey(Context context,String gameId,String key,String regularExpression,String defaultValue){
		String value = defaultValue;
		try {
			// The cached object stays bound to the gameId of the first call; later calls with
			// another gameId still use that first file.
			if(crossPromoSharedPreferences == null){
				crossPromoSharedPreferences = context.getSharedPreferences("common_params_"+gameId, 0);
			}
			value = crossPromoSharedPreferences.getString(key, defaultValue);
			// A value that fails the regex is replaced by the default. Any exception, such as a
			// key stored with a non-string type, also yields the default.
			if(isValid(regularExpression, value)){
				return value;
			}else{
				if(Config.DEBUG_ENABLED){
					System.err.println("CENTRALXPROMO:: Got value for the key - "+key+" defaultValue-"+defaultValue+" value-"+value);
				}
				value = defaultValue;
			}
		} catch (Exception e) {
			value = defaultValue;
			if(Config.DEBUG_ENABLED){				
				System.err.println("CENTRALXPROMO:: Exception in getting value for the key - "+key+" defaultValue-"+defaultValue);
			}
			if(Config.DEBUG_ENABLED){				
				e.printStackTrace();
			}
		}
		return value;
	}
	
	public static void setValueForTheKey(Context context,String gameId,String key,String value){
		try {
			if(crossPromoSharedPreferences == null){
				crossPromoSharedPreferences = context.getSharedPreferences("common_params_"+gameId, 0);
			}
			SharedPreferences.Editor ed = crossPromoSharedPreferences.edit();
			ed.putString(key, value);
			// commit writes synchronously; a failure is only printed when debugging is enabled.
			ed.commit();
		} catch (Exception e) {
			if(Config.DEBUG_ENABLED){				
				System.err.println("CENTRALXPROMO:: Exception in setting value for the key - "+key+" defaultValue-"+value);
			}
			if(Config.DEBUG_ENABLED){				
				e.printStackTrace();
			}
		}
	}
	
	static private boolean isValid(String regularExpression,String value){
		if(regularExpression == null){
			return true;
		}else{
			// matches must cover the whole string, so "\\d+" accepts "123" but not "12a" or "". A
			// null value with a non-null pattern throws, and the caller then returns the default.
			if(value.matches(regularExpression)){
				return true;
			}else{
				return false;
			}
		}
	}
	
	public static void setGameId(Context context, String gameID) {
		SharedPreferences preferences = context.getSharedPreferences("common_params", 0);
	    SharedPreferences.Editor ed = preferences.edit();
	    ed.putString("source_game_id", gameID);
	    ed.commit();
	}

	public static void setEnv(Context context, boolean isProduction) {
		SharedPreferences preferences = context.getSharedPreferences("common_params", 0);
	    SharedPreferences.Editor editor = preferences.edit();
	    // Stored as the text "true" or "false", which getGameEnv returns and Config.getTfaBaseUrl
	    // compares.
	    editor.putString("source_game_env", isProduction+"");
	    editor.commit();
	}
	
	public static String getGameId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("common_params", 0);
		// Returns "0" when no game id has been stored.
		String gameID = preferences.getString("source_game_id", "0");
		return gameID;
	}

	public static String getGameEnv(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("common_params", 0);
	    String env = preferences.getString("source_game_env", "false");
	    return env;
	}
	
	public static String getUserId(){
		// Only an all-digit stored id passes; anything else gives "-1".
		return getValueForTheKey(CrossPromoGame.getMainActivityContext(), Config.GAME_ID, "user_id", "\\d+", "-1");
	}
	
	public static String getEmailId(){
		return getValueForTheKey(CrossPromoGame.getMainActivityContext(), Config.GAME_ID, "email_id", null, "unknown");
	}
	
	public static String getDeviceId(){
		return getValueForTheKey(CrossPromoGame.getMainActivityContext(), Config.GAME_ID, "device_id", null, "unknown");
	}
	
	public static String getCountForDeal(String adID){
		// No default and no pattern, so an unset count comes back as null.
		return getValueForTheKey(CrossPromoGame.getMainActivityContext(), Config.GAME_ID, Config.getDealCountKey(adID), null, null);
	}
	
	public static void setCountForDeal(String adID,String count){
		setValueForTheKey(CrossPromoGame.getMainActivityContext(), Config.GAME_ID, Config.getDealCountKey(adID), count);
	}
	
	public static void setEpochOfAd(){
		// Stored in whole seconds as text; example: 1234567 ms becomes "1234".
		long epoch = System.currentTimeMillis()/1000;
		setValueForTheKey(CrossPromoGame.getMainActivityContext(), Config.GAME_ID,"ad_served_epoch", epoch+"");
	}
}
