package com.draviria.animaltown.db.quests;

/**
 * What a player does with a widget that a widget activity task counts.
 */
public enum WidgetActivity {
    CLICK
}
