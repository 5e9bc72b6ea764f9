package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Comparator;

/**
 * Row of "asset_state_collectables": a collectable needed to start the activity of a state at a
 * level.
 */
@DatabaseTable(tableName = "asset_state_collectables")
public class AssetStateCollectable extends BaseDaoEnabled<AssetStateCollectable, Integer> {

	@DatabaseField(columnName = "asset_state_collectable_id", id = true)
	public int id;
	@DatabaseField(columnName = "asset_state_id", foreign = true)
	public AssetState assetState;
	@DatabaseField
	public int level;
	@DatabaseField(columnName = "collectable_id", foreign = true)
	public Collectable collectable;
	@DatabaseField
	public int quantity;

	public AssetStateCollectable() {
	}

	public String getCollectableId() {
		return collectable == null ? null : collectable.id;
	}

	/**
	 * Reloads the collectable by id, replacing the foreign stub.
	 */
	public Collectable getCollectable() {
		if (collectable != null && collectable.name == null) {
			collectable = Collectable.findById(collectable.id);
		}
		return collectable;
	}

	/**
	 * Orders by the collectables' display order.
	 */
	public static class AssetStateCollectableComparator implements Comparator<AssetStateCollectable> {
		@Override
		public int compare(AssetStateCollectable first, AssetStateCollectable second) {
			return first.getCollectable().displayOrder - second.getCollectable().displayOrder;
		}
	}
}
