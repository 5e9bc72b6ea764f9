package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

/**
 * Row of "activities": what a helper does to move an asset from one state to the next, e.g.
 * "harvest" or "upgrade".
 */
@DatabaseTable(tableName = "activities")
public class Activity extends BaseDaoEnabled<Activity, String> {

	/**
	 * Where the helper stands while doing the activity.
	 */
	public static enum HelperPosition {
		ANY,
		FRONT,
		SIDE
	}

	@DatabaseField(columnName = "activity_id", id = true)
	public String id;
	@DatabaseField
	public String name;
	@DatabaseField
	public String description;
	@DatabaseField(columnName = "helper_position")
	public String helperPosition;
	@DatabaseField(columnName = "needs_helper")
	public boolean needsHelper = true;

	public Activity() {
	}

	/**
	 * Unknown or empty positions read as ANY.
	 */
	public HelperPosition getHelperPosition() {
		if (helperPosition == null || helperPosition.equals("")) {
			return HelperPosition.ANY;
		}
		try {
			return HelperPosition.valueOf(Utility.toUpperCase(helperPosition));
		} catch (IllegalArgumentException e) {
			return HelperPosition.ANY;
		}
	}

	public static Activity findActivity(Config.ActivityName activityName) {
		return AssetHelper.getActivity(Utility.toLowerCase(activityName.name()));
	}

	public static Activity findActivity(String activityId) {
		return AssetHelper.getActivity(activityId);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Activity))
			return false;
		Activity other = (Activity) obj;
		return id == null ? other.id == null : id.equals(other.id);
	}

	@Override
	public String toString() {
		return "Activity : " + id;
	}
}
