/*
 * Maps a features_and_sales row that describes a timed feature or sale. The row holds its time
 * window, cost, quest, reward, level and install-time conditions, and notification settings. The
 * four times are stored as strings. A StringToEpochMap built over this object with four key names
 * serves them as epoch values through getSpecialTime. The two hour columns are turned into seconds
 * by their getters.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.util.StringToEpochMap;

@DatabaseTable(tableName = "features_and_sales")
public class FeaturesAndSale extends BaseDaoEnabled<FeaturesAndSale, Integer> {

    /**
     * Keys passed to getSpecialTime; each one equals the name of its time-string field.
     */
    public static final String START_DATE = "startTime";
    public static final String END_DATE = "endTime";
    public static final String INSTALL_BEFORE = "installBeforeTime";
    public static final String INSTALL_AFTER = "installAfterTime";
    @DatabaseField(id = true, columnName = "features_and_sale_id")
    public int id;
    @DatabaseField(columnName = "feature_name")
    public String featureName;
    @DatabaseField(columnName = "start_time")
    public String startTime = null;

    @DatabaseField(columnName = "end_time")
    public String endTime = null;
    /**
     * Stored in hours; getDeltaTime converts it to seconds.
     */
    @DatabaseField(columnName = "delta_duration")
    public int deltaDuration = 0; //in hours

    @DatabaseField(columnName = "level_trigger_offset_duration")
    public int levelTriggerOffsetDuration = 0; //in hours

    @DatabaseField(columnName = "cost")
    public String cost = null;

    @DatabaseField(columnName = "quest")
    public String quest = null;

    @DatabaseField(columnName = "reward")
    public String reward = null;

    @DatabaseField(columnName = "min_level")
    public int minLevel = 0;

    @DatabaseField(columnName = "trigger_level")
    public String triggerLevel = null;

    @DatabaseField(columnName = "app_version")
    public String appVersion = null;

    @DatabaseField(columnName = "install_before_time")
    public String installBeforeTime = null;

    @DatabaseField(columnName = "install_after_time")
    public String installAfterTime = null;

    @DatabaseField(columnName = "extra_info")
    public String extraInfo = null;

    @DatabaseField(columnName = "extra_info_2")
    public String extraInfo2 = null;

    @DatabaseField(columnName = "notification_enabled")
    public String notificationEnabled = null;

    @DatabaseField(columnName = "notification_delay")
    public int notificationDelay = 0;

    @DatabaseField(columnName = "notification_title")
    public String notificationTitle = null;

    @DatabaseField(columnName = "notification_string")
    public String notificationString = null;

    @DatabaseField(columnName = "priority")
    public int priority;

    /**
     * Not a database field. It is built with a reference to this row and the four keys, and it
     * answers getSpecialTime.
     */
    private StringToEpochMap timesMap = new StringToEpochMap(this, START_DATE, END_DATE, INSTALL_BEFORE, INSTALL_AFTER);

    public long getSpecialTime(String key) {
        return timesMap.getValue(key);
    }

    public long getDeltaTime() {
        // Hours times 3600, so 24 gives 86400; zero stays zero.
        return deltaDuration != 0 ? deltaDuration * 60 * 60 : 0;
    }

    public long getLeveltriggerOffsetTime() {
        // Same conversion for the level trigger offset, so 2 hours gives 7200 seconds.
        return levelTriggerOffsetDuration != 0 ? levelTriggerOffsetDuration * 60 * 60 : 0;
    }
}
