/*
 * Names every kind of quest activity task and maps each kind to the DAO whose table holds tasks of
 * that kind. A caller that has a type and a task id calls getActivityTask to load the matching
 * IActivityTask row. getName passes the constant's name() through Utility.toLowerCase. Several
 * kinds share one table, so different kinds can load the same task class from the same id space.
 */
package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

import java.sql.SQLException;

/**
 * An enum of all Activity Task types possible.
 *
 **/
public enum ActivityTaskType{
    /**
     * getName is built from these constant names, so renaming a constant changes the string it
     * returns.
     */
    ASSET_ACTIVITY,
    ASSET_STATE,
    ASSET_UPGRADE,
    EXPANSION,
    CONTRACT_ACTIVITY,
    RESOURCE_ACTIVITY,
    COLLECTABLE_ACTIVITY,
    GAME_EVENT,
    LEVEL_UP,
    SPEED_UP,
    ASSET_MOVE,
    WIDGET_ACTIVITY,
    CATEGORY_ACTIVITY,
    CATEGORY_STATE,
    GUIDED,
    ASSET_INSPECT,
    SINK_ACTIVITY,
    SOCIAL_ACTIVITY
    ;

    public String getName() {
        return Utility.toLowerCase(name());
    }

    /**
     * Returns null in three cases: the DAO's queryForId finds no row for the id, a SQLException is
     * thrown (it is logged to the QUESTS logger and swallowed here), or the type has no case
     * below. Callers must therefore check for null.
     */
    public IActivityTask getActivityTask(int activityTaskId) {
        IActivityTask activityTask = null;

        try {
            switch (this) {
                // SPEED_UP and ASSET_MOVE share the asset activity table with ASSET_ACTIVITY, so
                // one id space serves all three kinds.
                case ASSET_ACTIVITY:
                case SPEED_UP:
                case ASSET_MOVE:
                    activityTask = AssetHelper.getAssetActivityTaskDao().queryForId(activityTaskId);
                    break;
                case CONTRACT_ACTIVITY:
                    activityTask = AssetHelper.getContractActivityTaskDao().queryForId(activityTaskId);
                    break;
                // EXPANSION tasks are stored as asset state rows. AssetStateTask.activate tells
                // the two apart by the type passed in, not by anything in the row.
                case ASSET_STATE:
                case EXPANSION:
                    activityTask = AssetHelper.getAssetStateTaskDao().queryForId(activityTaskId);
                    break;
                case ASSET_UPGRADE:
                    activityTask = AssetHelper.getAssetUpgradeTaskDao().queryForId(activityTaskId);
                    break;
                case RESOURCE_ACTIVITY:
                    activityTask = AssetHelper.getResourceActivityTaskDao().queryForId(activityTaskId);
                    break;
                case GAME_EVENT:
                    activityTask = AssetHelper.getGameEventTaskDao().queryForId(activityTaskId);
                    break;
                case LEVEL_UP:
                    activityTask = AssetHelper.getLevelUpTaskDao().queryForId(activityTaskId);
                    break;
                case WIDGET_ACTIVITY:
                    activityTask = AssetHelper.getWidgetActivityTaskDao().queryForId(activityTaskId);
                    break;
                case COLLECTABLE_ACTIVITY:
                    activityTask = AssetHelper.getCollectableActivityTaskDao().queryForId(activityTaskId);
                    break;
                case GUIDED:
                    activityTask = AssetHelper.getGuidedTaskDao().queryForId(activityTaskId);
                    break;
                case CATEGORY_ACTIVITY:
                    activityTask = AssetHelper.getCategoryActivityTaskDao().queryForId(activityTaskId);
                    break;
                case CATEGORY_STATE:
                    activityTask = AssetHelper.getCategoryStateTaskDao().queryForId(activityTaskId);
                    break;
                case ASSET_INSPECT:
                    activityTask = AssetHelper.getAssetInspectTaskDao().queryForId(activityTaskId);
                    break;
                case SINK_ACTIVITY:
                    activityTask = AssetHelper.getSinkActivityTaskDao().queryForId(activityTaskId);
                    break;
                case SOCIAL_ACTIVITY:
                	activityTask = AssetHelper.getSocialActivityTaskDao().queryForId(activityTaskId);
                    break;
                // Every current constant has its own case, so this branch only leaves activityTask
                // null for a constant added without a case.
                default:
                    break;
            }
        } catch (SQLException ex) {
            EventLogger.QUESTS.error("Failed to get activity task", ex);
        }

        return activityTask;
    }
}
