package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An item other than a resource given when a quest is completed, e.g. item type "collectable" and
 * a collectable id.
 */
@DatabaseTable(tableName = "quest_special_rewards")
public class QuestSpecialReward extends BaseDaoEnabled<QuestSpecialReward, Integer> {

    @DatabaseField(columnName = "quest_special_reward_id", id = true)
    public int id;

    @DatabaseField(columnName = "quest_id", foreign = true)
    private Quest quest;

    @DatabaseField(columnName = "item_type")
    public String itemType;

    @DatabaseField(columnName = "item_id")
    public String itemId;

    @DatabaseField
    public int quantity;

    public QuestSpecialReward() {
    }
}
