package com.draviria.notifications;

/**
 * Kinds of notification the game schedules or receives. getName() is the value carried in the
 * "notificationType" extra.
 */
public enum NotificationType {
	PUSH_NOTIFICATION,
	CLIENT_SALE_EVENT,
	GAME_PLAY,
	GAME_REMINDER,
	GAME_PRE_PROGRAM,
	SESSION_LENGTH;

	public String getName() {
		return name().toLowerCase();
	}

	/**
	 * The type whose name is given, ignoring case, or null.
	 */
	public static NotificationType fromName(String name) {
		for (NotificationType type : values()) {
			if (type.getName().equalsIgnoreCase(name)) {
				return type;
			}
		}
		return null;
	}
}
