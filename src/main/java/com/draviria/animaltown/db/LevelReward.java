/*
 * Maps a level_rewards row that grants a quantity of one resource at one level, and builds the
 * string that VerifiableDaoEnabled hashes for the row.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

@DatabaseTable(tableName = "level_rewards")
public class LevelReward extends VerifiableDaoEnabled<LevelReward, Integer> {

	@DatabaseField(columnName = "level_reward_id", id = true)
	public int id;

	@DatabaseField(columnName = "level_id", foreign = true)
	private Level level;

	@DatabaseField(columnName = "resource_id", foreign = true)
	public DbResource resource;

	@DatabaseField
	public int quantity;

	public LevelReward() {
	}

	LevelReward(int id, Level level, DbResource res, int quantity) {
		this.id = id;
		this.level = level;
		this.resource = res;
		this.quantity = quantity;
	}

	public DbResource.Resource getResource() {
		// The foreign field may carry only an id, so the full resource is fetched again by id and
		// kept in the field; resource must already be non-null.
		resource = AssetHelper.getDbResource(resource.id);
		return resource.getResource();
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	@Override
	public String getMD5HashString() {
		// Joins the values without separators, so id 5, level 12, resource 3 and quantity 40 give
		// "512340".
		return "" + this.id
				+ this.level.id
				+ this.resource.id
				+ this.quantity;
	}
}
