/*
 * Holds the fields of a parsed social diff response; both refresh handlers fill it from server
 * JSON.
 */
package com.draviria.animaltown.social;

import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialGift;

public class ATKiwiNewNotifications {
	public int inviteSent;
	public int inviteSlotCount;
	public int fbInvitesSent;
	public AllNeighborsDetail[] userAllNeighborDetails;
	public PendingSocialGift[] pendingSocialGifts;
}
