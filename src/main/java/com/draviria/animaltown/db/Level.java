/*
 * Holds the ORMLite row of one level of a resource and adds lookups around it. The foreign
 * resource is filled in on demand, the next level is found by number within the same resource, and
 * reward lists are fetched once and cached on the instance.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.List;

/**
 * Row of "levels": a level of a resource (XP levels, ...), reached at minQuantity of it. XP levels
 * use their level number as id.
 */
@DatabaseTable(tableName = "levels")
public class Level extends BaseDaoEnabled<Level, Integer> {

	public static final String LEVEL_COLUMN = "level";
	public static final String RESOURCE_COLUMN = "resource_id";

	@DatabaseField(columnName = "level_id", id = true)
	public int id;
	@DatabaseField(columnName = RESOURCE_COLUMN, foreign = true)
	public DbResource resource;
	@DatabaseField(columnName = LEVEL_COLUMN)
	public int level;
	@DatabaseField(columnName = "min_quantity")
	public int minQuantity;
	@DatabaseField(columnName = "max_house_count")
	public int maxHouseCount;
	@DatabaseField(columnName = "level_announcer")
	public String levelAnnouncer;

	private List<LevelReward> rewards;
	private List<LevelSpecialReward> specialRewards;

	public Level() {
	}

	public DbResource.Resource getResource() {
		// An ORMLite foreign field loaded without auto-refresh carries only the id, so a null name
		// means the full resource row is fetched and replaces the field.
		if (resource.name == null) {
			resource = AssetHelper.getDbResource(resource.id);
		}
		return resource.getResource();
	}

	/**
	 * Null above the top level.
	 */
	public Level getNextLevel() {
		// Level 5 asks AssetHelper for level 6 of the same resource.
		return AssetHelper.getLevelObject(level + 1, getResource());
	}

	public List<LevelReward> getRewards() {
		// Cached once fetched, but a null result is not cached and is fetched again on the next
		// call.
		if (rewards == null) {
			rewards = AssetHelper.getLevelRewards(this);
		}
		return rewards;
	}

	public List<LevelSpecialReward> getSpecialRewards() {
		if (specialRewards == null) {
			specialRewards = AssetHelper.getLevelSpecialRewards(this);
		}
		return specialRewards;
	}
}
