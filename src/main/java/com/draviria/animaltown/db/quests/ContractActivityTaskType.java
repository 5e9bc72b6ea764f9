package com.draviria.animaltown.db.quests;

/**
 * Contract events a contract activity task counts: a contract started or completed.
 */
public enum ContractActivityTaskType {
    START,
    COMPLETE
}
