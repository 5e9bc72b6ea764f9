/*
 * ORMLite row that pairs an asset category and a state name with a notification text. notify turns
 * the text into a gameplay notification through the shared KiwiGame.atNotificationManager, and
 * cancel removes it again using the same unique key.
 */
package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;

import java.sql.SQLException;

@DatabaseTable(tableName = "category_state_notifications")
public class CategoryStateNotification extends
		BaseDaoEnabled<CategoryStateNotification, Integer> {
	
	@DatabaseField(columnName = "category_state_notification_id", id = true)
	public int id;			//Unique ID associated with each CategoryStateNotification
	
	@DatabaseField(columnName = "asset_category_id", foreign = true)
	public AssetCategory assetCategory;

	@DatabaseField (columnName = "asset_state_name")
	public String assetStateName;
	
	@DatabaseField (columnName = "notification_string")
	public String notificationString;
	

	public CategoryStateNotification() {
		
	}
	
	public CategoryStateNotification(int id, AssetCategory assetCategory,
			String assetStateName) {
		super();
		this.id = id;
		this.assetCategory = assetCategory;
		this.assetStateName = assetStateName;
	}
	
	public AssetCategory getTarget() {
		return this.assetCategory;
	}

	public String getAction() {
		return this.assetStateName;
	}
	
	private String createNotificationString(String itemName) {
		String string = notificationString;
		if (string != null && itemName != null) {
			// The regex is greedy, so everything from the first '[' to the last ']' is replaced.
			// For example, "Your [item] is ready" with "Wheat" gives "Your Wheat is ready".
			string = string.replaceAll("\\[.*\\]", itemName);
		}
		return string;
	}
	
	public void notify(String itemName, long deltaTime, int uniqueKey) {
		// deltaTime is in milliseconds, so 90000 becomes 90 seconds. The notification is scheduled
		// only if that reaches the user's minimum duration.
		int time = (int)(deltaTime/1000);		// Convert time to seconds
		if (time >= User.getMinTimeDurationForNotificaton()) {
			try {
				final String categoryNamePlusActionSeparator = "_";
				String payLoad = getAssetCategory().name + categoryNamePlusActionSeparator + this.assetStateName;
				KiwiGame.atNotificationManager.scheduleGamePlayNotification(createNotificationString(itemName), NotificationEventType.CATEGORY_STATE , payLoad, time, uniqueKey);
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
		}
	}

	public AssetCategory getAssetCategory() {
		// A foreign field may hold only its id until it is refreshed, so a null name triggers a
		// reload. If that fails, the DAO is set from AssetHelper and the reload is tried once
		// more.
		if (this.assetCategory.name == null) {
			try {
				this.assetCategory.refresh();
			} catch (SQLException e) {
				e.printStackTrace();
				assetCategory.setDao(AssetHelper.getAssetCategoriesDao());
				try {
					this.assetCategory.refresh();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}
		}
		return this.assetCategory;
	}
	
	public void cancel(int uniqueKey) {
		if (KiwiGame.atNotificationManager != null) {
			KiwiGame.atNotificationManager.cancelNotification(uniqueKey);
		}
	}

}
