package com.draviria.util;

import android.content.Context;

import com.draviria.xpromo.JsonWrapper;
import com.draviria.xpromo.UserGameState;
import com.draviria.xpromo.Utility;

/**
 * Tells the cross promotion the player's progress: the player's level is kept as the game's
 * shared state, where the other games of the promotion read it. A change of level is written on
 * the next frame, off the caller's path.
 */
public class GameActions {

	private static Context context;
	private static int level;
	private static boolean levelChanged;

	public static void initialize(Object appContext, String assetsRootPath, boolean isProduction, boolean highResolution,
			String promotionPopupClassName) {
		context = (Context) appContext;
		levelChanged = true;
	}

	public static void setLevel(int currentLevel) {
		if (level != currentLevel) {
			level = currentLevel;
			levelChanged = true;
		}
	}

	public static void LevelUp(int newLevel) {
		setLevel(newLevel);
	}

	public static void render() {
		if (!levelChanged || context == null || level <= 0) {
			return;
		}
		levelChanged = false;
		if (!Utility.writeGameStateJsonData(context, JsonWrapper.getInstance().toJson(new UserGameState("" + level)))) {
			android.util.Log.e("GameActions", "Unable to write the game state");
		}
	}
}
