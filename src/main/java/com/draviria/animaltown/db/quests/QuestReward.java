/*
 * Maps a quest_rewards row: an amount of one resource granted for a quest, tied to the quest by
 * its foreign quest_id.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Resource amount granted when a quest is completed.
 */
@DatabaseTable(tableName = "quest_rewards")
public class QuestReward extends BaseDaoEnabled<QuestReward, Integer> {

    @DatabaseField(columnName = "quest_reward_id", id = true)
    public int id;

    @DatabaseField(columnName = "quest_id", foreign = true)
    private Quest quest;

    @DatabaseField(columnName = "resource_id", foreign = true)
    public DbResource resource;

    @DatabaseField
    public int quantity;

    public QuestReward() {
    }

    /**
     * Reloads the resource by id, replacing the foreign stub.
     */
    public DbResource.Resource getResource() {
        // Each call loads the row again, even when the field already holds a loaded row; code that
        // reads the field after one call gets the loaded row.
        resource = AssetHelper.getDbResource(resource.id);
        return resource.getResource();
    }
}
