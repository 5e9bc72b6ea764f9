package com.draviria.util;

import com.draviria.json.JsonWrapper;
import com.draviria.xpromo.UserGameState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Tells the cross promotion the player's progress: the player's level is kept as the game's state
 * file in the game's storage, where the other games of the promotion read it. A level up is
 * written on the next frame, off the caller's path.
 */
public class GameActions {

	public static final String GAME_STATE_FILE = "game_state.json";

	private static String gameStatePath;
	private static int level;
	private static boolean levelChanged;

	public static void initialize(Object context, String assetsRootPath, boolean isProduction, boolean highResolution,
			String promotionPopupClassName) {
		gameStatePath = assetsRootPath + GAME_STATE_FILE;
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
		if (!levelChanged || gameStatePath == null || level <= 0) {
			return;
		}
		levelChanged = false;
		OutputStream out = null;
		try {
			File file = new File(gameStatePath);
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			out.write(JsonWrapper.getInstance().toJson(new UserGameState("" + level)).getBytes("UTF-8"));
		} catch (IOException e) {
			android.util.Log.e("GameActions", "Unable to write the game state", e);
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
