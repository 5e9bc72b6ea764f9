/*
 * Looks up the category_state_notifications row for an asset's state and hands scheduling or
 * cancelling to that row. The private find is the lookup both public paths share. A missing state,
 * asset, activity, category or name, no matching row, or a failed query all give null, and the
 * caller then does nothing. The one-argument cancel skips the lookup and cancels by key alone.
 */
package com.draviria.animaltown.notifications;

import com.j256.ormlite.dao.Dao;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * Gameplay notifications for an asset: the category_state_notifications row for the asset's
 * category and its state (ASSET_STATE) or its state's activity (ASSET_ACTIVITY) gives the text.
 */
public class NotificationTask {

	/**
	 * Schedules the matching notification duration milliseconds from now, naming itemName in it.
	 */
	public static void notifyAction(NotificationEventType type, AssetState state, long duration, int uniqueKey, String itemName) {
		// No matching row means nothing is scheduled, and no error reaches the caller.
		CategoryStateNotification notification = find(type, state);
		if (notification != null) {
			notification.notify(itemName, duration, uniqueKey);
		}
	}

	public static void cancel(NotificationEventType type, AssetState state, int uniqueKey) {
		CategoryStateNotification notification = find(type, state);
		if (notification != null) {
			notification.cancel(uniqueKey);
		}
	}

	public static void cancel(int uniqueKey) {
		// The game's notification manager may not be set; the cancel is then skipped.
		if (KiwiGame.atNotificationManager != null) {
			KiwiGame.atNotificationManager.cancelNotification(uniqueKey);
		}
	}

	private static CategoryStateNotification find(NotificationEventType type, AssetState state) {
		if (state == null || state.getAsset() == null) {
			return null;
		}
		String name;
		// Any type other than ASSET_ACTIVITY, CATEGORY_STATE included, is matched by the state's
		// own name.
		if (type == NotificationEventType.ASSET_ACTIVITY) {
			if (state.getActivity() == null) {
				return null;
			}
			name = state.getActivity().id;
		} else {
			name = state.name;
		}
		AssetCategory category = state.getAsset().getAssetCategory();
		if (category == null || name == null) {
			return null;
		}
		try {
			Dao<CategoryStateNotification, Integer> dao = AssetHelper.getDao(GenericDbHelper.DbType.GAME_DB, CategoryStateNotification.class);
			List<CategoryStateNotification> rows = dao.queryBuilder().where()
					.eq("asset_category_id", category)
					.and().eq("asset_state_name", name).query();
			// Only the first of several matching rows is used.
			return rows.isEmpty() ? null : rows.get(0);
		} catch (SQLException e) {
			// A database error is printed and counted as no row, so the notify or cancel is
			// silently skipped.
			e.printStackTrace();
			return null;
		}
	}
}
