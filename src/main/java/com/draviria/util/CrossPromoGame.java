package com.draviria.util;

import android.content.Context;

import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.xpromo.CrossPromoPreferences;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;

/**
 * Another game of the cross promotion, as the game data lists it: how it is offered to the
 * player, where to get it, and the reward (encoded as in the game data) for trying it.
 */
@DatabaseTable(tableName = "cross_promo_games")
public class CrossPromoGame extends BaseDaoEnabled<CrossPromoGame, Integer> {

	public static enum XpromoGameState {
		NOT_INSTALLED, INSTALLED
	}

	/**
	 * What the promoting game is asked to do for a player who came from another game.
	 */
	public static enum PromoAction {
		ADVANCE_LEVELS_TO_3
	}

	@DatabaseField(id = true, columnName = "cross_promo_game_id")
	public int id;
	@DatabaseField(columnName = "game_name")
	public String gameName;
	@DatabaseField(columnName = "package_name")
	public String packageName;
	@DatabaseField(columnName = "install_link")
	public String installLink;
	@DatabaseField(columnName = "game_state")
	public XpromoGameState gameState = XpromoGameState.NOT_INSTALLED;
	@DatabaseField(columnName = "action")
	public String action;
	@DatabaseField(columnName = "encoded_rewards")
	public String encodedRewards;
	@DatabaseField(columnName = "offer_text")
	public String offerText;
	@DatabaseField(columnName = "thanks_title")
	public String thanksTitle;
	@DatabaseField(columnName = "thanks_text")
	public String thanksText;
	@DatabaseField(columnName = "game_name_image")
	public String gameNameImage;
	@DatabaseField(columnName = "announcer_image")
	public String announcerImage;
	@DatabaseField(columnName = "resource_image")
	public String resourceImage;

	public CrossPromoGame() {
		super();
	}

	/**
	 * The listed game with that id, when its package or name is the one given; else null.
	 */
	public static CrossPromoGame getCrossPromoGame(int gameId, String name) {
		CrossPromoGame game = AssetHelper.getInstance(CrossPromoGame.class, gameId);
		if (game != null && (name.equalsIgnoreCase(game.packageName) || name.equalsIgnoreCase(game.gameName))) {
			return game;
		}
		return null;
	}

	/**
	 * Hands the player's details to the cross promotion, kept in its preferences for this game.
	 */
	public static void initializeNew(UserPreference preferences, Object context, String gameId, String language,
			boolean isTestEnvironment, HashMap<String, String> userDetails, String serverBaseUrl) {
		Context ctx = (Context) context;
		com.draviria.xpromo.Config.GAME_ID = gameId;
		CrossPromoPreferences.setGameId(ctx, gameId);
		CrossPromoPreferences.setEnv(ctx, !isTestEnvironment);
		for (Map.Entry<String, String> detail : userDetails.entrySet()) {
			CrossPromoPreferences.setValueForTheKey(ctx, gameId, detail.getKey(), detail.getValue());
		}
		CrossPromoPreferences.setValueForTheKey(ctx, gameId, "payer_id", preferences.getString(Utilities.PAYER_FLAG_KEY, "0"));
		CrossPromoPreferences.setValueForTheKey(ctx, gameId, "language", language);
		CrossPromoPreferences.setValueForTheKey(ctx, gameId, "server_base_url", serverBaseUrl);
	}
}
