package com.draviria.animaltown.location;

import com.badlogic.gdx.graphics.Color;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;

/**
 * The places a town can be in. The ids of a location's own assets, helpers and art start with its
 * prefix, e.g. "snow_"; the default location owns every id without another location's prefix.
 */
public enum GameLocation {
	DEFAULT("", new Color(0.36f, 0.6f, 0.25f, 1f)),
	SNOW("snow_", new Color(0.85f, 0.9f, 0.95f, 1f));

	private final String prefix;
	public final Color backgroundColor;

	private GameLocation(String prefix, Color backgroundColor) {
		this.prefix = prefix;
		this.backgroundColor = backgroundColor;
	}

	public String getName() {
		return name().toLowerCase();
	}

	public String getPrefix() {
		return prefix;
	}

	public String getPrefixWithoutUnderScore() {
		return prefix.replace("_", "");
	}

	/**
	 * The location whose prefix the id starts with.
	 */
	public static GameLocation getLocationOf(String id) {
		if (id != null) {
			String lowerId = id.toLowerCase();
			for (GameLocation location : values()) {
				if (location != DEFAULT && lowerId.startsWith(location.prefix)) {
					return location;
				}
			}
		}
		return DEFAULT;
	}

	public boolean isSupported(Asset asset) {
		return getLocationOf(asset.id) == this;
	}

	public boolean isSupported(Helper helper) {
		return getLocationOf(helper.id) == this;
	}

	/**
	 * Tasks on assets, categories, contracts and sinks belong to their target's location; the
	 * others (levels, events, widgets, social, resources ...) can be done anywhere.
	 */
	public boolean isSupported(String targetId, ActivityTaskType activityTaskType) {
		return !isLocationBound(activityTaskType) || getLocationOf(targetId) == this;
	}

	private static boolean isLocationBound(ActivityTaskType activityTaskType) {
		switch (activityTaskType) {
		case ASSET_ACTIVITY:
		case ASSET_STATE:
		case ASSET_UPGRADE:
		case ASSET_MOVE:
		case ASSET_INSPECT:
		case SPEED_UP:
		case CATEGORY_ACTIVITY:
		case CATEGORY_STATE:
		case CONTRACT_ACTIVITY:
		case SINK_ACTIVITY:
			return true;
		default:
			return false;
		}
	}

	public static GameLocation getSupportedGameLocation(String targetId, ActivityTaskType activityTaskType) {
		return isLocationBound(activityTaskType) ? getLocationOf(targetId) : DEFAULT;
	}

	/**
	 * A quest belongs to the first location other than the default that one of its tasks needs.
	 */
	public static GameLocation getSupportedGameLocation(Quest quest) {
		if (quest.getQuestTasks() != null) {
			for (QuestTask questTask : quest.getQuestTasks()) {
				if (questTask.activityTask != null) {
					GameLocation location = getSupportedGameLocation(questTask.activityTask.getTargetId(), questTask.getActivityTaskType());
					if (location != DEFAULT) {
						return location;
					}
				}
			}
		}
		return DEFAULT;
	}

	public String removeLocationPrefix(String id) {
		return prefix.length() > 0 && id.startsWith(prefix) ? id.substring(prefix.length()) : id;
	}

	/**
	 * All locations share one set of resources.
	 */
	public DbResource.Resource getBaseResource(DbResource.Resource resource) {
		return resource;
	}

	public DbResource.Resource getLocationResource(DbResource.Resource resource) {
		return resource;
	}

	/**
	 * The pack holding the location's resource art.
	 */
	public String getPackFileName() {
		return prefix + "resources_shop";
	}

	/**
	 * The animation shown while travelling to the location.
	 */
	public String getLoadingScreenPackFileName() {
		return "misc/" + prefix + "location_switch.txt";
	}
}
