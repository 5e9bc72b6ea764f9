package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of "more_games": another game of the studio, listed under More Games in the settings.
 */
@DatabaseTable(tableName = "more_games")
public class MoreGame extends BaseDaoEnabled<MoreGame, Integer> {

	@DatabaseField(columnName = "more_game_id", id = true)
	public int id;
	@DatabaseField
	public String name;
	@DatabaseField
	public String description;
	/** Store link of the game. */
	@DatabaseField(columnName = "game_uri")
	public String gameUri;
	@DatabaseField(columnName = "package_name")
	public String packageName;
	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	public MoreGame() {
	}

	/**
	 * A game is listed only with a name and a link.
	 */
	public boolean isValidGame() {
		return name != null && !name.trim().equals("") && gameUri != null && !gameUri.trim().equals("");
	}

	public String getGameUri() {
		return gameUri;
	}
}
