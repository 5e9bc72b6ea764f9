package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row: one reminder that brings the player back, shown notificationDelay minutes after
 * the game is left. The id is numeric text; it is also the notification's id.
 */
@DatabaseTable(tableName = "game_reminder_notifications")
public class GameReminderNotification extends BaseDaoEnabled<GameReminderNotification, String> {

	@DatabaseField(columnName = "id", id = true)
	public String id;

	@DatabaseField(columnName = "notification_delay")
	public int notificationDelay;		// minutes

	@DatabaseField(columnName = "notification_string")
	public String notificationString;

	public GameReminderNotification() {
	}
}
