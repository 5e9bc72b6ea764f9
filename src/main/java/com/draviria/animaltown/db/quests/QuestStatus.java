package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.util.Utility;

/**
 * Life cycle of a quest. The server stores and sends the lower-cased name.
 */
public enum QuestStatus {
    NONINITIALIZED,
    INITIALIZED,
    PRE_ACTUAL_START,
    PRE_ACTIVATED,
    ACTIVATED,
    FORCE_ACTIVATED,
    HIBERNATE,
    USER_EXPIRED,
    READY_FOR_ACTUAL_EXPIRY,
    ACTUAL_EXPIRED,
    COMPLETED;

    /**
     * Lower-cased constant name, e.g. USER_EXPIRED gives "user_expired".
     */
    public String getName() {
        return Utility.toLowerCase(name());
    }

    /**
     * Status for a name in any case, e.g. "activated" gives ACTIVATED. Throws
     * IllegalArgumentException for a name that is no status.
     */
    public static QuestStatus getValue(String status) {
        return QuestStatus.valueOf(Utility.toUpperCase(status));
    }
}
