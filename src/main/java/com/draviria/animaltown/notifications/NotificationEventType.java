package com.draviria.animaltown.notifications;

/**
 * What a gameplay notification is about; getName() goes with it as its sub type.
 */
public enum NotificationEventType {
	ASSET_ACTIVITY,
	ASSET_STATE,
	CATEGORY_STATE;

	public String getName() {
		return name().toLowerCase();
	}
}
