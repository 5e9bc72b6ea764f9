package com.draviria.animaltown.db.quests;

/**
 * What a resource or collectable task counts: units earned, units spent, or units held (a held
 * count starts from the player's current amount and follows every change).
 */
public enum ResourceActivityTaskType {
    EARN,
    SPEND,
    POSSESS
}
