package com.draviria.social.data;

/**
 * A visit a neighbour paid to the player's town, as the diff's pendingAcknowledgedTownVisits
 * carry it.
 */
public class TownVisit {
	public long visitorUserId;
	public String networkSource;
	public String networkUserName;
	/** Server epoch seconds. */
	public long visitTime;
}
