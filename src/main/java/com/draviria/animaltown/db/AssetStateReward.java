package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Row of "asset_state_rewards": resource given when the activity of a state completes at a level,
 * with the probability of the drop (1 = always).
 */
@DatabaseTable(tableName = "asset_state_rewards")
public class AssetStateReward extends BaseDaoEnabled<AssetStateReward, Integer> {

	@DatabaseField(columnName = "asset_state_reward_id", id = true)
	public int id;
	@DatabaseField(columnName = "asset_state_id", foreign = true)
	public AssetState assetState;
	@DatabaseField
	public int level;
	@DatabaseField(columnName = "resource_id", foreign = true)
	public DbResource resource;
	@DatabaseField
	public int quantity;
	@DatabaseField
	public float probability = 1;

	public AssetStateReward() {
	}

	public AssetStateReward(int id, AssetState assetState, int level, DbResource.Resource resource, int quantity) {
		this.id = id;
		this.assetState = assetState;
		this.level = level;
		this.resource = AssetHelper.getDbResource(resource.getAbsoluteName());
		this.quantity = quantity;
	}

	/**
	 * Reloads the resource by id, replacing the foreign stub.
	 */
	public DbResource.Resource getResource() {
		return getDbResource().getResource();
	}

	public DbResource getDbResource() {
		if (resource.name == null) {
			resource = AssetHelper.getDbResource(resource.id);
		}
		return resource;
	}
}
