package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.List;

/**
 * Row of "slot_machines": a slot machine of the slots minigame, the resource it is played and
 * paid in, its wager and its top prize.
 */
@DatabaseTable(tableName = "slot_machines")
public class SlotMachine extends BaseDaoEnabled<SlotMachine, Integer> {

	@DatabaseField(columnName = "slot_machine_id", id = true)
	public int id;
	@DatabaseField
	public String name;
	@DatabaseField(columnName = "resource_id")
	public String resourceId;
	@DatabaseField
	public int wager;
	@DatabaseField(columnName = "maximum_reward")
	public int maximumReward;
	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	public SlotMachine() {
	}

	public static List<SlotMachine> getAllSlotMachines() {
		return AssetHelper.getSlotMachines();
	}

	public DbResource.Resource getResource() {
		return DbResource.findByResourceId(resourceId);
	}

	public String getResourceName() {
		return resourceId;
	}

	public int getMaximumReward() {
		return maximumReward;
	}
}
