/*
 * Maps one row of the feature_rewards table: a reward of a given type and quantity, the
 * probability it is given, and the feature type and minimum level it applies to.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "feature_rewards")
public class FeatureReward extends BaseDaoEnabled<FeatureReward, Integer> {

    @DatabaseField(id = true, columnName = "feature_reward_id")
    public int id;

    @DatabaseField(columnName = "feature_type")
    public String featureType;

    @DatabaseField(columnName = "minLevel")
    public int minLevel;

    @DatabaseField
    public String reward;

    @DatabaseField
    public float probability;


    @DatabaseField
    public int quantity;

    @DatabaseField(columnName = "reward_type")
    public String rewardType;

}
