package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of "level_special_rewards": an item other than a resource given on reaching a level, e.g.
 * item type "collectable" and id "inventorycollectable".
 */
@DatabaseTable(tableName = "level_special_rewards")
public class LevelSpecialReward extends BaseDaoEnabled<LevelSpecialReward, Integer> {

	@DatabaseField(columnName = "level_special_reward_id", id = true)
	public int id;
	@DatabaseField(columnName = "level_id", foreign = true)
	public Level level;
	@DatabaseField(columnName = "item_type")
	public String itemType;
	@DatabaseField(columnName = "item_id")
	public String itemId;
	@DatabaseField
	public int quantity;

	public LevelSpecialReward() {
	}
}
