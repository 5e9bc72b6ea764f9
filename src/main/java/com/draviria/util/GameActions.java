package com.draviria.util;

import android.content.Context;

import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.xpromo.Config;
import com.draviria.xpromo.CrossPromoPreferences;
import com.draviria.xpromo.JsonWrapper;
import com.draviria.xpromo.UserGameState;
import com.draviria.xpromo.Utility;

/**
 * Tells the cross promotion the player's progress: the player's level is kept as the game's
 * shared state, where the other games of the promotion read it. A change of level is written on
 * the next frame, off the caller's path. After a level up, while the cross promotion's server
 * has it enabled, the next frame offers the first listed game of the promotion that is not on the
 * device, in the game's popup named at initialize.
 */
public class GameActions {

	private static Context context;
	private static String popupClassName;
	private static int level;
	private static boolean levelChanged;
	private static boolean promotionDue;

	public static void initialize(Object appContext, String assetsRootPath, boolean isProduction, boolean highResolution,
			String promotionPopupClassName) {
		context = (Context) appContext;
		popupClassName = promotionPopupClassName;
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
		promotionDue = true;
	}

	public static void render() {
		if (promotionDue && context != null) {
			promotionDue = false;
			offerPromotedGame();
		}
		if (!levelChanged || context == null || level <= 0) {
			return;
		}
		levelChanged = false;
		if (!Utility.writeGameStateJsonData(context, JsonWrapper.getInstance().toJson(new UserGameState("" + level)))) {
			android.util.Log.e("GameActions", "Unable to write the game state");
		}
	}

	/**
	 * The popup class is the game's own: built with the promoted game, then activated.
	 */
	private static void offerPromotedGame() {
		if (!"1".equals(CrossPromoPreferences.getValueForTheKey(context, Config.GAME_ID, "xpromo_enabled", "\\d+", "0"))) {
			return;
		}
		for (CrossPromoGame game : AssetHelper.getCrossPromoGames()) {
			if (!Utility.isPackageInstalled(context, game.packageName)) {
				try {
					Object popup = Class.forName(popupClassName).getConstructor(CrossPromoGame.class).newInstance(game);
					popup.getClass().getMethod("activate").invoke(popup);
				} catch (Exception e) {
					android.util.Log.e("GameActions", "Unable to offer " + game.gameName + " in " + popupClassName, e);
				}
				return;
			}
		}
	}
}
