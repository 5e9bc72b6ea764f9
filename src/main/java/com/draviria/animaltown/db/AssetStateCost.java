package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.contract.IGameItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Row of "asset_state_costs": resource paid to start the activity of a state at a level.
 */
@DatabaseTable(tableName = "asset_state_costs")
public class AssetStateCost extends BaseDaoEnabled<AssetStateCost, Integer> {

	@DatabaseField(columnName = "asset_state_cost_id", id = true)
	public int id;
	@DatabaseField(columnName = "asset_state_id", foreign = true)
	public AssetState assetState;
	@DatabaseField
	public int level;
	@DatabaseField(columnName = "resource_id", foreign = true)
	public DbResource resource;
	@DatabaseField
	public int quantity;

	public AssetStateCost() {
	}

	/**
	 * Reloads the resource by id, replacing the foreign stub.
	 */
	public DbResource getDbResourceType() {
		if (resource.name == null) {
			resource = AssetHelper.getDbResource(resource.id);
		}
		return resource;
	}

	/**
	 * The cost as game items: the resource and its quantity.
	 */
	public Map<IGameItem, Integer> getRequiredGameItems() {
		Map<IGameItem, Integer> items = new HashMap<IGameItem, Integer>();
		items.put(getDbResourceType(), quantity);
		return items;
	}

	public DbResource getResource() {
		return getDbResourceType();
	}
}
