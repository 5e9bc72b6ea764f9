package com.draviria.animaltown.feature.jackpot;

/**
 * Jackpot states as the server sends them in "jackpot_status". The server value is the ordinal,
 * so the order of the constants is part of the protocol.
 */
public enum JackpotStatus {
    Started,
    Drawing,
    Finished
}
